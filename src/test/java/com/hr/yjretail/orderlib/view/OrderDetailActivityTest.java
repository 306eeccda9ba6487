/*
 * Tests the order detail screen, opened either from a row of the order list or from an intent
 * built by detailIntent. The local open waits until the order number is filled in before the test
 * reads the text, the two action buttons and the result code. Helpers from OrderListActivityTest
 * create orders, find rows, confirm dialogs and read an order's status on the server. Results are
 * fed back with receiveResult so that the list or the detail screen must refetch and show the new
 * state.
 */
package com.hr.yjretail.orderlib.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.hr.yjretail.orderlib.view.OrderListActivityTest.confirm;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.position;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.row;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.status;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.storeRow;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the order detail as a row of the order list opens it, its actions and the result the list gets. */
@Config(qualifiers = "h2000dp")
public class OrderDetailActivityTest extends AppTestBase {
    /**
     * OPT1 and OPT2 are the left and right action buttons at the foot of the detail screen.
     */
    private static final int OPT1 = R.id.tvOpt01_activity_order_detail;
    private static final int OPT2 = R.id.tvOpt02_activity_order_detail;

    @Test
    public void unpaidOrderFromTheListPaidOrCancelled() {
        login();
        // makeOrders returns the number of the single order it made; with n of 1 the number
        // contains no comma.
        String num = OrderListActivityTest.makeOrders("W01", "P9003", "03", 1);
        OrderListActivity list = OrderListActivityTest.open(new Intent(App.getInstance(), OrderListActivity.class)).get();
        // position with type 1 finds the first goods row after this order's store row, and tapping
        // that row opens the detail screen.
        row(list, position(list, num, 1)).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(0, opened.requestCode);
        OrderDetailActivity detail = open(opened.intent);
        String screen = screenText(detail);
        // The detail text starts with the title and state, then the countdown, address and store.
        assertTrue(screen, screen.startsWith("订单详情\n待付款\n剩余时间：00:29\n李四\n13800138000\n山东省青岛市市南区东海路20号\n跨境保税仓\n"));
        assertTrue(screen, screen.contains("玻尿酸补水面膜 10片\n¥99.00\n¥129.00\nX1\n跨境保税仓\n¥129.00\n¥0.00\n¥30.00\n¥9.01\n¥108.01\n快递配送\n"));
        // The text ends with the order number, the create time the server recorded, and then the
        // texts of the two buttons.
        assertTrue(screen, screen.endsWith("\n" + num + "\n" + server.orders(PHONE).getJSONObject(0).getString("create_time") + "\n取消订单\n去支付\n"));

        detail.findViewById(OPT2).performClick();
        // waitStarted polls until the pay screen has been started; the pay request code from the
        // detail screen is 1, while the list uses 0 to open the detail.
        ShadowActivity.IntentForResult pay = waitStarted(detail);
        assertEquals(1, pay.requestCode);
        assertEquals(num, ((ForPayResponseInfo) pay.intent.getSerializableExtra("data")).order_num_str);

        detail.findViewById(OPT1).performClick();
        // confirm taps the right button of the latest dialog, which accepts the cancel.
        confirm();
        waitFor(() -> screenText(detail).startsWith("订单详情\n订单已取消\n"));
        assertFalse(screenText(detail).contains("取消订单"));
        assertEquals("07", server.orders(PHONE).getJSONObject(0).getString("order_status"));
        // The detail screen sets RESULT_OK after changing the order, and the list relies on that
        // to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The result is passed to the list by hand, and the list must then refetch and show the
        // store row as cancelled.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitFor(() -> storeRow(list, num).contains("已取消"));
    }

    @Test
    public void shippedPickupAndReturningOrders() {
        login();
        OrderDetailActivity shipped = open(detailIntent("202405070005"));
        String screen = screenText(shipped);
        assertTrue(screen, screen.startsWith("订单详情\n门店已发货\n商品正在配送中，请耐心等待\n已清关，快递运输中\n"));
        assertTrue(screen, screen.contains("¥18.11\n¥217.11\n快递配送\n顺丰速运(SF1234567890)\n"));
        // On a shipped order, OPT2 followed by confirmation completes it, and the server records
        // status 08.
        shipped.findViewById(OPT2).performClick();
        confirm();
        waitFor(() -> screenText(shipped).startsWith("订单详情\n订单已完成\n"));
        assertEquals("08", status(server, "202405070005"));
        assertEquals(Activity.RESULT_OK, shadowOf(shipped).getResultCode());

        OrderDetailActivity delivery = open(detailIntent("202405090003"));
        // 种子订单 202405090003 的 hope_delivery_end_time
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1715324400000L));
        assertTrue(screenText(delivery).contains("\n门店配送\n预计送达时间(" + end + ")\n202405090003\n"));

        OrderDetailActivity pickup = open(detailIntent("202405080004"));
        assertTrue(screenText(pickup).startsWith("订单详情\n等待取货\n118264\n东海路18号\n0532-80001111\n"));
        // On an order awaiting pickup, OPT1 opens the return application with request code 0.
        pickup.findViewById(OPT1).performClick();
        ShadowActivity.IntentForResult ret = shadowOf(pickup).getNextStartedActivityForResult();
        assertEquals(0, ret.requestCode);
        OrderReturnApplyActivity apply = Robolectric.buildActivity(OrderReturnApplyActivity.class, ret.intent).setup().get();
        apply.findViewById(R.id.tvReturnReason_activity_order_cancel).performClick();
        // 先弹出加载框，原因列表从服务器取回后才弹出原因对话框
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView_dialog_list) != null);
        // The idle lets the reason list lay out so that its view holders exist.
        idle(100);
        android.support.v7.widget.RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView_dialog_list);
        // Positions count from the first reason, so 2 picks the third, which the detail screen
        // shows below.
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        apply.findViewById(R.id.tvCommit_activity_order_cancel).performClick();
        waitFor(apply::isFinishing);

        // The return screen's own result code is handed to the detail screen, which then reloads.
        shadowOf(pickup).receiveResult(ret.intent, shadowOf(apply).getResultCode(), null);
        waitFor(() -> screenText(pickup).startsWith("订单详情\n退货中\n您的退货申请正在处理中，请耐心等待\n少件/漏发\n"));
        assertEquals(Activity.RESULT_OK, shadowOf(pickup).getResultCode());
        assertEquals("05", status(server, "202405080004"));
    }

    private static Intent detailIntent(String orderNum) {
        // The detail screen takes the order ID as "O" followed by the number, the same form the
        // list sends.
        return new Intent(App.getInstance(), OrderDetailActivity.class).putExtra("orderId", "O" + orderNum);
    }

    private static OrderDetailActivity open(Intent intent) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // A non-empty order number shows that the detail request has answered, so callers can read
        // screenText straight away.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvOrderNo_activity_order_detail)).length() > 0);
        return detail;
    }
}
