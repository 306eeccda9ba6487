/*
 * Returning true consumes a decoded envelope before OkCallback checks its code.
 */
package com.hr.lib.http;

import com.hr.lib.bean.ResponseBody;

public interface ResponseInterceptor {
    boolean intercept(ResponseBody responseBody);
}
