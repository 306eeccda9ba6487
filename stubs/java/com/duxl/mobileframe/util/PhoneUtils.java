// Stand-in for duxl MobileFrame (not published): phone number with its middle four digits hidden.
package com.duxl.mobileframe.util;

public class PhoneUtils {

    /**
     * 隐藏中间四位，如 13512343379 -> 135****3379；不足7位原样返回
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
