// Stand-in for duxl MobileFrame (not published): exact decimal addition (as NumberUtil) and multiplication.
package com.duxl.mobileframe.util;

import java.math.BigDecimal;

public class ArithUtil {

    public static double add(double a, double b) {
        return NumberUtil.add(a, b);
    }

    /**
     * 精确乘法，如 12.5 * 3 = 37.5
     */
    public static double mul(double a, double b) {
        return new BigDecimal(String.valueOf(a)).multiply(new BigDecimal(String.valueOf(b))).doubleValue();
    }
}
