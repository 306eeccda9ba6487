/*
 * Sends JSON or multipart POST requests through OkGo. post converts a parameter map to a JSON
 * string and a header map to HttpHeaders. It then wraps the caller's HttpCallback in an OkCallback
 * and hands everything to doRequest. doRequest short-circuits with an error when no network is
 * available. Otherwise it tags the request with the calling presenter's class name before
 * executing it.
 */
package com.hr.lib.http;

import okhttp3.MediaType;

import android.accounts.NetworkErrorException;

import com.alibaba.fastjson.JSONObject;
import com.hr.lib.BaseApplication;
import com.hr.lib.R;
import com.hr.lib.bean.FileBean;
import com.hr.lib.mvp.Presenter;
import com.hr.lib.util.Logger;
import com.hr.lib.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络请求，此类来统一管理网络请求
 */

public class HttpClient {
    /**
     * With no network the library is never called, so the handler's start, error and finish hooks
     * are invoked here in that order. onStart receives a null request.
     */
    static <T> void doRequest(String url, HttpHeaders headers, String jsonValue, List<FileBean> files, JsonCallback<T> responseHandler) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.instance)) {
            Response<T> error = new Response<>();
            error.setException(new NetworkErrorException(BaseApplication.instance.getString(R.string.network_disconnect)));
            responseHandler.onStart(null);
            responseHandler.onError(error);
            responseHandler.onFinish();
            return;
        }
        // The tag is the name of the first Presenter subclass found on the current call stack, or
        // a fixed default.
        String tag = resolveTag();
        Logger.info("http OkGo set::tag=" + tag);
        PostRequest postRequest = OkGo.post(url).tag(tag).headers(headers);
        // With any files the request goes out as form parameters and the JSON string is not sent;
        // without files the JSON becomes the body.
        if (files == null || files.isEmpty()) {
            postRequest.upString(jsonValue, MediaType.parse("application/json"));
        } else {
            for (FileBean fileBean : files) {
                postRequest.params(fileBean.upName, fileBean.upFile);
            }
        }
        postRequest.execute(responseHandler);
    }

    /**
     * Frames are scanned from the innermost outward. A Class.forName failure on any frame ends the
     * whole scan through the catch, returning the default even if a presenter appears further out.
     */
    static String resolveTag() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : stackTrace) {
                Class<?> clazz = Class.forName(element.getClassName());
                if (Presenter.class.isAssignableFrom(clazz)) {
                    return clazz.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "defaultTag";
    }

    /**
     * A null map sends an empty string body, and a null header map sends no extra headers. files
     * is forwarded unchanged to choose between JSON and multipart in doRequest.
     */
    public static <T> void post(String url, Map<String, String> headersMap, Map<String, Object> map, List<FileBean> files, HttpCallback<T> responseHandler) {
        OkCallback<T> okCallback = new OkCallback<>();
        okCallback.setup(url, responseHandler);
        String json = "";
        if (map != null) {
            json = JSONObject.toJSONString(map);
        }
        HttpHeaders headers = new HttpHeaders();
        if (headersMap != null) {
            Iterator<String> iterator = headersMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each header key is copied as-is.
                headers.put(key, headersMap.get(key));
            }
        }
        doRequest(url, headers, json, files, okCallback);
    }

    public static <T> void postWithoutFiles(String url, Map<String, String> headersMap, Map<String, Object> map, HttpCallback<T> responseHandler) {
        post(url, headersMap, map, null, responseHandler);
    }
}
