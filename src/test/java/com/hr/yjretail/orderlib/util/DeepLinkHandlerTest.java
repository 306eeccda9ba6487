package com.hr.yjretail.orderlib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.WebActivity;
import com.hr.yjretail.view.LoginActivity;
import com.hr.yjretail.view.MainActivity;
import com.hr.yjretail.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkHandlerTest extends AppTestBase {

    /** The phone opens a NewRetail:// link with the app's splash. */
    private static SplashActivity tap(String link) {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    private static Intent next(Class<? extends Activity> expected) {
        // Starts can come from callbacks after setup returns, so the queue is polled first.
        // getNextStartedActivity then removes the Intent, which lets a second call see the start
        // that follows it.
        waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void goodsLinkOpensGoodsThenMain() {
        login();
        PrefsUtils.put("userGuideVersion1.0", true);
        // The five path segments fill goodsId, partyId, activityId, shareUserId and shareSource in
        // that order, as the assertion below shows.
        SplashActivity splash = tap("NewRetail://goods.detail/P1001/S01/A01/U1/01");
        Intent intent = next(GoodsDetailActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("P1001 S01 A01 U1 01 true true", intent.getStringExtra("goodsId") + " " + intent.getStringExtra("partyId") + " "
                + intent.getStringExtra("activityId") + " " + intent.getStringExtra("shareUserId") + " " + intent.getStringExtra("shareSource") + " "
                + intent.getBooleanExtra("activityClickDisable", false) + " " + intent.getBooleanExtra("finishToMain", false));
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        idle(1000);
        assertTrue(screenText(goods).contains("烟台红富士苹果 约1kg"));

        // finishToMain was true, so leaving the detail by its back button starts MainActivity
        // instead of only closing the detail.
        goods.findViewById(R.id.ivBack_goods_detail_title_layout).performClick();
        assertTrue(goods.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void whileRunningH5LinkOpensWebAndLinkWithMissingSegmentsIsIgnored() {
        login();
        // MainActivity is started first so the links below arrive while the app is running; its
        // own starts are then cleared from the queue.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        shadowOf(App.getInstance()).clearNextStartedActivities();

        // 空的路径段被Uri丢掉，不足5段不是商品链接
        assertTrue(tap("NewRetail://goods.detail/P1002/S01//U1/01").isFinishing());
        // A link that is not recognised still finishes the splash, but it starts nothing.
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

        String url = server.baseUrl() + "h5/activity.html?id=A02";
        // Uri.encode turns the whole page address into a single path segment, so its slashes and
        // query survive; WebActivity receives it decoded and equal to url.
        assertTrue(tap("NewRetail://h5.detail/" + Uri.encode(url)).isFinishing());
        Intent intent = next(WebActivity.class);
        assertEquals(url, intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web.findViewById(R.id.ivClose_activity_web).performClick();
        assertTrue(web.isFinishing());
        // With MainActivity alive, closing the page only finishes it.
        assertNull("MainActivity is alive", shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void loginHoldsTheLinkAndFollowsIt() {
        PrefsUtils.put("userGuideVersion1.0", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The splash hands the link to the LoginActivity already open, which keeps it as its
        // Intent data. The literal null segments still make five segments.
        tap("NewRetail://goods.detail/P1002/S01/null/null/null");
        assertEquals("NewRetail://goods.detail/P1002/S01/null/null/null", login.getIntent().getDataString());

        ((EditText) login.findViewById(R.id.etAccount_activity_login)).setText(PHONE);
        login.findViewById(R.id.tvGetCode_activity_login).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.etCode_activity_login)).setText(server.lastSmsCode(PHONE));
        // The queue is cleared just before logging in, so the next start checked is the one the
        // held link causes.
        shadowOf(App.getInstance()).clearNextStartedActivities();
        login.findViewById(R.id.tvLogin_activity_login).performClick();
        // After login the held link is followed to the goods detail, and the login screen
        // finishes.
        Intent intent = next(GoodsDetailActivity.class);
        assertEquals("P1002", intent.getStringExtra("goodsId"));
        assertTrue(login.isFinishing());
    }
}
