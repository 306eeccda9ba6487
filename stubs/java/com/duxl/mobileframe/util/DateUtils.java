// Stand-in for duxl MobileFrame (not published): same as DateUtil.
package com.duxl.mobileframe.util;

public class DateUtils {

    public static String format(long millis, String pattern) {
        return DateUtil.format(millis, pattern);
    }
}
