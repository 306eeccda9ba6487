/*
 * Adds pull-to-refresh and paged loading to the recycler presenter. After the base setup,
 * onViewReady registers a refresh listener on the host's EasyRefreshLayout and a load-more
 * listener on the adapter, then installs a RefreshHeaderView whose animation length becomes the
 * minimum time a refresh is shown. Subclasses fetch data in onRefresh and onLoadMore. They end a
 * refresh with tryRefresh, and end a page with finishLoadMore or failLoadMore. lastRefreshTime and
 * refreshInterval are shared between the refresh listener and tryRefresh.
 */
package com.hr.lib.contract;

import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.hr.lib.views.RefreshHeaderView;

public interface BaseRefreshContract {

    interface RefreshView extends BaseRecyclerContract.RecyclerHost {

        EasyRefreshLayout getRefreshLayout();
    }

    /**
     * Refresh start time and minimum display interval are shared between the layout's refresh
     * event and tryRefresh.
     */
    abstract class Presenter<V extends RefreshView> extends BaseRecyclerContract.Presenter<V> {
        EasyRefreshLayout refreshLayout;
        private long lastRefreshTime;
        /**
         * Zero until set, which makes tryRefresh complete at once; setupRefreshHeader sets it to
         * the header's animation duration.
         */
        private long refreshInterval;

        @Override
        public void onViewReady() {
            // super runs first so adapter and recyclerView are already assigned when the load-more
            // wiring below checks them.
            super.onViewReady();
            refreshLayout = view.getRefreshLayout();
            if (refreshLayout != null) {
                // The layout's own load-more is turned off; paging is driven by the adapter's
                // load-more listener instead.
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
                refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
                    @Override
                    public void onLoadMore() {

                    }

                    @Override
                    public void onRefreshing() {
                        // The timestamp is recorded before onRefresh so tryRefresh can measure how
                        // long the indicator has been visible.
                        lastRefreshTime = System.currentTimeMillis();
                        Presenter.this.onRefresh();
                    }
                });
            }
            if (adapter != null && recyclerView != null) {
                adapter.setLoadMoreView(createLoadMoreView());
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        Presenter.this.onLoadMore();
                    }
                }, recyclerView);
            }
            // The header goes into the refresh layout, so a host without one gets none.
            if (refreshLayout != null) {
                setupRefreshHeader();
            }
        }

        /**
         * Ties the minimum refresh display time to the header animation so the animation is not
         * cut short.
         */
        protected void setupRefreshHeader() {
            final RefreshHeaderView header = new RefreshHeaderView(activity);
            setRefreshInterval(header.getAnimationDuration());
            setRefreshHeader(header);
        }

        protected void setRefreshHeader(final View header) {
            // The header swap is posted to the layout's queue rather than applied immediately; it
            // reads getRefreshLayout from the view again when it runs.
            view.getRefreshLayout().post(new Runnable() {
                @Override
                public void run() {
                    view.getRefreshLayout().setRefreshHeadView(header);
                }
            });
        }

        public void setRefreshInterval(long refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        /**
         * Completes the refresh, but not before refreshInterval has passed since it started.
         * Example: interval 800 ms, refresh began 300 ms ago, so it reposts itself after 500 ms
         * and then completes. With interval 0 it completes at once.
         */
        protected void tryRefresh() {
            if (refreshInterval > 0 && System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryRefresh();
                    }
                }, refreshInterval - (System.currentTimeMillis() - lastRefreshTime));
            } else {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }
        }

        /**
         * On success the footer is restored if the adapter reports none, the page is marked
         * complete and the footer is put back into the loading state for the next page. On
         * failure, loadMoreEnd(true) marks that no more data remains.
         */
        protected void finishLoadMore(boolean isSuccess) {
            if (adapter != null) {
                if (isSuccess) {
                    if (adapter.getLoadMoreViewCount() == 0) {
                        adapter.setLoadMoreView(createLoadMoreView());
                    }
                    adapter.loadMoreComplete();
                    adapter.notifyLoadMoreToLoading();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

        /**
         * Puts the footer into its failed state; adapter is null only when onViewReady found no
         * RecyclerView.
         */
        protected void failLoadMore() {
            if (adapter != null) {
                adapter.loadMoreFail();
            }
        }

        protected void setLoadMoreEnabled(boolean enable) {
            if (adapter != null) {
                adapter.setEnableLoadMore(enable);
            }
        }

        protected void setPullToRefreshEnabled(boolean enable) {
            refreshLayout.setEnablePullToRefresh(enable);
        }

        /**
         * Called both during setup and in finishLoadMore, so each call should return a fresh view.
         */
        protected LoadMoreView createLoadMoreView() {
            return new SimpleLoadMoreView();
        }

        /**
         * Called when the user pulls to refresh; subclasses should end it through tryRefresh.
         */
        protected abstract void onRefresh();

        /**
         * Called when the adapter requests the next page; subclasses end it through finishLoadMore
         * or failLoadMore.
         */
        protected abstract void onLoadMore();
    }
}
