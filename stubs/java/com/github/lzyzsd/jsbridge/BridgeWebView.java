// Stand-in for JsBridge (not served): a WebView that passes the page's named calls to registered handlers and their answers back.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面与 App 的约定：
 * 页面 -> App：页面导航到（如隐藏 iframe 的 src 或 location.href）
 *     yy://call?handler=处理器名&callbackId=回调id&data=encodeURIComponent(JSON参数)
 * 地址经 BridgeWebViewClient.shouldOverrideUrlLoading 到达这里，交给 registerHandler 注册的同名处理器。
 * App -> 页面：处理器调用 CallBackFunction.onCallBack(answer) 后，App 在页面中执行
 *     window.AppInterface._handleResponse("回调id", "answer")
 * answer 以 JS 字符串传入（通常是 JSON 文本），页面据回调id找到自己的回调。没有 callbackId 时不回传；
 * 没有同名处理器时只记日志、不回传。
 */
public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    void handleMessage(String url) {
        Uri uri = Uri.parse(url);
        String handlerName = uri.getQueryParameter("handler");
        final String callbackId = uri.getQueryParameter("callbackId");
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w("BridgeWebView", "no handler for " + url);
            return;
        }
        handler.handler(uri.getQueryParameter("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) {
                    respond(callbackId, data);
                }
            }
        });
    }

    private void respond(String callbackId, String data) {
        final String script = "window.AppInterface._handleResponse(" + quote(callbackId) + ", " + quote(data) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
