/*
 * Shows a paged list of membership-card balance changes with pull-to-refresh and load-more, and
 * opens a detail screen when a row is tapped. Refresh and load-more both go through loadRecords.
 * It works out the page number from the adapter's item count, asks OrderApi for that page and
 * appends the result. Every successful response also goes to the view through showRecords. After
 * each request, whether it succeeds or fails, the adapter's empty view is set up for either the
 * no-data case or the no-network case.
 */
package com.hr.yjretail.contract;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.BaseUtils;
import com.hr.lib.util.NetworkUtils;
import com.hr.yjretail.R;
import com.hr.yjretail.adapter.MembershipCardConsumeRecordsAdapter;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecords;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;
import com.hr.yjretail.view.MembershipCardConsumeRecordsDetailActivity;

import java.util.ArrayList;

public interface MembershipCardContract {

    interface MembershipCardView extends BaseRefreshContract.RefreshView {
        void showRecords(MembershipCardConsumeRecords records);
    }

    class Presenter extends BaseRefreshContract.Presenter<MembershipCardView> {

        @Override
        protected BaseQuickAdapter createAdapter() {
            return new MembershipCardConsumeRecordsAdapter(new ArrayList<MembershipCardConsumeRecords.BalanceChangePageResponseVO.RecordBean>());
        }

        @Override
        public void onViewReady() {
            super.onViewReady();
            loadRecords(true);
        }

        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            // The tapped row's record_id is passed under the key "recordId" to
            // MembershipCardConsumeRecordsDetailActivity.
            final MembershipCardConsumeRecords.BalanceChangePageResponseVO.RecordBean record = (MembershipCardConsumeRecords.BalanceChangePageResponseVO.RecordBean) adapter.getItem(position);
            Intent intent = new Intent(context, MembershipCardConsumeRecordsDetailActivity.class);
            intent.putExtra("recordId", record.record_id);
            activity.startActivity(intent);
        }

        @Override
        protected void onRefresh() {
            loadRecords(true);
        }

        @Override
        protected void onLoadMore() {
            loadRecords(false);
        }

        /**
         * Number of items per request. Both the page number and the end-of-list check depend on
         * it.
         */
        private int pageSize = 20;

        private void loadRecords(boolean isRefresh) {
            // Load-more asks for the page after those already held. With 40 items and pageSize 20,
            // page is 1 + 40 / 20 = 3. Because of integer division, a partial last page such as 45
            // items also gives page 3.
            final int page = isRefresh ? 1 : 1 + adapter.getItemCount() / this.pageSize;
            OrderApi.getConsumeRecords(page, pageSize, new PresenterCallback<MembershipCardConsumeRecords>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(MembershipCardConsumeRecords data) {
                    onRecordsLoaded(data);
                }

                public void onRecordsLoaded(MembershipCardConsumeRecords data) {
                    view.showRecords(data);
                    // On refresh, the old rows are cleared only once the new page has arrived, so
                    // a failed refresh keeps the current list.
                    if (isRefresh) {
                        tryRefresh();
                        clearAdapter();
                    }
                    if (data != null && data.balanceChangePageResponseVO != null && data.balanceChangePageResponseVO.records != null) {
                        getAdapter().addData(data.balanceChangePageResponseVO.records);
                        // A short page is taken as the end of the list. For example, 7 records
                        // disables load-more, while a full 20 keeps it on and finishes the current
                        // load-more. If records is null, nothing is added and load-more stays as
                        // it was.
                        if (data.balanceChangePageResponseVO.records.size() < pageSize) {
                            setLoadMoreEnabled(false);
                        } else {
                            setLoadMoreEnabled(true);
                            finishLoadMore(true);
                        }
                    }
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                    // A failed refresh only ends the refresh state, while a failed load-more is
                    // reported through failLoadMore.
                    if (isRefresh) {
                        tryRefresh();
                    } else {
                        failLoadMore();
                    }
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                    showEmptyView();
                }

                public void showEmptyView() {
                    // The empty view is created only once and then reused; later calls only
                    // restyle it.
                    if (adapter.getEmptyViewCount() == 0) {
                        final View emptyView = EmptyViewFactory.create(context).getView();
                        adapter.setEmptyView(emptyView);
                    }
                    // Network availability is checked at finish time, so the same empty view
                    // switches between the no-data content and the no-network content from one
                    // request to the next.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setIconRes(R.mipmap.empty_goods)
                                .setIconVisible(false)
                                .setMessageTopMargin(BaseUtils.dp2px(activity, 100))
                                .setMessage(R.string.no_data)
                                .setSubMessage(R.string.goods_list_empty_sub_msg)
                                .setOptVisible(false)
                                .setSubMessageVisible(false);
                    } else {
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setIconRes(R.mipmap.no_network)
                                .setMessage(R.string.no_network)
                                .setSubMessage(R.string.no_network_sub_msg)
                                .setSubMessageVisible(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
