// Stand-in for duxl MobileFrame (not published): money formatting and exact decimal addition; the other number helpers hand on to it.
package com.duxl.mobileframe.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtil {

    /**
     * 两位小数，无货币符号、无千分位，四舍五入（HALF_UP），如 12.5 -> "12.50"
     */
    public static String formatAmount(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(new BigDecimal(String.valueOf(value)));
    }

    public static String formatDecimal(double value) {
        return formatAmount(value);
    }

    /**
     * 精确加法，如 0.1 + 0.2 = 0.3
     */
    public static double add(double a, double b) {
        return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b))).doubleValue();
    }
}
