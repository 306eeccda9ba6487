/*
 * Drives the launcher splash screen under Robolectric and checks where it goes next. open builds
 * the splash from a launcher Intent, launch runs the looper until the splash finishes or shows a
 * dialog, and started reads the Intent it sent and then pauses, stops and destroys it. The tests
 * route the splash by the stored guide flag and the login state, deny its permissions, answer an
 * optional and a forced update from the test server's versions, and download the update APK
 * through FileDownloader's service bound in-process. texts and shownDialog read the screen, and
 * click taps a dialog view and returns whatever dialog is showing afterwards, so a chain of
 * dialogs can be followed one call at a time.
 */
package com.hr.yjretail.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {
    /**
     * The deny test expects the request to hold these permissions in this order, and its result
     * array matches them by index.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Taps the launcher icon: the splash, with App as the application, as the manifest says. */
    static SplashActivity open() {
        // ACTION_MAIN with the launcher category and an explicit component is the Intent a home
        // screen sends, so anything the splash reads from its Intent matches a real launch.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(App.getInstance(), SplashActivity.class));
        // setup() runs create, start, post-create, resume and visible, so the splash's start-up
        // work has been scheduled when get() returns; delayed steps still need the looper.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Opens the splash and runs the looper until it has left or shows a dialog. */
    static SplashActivity launch() {
        SplashActivity splash = open();
        // Either outcome ends the wait: a finishing splash has already chosen its next screen, and
        // a showing dialog means it is waiting on the user.
        waitFor(() -> splash.isFinishing() || shownDialog() != null);
        return splash;
    }

    /** The Intent the finished activity went on with; the system then destroys the activity. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        // 100 ms of posted work runs first, so the startActivity call and the finish have both
        // happened before the queue is read.
        idle(100);
        // getNextStartedActivity removes the Intent from the shadow's queue, so each start can be
        // read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // finish() only marks the activity, so the lifecycle calls that would follow are made here
        // in the system's order before the next launch in the same test.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(from);
        instrumentation.callActivityOnStop(from);
        instrumentation.callActivityOnDestroy(from);
        return intent;
    }

    /** Starts the screen the finished activity went on to, with the Intent it sent. */
    static <A extends Activity> A next(Activity from, Class<A> expected) {
        // started checks and tears down from, and the very Intent it sent builds the next screen,
        // so extras pass through as they would in the app.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so the isShowing check
        // turns that case into null, which the tests read as the splash showing nothing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of a view tree, one per line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Only visible, non-empty text views are written, each followed by a newline. Visibility
        // is checked per view, so a visible text under a GONE parent is still collected.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // Children are visited depth first in index order, so the output follows the layout; a
        // dialog with a title and two buttons gives "title\nleft\nright\n".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Taps the view, lets 100 ms of work run, and returns the dialog showing afterwards: the next
     * dialog in a chain, the same one if it stays open, or null when the tap closed everything.
     */
    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(100);
        return shownDialog();
    }

    @Test
    public void entersGuideOnFirstRunThenLoginOrMainByToken() {
        SplashActivity splash = open();
        // Only finishing ends this wait: with no guide flag stored, the splash plays its animation
        // and goes on to the guide.
        waitFor(splash::isFinishing);
        // A progress of 1 shows the animation ran to its end before the splash left.
        assertEquals(1f, ((LottieAnimationView) splash.findViewById(R.id.lottieView_activity_splash)).getProgress(), 0);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        started(splash, UserGuideLottieActivity.class);

        // Once the guide flag is stored under the key the guides write, the splash skips the guide
        // and, with no login yet, goes to LoginActivity.
        PrefsUtils.put("userGuideVersion1.0", true);
        started(launch(), LoginActivity.class);

        // The same launch reaches MainActivity after login, so the choice between login and main
        // rests on the login state alone.
        login();
        started(launch(), MainActivity.class);
    }

    @Test
    public void deniedPermissionsShowTheMessageAndStay() {
        // Both permissions are denied and the rationale flag is set for each, as the system
        // reports after an earlier refusal.
        shadowOf(App.getInstance()).denyPermissions(PERMISSIONS);
        for (String permission : PERMISSIONS) {
            shadowOf(App.getInstance().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashActivity splash = open();
        // The request is made asynchronously, so the looper runs until the shadow has recorded it.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // The system dialog never answers under Robolectric, so the denial is delivered by calling
        // the result callback directly, with request code 1 and one DENIED per permission in
        // PERMISSIONS order.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(500);
        // Activity.requestPermissions goes through startActivityForResult with this action, so the
        // first queued Intent is the permission request itself and not a next screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // The toast uses a custom view, so its text is read from that view's tree.
        assertEquals("获取权限失败\n", texts(ShadowToast.getLatestToast().getView()));
        assertFalse(splash.isFinishing());
        // After the request Intent has been taken the queue is empty: the splash started nothing
        // after the denial.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateOffersTheNewVersionAndLaterEnters() {
        PrefsUtils.put("userGuideVersion1.0", true);
        // Offering 1.1.0 while the second value stays at the running 1.0.0 makes the update
        // optional; the forced test raises both values to 2.0.0.
        server.setVersion("1.1.0", "1.0.0");
        SplashActivity splash = launch();
        Dialog dialog = shownDialog();
        // The dialog's texts come in layout order: the version, its notes, then the left and the
        // right button.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("V1.1.0\n1. 新增会员卡余额支付 2. 优化购物车结算\n以后再说\n立即更新"));

        // The left button closes the dialog without opening another one, and the splash then
        // carries on to login.
        assertNull(click(dialog, R.id.tvOptLeft_dialog_version_layout));
        waitFor(splash::isFinishing);
        started(splash, LoginActivity.class);
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateOrExit() {
        // With the second value above the running 1.0.0 the update is forced, so closing the offer
        // does not let the user in.
        server.setVersion("2.0.0", "2.0.0");
        SplashActivity splash = launch();
        // Closing the version dialog replaces it with an alert whose only choices are exit or
        // update.
        Dialog alert = click(shownDialog(), R.id.ivClose_dialog_version_layout);
        assertEquals("温馨提示\n当前版本过低，请更新后再使用\n退出\n去更新\n", texts(alert.getWindow().getDecorView()));

        // Choosing update brings the version dialog back; its left button then returns to the
        // alert instead of entering, and the splash stays.
        Dialog version = click(alert, R.id.tvRightOpt_dialog_alert_layout);
        assertTrue(texts(version.getWindow().getDecorView()).contains("V2.0.0"));
        alert = click(version, R.id.tvOptLeft_dialog_version_layout);
        assertFalse(splash.isFinishing());

        // Exit closes every dialog, finishes the splash and kills the process, so no next screen
        // is queued.
        assertNull(click(alert, R.id.tvLeftOpt_dialog_alert_layout));
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstallerAfterAFailedTry() throws Exception {
        // FileDownloader's service, which the system would start on bind
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Binding that component now returns this binder, so downloads run in the test's process
        // on its looper.
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(App.getInstance(), FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // first the offered APK is gone from the server before the download starts: the progress
        // closes, the splash stays, and the user backs out
        server.setVersion("1.3.0", "1.0.0");
        SplashActivity failed = launch();
        // The server moves on to 1.4.0 between the offer and the tap, which makes the 1.3.0
        // download fail.
        server.setVersion("1.4.0", "1.0.0");
        Dialog progress = click(shownDialog(), R.id.tvOptRight_dialog_version_layout);
        // The loop polls in 50 ms idle steps and fails after 10 s of wall time; it ends when the
        // failure closes the progress dialog.
        for (long end = System.currentTimeMillis() + 10000; progress.isShowing(); idle(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        assertFalse(failed.isFinishing());
        // The installer is started from the application context, so that is where the absence of a
        // start is checked.
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        // finish and the three lifecycle calls retire the failed splash the way started() does,
        // but without expecting a next screen.
        failed.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(failed);
        instrumentation.callActivityOnStop(failed);
        instrumentation.callActivityOnDestroy(failed);

        // A fresh launch offers 1.1.0, which the server still serves, so this download goes
        // through.
        server.setVersion("1.1.0", "1.0.0");
        SplashActivity splash = launch();

        progress = click(shownDialog(), R.id.tvOptRight_dialog_version_layout);
        // Right after the tap the progress dialog shows only a percentage, such as "0%\n".
        assertTrue(texts(progress.getWindow().getDecorView()).matches("\\d+%\n"));
        // This time the loop ends when the splash finishes after the download has completed, and
        // by then the progress dialog is closed.
        for (long end = System.currentTimeMillis() + 10000; !splash.isFinishing(); idle(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        assertFalse(progress.isShowing());

        // The installer Intent views the file as an APK through the app's FileProvider authority
        // and grants the installer read permission on the URI.
        Intent install = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.hr.yjretail.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is the URI's last segment under FileDownloader's default root, and its bytes
        // must equal the 1.1.0 APK, which is fetched again from the server here.
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath(), install.getData().getLastPathSegment());
        assertArrayEquals(fetch(server.baseUrl() + "download/app-1.1.0.apk"), Files.readAllBytes(file.toPath()));
    }
}
