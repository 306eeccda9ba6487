/*
 * Logs at info, error or debug level under one fixed tag; String.valueOf lets a null message print
 * as null.
 */
package com.hr.lib.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "hr";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
