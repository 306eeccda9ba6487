/*
 * Every lookup goes through BaseApplication.instance, so these methods work only after onCreate
 * and resolve against the application's resources and theme, not an activity's.
 */
package com.hr.lib.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.hr.lib.BaseApplication;

/**
 * 不带Context取资源（用BaseApplication.instance）
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return BaseApplication.instance.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        // formatArgs fill the string's format specifiers as String.format would.
        return BaseApplication.instance.getString(resId, formatArgs);
    }

    public static int getInteger(int resId) {
        return BaseApplication.instance.getResources().getInteger(resId);
    }

    public static float getDimension(int resId) {
        // Returns raw pixels as a float, unlike getDimensionPixelSize, which rounds to an int.
        return BaseApplication.instance.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return BaseApplication.instance.getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(BaseApplication.instance, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(BaseApplication.instance, resId);
    }
}
