/*
 * Tests the goods detail screen against the test server for several goods. It covers prices and
 * member prices, adding to the cart, the promotion, attribute, share and shipment dialogs, the
 * two-page pull-up view, and the cases where the detail closes itself. open starts the detail with
 * the same extras the goods lists send, then waits until the goods are shown or the screen
 * finishes. dialogWith waits for the newest dialog to show a given text. The w360dp-h1600dp
 * qualifier fixes the screen size that the layout assertions measure against.
 */
package com.hr.yjretail.orderlib.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.widget.PullUpToLoadMoreView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.hr.yjretail.view.fragment.HomeFragmentTest.click;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.drag;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.find;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.toast;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1600dp")
public class GoodsDetailActivityTest extends AppTestBase {

    /** The detail as the goods lists open it (a shared link adds shareUserId), once the goods are shown. */
    public static GoodsDetailActivity open(String goods, String activity, String party, String shareUserId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goods)
                .putExtra("activityId", activity).putExtra("partyId", party).putExtra("shareUserId", shareUserId);
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
        // 件 followed by a line end appears once a line such as 库存50件 is shown. A business error
        // finishes the detail instead, so either condition ends the wait.
        until(() -> screenText(d).contains("件\n") || d.isFinishing());
        return d;
    }

    private static Dialog dialogWith(String text) {
        // Only the newest dialog is searched, so a text in an older dialog never matches.
        until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailShowsTheGoodsAndAddsItToTheCart() {
        login();
        GoodsDetailActivity d = open("P1001", "A01", "S01", null);
        String text = screenText(d);
        for (String s : new String[]{"烟台红富士苹果 约1kg", "¥9.90", "¥12.80", "库存50件", "每人限购5件", "限时特价 每人限购5件",
                "到店自提", "门店配送", "山东烟台", "约1kg/份", "15天"}) {
            assertTrue(s, text.contains(s));
        }
        // The banner is made square: its height equals the screen width in pixels.
        assertEquals(d.getResources().getDisplayMetrics().widthPixels, d.findViewById(R.id.banner_goods_detail_top_layout).getLayoutParams().height);
        assertEquals(View.GONE, d.findViewById(R.id.llVipArea_goods_detail_top_layout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tvMembershipPrice_goods_detail_top_layout).getVisibility());
        TextView badge = d.findViewById(R.id.tvCartCount_activity_goods_detail);
        // The cart badge stays hidden until something is added.
        assertEquals(View.GONE, badge.getVisibility());

        d.findViewById(R.id.tvAddCart_activity_goods_detail).performClick();
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("加入购物车成功", toast());
        assertEquals(1, server.cart(PHONE).size());
        assertEquals("P1001", server.cart(PHONE).getJSONObject(0).getString("product_id"));
        // The cart line keeps the promotion the detail was opened with.
        assertEquals("A01", server.cart(PHONE).getJSONObject(0).getString("activity_id"));
        assertEquals(1, server.cart(PHONE).getJSONObject(0).getIntValue("quantity"));

        d.findViewById(R.id.rlCart_activity_goods_detail).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberAndCardPricesShowWhereTheServerSendsThem() {
        login();
        GoodsDetailActivity both = open("P1002", null, "S01", null);
        // The two prices show in this order, and the member price ¥6.20 also appears in the buy
        // dialog.
        assertTrue(screenText(both).contains("¥6.50\n¥5.90\n"));
        assertEquals("¥6.20", ((TextView) both.findViewById(R.id.tvMembershipPrice_goods_detail_top_layout)).getText().toString());
        both.findViewById(R.id.tvBuyNow_activity_goods_detail).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, buy.findViewById(R.id.llVipPrice_dialog_buy_count).getVisibility());
        assertEquals("¥6.20", ((TextView) buy.findViewById(R.id.tvMembershipPrice_dialog_buy_count)).getText().toString());

        GoodsDetailActivity cardOnly = open("P1003", null, "S01", null);
        // P1003 has no VIP area, yet its membership price ¥3.50 is still shown.
        assertEquals(View.GONE, cardOnly.findViewById(R.id.llVipArea_goods_detail_top_layout).getVisibility());
        assertEquals("¥3.50", ((TextView) cardOnly.findViewById(R.id.tvMembershipPrice_goods_detail_top_layout)).getText().toString());
        assertEquals(View.VISIBLE, cardOnly.findViewById(R.id.tvMembershipPrice_goods_detail_top_layout).getVisibility());
    }

    @Test
    public void promotionsAttributesShareAndTheDescriptionPage() {
        login();
        GoodsDetailActivity d = open("P1004", "A02", "S01", null);
        d.findViewById(R.id.llActivityArea_goods_detail_top_layout).performClick();
        Dialog promotions = dialogWith("乳品节");
        click(promotions.getWindow().getDecorView(), "乳品节");
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The promotion page gets the login token appended to its query, read from the same prefs
        // the app uses.
        assertEquals(server.baseUrl() + "h5/activity.html?id=A02&login_token=" + PrefsUtils.getString("login_token", null), web.getStringExtra("url"));
        assertFalse(promotions.isShowing());

        d.findViewById(R.id.llAttr_goods_detail_activities_item_layout).performClick();
        // The attribute dialog is checked only for one value and then closed.
        dialogWith("3.6g/100ml").dismiss();

        d.findViewById(R.id.ivShare_goods_detail_title_layout).performClick();
        click(dialogWith("朋友圈").getWindow().getDecorView(), "微信");
        // Under Robolectric no WeChat app is installed, so sharing there ends in this toast.
        assertEquals("未安装微信或微信版本过低", toast());

        // 第一次上滑到底，第二次翻到图文详情
        PullUpToLoadMoreView pages = d.findViewById(R.id.pullUpToLoadMoreView_activity_goods_detail);
        drag(pages, 700, 100);
        // The idle lets the first scroll settle before the second drag.
        idle(300);
        drag(pages, 700, 100);
        assertEquals(1, pages.getCurrentPage());
        // On the description page the title bar is fully opaque.
        assertEquals(1f, d.findViewById(R.id.llAll_goods_detail_title_layout).getAlpha(), 0);
        WebView description = d.findViewById(R.id.webView_goods_detail_bottom_layout);
        // The description is loaded as data with a base URL, so its HTML is read back through the
        // shadow.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("规格：250ml×12"));
        // Back on the description page returns to page 0 and keeps the detail open.
        d.onBackPressed();
        assertEquals(0, pages.getCurrentPage());
        assertFalse(d.isFinishing());
    }

    @Test
    public void warehouseGoodsShowTheShipmentDialog() {
        login();
        GoodsDetailActivity d = open("P9004", null, "W01", null);
        // Goods from the W01 warehouse show the shipment row, and its dialog gives the
        // free-shipping threshold.
        assertEquals(View.VISIBLE, d.findViewById(R.id.llShipment_goods_detail_top_layout).getVisibility());
        d.findViewById(R.id.llShipment_goods_detail_top_layout).performClick();
        dialogWith("满¥99免运费，不满收¥8");
    }

    @Test
    public void aSharedLinkHidesTheCartAndBusinessErrorsCloseTheDetail() {
        login();
        // A shareUserId hides the add-to-cart button and the cart icon as INVISIBLE, so they still
        // keep their space.
        GoodsDetailActivity shared = open("P1005", null, "S01", "U9");
        assertEquals(View.INVISIBLE, shared.findViewById(R.id.tvAddCart_activity_goods_detail).getVisibility());
        assertEquals(View.INVISIBLE, shared.findViewById(R.id.rlCart_activity_goods_detail).getVisibility());
        assertTrue(screenText(shared).contains("库存0件"));
        shared.findViewById(R.id.tvBuyNow_activity_goods_detail).performClick();
        // Buying with stock 0 is refused with a sold-out toast, and the detail closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm_dialog_bug_count).performClick();
        until(shared::isFinishing);
        assertEquals("散养土鸡蛋 30枚已售罄", toast());

        // Opening goods at a store that does not sell them closes the detail straight away.
        GoodsDetailActivity otherStore = open("P1001", null, "S02", null);
        assertTrue(otherStore.isFinishing());
        assertEquals("该门店暂不销售此商品", toast());
        // Nothing in this test reached the cart.
        assertEquals(0, server.cart(PHONE).size());
    }
}
