/*
 * Caps its height by rewriting the height MeasureSpec before FrameLayout measures. Only the size
 * shrinks; the mode is kept, and the width passes through unchanged.
 */
package com.hr.yjretail.orderlib.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Caps its own measured height at maxHeight. The default of 0, or any negative value, means no
 * cap.
 */
public class MaxHeightLayout extends FrameLayout {
    private int maxHeight;

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public MaxHeightLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);


        int newHeight = height;
        // Under UNSPECIFIED the size is usually 0, so no cap applies and the layout may grow
        // freely. EXACTLY 800 with maxHeight 500 becomes EXACTLY 500.
        if (maxHeight > 0 && height > maxHeight) {
            newHeight = maxHeight;
        }

        // The parent's mode is kept. For example, AT_MOST 800 with maxHeight 500 becomes AT_MOST
        // 500.
        int expandSpec = MeasureSpec.makeMeasureSpec(newHeight, mode);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
