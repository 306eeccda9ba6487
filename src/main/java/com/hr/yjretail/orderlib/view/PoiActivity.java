/*
 * Map-based place picker that hosts an AMap MapView and forwards the activity lifecycle to it. It
 * asks for coarse location permission and starts location through the presenter once that is
 * granted. The presenter drives the map, the place list and the refresh layout through the getters
 * here, and it tracks the checked place. Confirming posts that place to RxBus under
 * "tag_poi_result" and closes. Search opens SearchPoiActivity at the current map centre, and the
 * place picked there comes back on "search_poi_result" and goes to the presenter.
 */
package com.hr.yjretail.orderlib.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ajguan.library.EasyRefreshLayout;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.contract.PoiContract;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * @desc 在地图中搜索点
 */
public class PoiActivity extends BaseActivity<PoiContract.Presenter> implements PoiContract.PoiView {
    private MapView mapView; // 地图
    private ImageView locationMark; // 定位中心图标
    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView; // 地点列表

    @Override
    public int getLayoutId() {
        return R.layout.activity_poi;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mapView is assigned in initViews, so it must be set by this point; the map gets onCreate
        // with the saved bundle before any other lifecycle call.
        mapView.onCreate(savedInstanceState);

        // 申请定位权限
        requestPermissionsWithMessage(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, "定位权限", 0);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(R.string.city_choise);

        addMenuText(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing while no place is checked, so the screen stays open.
                PoiItem poi = presenter.getCheckedPoi();
                if(poi != null){
                    // Subscribers on "tag_poi_result" receive the chosen PoiItem before this
                    // screen exits.
                    RxBus.get().post("tag_poi_result", poi);
                    exit();
                }
            }
        });

        mapView = (MapView) findViewById(R.id.mapView_activity_poi);
        locationMark = (ImageView) findViewById(R.id.ivLocationMark_activity_poi);

        findViewById(R.id.ivMyLocation_activity_poi).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_activity_poi);
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.easyRefreshLayout_activity_poi);

        // 搜索框
        findViewById(R.id.llSearch_activity_poi).setOnClickListener(this);
    }

    @Override
    public void notifyFragmentsGranted(int requestCode) {
        super.notifyFragmentsGranted(requestCode);
        // Location starts only once permission is granted; the denial path starts nothing.
        presenter.startLocation();
    }

    @Override
    public void notifyFragmentsDenied(int requestCode) {
        super.notifyFragmentsDenied(requestCode);
    }

    @Override
    public MapView getMapView(){
        return mapView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public ImageView getLocationMarker() {
        return locationMark;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.llSearch_activity_poi){
            openSearch();
        } else if(v.getId() == R.id.ivMyLocation_activity_poi){
            // A stored "poi_types" string means POI type data was loaded earlier. Without it, the
            // types are loaded instead of starting location.
            if(PrefsUtils.getString("poi_types", null) != null) {
                // 已经加载过POI数据
                presenter.startLocation();
            } else {
                presenter.loadPoiTypes();
            }
        }
    }

    public void openSearch(){
        Intent intent = new Intent(this, SearchPoiActivity.class);
        // Passes the presenter's current centre so SearchPoiActivity searches around it; that
        // screen reads 0 for a missing coordinate.
        intent.putExtra("latitude", presenter.getCenterLatitude());
        intent.putExtra("longitude", presenter.getCenterLongitude());
        startActivity(intent);
    }

    /**
     * Map state goes into the same bundle that onCreate later hands back to mapView.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Runs on the main thread with the place picked in SearchPoiActivity, and the presenter takes
     * it as the new selection.
     */
    @Subscribe(tags = {@Tag("search_poi_result")}, thread = EventThread.MAIN_THREAD)
    public void onSearchResult(PoiItem item) {
        // 处理搜索结果
        presenter.selectPoi(item);
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the base onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean isEventBusEnabled(){
        // onSearchResult only gets events while this screen is registered with RxBus, and this
        // flag opts in.
        return true;
    }
}
