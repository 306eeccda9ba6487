/*
 * Turns an incoming intent URI into a screen launch. getLinkType classifies the URI by scheme,
 * host and path-segment count. handleDeepLink then reads the segments by position and starts
 * either the goods detail screen or the in-app web screen.
 */
package com.hr.yjretail.orderlib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.WebActivity;

import java.util.List;

public class DeepLinkHandler {

    /**
     * deeplink统一处理(NewRetail://goods.detail/{goodsId}/{partyId}/{activityId}/{shareUserId}/{shareSource})
     *
     * @param activity
     */
    public static boolean handleDeepLink(Activity activity) {
        // A false result means nothing was started, so the caller can carry on with its normal
        // flow.
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            return false;
        }

        //1: 商品详情, 2: H5页面
        if (getLinkType(uri)==1){
            List<String> params = uri.getPathSegments();
            if (params == null || params.isEmpty()){
                return false;
            }

            String goodsId = params.get(0);
            String partyId = params.get(1);

            String activityId = params.get(2);
            // The literal text "null" in a segment stands for an absent value and is mapped to a
            // real null extra.
            if ("null".equals(activityId)){
                activityId = null;
            }

            String shareUserId = params.get(3);
            if ("null".equals(shareUserId)){
                shareUserId = null;
            }

            String shareSource = params.get(4);
            if ("null".equals(shareSource)){
                shareSource = null;
            }
            Intent intent = new Intent(activity, GoodsDetailActivity.class);
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("partyId", partyId);
            intent.putExtra("activityId", activityId);
            intent.putExtra("shareUserId", shareUserId);
            intent.putExtra("shareSource", shareSource);
            intent.putExtra("activityClickDisable", true);
            intent.putExtra("finishToMain", true);
            activity.startActivity(intent);
            return true;
        }else if (getLinkType(uri) == 2) {
            List<String> params = uri.getPathSegments();
            if (params == null || params.isEmpty()){
                return false;
            }
            // Only the first segment is used as the target. Uri returns decoded segments, so a
            // percent-encoded address in that one segment comes back whole.
            String url = params.get(0);
            //跳转到内部Webview
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("finishToMain", true);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Scheme and host are compared without regard to case. goods.detail is accepted under both
     * schemes but needs exactly five segments; h5.detail is accepted only under NewRetail and
     * needs at least one. Everything else yields -1.
     */
    public static int getLinkType(Uri uri){
        if ("NewRetail".equalsIgnoreCase(uri.getScheme()) || "hryj".equalsIgnoreCase(uri.getScheme()) ) {
            if ("goods.detail".equalsIgnoreCase(uri.getHost())) {
                if (uri.getPathSegments().size() == 5) {
                    return 1;
                }
            }
        }

        if ("NewRetail".equalsIgnoreCase(uri.getScheme())) {
            if ("h5.detail".equalsIgnoreCase(uri.getHost())) {
                if (uri.getPathSegments().size() >= 1) {
                    return 2;
                }
            }
        }

        return -1;
    }
}
