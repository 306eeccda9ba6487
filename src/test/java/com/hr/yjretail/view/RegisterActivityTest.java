/*
 * Tests registration: the step with phone, SMS code and recommend code, the address step with a
 * place picked on the map, and the checks made on the phone and codes, both locally and by
 * ShopServer. The main path runs from LoginActivity's register link through RegisterActivity to
 * EditReceiveAddressActivity and PoiActivity. The address step must then finish the login and
 * register screens, start MainActivity and store the new login. until polls with the clock
 * running, for steps that wait on time and not only on posted work.
 */
package com.hr.yjretail.view;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.view.EditReceiveAddressActivity;
import com.hr.yjretail.orderlib.view.PoiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.hr.yjretail.orderlib.view.PoiActivityTest.confirm;
import static com.hr.yjretail.orderlib.view.PoiActivityTest.places;
import static com.hr.yjretail.view.LoginActivityTest.click;
import static com.hr.yjretail.view.LoginActivityTest.toast;
import static com.hr.yjretail.view.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {
    private static final String NEW_PHONE = "13900139000";

    /** Like waitFor, with the clock running (map animations, delayed searches, countdowns). */
    public static void until(BooleanSupplier condition) {
        // Up to 100 rounds of 100 ms, about 10 s of looper time, and the condition is checked once
        // more after the loop so that a timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void registersWithAnAddressPickedOnTheMap() {
        // Granted before any activity starts, so the map step runs with location allowed.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        click(login.findViewById(R.id.tvRegister_activity_login));
        // Built from the Intent the login screen started, so the register screen gets whatever
        // that Intent carries.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(screenText(register).startsWith("用户注册"));

        TextView getCode = register.findViewById(R.id.tvGetVerificatonCode_activity_register);
        type(register, R.id.etAccount_activity_register, NEW_PHONE);
        click(getCode);
        waitFor(() -> !getCode.isEnabled());
        type(register, R.id.etVerificatonCode_activity_register, server.lastSmsCode(NEW_PHONE));
        type(register, R.id.etRecommendCode_activity_register, "RC8001");
        click(register.findViewById(R.id.tvNext_activity_register));
        // The next step starts only after the server has checked the code, so the test peeks
        // without taking the Intent and then takes it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        // opt 1 and the recommend code travel to the address step as Intent extras.
        assertEquals(1, next.getIntExtra("opt", 0));
        assertEquals("RC8001", next.getStringExtra("recommendCode"));

        // the address step: the place comes from the map
        EditReceiveAddressActivity address = Robolectric.buildActivity(EditReceiveAddressActivity.class, next).setup().get();
        assertTrue(screenText(address).startsWith("注册"));
        type(address, R.id.etName_activity_edit_receive_address, "李四");
        type(address, R.id.etPhone_activity_edit_receive_address, NEW_PHONE);
        type(address, R.id.etAddrDetail_activity_edit_receive_address, "1栋101");
        click(address.findViewById(R.id.rlCity_activity_edit_receive_address));
        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, shadowOf(address).getNextStartedActivity()).setup().get();
        // Waits with the clock running until the map screen lists more than one place, then
        // confirms the pick through PoiActivityTest.confirm.
        until(() -> places(poi).getData().size() > 1);
        confirm(poi);
        // The picked place's name and address now show on the address form.
        assertTrue(screenText(address).contains("阳光花园\n深圳市福田区中心路18号\n"));

        click(address.findViewById(R.id.tvComplete_edit_receive_address));
        waitFor(address::isFinishing);
        // Completing the address step finishes the login and register screens as well.
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
        Intent main = shadowOf(address).getNextStartedActivity();
        // Resolves the started Intent to check that it lands on MainActivity, whether it names the
        // class or an action.
        assertEquals(MainActivity.class.getName(), address.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertEquals(NEW_PHONE, PrefsUtils.getString("login_phone_num"));
        assertEquals(32, PrefsUtils.getString("login_token").length());
        // The new account starts with a zero balance on the server.
        assertEquals(0.0, server.balance(NEW_PHONE), 0);
    }

    @Test
    public void checksThePhoneTheCodesAndTheServersAnswer() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        View getCode = a.findViewById(R.id.tvGetVerificatonCode_activity_register);
        View next = a.findViewById(R.id.tvNext_activity_register);
        click(getCode);
        assertEquals("请输入手机号", toast());
        // Ten digits, one short, fail the phone check.
        type(a, R.id.etAccount_activity_register, "1390013900");
        click(next);
        assertEquals("请输入正确的手机号", toast());
        type(a, R.id.etAccount_activity_register, NEW_PHONE);
        // A five-digit code fails the code check.
        type(a, R.id.etVerificatonCode_activity_register, "12345");
        click(next);
        assertEquals("请输入正确的验证码", toast());
        type(a, R.id.etVerificatonCode_activity_register, "123456");
        // Four characters fail the six-character recommend-code rule.
        type(a, R.id.etRecommendCode_activity_register, "RC80");
        click(next);
        assertEquals("推荐码为6位字母或数字", toast());
        idle(300);
        // None of these local failures sent anything to the server, so there is no SMS code for
        // the new phone.
        assertNull(server.lastSmsCode(NEW_PHONE));

        // the server's verification: the code, the recommend code, a phone already registered
        click(getCode);
        waitFor(() -> server.lastSmsCode(NEW_PHONE) != null);
        String code = server.lastSmsCode(NEW_PHONE);
        // A code certain to differ from the sent one, with the recommend code cleared, so the
        // wrong code is the only fault.
        type(a, R.id.etVerificatonCode_activity_register, "000000".equals(code) ? "111111" : "000000");
        type(a, R.id.etRecommendCode_activity_register, "");
        click(next);
        waitFor(() -> "验证码错误".equals(toast()));
        type(a, R.id.etVerificatonCode_activity_register, code);
        // The right code with a recommend code the server does not accept.
        type(a, R.id.etRecommendCode_activity_register, "RC9999");
        click(next);
        waitFor(() -> "推荐码无效".equals(toast()));
        // Sixty seconds run the countdown out, so the get-code button is enabled again for the
        // next phone.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        // PHONE is already registered in the server's data, so the server refuses it even with a
        // valid code.
        type(a, R.id.etAccount_activity_register, PHONE);
        click(getCode);
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        type(a, R.id.etVerificatonCode_activity_register, server.lastSmsCode(PHONE));
        click(next);
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));
        // No next step was started, and the screen stays open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
