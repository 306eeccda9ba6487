/*
 * Tests the order confirm screen reached by settling the cart. addToCart seeds the cart on the
 * test server, settle yields the intent that opens the confirm screen, and start builds that
 * screen. The helpers are handed the screens list so that the @After hook can close everything
 * that was opened. Each test reads the rendered text and changes delivery options or buyer data
 * through dialogs and inputs. It then submits and checks the order the server recorded, plus the
 * activity that was started next.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.hr.yjretail.orderlib.view.CartActivityTest.addToCart;
import static com.hr.yjretail.orderlib.view.CartActivityTest.close;
import static com.hr.yjretail.orderlib.view.CartActivityTest.dialog;
import static com.hr.yjretail.orderlib.view.CartActivityTest.dialogText;
import static com.hr.yjretail.orderlib.view.CartActivityTest.settle;
import static com.hr.yjretail.orderlib.view.CartActivityTest.start;
import static com.hr.yjretail.orderlib.view.CartActivityTest.tap;
import static com.hr.yjretail.orderlib.view.CartActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the order confirm screen, opened by settling the cart. */
@Config(qualifiers = "h2000dp")
public class OrderConfirmActivityTest extends AppTestBase {
    /**
     * This list is passed to the CartActivityTest helpers, and closeScreens gives it to close
     * after each test so no screen outlives its test.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        close(screens);
    }

    @Test
    public void submitCreatesTheOrderAndOpensPay() {
        login();
        addToCart("A01", "S01", "P1001", 2);
        addToCart(null, "S01", "P1002", 1);
        OrderConfirmActivity confirm = start(screens, OrderConfirmActivity.class, settle(screens, 1));
        String screen = screenText(confirm);
        // Texts are compared newline-joined in screen order; passing screen as the message prints
        // the whole text when the assertion fails.
        assertTrue(screen, screen.contains("张三\n13800138000\n山东省青岛市市南区海景花园3号楼2单元501\n城东便利店\n烟台红富士苹果 约1kg\n¥9.90\n¥12.80\nX2\n"));
        assertTrue(screen, screen.contains("X1\n到店自提\n东海路18号\n王店长\n0532-80001111\n"));
        assertTrue(screen, screen.contains("¥5.80\n共3件商品  小计：¥26.30\nicon 会员卡余额¥500.00，支付时可用\n"));

        RecyclerView rows = confirm.findViewById(R.id.recycleView_activity_order_confirm);
        // Row 4 holds both the delivery type view and the expected time view that are tapped here.
        tap(rows, 4, R.id.tvReceiveType_adapter_order_confirm_receivetype_item_layout);
        // dialogText joins the dialog's texts with '|', so this checks the title, the close button
        // and the two options in that order.
        assertEquals("选择配送方式|关闭|到店自提|门店配送|", dialogText());
        tap(dialog().findViewById(R.id.recycleView_dialog_list), 1, 0);
        tap(rows, 4, R.id.tvExpectedDeliveryTime_adapter_order_confirm_receivetype_item_layout);
        RecyclerView days = dialog().findViewById(R.id.recycleViewLeft_dialog_expected_delivery_time);
        // The test picks the last day on the left and the first slot on the right; the assertion
        // below expects that choice to show as tomorrow at 12:00.
        tap(days, days.getAdapter().getItemCount() - 1, 0);
        tap(dialog().findViewById(R.id.recycleVievRight_dialog_expected_delivery_time), 0, 0);
        // This is computed as now plus 24 hours, formatted as a date, with " 12:00" appended.
        String tomorrowNoon = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)) + " 12:00";
        assertTrue(screenText(confirm).contains("\n门店配送\n" + tomorrowNoon + "\n"));

        confirm.findViewById(R.id.tvCommit_activity_order_confirm).performClick();
        // The idle gives the submit request time to reach the server before the recorded order is
        // read.
        idle(1500);
        JSONObject order = server.orders(PHONE).getJSONObject(0);
        assertEquals("01", order.getString("order_status"));
        assertEquals("02", order.getString("delivery_type"));
        assertEquals(tomorrowNoon, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getLongValue("hope_delivery_end_time"))));
        // The paid amount must equal the subtotal shown on screen, within 0.001 to allow for
        // floating point.
        assertEquals(26.3, order.getDoubleValue("pay_amt"), 0.001);
        // Submitting also empties the cart held on the server.
        assertEquals(0, server.cart(PHONE).size());
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getString("order_num"), ((ForPayResponseInfo) pay.getSerializableExtra("data")).order_num_str);
        // The confirm screen finishes itself once PayActivity has been started.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void crossBorderOrderNeedsTheBuyersNameAndId() {
        login();
        addToCart(null, "W01", "P9001", 1);
        OrderConfirmActivity confirm = start(screens, OrderConfirmActivity.class, settle(screens, 0));
        String screen = screenText(confirm);
        assertTrue(screen, screen.contains("501\n跨境保税仓\n跨境商品需填写购买人实名信息，清关后发货\n"));
        assertTrue(screen, screen.contains("\n¥24.39\n共1件商品  小计：¥292.39\n"));

        RecyclerView rows = confirm.findViewById(R.id.recycleView_activity_order_confirm);
        // The second laid-out row holds the buyer's name and ID inputs.
        TextView name = rows.getChildAt(1).findViewById(R.id.etName_adapter_order_confirm_buy_person_item_layout);
        TextView id = rows.getChildAt(1).findViewById(R.id.etIDCard_adapter_order_confirm_buy_person_item_layout);
        // The order count is taken before the refused attempts; each refused submit must leave it
        // unchanged.
        int orders = server.orders(PHONE).size();
        // Each triple holds a name, an ID number and the toast expected for them: an empty name is
        // checked first, then an empty ID, then an ID the screen rejects as malformed.
        String[][] refused = {{"", "", "请输入订购人姓名"}, {"张三", "", "请输入身份证号"}, {"张三", "370202199001011235", "身份证号格式不正确"}};
        for (String[] buyer : refused) {
            name.setText(buyer[0]);
            id.setText(buyer[1]);
            confirm.findViewById(R.id.tvCommit_activity_order_confirm).performClick();
            idle(500);
            assertEquals(buyer[2], toast());
            assertEquals(orders, server.orders(PHONE).size());
        }
        // Only the ID changes here; the name from the last refused case stays in place.
        id.setText("11010519491231002X");
        confirm.findViewById(R.id.tvCommit_activity_order_confirm).performClick();
        idle(1500);
        JSONObject order = server.orders(PHONE).getJSONObject(0);
        assertEquals("cross_border_bonded_order", order.getString("order_type"));
        assertEquals("张三 11010519491231002X", order.getString("buyer_name") + " " + order.getString("buyer_id_card"));
        assertEquals(292.39, order.getDoubleValue("pay_amt"), 0.001);
    }
}
