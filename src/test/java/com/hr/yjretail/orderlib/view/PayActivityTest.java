/*
 * Robolectric tests that take an order on the fake server through the pay screen: the balance
 * channel with its SMS keyboard, the WeChat channel with no WeChat app installed, an unpaid Alipay
 * answer, and the leave-payment prompt. Each test calls login() first. It then opens the pay
 * screen, either with openPay or from the order confirm's started Intent, and leaves it in the pay
 * field so that payWith, key and boxes can act on it. Every activity started through start is also
 * added to screens, and closeScreens tears them all down after each test. Results are read back
 * from the server through order, balance and lastSmsCode.
 */
package com.hr.yjretail.orderlib.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.bean.PayResultInfo;
import com.hr.yjretail.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.hr.yjretail.orderlib.view.CartActivityTest.addToCart;
import static com.hr.yjretail.orderlib.view.CartActivityTest.close;
import static com.hr.yjretail.orderlib.view.CartActivityTest.dialog;
import static com.hr.yjretail.orderlib.view.CartActivityTest.dialogText;
import static com.hr.yjretail.orderlib.view.CartActivityTest.settle;
import static com.hr.yjretail.orderlib.view.CartActivityTest.start;
import static com.hr.yjretail.orderlib.view.CartActivityTest.submitOrder;
import static com.hr.yjretail.orderlib.view.CartActivityTest.tap;
import static com.hr.yjretail.orderlib.view.CartActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the pay screen, its SMS keyboard, the WeChat and Alipay channels and the result screens. */
@Config(qualifiers = "h2000dp")
public class PayActivityTest extends AppTestBase {
    /**
     * Row positions in the pay-type list, in the order the screen shows the channels: WeChat,
     * Alipay, then member-card balance.
     */
    private static final int WECHAT = 0, ALIPAY = 1, BALANCE = 2;
    /**
     * Collects the controller of every activity opened with CartActivityTest.start, so
     * closeScreens can close them even when an assertion fails part way.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    private PayActivity pay;

    @After
    public void closeScreens() {
        close(screens);
    }

    /** The pay screen as the order list opens it for an unpaid order. */
    private String openPay(String productId, int count) {
        // Products whose id starts with "P9" are submitted as a cross-border bonded order from
        // party W01. Any other product goes in as a normal order from S01. P9001 therefore takes
        // the bonded path, which is why its screen hides the membership row.
        ForPayResponseInfo info = productId.startsWith("P9") ? submitOrder("W01", "03", "cross_border_bonded_order", productId, count)
                : submitOrder("S01", "01", "normal_order", productId, count);
        // The submit response goes in as the "data" extra, so the pay screen starts from the order
        // number and amount the server returned.
        pay = start(screens, PayActivity.class, new Intent(App.getInstance(), PayActivity.class).putExtra("data", info));
        return info.order_num_str;
    }

    private void payWith(int channel) {
        // Selects the channel's row, then presses confirm. The 1500 ms idle gives the server call
        // time to finish and the SMS dialog or toast time to appear.
        tap(pay.findViewById(R.id.recyclerViewPayType_activity_pay), channel, 0);
        pay.findViewById(R.id.tvConfirmPay_activity_pay).performClick();
        idle(1500);
    }

    private void key(String digits) {
        for (char c : digits.toCharArray()) {
            // Each keyboard key is found by a tag equal to its digit. dialog() is the latest
            // dialog, so the SMS keyboard must already be showing.
            dialog().getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // Once the sixth digit is entered, the code is checked with the server; the 1000 ms idle
        // lets that round trip settle before any assertion.
        idle(1000);
    }

    private String order(String orderNum, String key) {
        // Returns the named field of the first server order whose order_num matches. get() throws
        // if the phone has no such order.
        return server.orders(PHONE).stream().map(o -> (JSONObject) o).filter(o -> orderNum.equals(o.getString("order_num"))).findFirst().get().getString(key);
    }

    @Test
    public void balancePayAfterOrderConfirm() {
        login();
        addToCart(null, "S01", "P1002", 2);
        // Settling the cart's first entry produces the Intent that opens the order confirm screen.
        OrderConfirmActivity confirm = start(screens, OrderConfirmActivity.class, settle(screens, 1));
        confirm.findViewById(R.id.tvCommit_activity_order_confirm).performClick();
        idle(1500);
        // Committing the order starts the pay screen; the test runs it from the Intent the confirm
        // screen recorded.
        pay = start(screens, PayActivity.class, shadowOf(confirm).getNextStartedActivity());
        // Two of P1002 come to 13.00, and the 500.00 limit is the member's starting balance.
        assertTrue(screenText(pay).contains("支付订单\n13.00\n微信支付\n支付宝\n会员卡余额\n可用额度：￥500.00\n确认支付"));

        payWith(BALANCE);
        // dialogText() joins the dialog's texts with "|", and the phone number appears masked.
        assertTrue(dialogText(), dialogText().contains("短信验证码已发送至138****8000|"));
        key(server.lastSmsCode(PHONE));
        String orderNum = server.orders(PHONE).getJSONObject(0).getString("order_num");
        // An order moves from status "01" (unpaid, as in the other tests) to "02" once the right
        // code is keyed.
        assertEquals("02", order(orderNum, "order_status"));
        // The 13.00 order is taken from the balance: 500 − 13 = 487.
        assertEquals(487.0, server.balance(PHONE), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        // The pay screen finished with RESULT_OK and started the success screen, which shows the
        // channel and the amount paid.
        PaySuccessActivity success = start(screens, PaySuccessActivity.class, shadowOf(pay).getNextStartedActivity());
        assertTrue(screenText(success).contains("会员卡余额\n13.00\n"));
        success.findViewById(R.id.tvOrderDetail_activity_pay_success).performClick();
        Intent orders = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // "Order detail" opens the order list on its ALL tab and closes the success screen.
        assertEquals(OrderState.ALL, orders.getSerializableExtra("orderState"));
        assertTrue(success.isFinishing());
    }

    @Test
    public void keyboardTakesSixDigitsRefusesAWrongCodeAndResends() {
        login();
        String orderNum = openPay("P1002", 2);
        payWith(BALANCE);
        // Right after the code is sent, the resend label shows a running countdown in brackets.
        assertTrue(dialogText(), dialogText().matches(".*\\|重新发送（\\d+）\\|.*"));
        key("12345");
        dialog().findViewById(R.id.flRevoke_dialog_pay_keyboard).performClick();
        // Five digits fill five boxes and the revoke key removes the last one, which leaves
        // "1234".
        assertEquals("1234", boxes());
        // The six-digit guess must differ from the code actually sent, so it switches to 123411 if
        // that code happens to be 123400.
        String wrong = server.lastSmsCode(PHONE).equals("123400") ? "123411" : "123400";
        // Two more digits complete the six. The extra "7" is a seventh key press, and boxes still
        // equalling wrong shows that it is dropped.
        key(wrong.substring(4) + "7");
        assertEquals(wrong, boxes());
        assertEquals("验证码错误", toast());
        // A refused code leaves the order unpaid and the balance untouched.
        assertEquals("01", order(orderNum, "order_status"));
        assertEquals(500.0, server.balance(PHONE), 0.001);

        // Sixty seconds of main-looper time run the countdown out, so the label drops its brackets
        // and becomes a plain resend key.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(dialogText(), dialogText().endsWith("|重新发送|1|2|3|4|5|6|7|8|9|0|删除|"));
        String first = server.lastSmsCode(PHONE);
        dialog().findViewById(R.id.tvRetry_dialog_pay_keyboard).performClick();
        idle(1000);
        assertTrue(dialogText(), dialogText().matches(".*\\|重新发送（\\d+）\\|.*"));
        assertNotSame(first, server.lastSmsCode(PHONE));
    }

    /**
     * Concatenates the six input boxes in order. Empty boxes add nothing, so a string's length
     * equals the number of filled boxes.
     */
    private String boxes() {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tvInput01_dialog_pay_keyboard, R.id.tvInput02_dialog_pay_keyboard, R.id.tvInput03_dialog_pay_keyboard,
                R.id.tvInput04_dialog_pay_keyboard, R.id.tvInput05_dialog_pay_keyboard, R.id.tvInput06_dialog_pay_keyboard}) {
            sb.append(((TextView) dialog().findViewById(id)).getText());
        }
        return sb.toString();
    }

    @Test
    public void balanceShortOfTheAmountIsShown() {
        login();
        openPay("P9001", 2);
        // P9001 is a bonded order, and on its pay screen the membership row is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.llMembership_activity_pay).getVisibility());
        String loginCode = server.lastSmsCode(PHONE);
        payWith(BALANCE);
        // 584.78 is more than the 500.00 balance, so paying by balance opens no keyboard dialog.
        // No SMS is sent either: the last code on the server is still the one from login.
        assertNull(dialog());
        assertEquals(loginCode, server.lastSmsCode(PHONE));
        assertTrue(screenText(pay), screenText(pay).contains("支付订单\n584.78\n584.78\n微信支付\n支付宝\n会员卡余额\n可用额度：￥500.00\n"));
    }

    @Test
    public void weChatIsMissingButItsResultReachesThePayScreen() {
        login();
        String orderNum = openPay("P1002", 2);
        payWith(WECHAT);
        // Robolectric has no WeChat installed, so choosing WeChat only shows this toast.
        assertEquals("未安装微信或微信版本过低", toast());

        // paid in WeChat elsewhere: its server notifies the shop, its app answers through the entry activity
        assertTrue(server.notifyPaid(orderNum));
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = pay.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // The SDK packs the response into an Intent aimed at WXPayEntryActivity and starts it from
        // the pay screen, where the shadow records it.
        MMessageActV2.send(pay, answer);
        // The recorded Intent is reused with the token extra added before it is handed to the
        // entry activity.
        Intent fromWeChat = shadowOf(pay).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Built outside screens, so closeScreens does not close it; creating it is enough for it
        // to handle the response and finish.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create().get();
        idle(1500);
        assertTrue(entry.isFinishing());
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen gets the channel name through the PayResultInfo carried in its "data"
        // extra.
        assertEquals("微信支付", ((PayResultInfo) success.getSerializableExtra("data")).payment_method);
        assertTrue(pay.isFinishing());
        // The server recorded WeChat's pay method, "01", when it was notified.
        assertEquals("01", order(orderNum, "pay_method"));
    }

    @Test
    public void alipayAnswersUnpaidAndTheFailureScreenLeadsToTheOrders() {
        login();
        String orderNum = openPay("P1002", 2);
        payWith(ALIPAY);
        // Alipay answers asynchronously, so waitFor polls until the pay screen has started its
        // next screen.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayFaileActivity failure = start(screens, PayFaileActivity.class, shadowOf(pay).getNextStartedActivity());
        assertEquals("01", order(orderNum, "order_status"));
        // On failure the pay screen stays open behind the failure screen.
        assertFalse(pay.isFinishing());
        assertTrue(screenText(failure).contains("支付失败\n查看订单\n重新支付\n"));

        // The empty view's option button is "view order". Pressing it closes the pay screen and
        // opens the order list on its NotPay tab.
        failure.findViewById(R.id.tvO1pt_empty_view_layout).performClick();
        idle(300);
        assertTrue(pay.isFinishing());
        Intent orders = shadowOf(failure).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(OrderState.NotPay, orders.getSerializableExtra("orderState"));
    }

    @Test
    public void backAsksBeforeGivingUpThePayment() {
        login();
        openPay("P1002", 2);
        // The hardware back key and the title bar's back arrow both bring up the same
        // leave-payment prompt.
        pay.onBackPressed();
        assertEquals("温馨提示|订单还未支付，确定要放弃支付吗？|放弃支付|继续支付|", dialogText());
        // The right button, "continue paying", dismisses the prompt and keeps the pay screen open.
        dialog().findViewById(R.id.tvRightOpt_dialog_alert_layout).performClick();
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.ivBack_layout_titlebar).performClick();
        // The left button, "give up", finishes the pay screen.
        dialog().findViewById(R.id.tvLeftOpt_dialog_alert_layout).performClick();
        assertTrue(pay.isFinishing());
    }
}
