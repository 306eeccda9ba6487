// Stand-in for duxl MobileFrame (not published): null text as "".
package com.duxl.mobileframe.util;

public class StringUtil {

    public static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
