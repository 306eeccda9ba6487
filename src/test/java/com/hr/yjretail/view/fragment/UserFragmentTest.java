/*
 * Checks MainActivity's user tab: the profile and order counts from the server, the referral code
 * dialog, the order, card and address entries, the customer-service call with its permission, the
 * version check and logout. userPage builds a MainActivity, opens the user tab and waits for the
 * card text. The main field holds the page that assertOpens and referralDialog act on, so each
 * test sets it first. Clicks and toasts come from LoginActivityTest, and inDialog acts on
 * whichever dialog ShadowDialog saw last.
 */
package com.hr.yjretail.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.view.EditReceiveAddressActivity;
import com.hr.yjretail.orderlib.view.OrderListActivity;
import com.hr.yjretail.view.LoginActivity;
import com.hr.yjretail.view.MainActivity;
import com.hr.yjretail.view.MembershipCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.hr.yjretail.view.LoginActivityTest.click;
import static com.hr.yjretail.view.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends AppTestBase {
    /**
     * assertOpens and referralDialog read this page, while userPage returns a separately built
     * one.
     */
    private MainActivity main;

    private MainActivity userPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        click(main.findViewById(R.id.llTabUser_activity_main));
        // The card label fills only after the user data has loaded, so a non-empty text marks the
        // tab as ready.
        waitFor(() -> ((TextView) main.findViewById(R.id.tvMembershipCard_fragment_user)).length() > 0);
        return main;
    }

    private void assertOpens(int id, Class<?> screen, OrderState state) {
        click(main.findViewById(id));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Order lists get their state in "orderState", and the card and address screens are
        // expected without it, so null.
        assertEquals(state, intent.getSerializableExtra("orderState"));
    }

    /** Clicks a view of the dialog on top. */
    private static void inDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private Dialog referralDialog() {
        click(main.findViewById(R.id.llReferralCode_fragment_user));
        return ShadowDialog.getLatestDialog();
    }

    private static void typeKeys(EditText input, String keys) {
        // Appending one character at a time runs the field's filters on every keystroke, as typing
        // would.
        for (char c : keys.toCharArray()) {
            input.getText().append(String.valueOf(c));
        }
    }

    private static String referralCode(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvReferralCode_fragment_user)).getText().toString();
    }

    @Test
    public void showsTheUserAndActsOnItsEntries() {
        login();
        main = userPage();
        // The whole block must appear in layout order, so an extra or reordered visible text in it
        // fails the check.
        waitFor(() -> screenText(main).contains("138****8000\n会员卡支付享专属优惠\n全部订单 >\n1\n待付款\n1\n待发货\n1\n已发货\n1\n退换货\n会员卡\n¥500.00\n"));
        assertTrue(screenText(main).contains("检查更新\nV1.0.0\n退出登录\n"));

        Dialog referral = referralDialog();
        EditText input = referral.findViewById(R.id.etContent_dialog_alert_layout);
        // Composing through an InputConnection mirrors a keyboard: each longer prefix replaces the
        // composition, so the field holds exactly that prefix.
        InputConnection keyboard = input.onCreateInputConnection(new EditorInfo());
        for (int keys = 1; keys <= 6; keys++) {
            keyboard.setComposingText("RC8001".substring(0, keys), 1);
            assertEquals("RC8001".substring(0, keys), input.getText().toString());
        }
        // Committing the composition keeps the text, and the confirm then saves the code on the
        // server.
        keyboard.finishComposingText();
        click(referral.findViewById(R.id.tvRightOpt_dialog_alert_layout));
        waitFor(() -> "设置成功".equals(toast()));
        assertEquals("RC8001", referralCode(main));
        // A freshly built page shows the code too, so it was stored on the server and not only set
        // on the view.
        assertEquals("RC8001", referralCode(userPage()));

        assertOpens(R.id.tvAllOrder_fragment_user, OrderListActivity.class, null);
        assertOpens(R.id.llNotPay_fragment_user, OrderListActivity.class, OrderState.NotPay);
        assertOpens(R.id.llNotSend_fragment_user, OrderListActivity.class, OrderState.NotSend);
        assertOpens(R.id.llSendYet_fragment_user, OrderListActivity.class, OrderState.SendYet);
        assertOpens(R.id.llReturning_fragment_user, OrderListActivity.class, OrderState.ReturnApplyIng);
        assertOpens(R.id.llMembershipCard_fragment_user, MembershipCardActivity.class, null);
        assertOpens(R.id.llAddrMgr_fragment_user, EditReceiveAddressActivity.class, null);

        // the customer-service call: confirm, the permission, the call
        click(main.findViewById(R.id.llCustomerServiceTel_fragment_user));
        assertEquals("400-000-0000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText_dialog_alert_layout)).getText().toString());
        inDialog(R.id.tvRightOpt_dialog_alert_layout);
        // Confirming asks for CALL_PHONE; the grant is recorded on the application shadow before
        // the result with request code 1000 arrives, so the dial can go through.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:400-000-0000"), call.getData());

        // version check: the latest, then an optional update in its dialog
        click(main.findViewById(R.id.llCheckVersion_fragment_user));
        // With the server still at the running version, the check only reports by toast that the
        // app is up to date.
        waitFor(() -> "当前已是最新版本".equals(toast()));
        server.setVersion("1.1.0", "1.0.0");
        click(main.findViewById(R.id.llCheckVersion_fragment_user));
        // The wait is for a dialog with a version text view, since an earlier alert dialog can
        // still be the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvVersion_dialog_version_layout) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("V1.1.0", ((TextView) update.findViewById(R.id.tvVersion_dialog_version_layout)).getText().toString());
        inDialog(R.id.ivClose_dialog_version_layout);
        assertFalse(update.isShowing());

        // logout
        click(main.findViewById(R.id.btnLogout_fragment_user));
        inDialog(R.id.tvRightOpt_dialog_alert_layout);
        // After logout the token is stored as an empty string, MainActivity finishes and the login
        // screen starts.
        assertEquals("", PrefsUtils.getString("login_token"));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersTheReferralCodeAndReportsADeniedCall() {
        login();
        main = userPage();
        Dialog referral = referralDialog();
        EditText input = referral.findViewById(R.id.etContent_dialog_alert_layout);
        // The filter drops the dash and the space and stops at six characters, so "rc-8 0019"
        // keeps "rc8001".
        typeKeys(input, "rc-8 0019");
        assertEquals("rc8001", input.getText().toString());
        input.setText("");
        // Appending the whole string at once is filtered too: "zz-99 99x" loses the dash, the
        // space and the x past six characters.
        input.getText().append("zz-99 99x");
        assertEquals("zz9999", input.getText().toString());
        input.setText("");
        typeKeys(input, "ab1");
        click(referral.findViewById(R.id.tvRightOpt_dialog_alert_layout));
        // The length check happens at once, with no waiting, and the dialog stays open.
        assertEquals("推荐码为6位字母或数字", toast());
        // Adding "999" makes six characters, which pass that check but are rejected by the server,
        // so the dialog still stays open.
        typeKeys(input, "999");
        click(referral.findViewById(R.id.tvRightOpt_dialog_alert_layout));
        waitFor(() -> "推荐码无效".equals(toast()));
        assertTrue(referral.isShowing());
        click(referral.findViewById(R.id.tvLeftOpt_dialog_alert_layout));
        assertFalse(referral.isShowing());
        // Cancelling leaves the page without a code.
        assertEquals("", referralCode(main));

        click(main.findViewById(R.id.llCustomerServiceTel_fragment_user));
        inDialog(R.id.tvRightOpt_dialog_alert_layout);
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial the app shows an AlertDialog, and its negative button leads to the
        // failure toast.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("获取权限失败", toast());
        // Every queued Intent is drained to show that none of them dials.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(i.getAction()));
        }
    }
}
