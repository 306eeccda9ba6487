/*
 * Shows one Lottie animation per page, loaded from asset paths in a fixed array whose length is
 * the page count.
 */
package com.hr.yjretail.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 引导页，每页显示一段引导动画的最后一帧
 */
public class UserGuideAdapter extends PagerAdapter {

    private String[] animationFiles = new String[] {
            "lottie/guide/1/1plus.json", "lottie/guide/12/12plus.json", "lottie/guide/23/23plus.json"
    };

    private Context context;

    public UserGuideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return animationFiles.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LottieAnimationView page = new LottieAnimationView(context);
        // position is always below getCount, so indexing the array stays in range.
        page.setAnimation(animationFiles[position]);
        // Jumps to the final frame without calling playAnimation, so the page shows a still image.
        page.setProgress(1f);
        // The page is added here, removed in destroyItem, and matched by identity in
        // isViewFromObject.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
