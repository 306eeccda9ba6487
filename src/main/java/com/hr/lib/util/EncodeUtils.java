/*
 * Base64 without line breaks, so the output stays on one line.
 */
package com.hr.lib.util;

import android.util.Base64;

/**
 * 请求签名的编码：Base64
 */
public class EncodeUtils {

    public static String encode(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
