/*
 * Registers the native handlers that H5 pages in a BridgeWebView call by name: app info, toast,
 * closing the page, status bar text colour, title bar visibility and a share dialog. Each handler
 * extends JsonBridgeHandler, so it receives its parameters already parsed from JSON and answers
 * through a ResponseCallback. Missing parameters get the "3000" bad request reply, and values
 * outside the accepted set get a "3000" error with a message. The registry is one shared instance,
 * created on the first getInstance call.
 */
package com.hr.yjretail.orderlib.jsbridge;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.hr.yjretail.orderlib.bean.ShareInfo;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.hr.yjretail.orderlib.view.BaseActivity;
import com.hr.yjretail.orderlib.view.WebActivity;
import com.hr.yjretail.orderlib.view.dialog.ShareDialog;
import com.hr.yjretail.orderlib.view.fragment.BaseFragment;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 注册JsBridge用于与H5交互
 */
public class JsBridgeRegistry {
    private JsBridgeRegistry() {
    }

    /**
     * The holder class is initialised only on first access, and that is when the single instance
     * is created.
     */
    public static JsBridgeRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final JsBridgeRegistry INSTANCE = new JsBridgeRegistry();
    }

    /**
     * baseActivity must be a WebActivity, because two handlers cast it; any other activity type
     * throws ClassCastException during registration.
     */
    public void registerHandlers(BridgeWebView webView, BaseActivity baseActivity, BaseFragment fragment) {

        // 获取APP信息
        webView.registerHandler("get-app-info", new GetAppInfoHandler());
        // 显示Toast
        webView.registerHandler("show-toast", new ShowToastHandler(baseActivity));
        // 关闭当前Activity
        webView.registerHandler("finish", new FinishHandler(baseActivity));
        // 修改状态栏字体颜色
        webView.registerHandler("set-statusbar-text-color", new StatusBarColorHandler(baseActivity));
        // 设置titlebar是否可见
        webView.registerHandler("set-titlebar-visible", new TitlebarVisibleHandler((WebActivity) baseActivity));

        webView.registerHandler("show-share-dialog", new ShareDialogHandler((WebActivity) baseActivity));

    }

    public class GetAppInfoHandler extends JsonBridgeHandler<Void, AppUtils.AppInfo> {

        @Override
        public void handle(Void params, ResponseCallback callback) {
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo();
            // 图标是Drawable，不能转成JSON
            appInfo.setIcon(null);
            callback.respond(appInfo);
        }

    }

    public class ShowToastHandler extends JsonBridgeHandler<HashMap<String, String>, Void> {

        private BaseActivity activity;

        public ShowToastHandler(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(HashMap<String, String> params, ResponseCallback callback) {
            // No params or a missing "message" key gets the bad request reply, and no toast is
            // shown.
            if (params == null || !params.containsKey("message")) {
                callback.respondBadRequest();
                return;
            }
            ToastUtil.showInfoToast(activity, params.get("message"));
            // Replies with code "1000" and null data once the toast has been requested.
            callback.respond(null);
        }
    }

    public class FinishHandler extends JsonBridgeHandler<Void, Void> {

        private BaseActivity activity;

        public FinishHandler(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(Void aVoid, ResponseCallback callback) {
            activity.exit();
            callback.respond(null);
        }
    }

    public class StatusBarColorHandler extends JsonBridgeHandler<Map<String, String>, Void> {

        private BaseActivity activity;

        public StatusBarColorHandler(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(@NonNull Map<String, String> params, ResponseCallback callback) {
            if (params == null || !params.containsKey("color")) {
                callback.respondBadRequest();
                return;
            }
            String color = params.get("color");
            // Only the exact strings "white" and "black" are accepted. Each one sets the matching
            // light or dark status bar mode and a solid status bar colour.
            if ("white".equals(color)) {
                StatusBarUtil.setLightMode(activity);
                StatusBarUtil.setColor(activity, Color.WHITE, 0);
                callback.respond(null);
            } else if ("black".equals(color)) {
                StatusBarUtil.setDarkMode(activity);
                StatusBarUtil.setColor(activity, Color.BLACK, 0);
                callback.respond(null);
            } else {
                callback.respondError("3000", "参数只能是“white”或者“black”");
            }
        }
    }

    public class TitlebarVisibleHandler extends JsonBridgeHandler<Map<String, String>, Void> {
        private WebActivity activity;

        public TitlebarVisibleHandler(WebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(@NonNull Map<String, String> params, ResponseCallback callback) {
            if (params == null || !params.containsKey("visible")) {
                callback.respondBadRequest();
                return;
            }
            String value = params.get("visible");
            // Only "true" and "false" are accepted, and the match is case sensitive, so "TRUE"
            // gets the 3000 error.
            if ("true".equals(value)) {
                activity.setStatusBarVisible(true);
                callback.respond(null);
            } else if ("false".equals(value)) {
                activity.setStatusBarVisible(false);
                callback.respond(null);
            } else {
                callback.respondError("3000", "参数只能是“true”或者“false”");
            }
        }
    }

    public class ShareDialogHandler extends JsonBridgeHandler<ShareInfo, Void> {

        private WebActivity activity;

        public ShareDialogHandler(WebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle(@NonNull ShareInfo params, ResponseCallback callback) {
            if (params == null) {
                callback.respondBadRequest();
                return;
            }
            // Replies as soon as the dialog is shown, not when sharing finishes.
            new ShareDialog(activity, params).show();
            callback.respond(null);
        }
    }

}
