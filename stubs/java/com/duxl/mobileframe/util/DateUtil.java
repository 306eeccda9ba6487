// Stand-in for duxl MobileFrame (not published): millisecond time formatted by a pattern.
package com.duxl.mobileframe.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 格式化失败时返回毫秒数本身
     */
    public static String format(long millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(millis));
        } catch (Exception e) {
            return String.valueOf(millis);
        }
    }
}
