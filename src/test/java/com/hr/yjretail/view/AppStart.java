/*
 * Walks the app as a user would, from the launcher Intent through the splash, the three guide
 * pages and the SMS login to the main screen. Each step waits for the previous activity to finish
 * and takes the next one through SplashActivityTest.next. The SMS code is read back from
 * ShopServer after the app has asked for it. Every screen reached is printed through show.
 */
package com.hr.yjretail.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.hr.server.ShopServer;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Start"): the server stand-in and the app from its launcher activity, on as a user goes
 * into the main screen, printing each screen reached with its visible texts. Not in the test run (no "Test" name).
 */
public class AppStart extends AppTestBase {
    // the screens, not every HTTP exchange, go to the console (held here: loggers are weakly kept)
    private static final Logger HTTP_LOG = Logger.getLogger("httpLog");

    /** Only the server: the permissions are granted when the splash asks for them. */
    @Override
    public void startServer() throws Exception {
        // Listens on the port of the app's base URL, so the app's requests reach this server.
        server = new ShopServer(new URL(App.getInstance().getBaseUrl()).getPort());
        server.start();
    }

    /**
     * Prints the trimmed texts under a header naming the screen, or a placeholder when the view
     * shows no text.
     */
    private static void show(String screen, View root) {
        String texts = SplashActivityTest.texts(root).trim();
        System.out.println("\n==== " + screen + " ====\n" + (texts.isEmpty() ? "(no text)" : texts) + "\n");
    }

    private static void show(Activity activity) {
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    @Test
    public void start() {
        // WARNING leaves only warnings and errors from the HTTP logger on the console.
        HTTP_LOG.setLevel(Level.WARNING);
        App app = App.getInstance();
        // The Intent the launcher would send, so the splash starts with the same action and
        // categories as on a device.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash);
        // The splash asks for permissions only after its animation, so the test polls until a
        // request has been recorded.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("The splash animation ended; permissions asked and granted: " + Arrays.toString(permissions));
        // Grants the permissions in the shadow application so later checks pass, then delivers a
        // result with every entry PERMISSION_GRANTED directly to the splash, since no dialog is
        // there to answer.
        shadowOf(app).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(1, permissions, granted);
        waitFor(splash::isFinishing);

        UserGuideLottieActivity guide = SplashActivityTest.next(splash, UserGuideLottieActivity.class);
        View pages = guide.findViewById(R.id.lottieView_activity_user_guide_lottie);
        // Lets the guide's first animation run for 2.5 s of looper time before its texts are
        // printed.
        idle(2500);
        show("UserGuideLottieActivity, page 1", guide.getWindow().getDecorView());
        // Two swipes reach pages 2 and 3, each printed after its swipe.
        for (int page = 2; page <= 3; page++) {
            UserGuideLottieActivityTest.swipe(pages, 600, 100);
            show("UserGuideLottieActivity, page " + page, guide.getWindow().getDecorView());
        }
        guide.findViewById(R.id.tvUseNow_activity_user_guide_lottie).performClick();

        LoginActivity login = SplashActivityTest.next(guide, LoginActivity.class);
        show(login);
        ((EditText) login.findViewById(R.id.etAccount_activity_login)).setText(PHONE);
        login.findViewById(R.id.tvGetCode_activity_login).performClick();
        // The code exists on the server only once the app's request has arrived, so the test polls
        // for it.
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        String code = server.lastSmsCode(PHONE);
        System.out.println("The SMS code read from the server: " + code);
        ((EditText) login.findViewById(R.id.etCode_activity_login)).setText(code);
        idle(100);
        show(login);
        login.findViewById(R.id.tvLogin_activity_login).performClick();
        waitFor(login::isFinishing);

        MainActivity main = SplashActivityTest.next(login, MainActivity.class);
        idle(1000);
        // Only the fragment the user sees and whose view exists is printed; other fragments are
        // skipped.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) {
                // its data has come when its texts stay the same
                for (String shown = ""; !shown.equals(SplashActivityTest.texts(page.getView())); idle(3000)) {
                    shown = SplashActivityTest.texts(page.getView());
                }
                show("MainActivity, page " + page.getClass().getSimpleName(), page.getView());
            }
        }
        show("MainActivity, tab bar", main.findViewById(R.id.llTab_activity_main));
    }
}
