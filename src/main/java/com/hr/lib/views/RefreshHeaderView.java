/*
 * Pull-to-refresh header for EasyRefreshLayout built around a looping Lottie animation. Pulling
 * freezes it on a fixed frame, refreshing plays it and completing cancels it. Every position
 * change resizes the animation's height to follow the drag.
 */
package com.hr.lib.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ajguan.library.IRefreshHeader;
import com.ajguan.library.State;
import com.hr.lib.R;

public class RefreshHeaderView extends FrameLayout implements IRefreshHeader {
    private LottieAnimationView animationView;

    public RefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // With a null root, the item layout's own root params are ignored, and addView gives the
        // view default FrameLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_refresh_head_view, null, false);
        animationView = view.findViewById(R.id.iv_item_refresh_head_view);
        //设置无限循环
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        addView(view);
    }

    public long getAnimationDuration() {
        return 2300;
    }

    @Override
    public void reset() {

    }

    @Override
    public void pull() {
        // Progress is a fraction of the whole animation, so this shows the frame 86% of the way
        // through while the user pulls.
        animationView.setProgress(0.86f);
    }

    @Override
    public void refreshing() {
        animationView.playAnimation();
    }

    @Override
    public void onPositionChange(float y, float lastY, float refreshDistance, boolean isTouch, State state) {
        //高度不超过refreshDistance
        // Height is capped at refreshDistance. For example, y 300 with refreshDistance 200 gives
        // 200, and 150.7 is truncated to 150.
        if (y > refreshDistance) y = refreshDistance;
        // The cast requires the animation view's parent in item_refresh_head_view to be a
        // RelativeLayout; otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        params.height = (int) y;
        animationView.setLayoutParams(params);
    }

    @Override
    public void complete() {
        animationView.cancelAnimation();
    }
}
