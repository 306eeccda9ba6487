package com.hr.yjretail.orderlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hr.lib.mvp.MvpView;
import com.hr.lib.util.PrefsUtils;
import com.hr.server.ShopServer;
import com.hr.yjretail.App;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.bean.PayResultInfo;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.bean.SaveOrderItem;
import com.hr.yjretail.orderlib.bean.SmsType;
import com.hr.yjretail.orderlib.bean.UserData;
import com.hr.yjretail.orderlib.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

/**
 * OrderApi with App's HTTP setup against the server stand-in, which listens where App.getBaseUrl() points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OrderApiTest {
    private static final String PHONE = "13800138000";
    private static final MvpView VIEW = (MvpView) Proxy.newProxyInstance(MvpView.class.getClassLoader(),
            new Class[]{MvpView.class}, (proxy, method, args) -> null);

    /** Keeps what reached the callback's hooks; subclass it anonymously so T is known. */
    static class Result<T> extends PresenterCallback<T> {
        T data;
        String error;
        boolean finished;

        Result() {
            super(VIEW);
        }

        @Override
        public void onSuccess2(T result) {
            data = result;
        }

        @Override
        public void onError2(int errorCode, int httpErrCode, String message) {
            error = errorCode + " " + message;
        }

        @Override
        public void onFinish2() {
            finished = true;
        }

        Result<T> await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 10000; !finished && System.currentTimeMillis() < end; Thread.sleep(5)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", finished);
            return this;
        }

        T ok() throws InterruptedException {
            await();
            assertNull(error, error);
            return data;
        }
    }

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = new ShopServer(new URL(App.getInstance().getBaseUrl()).getPort());
        server.start();
        App.getInstance().initAfterPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login() throws InterruptedException {
        Result<String> sms = new Result<String>() {};
        OrderApi.sendSms(PHONE, SmsType.UserLogin, sms);
        sms.ok();
        Result<UserInfo> login = new Result<UserInfo>() {};
        OrderApi.login(PHONE, server.lastSmsCode(PHONE), login);
        UserInfo user = login.ok();
        assertEquals(PHONE, user.phone_num);
        PrefsUtils.put("login_token", user.login_token);
    }

    private JSONObject cart(Result<String> call) throws InterruptedException {
        return JSONObject.parseObject(call.ok());
    }

    @Test
    public void cartOrderAndBalancePay() throws Exception {
        login();
        Result<String> add = new Result<String>() {};
        OrderApi.addToCart(null, "S01", "P1002", 2, add);
        add.ok();
        add = new Result<String>() {};
        OrderApi.addToCart(null, "S01", "P1007", 4, add);
        add.ok();

        Result<String> list = new Result<String>() {};
        OrderApi.getCartList(list);
        JSONObject cart = cart(list);
        JSONArray goods = cart.getJSONArray("cartList").getJSONObject(0).getJSONArray("cartPorductList");
        assertEquals(2, goods.size());
        assertEquals(27.0, cart.getDoubleValue("total_price"), 0.001);
        String banana = goods.getJSONObject(0).getString("cart_record_id");
        String soda = goods.getJSONObject(1).getString("cart_record_id");

        Result<String> check = new Result<String>() {};
        OrderApi.checkCartItems(Collections.singletonList(soda), false, check);
        cart = cart(check);
        assertEquals(13.0, cart.getDoubleValue("total_price"), 0.001);
        assertEquals("0", cart.getString("hit_status"));

        Result<String> confirm = new Result<String>() {};
        OrderApi.getOrderConfirmData(Collections.singletonList(banana), confirm);
        JSONObject data = JSONObject.parseObject(confirm.ok());
        JSONObject store = data.getJSONArray("store_warehouse_list").getJSONObject(0);
        SaveOrderItem item = new SaveOrderItem("S01", "01", 0, 0, store.getString("order_type"));
        item.product_list.add(new SaveOrderItem.ProductList(banana, "P1002", null, "S01", 2, null, null));
        Result<ForPayResponseInfo> submit = new Result<ForPayResponseInfo>() {};
        OrderApi.submitOrder(data.getJSONArray("receive_address_list").getJSONObject(0).toJavaObject(ReceiveAddrInfo.class),
                null, null, Arrays.asList(item), submit);
        ForPayResponseInfo forPay = submit.ok();
        assertEquals(13.0, forPay.pay_amt, 0.001);

        Result<String> sms = new Result<String>() {};
        OrderApi.sendSms(PHONE, SmsType.BalancePay, sms);
        sms.ok();
        Result<PayResultInfo> pay = new Result<PayResultInfo>() {};
        OrderApi.payByBalance(forPay.order_num_str, server.lastSmsCode(PHONE), pay);
        assertNotNull(pay.ok().pay_total_amt);

        Result<String> paid = new Result<String>() {};
        OrderApi.getOrderList(OrderState.NotSend, 1, 20, paid);
        JSONObject order = JSONObject.parseObject(paid.ok()).getJSONArray("records").getJSONObject(0);
        assertEquals(forPay.order_num_str, order.getString("order_num"));
        assertEquals("02", order.getString("order_status"));

        Result<UserData> user = new Result<UserData>() {};
        OrderApi.getUserData(user);
        assertEquals(487.0, user.ok().userMemberCardBalanceResponseVO.balance_amt, 0.001);
        list = new Result<String>() {};
        OrderApi.getCartList(list);
        assertEquals(1, cart(list).getJSONArray("cartList").getJSONObject(0).getJSONArray("cartPorductList").size());
    }

    @Test
    public void wrongSmsCodeReachesErrorHook() throws Exception {
        Result<String> sms = new Result<String>() {};
        OrderApi.sendSms(PHONE, SmsType.UserLogin, sms);
        sms.ok();
        Result<UserInfo> login = new Result<UserInfo>() {};
        OrderApi.login(PHONE, "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000", login);
        login.await();
        assertNull(login.data);
        assertEquals("103 验证码错误", login.error);
    }
}
