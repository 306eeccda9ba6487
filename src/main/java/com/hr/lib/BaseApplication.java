/*
 * Tracks every live Activity in a SparseArray keyed by a counter that grows with each creation, so
 * walking it by index visits the oldest first. A lifecycle callback registered in onCreate adds
 * activities on creation and drops them on destruction. Helpers that read the static instance work
 * only after onCreate has run.
 */
package com.hr.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import com.hr.lib.http.ResponseInterceptor;

/**
 * 基类Application，记录存活的Activity（key按创建顺序递增）
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static BaseApplication instance;
    private final SparseArray<Activity> activities = new SparseArray<>();
    /**
     * Never reused or decremented, so keys stay unique even after removals.
     */
    private int nextKey;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.put(nextKey++, activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // indexOfValue compares by reference, so the exact Activity object stored earlier
                // is found; an unknown activity gives -1 and is ignored.
                int index = activities.indexOfValue(activity);
                if (index >= 0) {
                    activities.removeAt(index);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Returns the live array, not a copy, so callers see later additions and removals.
     */
    public SparseArray<Activity> getActivities() {
        return activities;
    }

    //子类返回拦截器后，OkCallback先交给它处理
    public ResponseInterceptor getHttpConfig() {
        return null;
    }
}
