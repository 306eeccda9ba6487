// Stand-in for duxl MobileFrame (not published): same money formatting as NumberUtil.
package com.duxl.mobileframe.util;

public class NumberUtils {

    public static String format(double value) {
        return NumberUtil.formatAmount(value);
    }

    public static String formatAmount(double value) {
        return NumberUtil.formatAmount(value);
    }
}
