/*
 * Adds query parameters to a URL string one at a time, through recursion over a shrinking copy of
 * the map. A name that is already in the query is left as it is. Names and values are joined into
 * the string as given.
 */
package com.hr.yjretail.orderlib.util;

import android.text.TextUtils;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtil {
    /**
     * 往url中追加参数
     *
     * @param url
     * @param extraParams
     *            参数集合
     * @return
     */
    public static String appendParams(String url, Map<String, String> extraParams) {
        String currentUrl = url;
        try {
            // Taken from a copy, so the caller's map stays as it was.
            extraParams = new LinkedHashMap<>(extraParams);
            Set<String> keys = extraParams.keySet();
            if (keys.isEmpty()) {// 当前追加参数已追加完毕
                return currentUrl;
            }

            // Takes the first entry in the copy's iteration order, which follows the caller's map.
            // For an address with no query and {a=1, b=2}, the first pass appends "?a=1" and the
            // next appends "&b=2".
            String firstKey = keys.iterator().next();
            String firstVal = extraParams.remove(firstKey);
            URL parsedUrl = new URL(currentUrl);
            String urlParams = parsedUrl.getQuery();

            if (TextUtils.isEmpty(urlParams)) {// 当前url 中没有查询更参数
                // A trailing "?" with an empty query gets the pair directly, so no second "?" is
                // added.
                if (currentUrl.trim().endsWith("?")) {
                    currentUrl += (firstKey + "=" + firstVal);
                } else {
                    currentUrl += ("?" + firstKey + "=" + firstVal);
                }
            } else {
                if (!hasQueryParam(urlParams, firstKey)) {// 当前url中不存在指定查询参数名
                    currentUrl += ("&" + firstKey + "=" + firstVal);
                } else {// 当前url中存在指定查询参数名时，不做任何改动
                    // url is this call's own input, so this keeps the address unchanged and drops
                    // only this one pair.
                    currentUrl = url;
                }
            }
            return appendParams(currentUrl, extraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentUrl;
    }

    /**
     * Splits the query on "&" and each pair on "=", then compares the trimmed name exactly. A pair
     * without "=" still counts by its whole text.
     */
    private static boolean hasQueryParam(String params, String param) {
        String[] pairs = params.split("&");
        for (String pair : pairs) {
            String[] nameValues = pair.trim().split("=");
            String queryParam = nameValues[0].trim();
            if (param.equals(queryParam)) {
                return true;
            }
        }

        return false;
    }
}
