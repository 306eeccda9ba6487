/*
 * Lets the user pick a nearby place on an AMap map. The presenter first loads place-type codes
 * from the server and stores them, joined with '|', under the preference key poi_types. It then
 * locates the device once, moves the camera there and searches points of interest around the
 * camera centre. Moves made through moveCameraTo, and each finger lift on the map, re-run the
 * search from page one, while list taps only pan the camera and mark the row. A place given to
 * selectPoi is pinned at the top of refreshed results and filtered out of the search hits.
 */
package com.hr.yjretail.orderlib.contract;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.Logger;
import com.hr.lib.util.PrefsUtils;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.PoiAdapter;
import com.hr.yjretail.orderlib.bean.KeyValue;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;

import java.util.ArrayList;

public interface PoiContract {

    interface PoiView extends BaseRefreshContract.RefreshView {
        MapView getMapView();

        ImageView getLocationMarker();
    }

    class Presenter extends BaseRefreshContract.Presenter<PoiView> implements AMap.OnMapTouchListener {
        /**
         * Results per search page; it is also passed to the query and logged.
         */
        private final int pageSize = 20;
        private MapView mapView;
        /**
         * Non-null only while a one-shot location request is pending. The listener clears it after
         * the first callback, and onDestroy releases it if it is still set.
         */
        private AMapLocationClient locationClient;
        private EmptyViewFactory.EmptyViewBuilder emptyViewBuilder;
        /**
         * Page count from the last successful search; load-more stays enabled while pageNum is
         * below it.
         */
        private int totalPages;
        /**
         * 1-based page number of the most recent query.
         */
        private int pageNum = 1;
        /**
         * Keyword of the latest search, reused by load-more and by the retry button.
         */
        private String keyword;
        /**
         * Place chosen through selectPoi. It is kept at row 0 on refreshes and removed from hits,
         * and onTouch clears it when the user lifts a finger from the map.
         */
        private PoiItem selectedPoi;

        @Override
        public void onViewReady() {
            super.onViewReady();
            // Only load-more paging is used; onRefresh does nothing.
            setPullToRefreshEnabled(false);
            emptyViewBuilder = EmptyViewFactory.create(context);
            mapView = view.getMapView();
            mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
            mapView.getMap().getUiSettings().setLogoPosition(2);
            mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(14));
            // The presenter gets map touches so a finger lift can trigger a new search.
            mapView.getMap().setOnMapTouchListener(this);
            // Type codes load first; location starts only from loadPoiTypes' onFinish once
            // poi_types has a value.
            loadPoiTypes();
        }

        @Override
        protected void onLoadMore() {
            searchPoi(keyword, false);
        }

        @Override
        protected void onRefresh() {
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            return new PoiAdapter(new ArrayList<PoiItem>());
        }

        /**
         * Clears the list and moves the camera to the item. The camera callback then runs an
         * empty-keyword refresh, and that refresh puts this item first.
         */
        public void selectPoi(PoiItem item) {
            selectedPoi = item;
            clearAdapter();
            moveCameraTo(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        }

        /**
         * One-shot location request. setOnceLocationLatest asks for a single fix, and the listener
         * tears the client down after its first callback, whether it succeeded or failed.
         */
        public void startLocation() {
            view.showLoading();
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Only a non-null location with error code 0 moves the camera. Otherwise a
                    // message is shown and the map stays where it is.
                    if (null != location && location.getErrorCode() == 0) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        moveCameraTo(latitude, longitude);
                    } else {
                        view.showMessage("获取当前位置失败");
                    }
                    view.hideLoading();
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                    locationClient = null;
                }
            });
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setOnceLocationLatest(true);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }

        /**
         * Shows the centre marker and animates the camera over 500 ms. When the animation
         * finishes, the marker animation plays and an empty-keyword refresh runs 500 ms later
         * around the new centre. A cancelled animation starts no search.
         */
        private void moveCameraTo(double latitude, double longitude) {
            view.getLocationMarker().setVisibility(View.VISIBLE);
            mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)), 500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    playLocationAnimation();
                    view.getMapView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchPoi("", true);
                        }
                    }, 500);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        /**
         * The camera target is the origin of every search, read when each query is built.
         */
        public double getCenterLongitude() {
            return mapView.getMap().getCameraPosition().target.longitude;
        }

        public double getCenterLatitude() {
            return mapView.getMap().getCameraPosition().target.latitude;
        }

        /**
         * refresh resets pageNum to 1 and clears the list. Load-more increments pageNum before the
         * query, and a failed search steps it back, so the next load-more asks for that page again.
         */
        public void searchPoi(final String keyword, final boolean refresh) {
            if (refresh) {
                pageNum = 1;
                // The empty view is switched off while the query runs, so the cleared list shows
                // no empty message until results arrive.
                adapter.isUseEmpty(false);
                clearAdapter();
            } else {
                pageNum++;
            }
            // Types come from the stored '|'-joined codes. Results are sorted by distance from the
            // centre and are not limited to a city.
            PoiSearch.Query query = new PoiSearch.Query(keyword, PrefsUtils.getString("poi_types"));
            query.setPageSize(pageSize);
            query.setPageNum(pageNum);
            query.setCityLimit(false);
            query.setDistanceSort(true);
            this.keyword = keyword;
            view.showLoading();
            PoiSearch search = new PoiSearch(context, query);
            // The centre is read once here, so a later camera move does not change this query.
            LatLonPoint centerPosition = new LatLonPoint(getCenterLatitude(), getCenterLongitude());
            query.setLocation(centerPosition);
            Logger.error("onPoiSearched: pageSize=" + pageSize + ", pageNum=" + pageNum + ", keywords=" + keyword + ", centerPosition=" + centerPosition.toString());
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int errorCode) {
                    // A result that arrives once view is null is dropped, so pageNum and the list
                    // are left unchanged.
                    if (view == null) {
                        return;
                    }
                    Logger.error("onPoiSearched: errorCode=" + errorCode);
                    if (errorCode == 1000) {
                        // On a refresh the selected place is added first. Hits with an empty id,
                        // or with the same id as it, are skipped, so it appears once at row 0.
                        // Example: selected id A with hits A, B and one with no id gives rows A,
                        // B.
                        if (refresh && selectedPoi != null) {
                            adapter.getData().add(selectedPoi);
                        }
                        totalPages = result.getPageCount();// 总页数
                        Logger.error("pageCount=" + totalPages);
                        if (result.getPois() != null) {
                            for (PoiItem item : result.getPois()) {
                                Logger.error(item.getTitle());
                                if (!TextUtils.isEmpty(item.getPoiId()) && (selectedPoi == null || !item.getPoiId().equals(selectedPoi.getPoiId()))) {
                                    getAdapter().addData(item);
                                }
                            }
                            // After a refresh row 0 is marked, which is the selected place when
                            // one is set.
                            if (refresh) {
                                ((PoiAdapter) adapter).setSelectedIndex(0);
                            }
                        }
                    } else if (!refresh) {
                        pageNum--;
                    }
                    // Example: with totalPages 3, load-more stays on after page 2 and stops after
                    // page 3. A failed search keeps totalPages from the previous success.
                    finishLoadMore(pageNum < totalPages);
                    view.hideLoading();
                    // The empty view is allowed again and built only once; its retry button runs a
                    // refresh with the current keyword.
                    adapter.isUseEmpty(true);
                    if (adapter.getEmptyViewCount() == 0) {
                        View emptyView = emptyViewBuilder
                                .setIconRes(R.mipmap.empty_search)
                                .setIconTopMargin((int) ResourceUtils.getDimension(R.dimen.margin_space))
                                .setMessage(R.string.no_data)
                                .setOptVisible(true)
                                .setOptText(R.string.retry)
                                .setOptClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        searchPoi(Presenter.this.keyword, true);
                                    }
                                })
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
            search.searchPOIAsyn();
        }

        /**
         * Fetches the type codes and stores them as one '|'-separated string. The empty view built
         * here retries this load rather than the search.
         */
        public void loadPoiTypes() {
            OrderApi.getLocationTypes(new PresenterCallback<ListResponse<KeyValue>>(view) {

                @Override
                public void onStart() {
                    adapter.isUseEmpty(false);
                    adapter.notifyDataSetChanged();
                    view.showLoading();
                }

                @Override
                public void onSuccess(ListResponse<KeyValue> response) {
                    handleLocationTypes(response);
                }

                private void handleLocationTypes(ListResponse<KeyValue> response) {
                    if (response != null && response.records != null) {
                        try {
                            // Starts from the first record, so an empty list throws here and is
                            // caught, leaving poi_types unchanged. Example: codes a and b are
                            // stored as "a|b".
                            StringBuffer stringBuffer = new StringBuffer(response.records.get(0).code_value);
                            for (int i = 1; i < response.records.size(); i++) {
                                stringBuffer.append("|");
                                stringBuffer.append(response.records.get(i).code_value);
                            }
                            Logger.error("poitype=" + stringBuffer.toString());
                            PrefsUtils.put("poi_types", stringBuffer.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int httpCode, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                    // Runs after both success and error. Location starts whenever poi_types has a
                    // value, even if this request failed; otherwise the empty view with retry is
                    // shown.
                    if (PrefsUtils.getString("poi_types", null) != null) {
                        startLocation();
                    } else {
                        adapter.isUseEmpty(true);
                        if (adapter.getEmptyViewCount() == 0) {
                            View emptyView = emptyViewBuilder
                                    .setIconRes(R.mipmap.empty_search)
                                    .setIconTopMargin((int) ResourceUtils.getDimension(R.dimen.margin_space))
                                    .setMessage(R.string.poi_type_empty)
                                    .setOptVisible(true)
                                    .setOptText(R.string.retry)
                                    .setOptClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadPoiTypes();
                                        }
                                    })
                                    .getView();
                            adapter.setEmptyView(emptyView);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            // Releases a location client whose request has not called back yet.
            if (locationClient != null){
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            super.onDestroy();
        }

        public void playLocationAnimation() {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.location_mark_init);
            view.getLocationMarker().startAnimation(anim);
        }

        /**
         * On finger lift, once types are loaded and the marker is shown, the selected place is
         * dropped and a fresh search runs around the new map centre.
         */
        @Override
        public void onTouch(MotionEvent ev) {
            if (PrefsUtils.getString("poi_types", null) != null && view.getLocationMarker().isShown()) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    playLocationAnimation();
                    selectedPoi = null;
                    searchPoi("", true);
                }
            }
        }

        /**
         * Tapping a different row marks it and pans the camera without a completion callback, so
         * no new search runs; tapping the marked row does nothing.
         */
        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            PoiAdapter poiAdapter = (PoiAdapter) adapter;
            if (poiAdapter.getSelectedIndex() != position) {
                poiAdapter.setSelectedIndex(position);
                double latitude = poiAdapter.getItem(position).getLatLonPoint().getLatitude();
                double longitude = poiAdapter.getItem(position).getLatLonPoint().getLongitude();
                playLocationAnimation();
                mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
            }
        }

        /**
         * Returns the marked row, or null when there is no adapter, nothing is marked, or the
         * index lies outside the current list.
         */
        public PoiItem getCheckedPoi() {
            PoiAdapter poiAdapter = (PoiAdapter) adapter;
            if (poiAdapter != null && poiAdapter.getSelectedIndex() >= 0 && poiAdapter.getSelectedIndex() < poiAdapter.getItemCount()) {
                return poiAdapter.getItem(poiAdapter.getSelectedIndex());
            }
            return null;
        }
    }
}
