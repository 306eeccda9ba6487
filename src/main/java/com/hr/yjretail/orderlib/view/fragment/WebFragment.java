/*
 * Hosts a JS-bridge web view that loads either a URL or an inline HTML string. Same-host URLs get
 * the app key, login token and proxy user and party ids appended as query parameters, both on
 * first load and on in-page navigation. Custom goods-detail and h5-detail links open native
 * screens instead of loading. After each page finishes, the bridge script is injected and the
 * page's onInjectJS hook is called; on each later onStart the page's onWebBack hook is called.
 */
package com.hr.yjretail.orderlib.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.Logger;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.jsbridge.JsBridgeRegistry;
import com.hr.yjretail.orderlib.util.UrlUtil;
import com.hr.yjretail.orderlib.view.BaseActivity;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebFragment extends BaseFragment<BaseContract.Presenter> implements BaseContract.BaseView {
    private BridgeWebView webView;
    private String title;
    private boolean firstStart = true;

    /**
     * url wins over html when both are non-empty; a non-null title stops page titles from
     * replacing the activity title.
     */
    public static WebFragment newInstance(String url, String html, String title) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("html", html);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    /**
     * Reads the preferences on every call, so a changed login shows up in the next load.
     */
    private static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("call_source", "ANDROID");
        params.put("app_key", OrderApplication.getInstance().getAppKey());
        params.put("login_token", PrefsUtils.getString("login_token"));
        params.put("user_id", PrefsUtils.getString("proxy_user_id"));
        params.put("party_id", PrefsUtils.getString("proxy_part_id"));
        return params;
    }

    /**
     * Hosts are compared case-insensitively; a null URL or a current URL with no host counts as
     * different, so no parameters are added.
     */
    private static boolean isSameHost(String currentUrl, String targetUrl) {
        if (currentUrl == null || targetUrl == null) {
            return false;
        }
        String currentHost = Uri.parse(currentUrl).getHost();
        return currentHost != null && currentHost.equalsIgnoreCase(Uri.parse(targetUrl).getHost());
    }

    public static void setupWebView(final BridgeWebView webView){
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //Webview的属性
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        //是否支持JavaScript脚本
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Appends " appKey/" plus the key to the default user agent, so every request from the
        // page carries the app key.
        setting.setUserAgentString(setting.getUserAgentString() + " appKey/" + OrderApplication.getInstance().getAppKey());

        webView.setWebViewClient(new BridgeWebViewClient(webView){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("hryj://goodsDetail") || url.startsWith("hryj://goods.detail") || url.startsWith("newretail://goods.detail")){
                    List<String> pathSegments = Uri.parse(url).getPathSegments();
                    Intent intent = new Intent(webView.getContext(), GoodsDetailActivity.class);
                    intent.putExtra("goodsId", pathSegments.get(0));
                    intent.putExtra("partyId", pathSegments.get(1));
                    intent.putExtra("activityId", "null".equals(pathSegments.get(2))?null:pathSegments.get(2));
                    intent.putExtra("shareUserId", "null".equals(pathSegments.get(3))?null:pathSegments.get(3));
                    webView.getContext().startActivity(intent);
                    return true;
                } else if(url.startsWith("newretail://h5.detail")) {
                    List<String> pathSegments = Uri.parse(url).getPathSegments();
                    Intent intent = new Intent(webView.getContext(), WebActivity.class);
                    // The first path segment is passed as the URL for WebActivity.
                    intent.putExtra("url",pathSegments.get(0));
                    webView.getContext().startActivity(intent);
                    return true;
                }
                String loadUrl = url;
                if(!url.startsWith("yy://") && isSameHost(view.getUrl(), url)) {
                    loadUrl = UrlUtil.appendParams(url, buildCommonParams());
                }
                // 只记录未附加登录参数的地址
                Logger.info("加载url=" + url);
                // When parameters were appended, the new URL is loaded here and the original
                // navigation cancelled; otherwise the bridge client decides.
                if(!loadUrl.equals(url)) {
                    view.loadUrl(loadUrl);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, loadUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BridgeUtil.webViewLoadLocalJs(webView, "jsbridge/AppInterface.js");
                // Runs after the bridge script is injected so onInjectJS can use it; the try/catch
                // keeps pages without onInjectJS from raising a script error.
                view.loadUrl("javascript:try{onInjectJS();}catch(e){}");
            }


        });

    }
    @Override
    public void initViews(View rootView, Bundle args) {
        webView = (BridgeWebView)rootView.findViewById(R.id.webview_fragment_web);
        setupWebView(webView);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles are used only when no title argument was given and the host is a
                // BaseActivity.
                if(WebFragment.this.title == null && webView != null && getActivity() != null && getActivity() instanceof BaseActivity){
                    ((BaseActivity)getActivity()).setTitleText(title);
                }
            }
        });
        String url = args.getString("url");
        String html = args.getString("html");
        this.title = args.getString("title");
        if(!TextUtils.isEmpty(url)){
            String loadUrl = UrlUtil.appendParams(url, buildCommonParams());
            webView.loadUrl(loadUrl);
            // 只记录未附加登录参数的地址
            Logger.info("加载url=" + url);
        }else if(!TextUtils.isEmpty(html)){
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        // The host activity is cast to BaseActivity, so this fragment must be hosted by one.
        JsBridgeRegistry.getInstance().registerHandlers(webView, (BaseActivity) getActivity(), this);
    }

    /**
     * Returns true when the press went back in web history; false leaves the press to the caller.
     */
    public boolean handleBackPressed(){
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start is the initial load, so only later starts, such as returning from a
        // screen opened by the page, notify it.
        if(! firstStart) {
            notifyWebBack();
        }
        firstStart = false;
    }

    public void notifyWebBack(){
        if(webView != null)
            webView.loadUrl("javascript:try{onWebBack();}catch(e){}");
    }
}
