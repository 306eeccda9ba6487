/*
 * Reads sizes from the context's current display metrics, so results follow density and
 * orientation at the time of the call.
 */
package com.hr.lib.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸、屏幕相关的工具方法
 */
public class BaseUtils {

    public static int dp2px(Context context, int dp) {
        // The cast truncates: 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
