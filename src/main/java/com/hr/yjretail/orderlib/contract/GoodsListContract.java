/*
 * Presenter for a paged list of goods in one category. It loads page 1 when the view is ready and
 * on refresh, loads the next page on load-more, and appends results to the adapter it builds. The
 * next page number comes from how many items the adapter already holds, with a fixed page size of
 * 20. Each response decides whether more pages can be loaded. After every request, whether it
 * succeeded or failed, the placeholder shows either an empty-list message or a no-network message.
 * Tapping an item opens the detail screen with that item's product, activity and party ids.
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.NetworkUtils;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.GoodsListAdapter;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;

import java.util.ArrayList;

/**
 * 商品列表页面  契约
 */
public interface GoodsListContract {

    class Presenter extends BaseRefreshContract.Presenter<GoodsListContract.GoodsListView> {

        /**
         * Used as the request size and as the divisor in the page number calculation. A page with
         * fewer records than this ends load-more.
         */
        private int pageSize = 20;

        @Override
        public void onViewReady() {
            super.onViewReady();
            loadGoodsList(true);
        }

        @Override
        protected void onRefresh() {
            loadGoodsList(true);
        }

        @Override
        protected void onLoadMore() {
            loadGoodsList(false);
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            GoodsListAdapter adapter = new GoodsListAdapter(activity, new ArrayList<>());

            //底部
            TextView footerView = new TextView(activity);
            // The footer is an empty TextView whose height is margin_space, adding spacing below
            // the last item.
            int height = ResourceUtils.getDimensionPixelSize(R.dimen.margin_space);
            footerView.setHeight(height);
            adapter.addFooterView(footerView);

            return adapter;
        }

        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            // Passes the item's ids under the keys goodsId, activityId and partyId, which the
            // detail screen reads.
            GoodsInfo itemData = ((GoodsListAdapter) adapter).getItem(position);
            Intent intent = new Intent(activity, GoodsDetailActivity.class);
            intent.putExtra("goodsId", itemData.product_id);
            intent.putExtra("activityId", itemData.activity_id);
            intent.putExtra("partyId", itemData.party_id);
            activity.startActivity(intent);
        }

        private void loadGoodsList(final boolean refresh) {
            //页码
            int pageNo = refresh ? 1 : adapter.getItemCount() / pageSize + 1;
            // Only the category id, page number and page size are filled in. The two null
            // arguments leave the other search criteria unset.
            OrderApi.searchGoods(view.getCategory().category_id, null, null, pageNo, pageSize, new PresenterCallback<ListResponse<GoodsInfo>>(view) {
                @Override
                public void analysisSuccess(ListResponse<GoodsInfo> data) {
                    handleResponse(data);
                }

                @Override
                public void handleError(int code, int subCode, String error) {
                    // A failed refresh calls tryRefresh and a failed load-more calls failLoadMore,
                    // so each mode gets its own end call after the message is shown.
                    showMessage(error);
                    if (refresh) {
                        tryRefresh();
                    } else {
                        failLoadMore();
                    }
                }

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                    // Runs after both success and failure, so the placeholder content always
                    // matches the network state at the end of the request.
                    showEmptyView();
                }

                //接受数据
                protected void handleResponse(ListResponse<GoodsInfo> response) {
                    // On refresh, the old items are cleared only when a response arrives. The list
                    // keeps its content while the request runs and also after a failed refresh.
                    if (refresh) {
                        tryRefresh();
                        clearAdapter();
                    }

                    // A null response or null records ends load-more.
                    if (response == null || response.records == null) {
                        finishLoadMore(false);
                        return;
                    }

                    getAdapter().addData(response.records);
                    // A page shorter than pageSize is treated as the last one. Example: 15 records
                    // with pageSize 20 disable further load-more, while exactly 20 records keep it
                    // enabled.
                    if (response.records.size() < pageSize) {
                        finishLoadMore(false);
                    } else {
                        finishLoadMore(true);
                    }

                }

                //显示空布局
                protected void showEmptyView() {
                    // The placeholder view is created only once. Later calls only swap its icon
                    // and texts and hide its option button.
                    if(adapter.getEmptyViewCount()==0)
                    adapter.setEmptyView(EmptyViewFactory.create(context).getView());
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        EmptyViewFactory.wrap(adapter.getEmptyView()).setIconRes(R.mipmap.empty_goods).setMessage(R.string.goods_list_empty_msg).setSubMessage(R.string.goods_list_empty_sub_msg).setOptVisible(false);
                    } else {
                        EmptyViewFactory.wrap(adapter.getEmptyView()).setIconRes(R.mipmap.no_network).setMessage(R.string.no_network).setSubMessage(R.string.no_network_sub_msg).setOptVisible(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }
    }

    /**
     * getCategory must return a category, because its category_id is sent with every page request.
     */
    interface GoodsListView extends BaseRefreshContract.RefreshView {
        Category getCategory();
    }
}
