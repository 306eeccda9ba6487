// Stand-in for the AMap 3D map SDK (native renderer, not here): the map's camera, its animations and touch events; draws nothing.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * 相机初始在 39.90923,116.397428，缩放级别10。动画在给定时长后一次到位并回调 onFinish；
 * 新动画开始时未完成的动画回调 onCancel。手指拖动按 Web 墨卡托比例平移相机中心。
 */
public final class AMap {
    private static final long DEFAULT_ANIMATION_DURATION = 250;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final float mDensity;
    private LatLng mTarget = new LatLng(39.90923, 116.397428);
    private float mZoom = 10;
    private OnMapTouchListener mTouchListener;
    private Runnable mPendingAnimation;
    private CancelableCallback mPendingCallback;
    private float mLastX;
    private float mLastY;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    AMap(float density) {
        mDensity = density;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_DURATION, null);
    }

    /**
     * The camera holds still for durationMs and then jumps, so getCameraPosition reports the old
     * centre and zoom until then, whereas AMap moves the camera step by step.
     */
    public void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelAnimation();
        mPendingCallback = callback;
        mPendingAnimation = new Runnable() {
            @Override
            public void run() {
                mPendingAnimation = null;
                mPendingCallback = null;
                apply(update);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        mHandler.postDelayed(mPendingAnimation, durationMs);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * Every event is read as a one-finger pan of the event's first pointer, so pinch and rotate
     * gestures, which AMap turns into zoom and rotation, only pan the map here.
     */
    void onTouch(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelAnimation();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // 每个屏幕像素对应的米数：156543.03 * cos(纬度) / 2^缩放级别 / 屏幕密度
            double cos = Math.cos(Math.toRadians(mTarget.latitude));
            double metersPerPixel = 156543.03 * cos / Math.pow(2, mZoom) / mDensity;
            double dLat = (event.getY() - mLastY) * metersPerPixel / 111320;
            double dLon = -(event.getX() - mLastX) * metersPerPixel / (111320 * cos);
            mTarget = new LatLng(Math.max(-85, Math.min(85, mTarget.latitude + dLat)), mTarget.longitude + dLon);
        }
        mLastX = event.getX();
        mLastY = event.getY();
    }

    void cancelAnimation() {
        if (mPendingAnimation != null) {
            mHandler.removeCallbacks(mPendingAnimation);
            mPendingAnimation = null;
            CancelableCallback callback = mPendingCallback;
            mPendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * Zoom is kept exactly as given, without the minimum and maximum zoom limits that AMap
     * applies.
     */
    void apply(CameraUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
    }
}
