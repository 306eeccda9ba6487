/*
 * Turns milliseconds into whole seconds, clamping negative input to 0, then substitutes HH and MM
 * in the pattern.
 */
package com.hr.lib.util;

import java.util.Locale;

/**
 * 把时长（毫秒）按格式输出：HH时、MM分，如format(5400000, "HH:MM")为"01:30"
 */
public class DurationFormatter {

    public static String format(long millis, String pattern) {
        long seconds = Math.max(millis, 0) / 1000;
        // Minutes wrap at 60 but hours do not: 3723000 ms gives HH 01 and MM 02, and 100 hours
        // prints as 100.
        return pattern.replace("HH", two(seconds / 3600))
                .replace("MM", two(seconds / 60 % 60));
    }

    private static String two(long value) {
        return String.format(Locale.US, "%02d", value);
    }
}
