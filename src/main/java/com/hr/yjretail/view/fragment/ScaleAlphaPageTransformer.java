/*
 * A ViewPager page transformer that shrinks and fades pages as they move away from the centre.
 * Position p is clamped to [-1, 1] and turned into a closeness value that is 1 at the centre and 0
 * one page away. Closeness is mapped linearly to scale (0.8 to about 1.0) and alpha (0.5 to 1.0).
 * Each effect can be switched off with setTransformEnabled.
 */
package com.hr.yjretail.view.fragment;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleAlphaPageTransformer implements ViewPager.PageTransformer {
    private boolean scaleEnabled = true;
    private boolean alphaEnabled = true;

    @Override
    public void transformPage(@NonNull View view, float p) {
        if (p < -1) { // [-Infinity,-1)
            p = -1; // This page is way off-screen to the left.
        } else if (p > 1) { // (1,+Infinity]
            p = 1; // This page is way off-screen to the right.
        }

        // Closeness is 1 - |p|. For example, p = -0.5 gives 0.5, which yields scale 0.9 and alpha
        // 0.75. p = 0 gives 1, so the page is full size and opaque. p = ±1 gives 0, so the page is
        // at scale 0.8 and alpha 0.5.
        float value = (p < 0 ? p + 1 : 1 - p);

        if (scaleEnabled) {
            // At value 1 the scale is just under 1.0 (0.99999999), not exactly 1.
            float scale = 0.8f + 0.19999999f * value;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        if (alphaEnabled) {
            float alpha = 0.5f + 0.5f * value;
            view.setAlpha(alpha);
        }
    }

    /**
     * Note the parameter order: alpha first, then scale. Disabling an effect only stops further
     * changes; a page keeps whatever scale or alpha was last set on it.
     */
    public void setTransformEnabled(boolean alphaEnabled, boolean scaleEnabled) {
        this.alphaEnabled = alphaEnabled;
        this.scaleEnabled = scaleEnabled;
    }
}
