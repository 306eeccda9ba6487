// Stand-in for duxl MobileFrame (not published): same money formatting as NumberUtil, null counting as 0.
package com.duxl.mobileframe.util;

public class NumberFormatUtil {

    public static String format(Double value) {
        return NumberUtil.formatAmount(value == null ? 0 : value);
    }
}
