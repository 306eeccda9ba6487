/*
 * Runs a paged keyword search for places near the view's location through AMap's PoiSearch, sorted
 * by distance, and fills a PoiAdapter with the results. searchPoi starts a new search or fetches
 * the next page. onLoadMore repeats it with the stored keyword. Each answer comes back
 * asynchronously in the listener, which appends the rows, records the page count, tells the list
 * whether more pages remain and installs the empty view. Tapping a row posts that PoiItem on RxBus
 * and closes the view.
 */
package com.hr.yjretail.orderlib.contract;

import android.text.TextUtils;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.Logger;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.PoiAdapter;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;

public interface SearchPoiContract {
    class Presenter extends BaseRefreshContract.Presenter<SearchPoiView> {

        /**
         * pageNum is 1-based and asks for 20 rows per query. pageCount holds the value from the
         * most recent successful answer and starts at 0.
         */
        private int pageSize = 20, pageCount, pageNum = 1;
        /**
         * The keyword is remembered so load-more can ask for the next page of the same search. It
         * stays null until searchPoi has run once.
         */
        private String keyword;

        @Override
        public void onViewReady() {
            super.onViewReady();
            // Pull-to-refresh is switched off, so onRefresh is left empty.
            setPullToRefreshEnabled(false);
        }

        @Override
        protected void onRefresh() {

        }

        @Override
        protected void onLoadMore() {
            searchPoi(keyword, false);
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            return new PoiAdapter(new ArrayList<>());
        }


        /**
         * 开始搜索附近POI
         */
        public void searchPoi(String keyword, final boolean searchAfresh) {
            // A fresh search resets to page 1 and clears old rows. Otherwise pageNum is advanced
            // before the query, so the page asked for is always the one after the last; a failed
            // page steps it back, so the next load-more asks for that page again.
            if (searchAfresh) {
                pageNum = 1;
                // The empty view is held back while a fresh search runs, so the cleared list does
                // not show "no results" before the answer arrives. It is turned back on in the
                // callback.
                adapter.isUseEmpty(false);
                clearAdapter();
            } else {
                pageNum++;
            }
            ((PoiAdapter) adapter).setKeyword(keyword);
            PoiSearch.Query query = new PoiSearch.Query(keyword, null);
            query.setPageSize(pageSize);
            query.setPageNum(pageNum);
            // The search is not limited to one city. Results are ordered by distance from
            // view.getLocation().
            query.setCityLimit(false);
            query.setDistanceSort(true);
            query.setLocation(view.getLocation());
            this.keyword = keyword;

            view.showLoading();

            PoiSearch poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int errorCode) {
                    // If the view is gone by the time the answer arrives, nothing is updated.
                    if (view == null) {
                        return;
                    }
                    Logger.error("onPoiSearched: errorCode=" + errorCode);
                    // Only code 1000 with a non-null result is treated as success.
                    if (poiResult != null && errorCode == 1000) {
                        pageCount = poiResult.getPageCount();
                        Logger.error("pageCount=" + pageCount);
                        if (poiResult.getPois() != null) {
                            for (PoiItem poiItem : poiResult.getPois()) {
                                Logger.error(poiItem.getTitle());
                                // Items without a POI id are dropped, so a page can add fewer than
                                // pageSize rows.
                                if (!TextUtils.isEmpty(poiItem.getPoiId())) {
                                    getAdapter().addData(poiItem);
                                }
                            }
                        }
                    } else if (!searchAfresh) {
                        pageNum--;
                    }
                    // More pages are offered while pageNum < pageCount. For example, with
                    // pageCount 3, page 2 leaves load-more on and page 3 ends it. A first search
                    // that fails compares 1 with 0 and ends it.
                    finishLoadMore(pageNum < pageCount);
                    view.hideLoading();
                    adapter.isUseEmpty(true);
                    // The empty view is built only once and then reused by later searches.
                    if (adapter.getEmptyViewCount() == 0) {
                        View emptyView = EmptyViewFactory.create(context)
                                .setIconRes(R.mipmap.empty_search)
                                .setMessage(R.string.search_empty)
                                .setOptVisible(false)
                                .getView();
                        adapter.setEmptyView(emptyView);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int errorCode) {
                    Logger.info("onPoiItemSearched: errorCode=" + errorCode);
                }
            });
            poiSearch.searchPOIAsyn();
        }

        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            PoiAdapter poiAdapter = (PoiAdapter) adapter;
            PoiItem item = poiAdapter.getItem(position);
            Logger.error("搜索选择的poi坐标=" + item.getLatLonPoint().toString());
            // Subscribers to the "search_poi_result" tag receive the chosen PoiItem before the
            // view exits.
            RxBus.get().post("search_poi_result", item);
            this.view.exit();
        }
    }

    interface SearchPoiView extends BaseRefreshContract.RefreshView {

        LatLonPoint getLocation();

    }
}
