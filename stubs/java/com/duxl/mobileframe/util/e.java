// Stand-in for duxl MobileFrame (not published): its price formatter under its shipped one-letter name; same as NumberUtil.formatAmount.
package com.duxl.mobileframe.util;

public class e {

    public static String a(double value) {
        return NumberUtil.formatAmount(value);
    }
}
