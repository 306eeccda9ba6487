/*
 * Stores values in the default SharedPreferences of BaseApplication.instance, writing with apply,
 * so memory updates at once and the disk write follows later.
 */
package com.hr.lib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hr.lib.BaseApplication;

/**
 * SharedPreferences存取，Boolean按boolean存，其余按String存
 */
public class PrefsUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
    }

    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            prefs().edit().putBoolean(key, (Boolean) value).apply();
        } else {
            // Non-Boolean values are saved as their toString, so an Integer 5 reads back through
            // getString as "5". A null value stores a null string, which SharedPreferences treats
            // as removing the key.
            prefs().edit().putString(key, value == null ? null : value.toString()).apply();
        }
    }

    //没有时返回""
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
