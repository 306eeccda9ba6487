/*
 * Opens the ViewPager user guide directly and moves through its three pages, checking the current
 * page, the highlighted dot and the use-now button on each; a tap on use-now must store the guide
 * flag and start MainActivity.
 */
package com.hr.yjretail.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing in the app starts this guide; its screen is opened here by its class. */
public class UserGuideActivityTest extends AppTestBase {

    /**
     * Exactly the dot at the page index uses the "on" drawable and the other two use the plain
     * one, and use-now shows only on page 2, the last of three; page 1 expects plain, on, plain
     * with use-now GONE.
     */
    private static void assertPage(UserGuideActivity guide, int page) {
        assertEquals(page, ((ViewPager) guide.findViewById(R.id.viewPager_activity_user_guide)).getCurrentItem());
        LinearLayout points = guide.findViewById(R.id.llPoints_activity_user_guide);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == page ? R.mipmap.user_guide_point_on : R.mipmap.user_guide_point,
                    shadowOf(((ImageView) points.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(page == 2 ? View.VISIBLE : View.GONE, guide.findViewById(R.id.tvUseNow_activity_user_guide).getVisibility());
    }

    @Test
    public void pagesMoveTheDotsAndUseNowOnTheLastGoesOn() {
        // The login comes first; with it the use-now tap is expected to open MainActivity.
        login();
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, new Intent()).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager_activity_user_guide);
        assertEquals(3, pager.getAdapter().getCount());
        assertPage(guide, 0);
        pager.setCurrentItem(1);
        assertPage(guide, 1);
        pager.setCurrentItem(2);
        assertPage(guide, 2);

        guide.findViewById(R.id.tvUseNow_activity_user_guide).performClick();
        // The flag the tap stores is the one the splash checks to skip the guide.
        assertTrue(PrefsUtils.getBoolean("userGuideVersion1.0"));
        // started checks the next screen and tears the guide down as the system would.
        SplashActivityTest.started(guide, MainActivity.class);
    }
}
