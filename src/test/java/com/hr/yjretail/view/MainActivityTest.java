/*
 * Checks the main screen's tab bar: four tabs over three pager pages, where the cart tab starts
 * CartActivity instead of showing a page. assertHighlight ties each tab's Lottie icon progress to
 * the pager's current item. When the cart returns, the highlight goes back to the tab of the page
 * that was showing. Pressing back twice in a row finishes the activity.
 */
package com.hr.yjretail.view;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.view.CartActivity;
import com.hr.yjretail.orderlib.widget.NoScrollViewPager;
import com.hr.yjretail.view.fragment.CategoryFragment;
import com.hr.yjretail.view.fragment.HomeFragment;
import com.hr.yjretail.view.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    /**
     * Icons in tab-bar order (home, category, cart, user), so index i in assertHighlight is tab i.
     */
    private static final int[] ICONS = {R.id.lottieAnimaHome_activity_main, R.id.lottieAnimaCagegory_activity_main,
            R.id.lottieAnimaCart_activity_main, R.id.lottieAnimaUser_activity_main};

    /** The tab whose icon has played; every other icon is back at its start. */
    private static void assertHighlight(MainActivity main, int tab, int page) {
        // Waits for the icon animations to end, so each progress is exactly 1 or 0 and the
        // comparison needs no tolerance.
        idle(1000);
        for (int i = 0; i < ICONS.length; i++) {
            assertEquals("tab " + i, i == tab ? 1f : 0f, ((LottieAnimationView) main.findViewById(ICONS[i])).getProgress(), 0);
        }
        assertEquals(page, ((NoScrollViewPager) main.findViewById(R.id.viewPager_activity_main)).getCurrentItem());
    }

    @Test
    public void tabsShowThePagesCartOpensAndBackTwiceExits() {
        // Marks the guide as seen, so the launch goes from the splash straight to MainActivity.
        PrefsUtils.put("userGuideVersion1.0", true);
        login();
        MainActivity main = SplashActivityTest.next(SplashActivityTest.launch(), MainActivity.class);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((NoScrollViewPager) main.findViewById(R.id.viewPager_activity_main)).getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof HomeFragment);
        assertTrue(pages.getItem(1) instanceof CategoryFragment);
        assertTrue(pages.getItem(2) instanceof UserFragment);
        assertEquals("首页\n分类\n购物车\n我的\n", SplashActivityTest.texts(main.findViewById(R.id.llTab_activity_main)));
        assertHighlight(main, 0, 0);

        main.findViewById(R.id.llTabCategory_activity_main).performClick();
        assertHighlight(main, 1, 1);
        main.findViewById(R.id.llTabUser_activity_main).performClick();
        // Tab 3 (user) shows page 2, because the cart tab has no page of its own.
        assertHighlight(main, 3, 2);

        main.findViewById(R.id.llTabCart_activity_main).performClick();
        ShadowActivity.IntentForResult cart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CartActivity.class.getName(), cart.intent.getComponent().getClassName());
        assertEquals(0, cart.requestCode);
        // While the cart is open, the cart icon is highlighted and the pager stays on the user
        // page.
        assertHighlight(main, 2, 2);
        shadowOf(main).receiveResult(cart.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result puts the highlight back on the user tab.
        assertHighlight(main, 3, 2);

        // The first back press only shows the toast; the second one finishes.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
