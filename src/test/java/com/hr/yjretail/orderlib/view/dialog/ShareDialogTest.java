package com.hr.yjretail.orderlib.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.WebActivity;
import com.hr.yjretail.view.MainActivity;
import com.hr.yjretail.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the shadow and has Robolectric instrument the share SDK package, so calls to
 * Platform.ShareParams.setUrl reach the shadow.
 */
@Config(shadows = ShareDialogTest.ShadowShareParams.class, instrumentedPackages = "cn.sharesdk.framework")
public class ShareDialogTest extends AppTestBase {

    /** Keeps the link the dialog hands to the share SDK. */
    @Implements(Platform.ShareParams.class)
    public static class ShadowShareParams {
        /**
         * Static, so the test can read the value of the newest setUrl call on any ShareParams
         * instance after the dialog is gone.
         */
        static String url;

        @Implementation
        protected void setUrl(String value) {
            url = value;
        }
    }

    /** Goods without a promotion or sharer, shared from a web page, come back through their link. */
    @Test
    public void linkOfGoodsWithoutPromotionOrSharerOpensThem() {
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(App.getInstance(), WebActivity.class)
                .putExtra("url", server.baseUrl() + "h5/activity.html?id=A02")).setup().get();
        idle(100);
        WebView webView = web.findViewById(R.id.webview_fragment_web);
        // The payload has a title, a url, a product_id and a party_id but no activity or sharer
        // field, which the test expects to come back as null.
        String share = "{\"title\":\"海南香蕉\",\"url\":\"" + server.baseUrl() + "h5/goods.html\",\"product_id\":\"P1002\",\"party_id\":\"S01\"}";
        // Hands the bridge URL straight to the WebViewClient; Uri.encode keeps the whole JSON
        // inside the single data query value.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://call?handler=show-share-dialog&data=" + Uri.encode(share));
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.recycleview_dialog_share)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        // The share ends in this toast, yet the assertions below show that setUrl had already been
        // called by then.
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());

        Uri shared = Uri.parse(ShadowShareParams.url);
        // With its query removed, the shared URL is the goods page named in the JSON, and the app
        // link travels in the query.
        assertEquals(server.baseUrl() + "h5/goods.html", shared.buildUpon().clearQuery().toString());
        String link = shared.getQueryParameter("app_url");
        // The link's path carries product P1002, party S01, two literal "null" segments, and then
        // 01.
        assertEquals("newretail://goods.detail/P1002/S01/null/null/01", link);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // SplashActivity only forwards the link: it finishes, and the Intent it started is the
        // goods page.
        assertTrue(splash.isFinishing());
        Intent goods = shadowOf(splash).getNextStartedActivity();
        assertEquals("P1002", goods.getStringExtra("goodsId"));
        assertNull(goods.getStringExtra("activityId"));
        assertNull(goods.getStringExtra("shareUserId"));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get();
        // Gives the detail page time to load the goods from the server before its text is checked.
        idle(1000);
        assertTrue(screenText(detail).contains("海南香蕉 约500g"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvAddCart_activity_goods_detail).getVisibility());
    }
}
