/*
 * Turns flings on a view into left or right swipe callbacks. attachTo builds a GestureDetector
 * whose onFling filters by distance and direction, then installs a touch listener that feeds every
 * event to that detector.
 */
package com.hr.lib.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 识别View上的左右滑动
 */
public class SwipeDetector {
    private static final int MIN_DISTANCE_DP = 50;
    private final Context context;

    public enum SwipeDirection {
        Horizontal_Left,
        Horizontal_Right
    }

    public interface SwipeListener {
        // 返回true表示已处理
        boolean onSwipe(SwipeDirection swipeDirection);
    }

    public SwipeDetector(Context context) {
        this.context = context;
    }

    public void attachTo(View view, final SwipeListener listener) {
        // Converted once per attach: at density 2 the threshold is 100 px.
        final int minDistance = BaseUtils.dp2px(context, MIN_DISTANCE_DP);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming; without it,
                // onFling never fires.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Rejects short or mostly vertical flings. With a 100 px threshold, dx -150 with
                // dy 40 is a left swipe, while dx 80 is ignored.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                return listener.onSwipe(dx < 0 ? SwipeDirection.Horizontal_Left : SwipeDirection.Horizontal_Right);
            }
        });
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
