/*
 * Loads the sub-categories of the view's current category as soon as the view is ready and appends
 * them to a SlideCategoryAdapter. A loading indicator is shown for the life of the request, and a
 * failed request shows its message. Tapping a category opens GoodsListActivity with that Category
 * and closes this view.
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRecyclerContract;
import com.hr.yjretail.orderlib.adapter.SlideCategoryAdapter;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.view.GoodsListActivity;

import java.util.ArrayList;

public interface SlideCategoryContract {

    interface SlideCategoryView extends BaseRecyclerContract.RecyclerHost {
        /**
         * 获取当前分类
         */
        Category getCategory();
    }

    class Presenter extends BaseRecyclerContract.Presenter<SlideCategoryView> {

        @Override
        protected BaseQuickAdapter createAdapter() {
            return new SlideCategoryAdapter(activity, new ArrayList<>());
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public void onViewReady() {
            super.onViewReady();
            // The view's getCategory() must already return a Category here, because its
            // category_id is read at once.
            loadCategories();
        }

        /**
         * 获取商品分类
         */
        private void loadCategories() {
            OrderApi.getCategories(view.getCategory().category_id, new PresenterCallback<ListResponse<Category>>(view) {
                @Override
                public void onSuccess2(ListResponse<Category> data) {
                    addCategories(data);
                }

                @Override
                public void onStart2() {
                    // onStart2 and onFinish2 pair showLoading with hideLoading around the request.
                    Presenter.this.view.showLoading();
                }

                public void addCategories(ListResponse<Category> categories) {
                    // A null response or null records leaves the list unchanged. addData appends,
                    // so a second load would add the same rows again.
                    if (categories != null && categories.records != null) {
                        Presenter.this.getAdapter().addData(categories.records);
                    }
                }

                @Override
                public void onError2(int httpCode, int bizCode, String message) {
                    Presenter.this.showMessage(message);
                }

                @Override
                public void onFinish2() {
                    Presenter.this.view.hideLoading();
                }
            });
        }

        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            // The position is looked up in the presenter's own adapter, not the adapter passed in.
            SlideCategoryAdapter categoryAdapter = (SlideCategoryAdapter) getAdapter();
            Category category = categoryAdapter.getItem(position);
            Intent intent = new Intent(activity, GoodsListActivity.class);
            // putExtra needs Category to be Serializable or Parcelable. GoodsListActivity reads it
            // back under the "category" key.
            intent.putExtra("category", category);
            activity.startActivity(intent);
            this.view.exit();
        }
    }
}
