package com.hr.yjretail.orderlib.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.view.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestBase {
    private WebActivity web;
    private WebView webView;
    private ShadowWebView page;
    /**
     * Counts bridge calls, so each call gets a fresh id: cb_1, cb_2 and so on.
     */
    private int callbackId;

    /** HomeContract opens a banner or navigation link with this Intent. */
    private void open(String url) {
        web = Robolectric.buildActivity(WebActivity.class, new Intent(App.getInstance(), WebActivity.class).putExtra("url", url)).setup().get();
        // The idle lets the first load be issued before the WebView is read.
        idle(100);
        webView = web.findViewById(R.id.webview_fragment_web);
        page = shadowOf(webView);
    }

    /** The page navigates as it would to a link; true when the app took the link. */
    private boolean follow(String url) {
        // Calls the page's WebViewClient as the WebView would when a link is followed; true means
        // the app took the link itself.
        return page.getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void pageWithParamsTitleLinksBackAndClose() {
        login();
        String url = server.baseUrl() + "h5/activity.html?id=A02";
        open(url);
        Uri loaded = Uri.parse(page.getLastLoadedUrl());
        // The URL already has "?id=A02", so the common parameters follow with "&".
        assertTrue(loaded.toString().startsWith(url + "&"));
        assertEquals(PrefsUtils.getString("login_token"), loaded.getQueryParameter("login_token"));
        assertEquals("ANDROID", loaded.getQueryParameter("call_source"));
        assertEquals(App.getInstance().getAppKey(), loaded.getQueryParameter("app_key"));

        // 页面加载完：注入桥脚本，标题来自页面
        page.getWebViewClient().onPageFinished(webView, loaded.toString());
        // When the page finishes loading, the bridge script is loaded as a javascript: URL,
        // wrapped in try/catch.
        assertEquals("javascript:try{onInjectJS();}catch(e){}", page.getLastLoadedUrl());
        page.getWebChromeClient().onReceivedTitle(webView, "活动");
        assertEquals("活动", ((TextView) web.findViewById(R.id.tvTitle_activity_web)).getText().toString());

        // The path after goods.detail carries the goods, party and activity ids. The activity id,
        // A01, reaches the detail screen as "activityId".
        assertTrue(follow("newretail://goods.detail/P1001/S01/A01/U1/01"));
        Intent goods = shadowOf(web).getNextStartedActivity();
        assertEquals("A01", goods.getStringExtra("activityId"));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get();
        idle(1000);
        assertTrue(screenText(detail).contains("烟台红富士苹果 约1kg"));
        // 分享人打开的商品只能立即购买
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tvAddCart_activity_goods_detail).getVisibility());

        String other = server.baseUrl() + "h5/goods.html";
        // The target URL is encoded as a single path segment. It opens a new browser screen with
        // the URL decoded.
        assertTrue(follow("newretail://h5.detail/" + Uri.encode(other)));
        Intent h5 = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals(other, h5.getStringExtra("url"));

        // 同域的链接带上公共参数由应用加载，别的域名交给 WebView
        page.pushEntryToHistory(loaded.toString());
        assertTrue(follow(other));
        Uri linked = Uri.parse(page.getLastLoadedUrl());
        assertTrue(linked.toString().startsWith(other + "?"));
        assertEquals(PrefsUtils.getString("login_token"), linked.getQueryParameter("login_token"));
        assertFalse(follow("https://example.com/goods.html"));
        // With two history entries the back arrow steps back in the page and leaves the screen
        // open.
        page.pushEntryToHistory(other);
        web.findViewById(R.id.ivBack_activity_web).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // Close finishes the screen whatever the history.
        web.findViewById(R.id.ivClose_activity_web).performClick();
        assertTrue(web.isFinishing());
    }

    /** The page calls a handler through the bridge; returns the answer the app evaluates in the page. */
    private JSONObject call(String handler, String data) {
        String id = "cb_" + (++callbackId);
        // The data, when given, is URL-encoded so that JSON braces and quotes survive as a query
        // parameter.
        assertTrue(follow("yy://call?handler=" + handler + "&callbackId=" + id + (data == null ? "" : "&data=" + Uri.encode(data))));
        // The 50 ms idle gives the handler time to run and evaluate its answer.
        idle(50);
        String prefix = "window.AppInterface._handleResponse(\"" + id + "\", ";
        String js = page.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(prefix) && js.endsWith(");"));
        // The argument after the prefix, up to the closing ");", is a JSON string literal.
        // JSON.parse unquotes it and parseObject reads the answer inside. For example, "cb_1",
        // "{\"code\":...}" yields the object.
        return JSON.parseObject((String) JSON.parse(js.substring(prefix.length(), js.length() - 2)));
    }

    private static void assertAnswer(String code, String message, JSONObject answer) {
        // Code and message are compared as one string, so a failure shows both values.
        assertEquals(code + " " + message, answer.getString("code") + " " + answer.getString("message"));
    }

    @Test
    public void eachHandlerAnswers() {
        login();
        open(server.baseUrl() + "h5/activity.html?id=A02");

        JSONObject info = call("get-app-info", null);
        assertAnswer("1000", "success", info);
        assertEquals("com.hr.yjretail", info.getJSONObject("data").getString("packageName"));
        assertEquals("1.0.0", info.getJSONObject("data").getString("versionName"));

        assertAnswer("1000", "success", call("show-toast", "{\"message\":\"领取成功\"}"));
        assertEquals("领取成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvText_toast_layout)).getText().toString());
        // An empty object and non-JSON data both get the 3000 bad-request answer.
        assertAnswer("3000", "bad request", call("show-toast", "{}"));
        assertAnswer("3000", "bad request", call("show-toast", "message"));

        assertAnswer("1000", "success", call("set-statusbar-text-color", "{\"color\":\"white\"}"));
        assertAnswer("1000", "success", call("set-statusbar-text-color", "{\"color\":\"black\"}"));
        // Any colour other than white or black is refused with this message.
        assertAnswer("3000", "参数只能是“white”或者“black”", call("set-statusbar-text-color", "{\"color\":\"red\"}"));

        assertAnswer("1000", "success", call("set-titlebar-visible", "{\"visible\":\"false\"}"));
        // Hiding the title bar also hides the status-bar view.
        assertEquals(View.GONE, web.findViewById(R.id.action_bar_activity_web).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.statusBar_activity_web).getVisibility());
        assertAnswer("1000", "success", call("set-titlebar-visible", "{\"visible\":\"true\"}"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.action_bar_activity_web).getVisibility());
        assertAnswer("3000", "参数只能是“true”或者“false”", call("set-titlebar-visible", "{\"visible\":\"1\"}"));

        assertAnswer("1000", "success", call("show-share-dialog", "{\"title\":\"乳品节\",\"url\":\"" + server.baseUrl() + "h5/goods.html\","
                + "\"product_id\":\"P1004\",\"party_id\":\"S01\",\"activity_id\":\"A02\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A successful share call leaves a ShareDialog showing.
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());

        assertFalse(web.isFinishing());
        assertAnswer("1000", "success", call("finish", null));
        assertTrue(web.isFinishing());
    }
}
