// Stand-in for duxl MobileFrame (not published): same money formatting as NumberUtil.
package com.duxl.mobileframe.util;

public class PriceFormatter {

    public static String format(double value) {
        return NumberUtil.formatAmount(value);
    }
}
