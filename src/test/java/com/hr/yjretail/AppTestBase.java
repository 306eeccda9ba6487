/*
 * Base for screen tests. Before each test it starts a ShopServer on the port of the app's base
 * URL, grants the two runtime permissions and runs the app's post-permission setup. After each
 * test it drains the main looper, closes the loading dialog and stops the server. Helpers advance
 * the looper by time or until a condition holds, log in through the real API calls, fetch raw
 * bytes and collect the visible screen text.
 */
package com.hr.yjretail;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.lib.mvp.MvpView;
import com.hr.lib.util.PrefsUtils;
import com.hr.server.ShopServer;
import com.hr.yjretail.orderlib.bean.SmsType;
import com.hr.yjretail.orderlib.bean.UserInfo;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;

import site.wuao.dialog.manager.loading.LoadingDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen tests: the server stand-in listens where App.getBaseUrl() points, the app's
 * permissions are granted and its HTTP setup is done, as after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Member phone number used both by login and by the SMS code lookup.
     */
    protected static final String PHONE = "13800138000";
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Reusing the base URL's port is what routes the app's requests to this server.
        server = new ShopServer(new URL(App.getInstance().getBaseUrl()).getPort());
        server.start();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must follow the grant, matching the order the app uses once permissions are given.
        App.getInstance().initAfterPermissions();
    }

    @After
    public void stopServer() {
        // pending clicks re-arm ButterKnife's debouncer; the loading dialog outlives the test's screens
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialogManager.getInstance().dismissLoading();
        // Stopped last, after the looper has run anything still pending.
        server.stop();
    }

    /** Runs the main looper (clock included) for ms, letting HTTP answers arrive. */
    protected static void idle(long ms) {
        // Each round advances the looper clock by 50 ms and sleeps 10 ms of real time for the
        // server thread. For example, idle(120) runs rounds at 0, 50 and 100, which is 150 ms of
        // clock.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            // Checked before each idle, so a condition that never holds fails after about ten
            // seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the member in with the SMS code the server logged and stores the token, as LoginContract does. */
    protected void login() {
        // One-element arrays let the callbacks, which can only capture effectively final locals,
        // hand values back.
        final String[] token = new String[1];
        final boolean[] sent = new boolean[1];
        // A proxy that answers null to every method serves as the view the callbacks need.
        MvpView view = (MvpView) Proxy.newProxyInstance(MvpView.class.getClassLoader(),
                new Class[]{MvpView.class}, (proxy, method, args) -> null);
        OrderApi.sendSms(PHONE, SmsType.UserLogin, new PresenterCallback<String>(view) {
            @Override
            public void onFinish2() {
                sent[0] = true;
            }
        });
        // The code must exist on the server before lastSmsCode can read it, hence this wait.
        waitFor(() -> sent[0]);
        OrderApi.login(PHONE, server.lastSmsCode(PHONE), new PresenterCallback<UserInfo>(view) {
            @Override
            public void onSuccess2(UserInfo user) {
                token[0] = user.login_token;
            }
        });
        // If login never succeeds, token stays null and this wait times out.
        waitFor(() -> token[0] != null);
        PrefsUtils.put("login_token", token[0]);
        PrefsUtils.put("login_phone_num", PHONE);
    }

    /** What the server stand-in serves at url. */
    protected static byte[] fetch(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** The visible texts of a screen, one per line. */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line. The order is depth-first, with parents before children.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
