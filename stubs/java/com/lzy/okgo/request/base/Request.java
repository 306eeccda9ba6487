// Stand-in for OkGo 3.x's base Request (not served): builds the OkHttp call and delivers the callback chain on the main thread.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected HttpHeaders headers = new HttpHeaders();
    private final String method;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody(AbsCallback<T> callback);

    public void execute(final AbsCallback<T> callback) {
        // 公共头在前，本请求的头覆盖同名的公共头
        HttpHeaders all = new HttpHeaders();
        all.put(OkGo.getInstance().getCommonHeaders());
        all.put(headers);
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : all.headersMap.entrySet()) {
            headerBuilder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .tag(tag)
                .headers(headerBuilder.build())
                .method(method, generateRequestBody(callback))
                .build();

        runOnMain(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                // The retry limit comes only from OkGo's global count here, while OkGo's own
                // Request also accepts its own retryCount for each request.
                if (e instanceof SocketTimeoutException && retried < OkGo.getInstance().getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(call, callback, Response.error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                // Every status outside 2xx becomes an error here, whereas OkGo's own request chain
                // treats only 404 and codes of 500 and up as errors and passes other responses to
                // convertResponse.
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(call, callback, Response.error(new IOException("HTTP " + response.code()), response));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(call, callback, Response.success(body, response));
                } catch (Throwable t) {
                    response.close();
                    deliver(call, callback, Response.error(t, response));
                }
            }
        });
    }

    private void deliver(final Call call, final AbsCallback<T> callback, final Response<T> response) {
        runOnMain(() -> {
            // 已取消（页面关闭）的请求不再回调
            if (call.isCanceled()) return;
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }

    protected static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            OkGo.getInstance().getDelivery().post(runnable);
        }
    }
}
