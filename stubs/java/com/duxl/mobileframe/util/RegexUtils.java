// Stand-in for duxl MobileFrame (not published): whole-text regular expression match.
package com.duxl.mobileframe.util;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean matches(String input, String regex) {
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }
}
