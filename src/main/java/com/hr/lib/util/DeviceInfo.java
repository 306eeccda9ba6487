/*
 * Gathers the app version, Android ID, device model and OS release. The first two go through
 * BaseApplication.instance, so they need onCreate to have run.
 */
package com.hr.lib.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.hr.lib.BaseApplication;

/**
 * 版本和设备信息（放进请求头）
 */
public class DeviceInfo {

    public static String getVersionName() {
        try {
            return BaseApplication.instance.getPackageManager()
                    .getPackageInfo(BaseApplication.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version name rather than an exception.
            return "";
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
