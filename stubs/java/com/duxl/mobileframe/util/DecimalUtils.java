// Stand-in for duxl MobileFrame (not published): same money formatting and addition as NumberUtil.
package com.duxl.mobileframe.util;

public class DecimalUtils {

    public static String format(double value) {
        return NumberUtil.formatAmount(value);
    }

    public static double add(double a, double b) {
        return NumberUtil.add(a, b);
    }
}
