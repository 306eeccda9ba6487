// Stand-in for the AMap 3D map SDK (native renderer, not here): the map view; holds an AMap and passes touches to it, draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String KEY_LATITUDE = "amap_camera_latitude";
    private static final String KEY_LONGITUDE = "amap_camera_longitude";
    private static final String KEY_ZOOM = "amap_camera_zoom";

    private final AMap mMap;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new AMap(getResources().getDisplayMetrics().density);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * 恢复 onSaveInstanceState 保存的相机位置
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            mMap.apply(new CameraUpdate(new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE)), savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    /**
     * These are empty here, whereas AMap's MapView resumes and pauses its map rendering in these
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = mMap.getCameraPosition();
        outState.putDouble(KEY_LATITUDE, position.target.latitude);
        outState.putDouble(KEY_LONGITUDE, position.target.longitude);
        outState.putFloat(KEY_ZOOM, position.zoom);
    }

    /**
     * This only cancels a pending animation, whereas AMap's onDestroy also releases the map
     * itself.
     */
    public void onDestroy() {
        mMap.cancelAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMap.onTouch(event);
        return true;
    }
}
