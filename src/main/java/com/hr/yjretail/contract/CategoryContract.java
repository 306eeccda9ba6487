/*
 * Shows the product categories in a grid and opens a category's screen when one is tapped. A
 * refresh from the base presenter runs loadCategories, which empties the list, hides the empty
 * view and then asks OrderApi for the categories. On success the callback fills the adapter, and
 * on failure it shows the error text. When the request finishes, it calls tryRefresh, hides the
 * loading indicator and sets up an empty view that tells "no data" apart from "no network".
 * Load-more is switched off, so onLoadMore does nothing.
 */
package com.hr.yjretail.contract;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRecyclerContract;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.NetworkUtils;
import com.hr.yjretail.R;
import com.hr.yjretail.adapter.CategoryAdapter;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.view.SlideCategoryActivity;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;

import java.util.ArrayList;

public interface CategoryContract {

    class Presenter extends BaseRefreshContract.Presenter<CategoryView>{
        @Override
        public void onViewReady() {
            super.onViewReady();
            //禁用加载更多
            setLoadMoreEnabled(false);
        }

        @Override
        protected void onRefresh() {
            loadCategories();
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            return new CategoryAdapter(activity,new ArrayList<>());
        }

        @Override
        protected void onLoadMore() {

        }

        public void loadCategories() {
            clearAdapter();
            // The empty view is suppressed while the request runs, so it does not flash over a
            // list that is only cleared for reloading; showEmptyState turns it back on.
            adapter.isUseEmpty(false);
            adapter.notifyDataSetChanged();

            OrderApi.getCategories(null,new PresenterCallback<ListResponse<Category>>(view){
                // Clears again before adding, so when two loads overlap the later answer replaces
                // the earlier one instead of being appended to it; a null response or null records
                // leave the list empty.
                public void handleCategories(ListResponse<Category> response){
                    if ((response != null)
                            && (response.records != null)) {
                        clearAdapter();
                        adapter.addData(response.records);
                    }
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(ListResponse<Category> result) {
                    handleCategories(result);
                }

                @Override
                public void onError2(int errorType, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish2() {
                    tryRefresh();
                    view.hideLoading();
                    showEmptyState();
                }

                // Turning use-empty back on lets the adapter show the empty view only while it
                // holds no items. The view is built once and after that only reworded, and the
                // network check picks either the plain no-data text or the no-network icon and
                // texts.
                public void showEmptyState() {
                    adapter.isUseEmpty(true);
                    if (adapter.getEmptyViewCount() == 0) {
                        adapter.setEmptyView(EmptyViewFactory.create(context).getView());
                    }
                    if (NetworkUtils.isNetworkAvailable(activity)){
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setMessage(R.string.no_data)
                                .setIconVisible(false)
                                .setSubMessageVisible(false)
                                .setOptVisible(false);
                    }else {
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setIconRes(R.mipmap.no_network)
                                .setIconVisible(true)
                                .setMessage(R.string.no_network)
                                .setSubMessage(R.string.no_network_sub_msg)
                                .setSubMessageVisible(true)
                                .setOptVisible(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public BaseRecyclerContract.LayoutType getLayoutType() {
            return BaseRecyclerContract.LayoutType.GridLayout;
        }

        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            // The tapped Category is handed to the next screen as the "category" extra.
            Category category = ((CategoryAdapter)getAdapter()).getItem(position);
            Intent intent = new Intent(activity, SlideCategoryActivity.class);
            intent.putExtra("category", category);
            activity.startActivity(intent);
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }
    }

    interface CategoryView extends BaseRefreshContract.RefreshView {
    }
}
