/*
 * Adapts OkGo's callback to an HttpCallback. OkGo decodes the JSON envelope into a ResponseBody,
 * and the envelope's data is then parsed again into the caller's type. setup must run before the
 * request executes, since each hook forwards to the stored callback. Success responses are routed
 * by their code. One code delivers parsed data. Known error codes use the server message or a
 * string resource. Unknown codes fall back to the server message or a generic one. Progress,
 * start, finish and transport errors are passed straight through.
 */
package com.hr.lib.http;

import android.text.TextUtils;

import com.hr.lib.BaseApplication;
import com.hr.lib.R;
import com.hr.lib.bean.ResponseBody;
import com.hr.lib.util.Logger;
import com.hr.lib.util.ResourceUtils;
import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The envelope type is fixed to ResponseBody; T is only the type of the data field.
 */
public class OkCallback<T> extends JsonCallback<ResponseBody> {
    private HttpCallback<T> callback;
    private String url;

    /**
     * Raw HttpCallback parameter, so the type argument of the passed callback is not checked
     * against T.
     */
    public void setup(String url, HttpCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onStart(Request<ResponseBody, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body != null) {
            // A configured interceptor can consume the body before any code check; onFinish still
            // follows once, from the library.
            if (BaseApplication.instance.getHttpConfig() != null && BaseApplication.instance.getHttpConfig().intercept(body)) {
                return;
            }
            // Codes are compared with integer resources, so their values live in the app
            // resources.
            if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_100)) {
                Object parseData = null;
                try {
                    if (body.data != null) {
                        // data is converted back to a string and parsed again into the caller's
                        // type; null data skips parsing and onSuccess receives null.
                        parseData = JSON.parseObject(body.data.toString(), callback.dataType);
                    }
                    callback.onSuccess((T) parseData);
                } catch (Exception e) {
                    String dataStr = null;
                    if (body.data != null) {
                        dataStr = body.data.toString();
                    }
                    Logger.error("解析错误：" + url + " Data:" + dataStr + " Model:" + callback.dataType + " Message:" + e.getMessage());
                    BuglyLog.e("url", url);
                    BuglyLog.e("data", dataStr);
                    BuglyLog.e("model", callback.dataType.toString());
                    CrashReport.postCatchedException(e);  // bugly会将这个throwable上报
                    // A -1 httpCode marks a client-side parse failure rather than a server status.
                    callback.onError(-1, body.biz_code, BaseApplication.instance.getString(R.string.error_parse));
                }
            } else if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_101)) {
                // Each known error code prefers the server's message and falls back to a matching
                // string resource when it is empty.
                String msg = TextUtils.isEmpty(body.msg) ? BaseApplication.instance.getString(R.string.error101) : body.msg;
                callback.onError(body.code, body.biz_code, msg);
            } else if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_102)) {
                String msg = TextUtils.isEmpty(body.msg) ? BaseApplication.instance.getString(R.string.error102) : body.msg;
                callback.onError(body.code, body.biz_code, msg);
            } else if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_103)) {
                String msg = TextUtils.isEmpty(body.msg) ? BaseApplication.instance.getString(R.string.error103) : body.msg;
                callback.onError(body.code, body.biz_code, msg);
            } else if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_401)) {
                String msg = TextUtils.isEmpty(body.msg) ? BaseApplication.instance.getString(R.string.error401) : body.msg;
                callback.onError(body.code, body.biz_code, msg);
            } else if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_403)) {
                String msg = TextUtils.isEmpty(body.msg) ? BaseApplication.instance.getString(R.string.error403) : body.msg;
                callback.onError(body.code, body.biz_code, msg);
            } else if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_408)) {
                String msg = TextUtils.isEmpty(body.msg) ? BaseApplication.instance.getString(R.string.error408) : body.msg;
                callback.onError(body.code, body.biz_code, msg);
            } else if (body.code == ResourceUtils.getInteger(R.integer.http_response_code_500)) {
                String msg = TextUtils.isEmpty(body.msg) ? BaseApplication.instance.getString(R.string.error500) : body.msg;
                callback.onError(body.code, body.biz_code, msg);
            } else if (!TextUtils.isEmpty(body.msg)) {
                callback.onError(body.code, body.biz_code, body.msg);
            } else {
                callback.onError(body.code, body.biz_code, BaseApplication.instance.getString(R.string.error_unknow));
            }
        } else {
            // A missing envelope reports 0 for both codes.
            callback.onError(0, 0, BaseApplication.instance.getString(R.string.error_unknow));
        }
    }

    @Override
    public void onError(Response<ResponseBody> response) {
        // Every transport or conversion failure gives the caller the same generic message. The
        // response's exception, such as the offline message set in HttpClient, is not forwarded.
        super.onError(response);
        callback.onError(response.code(), 0, BaseApplication.instance.getString(R.string.error_unknow));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Forwarded once per request, after success or error.
        callback.onFinish();
    }

    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);
        // Upload and download progress share one caller hook.
        callback.onProgress(progress.currentSize, progress.totalSize, progress.fraction, progress.speed);
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        callback.onProgress(progress.currentSize, progress.totalSize, progress.fraction, progress.speed);
    }
}
