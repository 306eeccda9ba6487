/*
 * Runs a paged goods search. setKeyword stores the term and loads page one, pull-to-refresh
 * reloads it, and load-more fetches the next page, computed from how many items are already
 * listed. Tapping an item opens its detail screen with the product, activity and party ids. After
 * every request the empty view shows either a no-results or a no-network message.
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.NetworkUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.GoodsList2RowAdapter;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;

import java.util.ArrayList;

public interface SearchGoodsContract {

    interface SearchGoodsView extends BaseRefreshContract.RefreshView {
        EditText getSearchInput();
    }

    class Presenter extends BaseRefreshContract.Presenter<SearchGoodsView> {

        /**
         * Search term; empty until setKeyword is called, and until then a refresh only shows the
         * input's hint.
         */
        private String keyword;
        private int pageSize = 20;

        @Override
        public void onViewReady() {
            super.onViewReady();
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        protected void onRefresh() {
            // With no keyword, tryRefresh is called and the input's hint is shown as a message
            // instead of searching.
            if (TextUtils.isEmpty(keyword)) {
                tryRefresh();
                showMessage(view.getSearchInput().getHint().toString());
            } else {
                loadGoods(true);
            }
        }

        @Override
        protected void onLoadMore() {
            loadGoods(false);
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            return new GoodsList2RowAdapter(activity, recyclerView, new ArrayList<GoodsInfo>());
        }

        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            GoodsInfo goodsInfo = (GoodsInfo) adapter.getItem(position);
            Intent intent = new Intent(activity, GoodsDetailActivity.class);
            intent.putExtra("goodsId", goodsInfo.product_id);
            intent.putExtra("activityId", goodsInfo.activity_id);
            intent.putExtra("partyId", goodsInfo.party_id);
            activity.startActivity(intent);
        }

        public void setKeyword(String content) {
            keyword = content;
            loadGoods(true);
        }

        private void loadGoods(final boolean refresh) {
            int pageNum = 1;
            if (!refresh){
                // The next page is derived from the item count. Example: 40 items with pageSize 20
                // asks for page 3. A short last page leaves the count off a multiple of 20, but
                // load-more has already been turned off by then.
                pageNum += adapter.getItemCount() / pageSize;
            }
            OrderApi.searchGoods(null, null, keyword, pageNum, pageSize, new PresenterCallback<ListResponse<GoodsInfo>>(view) {

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onSuccess(ListResponse<GoodsInfo> result) {
                    handleGoods(result);
                }

                private void handleGoods(ListResponse<GoodsInfo> response) {
                    // A refresh clears the list only when the response arrives, so the old items
                    // stay visible while loading.
                    if (refresh) {
                        clearAdapter();
                        tryRefresh();
                    }
                    // A null response adds nothing and ends load-more.
                    if (response != null && response.records != null) {
                        getAdapter().addData(response.records);
                        // A page shorter than pageSize ends load-more. A full page keeps it on,
                        // and the next request decides whether more items exist.
                        if (response.records.size() < pageSize) {
                            finishLoadMore(false);
                        } else {
                            finishLoadMore(true);
                        }
                    } else {
                        finishLoadMore(false);
                    }
                }

                @Override
                public void onError(int httpCode, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                    // On error, a refresh calls tryRefresh and keeps the current items; a
                    // load-more calls failLoadMore instead.
                    if (refresh) {
                        tryRefresh();
                    } else {
                        failLoadMore();
                    }
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                    updateEmptyView();
                }

                // Creates the empty view once, then sets its icon and text on every finish from
                // the current network state, so an empty list shows no-results when online and
                // no-network when offline.
                private void updateEmptyView() {
                    if (adapter.getEmptyViewCount() == 0) {
                        adapter.setEmptyView(EmptyViewFactory.create(context).getView());
                    }
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setIconRes(R.mipmap.empty_search)
                                .setMessage(R.string.search_empty)
                                .setSubMessage(R.string.search_empty_sub_msg)
                                .setOptVisible(false);
                    } else {
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setIconRes(R.mipmap.no_network)
                                .setMessage(R.string.no_network)
                                .setSubMessage(R.string.no_network_sub_msg)
                                .setOptVisible(false);
                    }
                }
            });
        }
    }
}
