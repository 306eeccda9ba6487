package com.hr.lib.util;

import android.app.Activity;

/**
 * 再按一次返回键退出
 */
public class DoubleClickExit {
    private static final long INTERVAL = 2000;
    private final Activity mActivity;
    private long mLastClickTime;

    public DoubleClickExit(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param exitNow true时不提示直接退出
     * @return 是否已退出
     */
    public boolean handleBack(boolean exitNow) {
        long now = System.currentTimeMillis();
        if (exitNow || now - mLastClickTime < INTERVAL) {
            mActivity.finish();
            return true;
        }
        mLastClickTime = now;
        ToastUtils.show(mActivity, "再按一次退出程序");
        return false;
    }
}
