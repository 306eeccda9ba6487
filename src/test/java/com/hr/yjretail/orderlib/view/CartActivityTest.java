/*
 * Tests the cart screen against the test server. Goods go into the cart through OrderApi,
 * CartActivity is started and its rows are tapped, then both the screen text and the server's
 * stored cart lines are checked. start records each ActivityController in a list that close later
 * pauses, stops and destroys. tap, toast, dialog and dialogText read the results after each step.
 * Helpers that call OrderApi block on a one-slot array filled by the callback, because the
 * anonymous callback cannot assign a local variable. settle chains start, commit and the split
 * dialog to return the order confirm Intent.
 */
package com.hr.yjretail.orderlib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hr.lib.mvp.MvpView;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.OrderConfirmModel;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.bean.SaveOrderItem;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.wuao.dialog.manager.loading.LoadingDialog;
import site.wuao.dialog.manager.loading.LoadingDialogManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.util.stream.Collectors.joining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the cart. The static helpers here also serve the order confirm and pay screen tests. */
@Config(qualifiers = "h2000dp")
public class CartActivityTest extends AppTestBase {
    /**
     * A dynamic proxy whose every method returns null, so a PresenterCallback can be built with no
     * real screen behind it.
     */
    static final MvpView NO_VIEW = (MvpView) Proxy.newProxyInstance(MvpView.class.getClassLoader(),
            new Class[]{MvpView.class}, (proxy, method, args) -> null);
    /**
     * Every screen started through start, in order; closeScreens tears them all down after each
     * test.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        close(screens);
    }

    /** Screens are destroyed as the app leaves them, so their static listeners and timers go too. */
    static void close(List<ActivityController<?>> screens) {
        // a loading dialog of a call still unanswered would outlive this test's main looper
        LoadingDialogManager.getInstance().dismissLoading();
        for (ActivityController<?> c : screens) {
            // Each controller goes through pause, stop and destroy in the lifecycle's own order.
            c.pause().stop().destroy();
        }
    }

    static <T extends Activity> T start(List<ActivityController<?>> screens, Class<T> type, Intent intent) {
        // setup runs create, start and resume. The controller is kept so the screen can be
        // destroyed later, and the idle lets the first server answers arrive.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        idle(1500);
        return c.get();
    }

    static void addToCart(String activityId, String partyId, String productId, int count) {
        // One-slot array: the callback sets it, and waitFor reads it on this thread.
        boolean[] done = new boolean[1];
        OrderApi.addToCart(activityId, partyId, productId, count, new PresenterCallback<String>(NO_VIEW) {
            @Override
            public void onFinish2() {
                done[0] = true;
            }
        });
        // Only onFinish2 is overridden, so the wait ends whatever the answer was, and no result is
        // checked here.
        waitFor(() -> done[0]);
    }

    /** An order made without the screens, as another device of the member would. */
    static ForPayResponseInfo submitOrder(String partyId, String delivery, String orderType, String productId, int count) {
        ReceiveAddrInfo to = new ReceiveAddrInfo();
        to.receive_name = "张三";
        to.receive_phone = PHONE;
        to.receive_address = "山东省青岛市市南区海景花园3号楼2单元501";
        // The order holds one store with one product line. partyId goes into both, and delivery
        // and orderType pass through as given, for example W01, 03 and cross_border_bonded_order.
        SaveOrderItem store = new SaveOrderItem(partyId, delivery, 0, 0, orderType);
        store.product_list.add(new SaveOrderItem.ProductList(null, productId, null, partyId, count, null, null));
        ForPayResponseInfo[] info = new ForPayResponseInfo[1];
        OrderApi.submitOrder(to, "张三", "11010519491231002X", Collections.singletonList(store), new PresenterCallback<ForPayResponseInfo>(NO_VIEW) {
            @Override
            public void onSuccess2(ForPayResponseInfo result) {
                info[0] = result;
            }
        });
        // Only onSuccess2 fills the slot, so the wait is met only once the order is accepted.
        waitFor(() -> info[0] != null);
        return info[0];
    }

    /** Taps a row (id 0) or one of its views, then lets the answer arrive. */
    static void tap(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen. The tall h2000dp qualifier keeps every row bound.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle(1000);
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The text sits in the app's own toast layout; an empty string means no toast has been
        // shown yet.
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tvText_toast_layout)).getText().toString();
    }

    /** The latest dialog still showing, loading dialogs left aside; or null. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is scanned from the end, so the newest showing dialog wins over older ones
        // still open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof LoadingDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String dialogText() {
        StringBuilder sb = new StringBuilder();
        // Throws a NullPointerException when no dialog is showing, so call it only after a dialog
        // has appeared.
        texts(dialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // A hidden or gone view drops its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The goods ids of the order confirm rows an Intent carries. */
    static String goodsOf(Intent confirm) {
        StringBuilder sb = new StringBuilder();
        // Only goods rows count. Each adds product id, x and quantity, so P1001 with quantity 3
        // gives P1001x3, and the trim drops the last space.
        for (OrderConfirmModel m : (List<OrderConfirmModel>) confirm.getSerializableExtra("orderConfirmData")) {
            if (m.itemType == OrderConfirmModel.ItemType_Goods) {
                sb.append(m.goodsInfo.product_id).append('x').append(m.goodsInfo.quantity).append(' ');
            }
        }
        return sb.toString().trim();
    }

    /** Settles the cart; when asked, buys the bonded group (0) or the others (1). Gives the order confirm Intent. */
    static Intent settle(List<ActivityController<?>> screens, int group) {
        // Each call builds a fresh CartActivity, so a second settle starts from the cart as the
        // server now holds it.
        CartActivity cart = start(screens, CartActivity.class, new Intent());
        cart.findViewById(R.id.tvCommit_fragment_cart).performClick();
        // The split dialog appears only when bonded goods and other goods are both checked;
        // otherwise the commit leads straight to the confirm screen.
        if (dialog() != null) {
            dialog().findViewById(group == 0 ? R.id.llGlobal_split_buy_goods_item_layout : R.id.llOther_split_buy_goods_item_layout).performClick();
            dialog().findViewById(R.id.tvRightOpt_dialog_alert_layout).performClick();
        }
        idle(1500);
        // Null if nothing was started.
        return shadowOf(cart).getNextStartedActivity();
    }

    private int quantity(int line) {
        return server.cart(PHONE).getJSONObject(line).getIntValue("quantity");
    }

    @Test
    public void cartTabShowsCartAndSettlesCheckedGoods() {
        login();
        addToCart("A01", "S01", "P1001", 2);
        addToCart(null, "S01", "P1002", 1);
        MainActivity main = start(screens, MainActivity.class, new Intent());
        main.findViewById(R.id.llTabCart_activity_main).performClick();
        CartActivity cart = start(screens, CartActivity.class, shadowOf(main).getNextStartedActivity());
        String screen = screenText(cart);
        // Rows are the store header at 0, the apples at 1 and the bananas at 2. The bananas show
        // ¥5.90 and ¥6.50, and the total uses ¥6.50: 2 × 9.90 + 6.50 = 26.30.
        assertTrue(screen, screen.contains("城东便利店\n烟台红富士苹果 约1kg\n¥9.90\n-\n2\n+\n海南香蕉 约500g\n¥5.90\n¥6.50\n-\n1\n+\n"));
        // 26.30 + 72.70 = 99.00, the amount at which express delivery becomes free.
        assertTrue(screen, screen.contains("再买¥72.70，快递订单可免运费") && screen.contains("全选\n¥26.30\n去结算"));

        RecyclerView list = cart.findViewById(R.id.recyclerView_refresh_layout);
        // Unchecks the bananas, whose line then holds hit_status 0, and raises the apples to 3, so
        // the total becomes 3 × 9.90 = 29.70.
        tap(list, 2, R.id.ivCheck_adapter_cart_goods_item_layout);
        tap(list, 1, R.id.ivAddCount_adapter_cart_goods_item_layout);
        assertEquals(0, server.cart(PHONE).getJSONObject(1).getIntValue("hit_status"));
        assertEquals(3, quantity(0));
        assertTrue(screenText(cart).contains("¥29.70"));

        tap(list, 1, R.id.llAll_adapter_cart_goods_item_layout);
        Intent detail = shadowOf(cart).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1001", detail.getStringExtra("goodsId"));
        assertEquals("A01", detail.getStringExtra("activityId"));

        // Only the checked apples go on to the confirm screen.
        cart.findViewById(R.id.tvCommit_fragment_cart).performClick();
        idle(1500);
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("P1001x3", goodsOf(confirm));
    }

    @Test
    public void quantityStaysWithinLimitAndStock() {
        login();
        addToCart("A01", "S01", "P1001", 5);
        addToCart(null, "S01", "P1002", 1);
        CartActivity cart = start(screens, CartActivity.class, new Intent());
        RecyclerView list = cart.findViewById(R.id.recyclerView_refresh_layout);
        // The apples are already at the limit of 5 per member, so the add is refused with a toast
        // and the server keeps 5.
        tap(list, 1, R.id.ivAddCount_adapter_cart_goods_item_layout);
        assertEquals("烟台红富士苹果 约1kg每人限购5件", toast());
        assertEquals(5, quantity(0));
        int toasts = ShadowToast.shownToastCount();
        // The bananas at 1 cannot go lower: the line stays at 1 and no new toast is shown.
        tap(list, 2, R.id.ivDelCount_adapter_cart_goods_item_layout);
        assertEquals(1, quantity(1));
        assertEquals(toasts, ShadowToast.shownToastCount());

        tap(list, 2, R.id.tvCount_adapter_cart_goods_item_layout);
        TextView count = dialog().findViewById(R.id.etBuyCount_dialog_bug_count);
        // The count field does not keep 0 and reads back 1.
        count.setText("0");
        assertEquals("1", count.getText().toString());
        // 81 is accepted by the field but refused at confirm, because only 80 are in stock.
        count.setText("81");
        dialog().findViewById(R.id.tvConfirm_dialog_bug_count).performClick();
        idle(1000);
        assertEquals("海南香蕉 约500g库存不足，仅剩80件", toast());
        assertEquals(1, quantity(1));
        tap(list, 2, R.id.tvCount_adapter_cart_goods_item_layout);
        ((TextView) dialog().findViewById(R.id.etBuyCount_dialog_bug_count)).setText("80");
        dialog().findViewById(R.id.tvConfirm_dialog_bug_count).performClick();
        idle(1000);
        assertEquals(80, quantity(1));
        // 5 × 9.90 + 80 × 6.50 = 49.50 + 520.00 = 569.50.
        assertTrue(screenText(cart).contains("¥569.50"));
    }

    @Test
    public void checksDeleteAndClearInvalidGoods() {
        login();
        addToCart(null, "S01", "P1002", 1);
        addToCart(null, "S01", "P1003", 1);
        addToCart(null, "W01", "P9002", 1);
        // Ordering 10 of P9002 from another device leaves its cart line listed without the ¥ sign,
        // among the goods the clear button later removes.
        submitOrder("W01", "03", "cross_border_bonded_order", "P9002", 10);
        CartActivity cart = start(screens, CartActivity.class, new Intent());
        assertTrue(screenText(cart).contains("深海鱼油软胶囊 400粒\n199.00\n"));
        RecyclerView list = cart.findViewById(R.id.recyclerView_refresh_layout);
        // The store check unchecks both S01 lines, while the P9002 line keeps hit_status 1.
        tap(list, 0, R.id.ivCheck_adapter_cart_store_item_layout);
        assertEquals("0,0,1", hits());
        assertTrue(screenText(cart).contains("¥0.00"));
        cart.findViewById(R.id.tvCheckAll_fragment_cart).performClick();
        idle(1000);
        assertEquals("1,1,1", hits());
        // Unchecking one line also clears the check-all mark.
        tap(list, 2, R.id.ivCheck_adapter_cart_goods_item_layout);
        assertFalse(cart.findViewById(R.id.tvCheckAll_fragment_cart).isSelected());

        // Edit mode turns the commit button into a delete button.
        cart.getEditMenuView().performClick();
        assertEquals("删除", ((TextView) cart.findViewById(R.id.tvCommit_fragment_cart)).getText().toString());
        cart.findViewById(R.id.tvCommit_fragment_cart).performClick();
        assertTrue(dialogText().contains("确定要删除选中的商品吗？"));
        dialog().findViewById(R.id.tvRightOpt_dialog_alert_layout).performClick();
        idle(1000);
        // Only the checked P1002 line is deleted: P1003 was unchecked, and the P9002 line remains.
        assertEquals(2, server.cart(PHONE).size());
        assertEquals("P1003", server.cart(PHONE).getJSONObject(0).getString("product_id"));

        // Clearing the invalid goods removes the P9002 line.
        cart.findViewById(R.id.tvClear_cart_invalid_goods_layout).performClick();
        idle(1000);
        assertEquals(1, server.cart(PHONE).size());
        assertFalse(screenText(cart).contains("深海鱼油"));
    }

    private String hits() {
        // Joins each line's hit_status in server order, for example 0,0,1.
        return server.cart(PHONE).stream().map(line -> ((JSONObject) line).getString("hit_status")).collect(joining(","));
    }

    @Test
    public void bondedAndDomesticGoodsAreSettledApart() {
        login();
        addToCart(null, "S01", "P1002", 2);
        addToCart(null, "W01", "P9001", 1);
        CartActivity cart = start(screens, CartActivity.class, new Intent());
        cart.findViewById(R.id.tvCommit_fragment_cart).performClick();
        // The counts are of lines: the other goods show 1 even though P1002 has quantity 2.
        assertEquals("全球购商品需单独结算，请选择|全球购商品（1件）|其他商品（1件）|返回|提交|", dialogText());
        // The left option backs out, so no screen is started.
        dialog().findViewById(R.id.tvLeftOpt_dialog_alert_layout).performClick();
        idle(500);
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        // Each settle buys only one group, so neither Intent mixes bonded goods with other goods.
        assertEquals("P9001x1", goodsOf(settle(screens, 0)));
        assertEquals("P1002x2", goodsOf(settle(screens, 1)));
    }
}
