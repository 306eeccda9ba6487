// Stand-in for JsBridge (not served): runs a script from the app's assets in the page.
package com.github.lzyzsd.jsbridge;

import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {

    /**
     * 读取 assets 中的脚本并以 javascript: 地址在页面中执行
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        try {
            InputStream in = view.getContext().getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The asset text is run exactly as read here, whereas the library's reader drops
                // lines that start with // and joins the remaining lines into one.
                view.loadUrl("javascript:" + out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("BridgeUtil", "cannot load " + path, e);
        }
    }
}
