/*
 * Tests the SMS login screen against ShopServer: a full login with the countdown and the stored
 * login, the local checks on phone and code plus the server's answer to a wrong code, and the
 * register and agreement links. The static toast, click and type helpers are shared with other
 * screen tests. Because click runs the main looper after each click, the work the click posted has
 * run before the next assertion.
 */
package com.hr.yjretail.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.view.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {
    /**
     * The URL the agreement link must hand to WebActivity as its url extra.
     */
    static final String AGREEMENT = "https://activity.shop.example/userAgreement/index.html";

    /** The text of the newest toast (the app's toasts have their own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise reads the text view inside the
        // app's own toast layout.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tvText_toast_layout)).getText().toString();
    }

    /** Clicks and runs what the click posted (ButterKnife takes no click until its re-enable has run). */
    public static void click(View v) {
        // Fails the test when the view has no click listener, because performClick returns false
        // in that case.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void logsInWithTheSmsCode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        TextView getCode = activity.findViewById(R.id.tvGetCode_activity_login);
        type(activity, R.id.etAccount_activity_login, PHONE);
        click(getCode);
        // The button is disabled once the server has answered and the countdown has begun.
        waitFor(() -> !getCode.isEnabled());
        assertEquals("重新发送（60）", getCode.getText().toString());
        idle(2000);
        // Two seconds of idle move the countdown from 60 to 58, one step per second.
        assertEquals("重新发送（58）", getCode.getText().toString());

        // The code is the one the server recorded as last sent to PHONE.
        type(activity, R.id.etCode_activity_login, server.lastSmsCode(PHONE));
        click(activity.findViewById(R.id.tvLogin_activity_login));
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, PrefsUtils.getString("login_phone_num"));
        // Only the token's length is checked: 32 characters.
        assertEquals(32, PrefsUtils.getString("login_token").length());
    }

    @Test
    public void checksThePhoneAndTheCode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        EditText phone = activity.findViewById(R.id.etAccount_activity_login);
        EditText code = activity.findViewById(R.id.etCode_activity_login);
        View getCode = activity.findViewById(R.id.tvGetCode_activity_login);
        View login = activity.findViewById(R.id.tvLogin_activity_login);
        click(getCode);
        assertEquals("请输入手机号", toast());
        phone.setText("12800138000");
        click(getCode);
        assertEquals("请输入正确的手机号", toast());
        // Clears the toast record, so the next assertion cannot pass on the earlier toast with the
        // same text.
        ShadowToast.reset();
        click(login);
        assertEquals("请输入正确的手机号", toast());
        phone.setText(PHONE);
        click(login);
        assertEquals("请输入验证码", toast());
        idle(500);
        // None of the failed local checks reached the server, so no SMS code was recorded for
        // PHONE.
        assertNull(server.lastSmsCode(PHONE));

        // a wrong code: the server's message, no login
        click(getCode);
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // Picks a code that is certain to differ from the one the server sent.
        code.setText("000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
        click(login);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(activity.isFinishing());
        // No login was stored: the token reads as an empty string.
        assertEquals("", PrefsUtils.getString("login_token"));
    }

    @Test
    public void opensRegisterAndTheAgreement() {
        // The login screen is opened with this deep link, and register must pass it on as its
        // Intent data.
        Uri link = Uri.parse("NewRetail://goods.detail/P1001/S01/A01/0/0");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        click(activity.findViewById(R.id.tvRegister_activity_login));
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(link, register.getData());

        click(activity.findViewById(R.id.tvProtocol_activity_login));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(AGREEMENT, web.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        idle(200);
        // startsWith lets the loaded URL carry extra parameters after the agreement address.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_fragment_web)).getLastLoadedUrl().startsWith(AGREEMENT));
    }
}
