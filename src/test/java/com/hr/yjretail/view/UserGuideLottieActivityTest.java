/*
 * Reaches the Lottie guide the way a first run does, through the splash, and swipes its single
 * animation view between three pages. Each swipe must load a given image folder and show or hide
 * the use-now button. Tapping use-now stores the guide flag and leads to login, since this test
 * never logs in.
 */
package com.hr.yjretail.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserGuideLottieActivityTest extends AppTestBase {

    /** A quick horizontal fling across the view, then the page's animation plays out. */
    static void swipe(View view, float fromX, float toX) {
        // The three events share the down time t and cover 500 px in 40 ms, fast enough to count
        // as a fling; y stays at 400 so only x changes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
        idle(2000);
    }

    @Test
    public void swipesThroughThePagesAndUseNowGoesOn() {
        UserGuideLottieActivity guide = SplashActivityTest.next(SplashActivityTest.launch(), UserGuideLottieActivity.class);
        LottieAnimationView lottie = guide.findViewById(R.id.lottieView_activity_user_guide_lottie);
        View useNow = guide.findViewById(R.id.tvUseNow_activity_user_guide_lottie);
        // Progress is still 0 after 500 ms and has reached 1 after another 2 s, which checks that
        // the first page's animation plays once and stops at its end.
        idle(500);
        assertEquals(0f, lottie.getProgress(), 0);
        idle(2000);
        assertEquals(1f, lottie.getProgress(), 0);
        assertEquals("lottie/guide/1/images", lottie.getImageAssetsFolder());
        assertEquals(View.GONE, useNow.getVisibility());

        // A right-to-left swipe moves forward, and every step loads its own image folder.
        swipe(lottie, 600, 100);
        assertEquals("lottie/guide/12/images", lottie.getImageAssetsFolder());
        assertEquals(View.GONE, useNow.getVisibility());
        swipe(lottie, 600, 100);
        assertEquals("lottie/guide/23/images", lottie.getImageAssetsFolder());
        // Use-now appears only once the third page is reached, and it carries the button's text.
        assertEquals(View.VISIBLE, useNow.getVisibility());
        assertEquals("立即体验\n", SplashActivityTest.texts(useNow));

        // Going back from the last page loads a different folder than going forward did, and hides
        // use-now again.
        swipe(lottie, 100, 600);
        assertEquals("lottie/guide/2/images", lottie.getImageAssetsFolder());
        assertEquals(View.GONE, useNow.getVisibility());
        swipe(lottie, 600, 100);
        assertEquals(View.VISIBLE, useNow.getVisibility());

        // Reaching the last page does not write the flag; only the tap writes it.
        assertFalse(PrefsUtils.getBoolean("userGuideVersion1.0"));
        useNow.performClick();
        assertTrue(PrefsUtils.getBoolean("userGuideVersion1.0"));
        SplashActivityTest.started(guide, LoginActivity.class);
    }
}
