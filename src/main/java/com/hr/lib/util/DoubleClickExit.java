/*
 * Finishes the activity only when back is pressed twice within 2000 ms. A press outside that
 * window only restarts the timer and shows a hint.
 */
package com.hr.lib.util;

import android.app.Activity;

/**
 * 再按一次返回键退出
 */
public class DoubleClickExit {
    private static final long INTERVAL = 2000;
    private final Activity activity;
    private long lastClickTime;

    public DoubleClickExit(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return 是否已退出
     */
    public boolean handleBack(boolean exitNow) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first press always falls outside the window.
        if (now - lastClickTime < INTERVAL) {
            activity.finish();
            return true;
        }
        lastClickTime = now;
        ToastUtils.show(activity, "再按一次退出程序");
        return false;
    }
}
