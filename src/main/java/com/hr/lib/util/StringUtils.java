/*
 * Null-to-empty conversion and coloring of a single text range.
 */
package com.hr.lib.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串
 */
public class StringUtils {

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    //[start,end)着色，保留content原有的span
    public static SpannableString colorSpan(CharSequence content, int color, int start, int end) {
        SpannableString spannable = new SpannableString(content);
        // The range must lie within content or setSpan throws. EXCLUSIVE_EXCLUSIVE leaves text
        // inserted at either edge uncolored; for example, 0 to 1 colors only the first character.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
