/*
 * Loads the detail of one consume record as soon as the view is ready. The header data goes to the
 * view through showDetail, and the purchased goods go into the recycler adapter built by
 * createAdapter. The view must be able to return its record id by the time onViewReady runs,
 * because loadDetail reads it immediately.
 */
package com.hr.yjretail.contract;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRecyclerContract;
import com.hr.yjretail.adapter.MembershipCardConsumeRecordsDetailGoodsAdapter;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecordsDetail;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;

import java.util.ArrayList;

public interface MembershipCardConsumeRecordsDetailContract {
    interface DetailView extends BaseRecyclerContract.RecyclerHost {
        String getRecordId();
        void showDetail(MembershipCardConsumeRecordsDetail detail);
    }

    class Presenter extends BaseRecyclerContract.Presenter<DetailView> {

        @Override
        protected BaseQuickAdapter createAdapter() {
            return new MembershipCardConsumeRecordsDetailGoodsAdapter(new ArrayList<>());
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public void onViewReady() {
            super.onViewReady();
            loadDetail();
        }

        private void loadDetail() {
            // The record id is read from the view at request time. The callback shows loading for
            // the whole request and shows the server message on failure.
            OrderApi.getConsumeRecordDetail(view.getRecordId(), new PresenterCallback<MembershipCardConsumeRecordsDetail>(view) {
                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(MembershipCardConsumeRecordsDetail detail) {
                    onDetailLoaded(detail);
                }

                public void onDetailLoaded(MembershipCardConsumeRecordsDetail detail) {
                    view.showDetail(detail);
                    // A null goods list leaves the adapter as it was, which on first load is the
                    // empty list from createAdapter. An empty but non-null list still replaces the
                    // adapter's data.
                    if (detail.orderProductVOList != null) {
                        adapter.setNewData(detail.orderProductVOList);
                    }
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }
    }
}
