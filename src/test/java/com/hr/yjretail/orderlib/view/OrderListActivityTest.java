/*
 * Tests the order list screen and holds helpers that the other order screen tests import. The
 * adapter's data is a flat list of OrderListModel rows: type 0 is an order's store row, type 1 a
 * goods row and type 2 the row carrying the action buttons. position walks from an order's store
 * row to a row of the wanted type, row scrolls it into view and returns its view, and click,
 * storeRow and check are built on those two. open builds the screen and waits for the first page,
 * and makeOrders creates orders directly through OrderApi. status reads an order's state from the
 * server.
 */
package com.hr.yjretail.orderlib.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.lib.mvp.MvpView;
import com.hr.server.ShopServer;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.adapter.OrderListAdapter;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.OrderListModel;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.bean.SaveOrderItem;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the order list as the user page opens it, against the server stand-in's orders. */
@Config(qualifiers = "h2000dp")
public class OrderListActivityTest extends AppTestBase {
    /**
     * These are the left and right buttons of an order's option row.
     */
    static final int OPT1 = R.id.tvOpt01_adapter_orderlist_option_item_layout;
    static final int OPT2 = R.id.tvOpt02_adapter_orderlist_option_item_layout;

    @Test
    public void ordersOfEveryStateWithTheirActions() {
        login();
        OrderListActivity list = open(new Intent(App.getInstance(), OrderListActivity.class)).get();
        String screen = screenText(list);
        // The totals row sums the goods: 2 × 6.50 + 6 × 3.50 = 34.00, over 2 + 6 = 8 items.
        assertTrue(screen, screen.startsWith("全部订单\n城东便利店\n待付款\n海南香蕉 约500g\n¥6.50\nX2\n柠檬味苏打水 350ml\n¥3.50\nX6\n共8件商品 合计：¥34.00\n取消订单\n去支付\n"));
        assertTrue(screen, screen.contains("跨境保税仓\n已发货\n"));
        // storeRows counts one type 0 row per order, so the seeded orders give seven.
        assertEquals(7, storeRows(list));

        // On an unpaid order, OPT2 opens PayActivity with request code 2.
        click(list, "202405100002", OPT2);
        ShadowActivity.IntentForResult pay = waitStarted(list);
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("202405100002", ((ForPayResponseInfo) pay.intent.getSerializableExtra("data")).order_num_str);
        assertEquals(2, pay.requestCode);

        // OPT1 followed by confirmation cancels the order, and the server records status 07.
        click(list, "202405100002", OPT1);
        confirm();
        waitFor(() -> storeRow(list, "202405100002").contains("已取消"));
        assertEquals("07", status(server, "202405100002"));

        click(list, "202405070005", OPT2);
        confirm();
        waitFor(() -> storeRow(list, "202405070005").contains("已完成"));
        assertEquals("08", status(server, "202405070005"));

        // On an order awaiting pickup, OPT1 opens the return application with the "O"-prefixed ID
        // and request code 1.
        click(list, "202405080004", OPT1);
        ShadowActivity.IntentForResult ret = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(OrderReturnApplyActivity.class.getName(), ret.intent.getComponent().getClassName());
        assertEquals("O202405080004", ret.intent.getStringExtra("orderId"));
        assertEquals(1, ret.requestCode);

        // Tapping a goods row opens the detail screen with request code 0.
        row(list, position(list, "202405090003", 1)).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("O202405090003", detail.intent.getStringExtra("orderId"));
        assertEquals(0, detail.requestCode);
    }

    @Test
    public void newIntentSwitchesTheState() {
        login();
        ActivityController<OrderListActivity> c = open(new Intent(App.getInstance(), OrderListActivity.class));
        OrderListActivity list = c.get();
        View bar = list.findViewById(R.id.flBottom_activity_order_list);
        // In the all-orders view the check box of the first store row is hidden.
        assertEquals(View.GONE, check(list).getVisibility());

        // newIntent switches the state filter on the running screen; the wait ends when only the
        // one unpaid order remains and the pay bar is showing.
        c.newIntent(new Intent(list, OrderListActivity.class).putExtra("orderState", OrderState.NotPay));
        waitFor(() -> storeRows(list) == 1 && bar.getVisibility() == View.VISIBLE);
        assertTrue(screenText(list).startsWith("待付款\n"));
        assertEquals(View.VISIBLE, check(list).getVisibility());

        c.newIntent(new Intent(list, OrderListActivity.class).putExtra("orderState", OrderState.ALL));
        waitFor(() -> storeRows(list) == 7);
        assertTrue(screenText(list).startsWith("全部订单\n"));
        assertEquals(View.GONE, check(list).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pagesAndThePayBarSplitsCrossBorderOrders() {
        login();
        // The 14 normal orders and 1 cross-border order join the 7 seeded ones, making 22 in all.
        String normal = makeOrders("S01", "P1007", "01", 14);
        String cross = makeOrders("W01", "P9003", "03", 1);
        OrderListActivity all = open(new Intent(App.getInstance(), OrderListActivity.class)).get();
        // The first page holds 20 orders; scrolling to the last row below loads the remaining 2.
        assertEquals(20, storeRows(all));
        row(all, all.getRecyclerView().getAdapter().getItemCount() - 1);
        waitFor(() -> storeRows(all) == 22);

        OrderListActivity list = open(new Intent(App.getInstance(), OrderListActivity.class)
                .putExtra("orderState", OrderState.NotPay)).get();
        TextView total = list.findViewById(R.id.tvTotalMoney_activity_order_list);
        list.findViewById(R.id.tvCommit_activity_order_list).performClick();
        // Submitting with nothing selected only shows a toast.
        assertEquals("请选择要支付的订单", toast());

        check(list).performClick();
        // Checking the first store row selects its order, whose total is 108.01.
        assertEquals("108.01", total.getText().toString());
        list.findViewById(R.id.tvCheckAll_activity_order_list).performClick();
        // Check-all selects all sixteen unpaid orders, raising the total to 191.01.
        assertEquals("191.01", total.getText().toString());

        list.findViewById(R.id.tvCommit_activity_order_list).performClick();
        Dialog split = ShadowDialog.getLatestDialog();
        // The 15 other orders are the 14 made here plus the seeded unpaid order 202405100002.
        assertTrue(screenOf(split).startsWith("全球购订单需单独支付，请选择\n全球购订单（1个）\n其他订单（15个）\n"));
        split.findViewById(R.id.llOther_split_buy_goods_item_layout).performClick();
        split.findViewById(R.id.tvRightOpt_dialog_alert_layout).performClick();
        // Both lists are sorted before comparing, so only the set of order numbers matters.
        assertEquals(sorted(normal + ",202405100002"), sorted(((ForPayResponseInfo) waitStarted(list).intent.getSerializableExtra("data")).order_num_str));

        // The selection is still in place, so submitting again brings up the split dialog once
        // more.
        list.findViewById(R.id.tvCommit_activity_order_list).performClick();
        split = ShadowDialog.getLatestDialog();
        split.findViewById(R.id.llGlobal_split_buy_goods_item_layout).performClick();
        split.findViewById(R.id.tvRightOpt_dialog_alert_layout).performClick();
        assertEquals(cross, ((ForPayResponseInfo) waitStarted(list).intent.getSerializableExtra("data")).order_num_str);
    }

    // ---------- helpers shared by the order screen tests ----------

    public static ActivityController<OrderListActivity> open(Intent intent) {
        // setup runs the activity through create, start and resume, and the wait then blocks until
        // the first page has produced a store row.
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class, intent).setup();
        OrderListActivity list = c.get();
        waitFor(() -> storeRows(list) > 0);
        return c;
    }

    public static List<OrderListModel> rows(OrderListActivity list) {
        return ((OrderListAdapter) list.getRecyclerView().getAdapter()).getData();
    }

    public static int storeRows(OrderListActivity list) {
        int n = 0;
        for (OrderListModel m : rows(list)) {
            // Only type 0 rows count, one per order.
            n += m.getItemType() == 0 ? 1 : 0;
        }
        return n;
    }

    /** The first row of this type from the order's store row on. */
    static int position(OrderListActivity list, String orderNum, int type) {
        // store stays -1 until the order's store row is found, so matching rows before it are
        // skipped. For type 0 the store row itself is returned. If the order is missing, or no row
        // of the type follows it, an AssertionError is thrown.
        int store = -1;
        for (int p = 0; p < rows(list).size(); p++) {
            OrderListModel m = rows(list).get(p);
            if (m.getItemType() == 0 && orderNum.equals(m.data.getString("order_num"))) {
                store = p;
            }
            if (store >= 0 && m.getItemType() == type) {
                return p;
            }
        }
        throw new AssertionError("no row of " + orderNum);
    }

    static View row(OrderListActivity list, int position) {
        RecyclerView rv = list.getRecyclerView();
        // The list scrolls first because findViewHolderForAdapterPosition returns null for rows
        // that are not laid out; the idle lets the layout run.
        rv.scrollToPosition(position);
        idle(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The store row's texts: store name and state. */
    static String storeRow(OrderListActivity list, String orderNum) {
        return screenOf(row(list, position(list, orderNum, 0)));
    }

    static void click(OrderListActivity list, String orderNum, int button) {
        // The buttons sit in the order's type 2 row.
        row(list, position(list, orderNum, 2)).findViewById(button).performClick();
    }

    static View check(OrderListActivity list) {
        // Row 0 is the first order's store row.
        return row(list, 0).findViewById(R.id.ivCheck_adapter_orderlist_store_item_layout);
    }

    /** The right button of the AlertDialog2 showing now. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRightOpt_dialog_alert_layout).performClick();
    }

    static ShadowActivity.IntentForResult waitStarted(android.app.Activity activity) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array carries the value out of the lambda. Each poll consumes a started
        // intent, so the first one found is returned.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    static String status(ShopServer server, String orderNum) {
        for (Object o : server.orders(PHONE)) {
            if (orderNum.equals(((com.alibaba.fastjson.JSONObject) o).getString("order_num"))) {
                return ((com.alibaba.fastjson.JSONObject) o).getString("order_status");
            }
        }
        // null means the server holds no order with that number.
        return null;
    }

    private static String sorted(String orderNums) {
        // For example, "b,a" becomes "a,b".
        return Arrays.stream(orderNums.split(",")).sorted().collect(Collectors.joining(","));
    }

    /** The text of the app's own toast (a custom view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The result is null when no toast has been shown; the text is read from tvText because
        // the app's toast uses its own layout.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tvText_toast_layout)).getText().toString();
    }

    public static String screenOf(Dialog dialog) {
        // The decor view is read so that the title and buttons are included.
        return screenOf(dialog.getWindow().getDecorView());
    }

    public static String screenOf(View v) {
        StringBuilder sb = new StringBuilder();
        // Views that are not VISIBLE are skipped along with their children. TextViews with empty
        // text add nothing, and texts are appended depth-first in child order, each followed by a
        // newline: a title "x" above a button "y" gives "x\ny\n".
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(((TextView) v).getText()).append('\n');
            }
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(screenOf(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Orders made as the order confirm screen makes them: n orders of one product each; their numbers, comma-joined. */
    static String makeOrders(String party, String product, String delivery, int n) {
        // Every order made here uses this one receiving address.
        ReceiveAddrInfo addr = new ReceiveAddrInfo();
        addr.receive_name = "李四";
        addr.receive_phone = PHONE;
        addr.receive_address = "山东省青岛市市南区东海路20号";
        List<SaveOrderItem> items = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            // One SaveOrderItem per order, each holding one product with quantity 1, so n items
            // yield n orders.
            SaveOrderItem item = new SaveOrderItem(party, delivery, 0, 0, null);
            item.product_list.add(new SaveOrderItem.ProductList(null, product, null, party, 1, null, null));
            items.add(item);
        }
        String[] made = new String[1];
        // A proxy whose every method returns null lets the callback run without a real screen
        // behind it.
        MvpView view = (MvpView) Proxy.newProxyInstance(MvpView.class.getClassLoader(), new Class[]{MvpView.class}, (p, m, a) -> null);
        OrderApi.submitOrder(addr, "张三", "370202199001011234", items, new PresenterCallback<ForPayResponseInfo>(view) {
            @Override
            public void onSuccess2(ForPayResponseInfo data) {
                made[0] = data.order_num_str;
            }
        });
        // This blocks until onSuccess2 has stored the numbers, which come comma-joined in
        // order_num_str.
        waitFor(() -> made[0] != null);
        return made[0];
    }
}
