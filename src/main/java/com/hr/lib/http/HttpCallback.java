/*
 * Caller-facing result handler for HttpClient. It captures its type argument at construction so
 * that OkCallback can parse the response data field into T. Defaults log start, error, finish and
 * progress, and only onSuccess must be implemented.
 */
package com.hr.lib.http;

import com.hr.lib.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallback<T> {
    /**
     * Read by OkCallback when parsing the data field; null when the type argument cannot be found.
     */
    public Type dataType;

    public HttpCallback() {
        this.dataType = resolveDataType(getClass());
    }

    /**
     * Only the direct superclass is inspected. For new HttpCallback<List<Item>>() {} this yields
     * List<Item>. A class extending a non-generic subclass gets a plain Class here and returns
     * null.
     */
    static Type resolveDataType(Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();
        if (superClass instanceof Class) {
            return null;
        }

        ParameterizedType parameterized = (ParameterizedType) superClass;
        return parameterized.getActualTypeArguments()[0];
    }

    public void onStart() {
        Logger.info("onStart");
    }

    public abstract void onSuccess(T data);

    /**
     * httpCode is -1 for a parse failure and 0 when no body arrived; bizCode is 0 for transport
     * errors.
     */
    public void onError(int httpCode, int bizCode, String errorMsg) {
        Logger.info("Error code= " + httpCode + ",bizCode= " + bizCode + ", errorMsg= " + errorMsg);
    }

    public void onFinish() {
        Logger.info("onFinish");
    }


    /**
     * progress is the fraction done, taken from OkGo's Progress.
     */
    public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        Logger.info("currentSize:" + currentSize
                + " totalSize:" + totalSize
                + " progress:" + progress
                + " networkSpeed:" + networkSpeed);
    }
}
