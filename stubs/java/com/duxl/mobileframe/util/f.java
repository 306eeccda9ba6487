// Stand-in for duxl MobileFrame (not published): its string helper under its shipped one-letter names; hands on to StringUtil and PhoneUtils.
package com.duxl.mobileframe.util;

public class f {

    public static String a(String value) {
        return StringUtil.valueOf(value);
    }

    public static String b(String phone) {
        return PhoneUtils.formatPhone(phone);
    }
}
