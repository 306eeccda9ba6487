// Stand-in for the AMap location SDK (a device service, not here): answers the location from a setting.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 每次 startLocation 在主线程回调一次定位结果。位置取系统属性 amap.location（"纬度,经度"），
 * 默认为 POI 数据所在的位置 22.5431,114.0579；无法解析时回调错误码 6（定位失败），没有定位权限时回调错误码 12。
 */
public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";
    private static final String DEFAULT_LOCATION = "22.5431,114.0579";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    private final Runnable mLocateTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(readLocation(mContext));
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /**
     * One result is posted per call, whereas AMap's client keeps reporting at the option's
     * interval unless it is set to locate once; mOption is never read here.
     */
    public void startLocation() {
        mHandler.removeCallbacks(mLocateTask);
        mHandler.post(mLocateTask);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mLocateTask);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private static AMapLocation readLocation(Context context) {
        AMapLocation location = new AMapLocation("lbs");
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.setErrorCode(12);
            return location;
        }
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(6);
        }
        return location;
    }
}
