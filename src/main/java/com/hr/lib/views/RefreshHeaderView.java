package com.hr.lib.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ajguan.library.b_2;
import com.ajguan.library.d;
import com.hr.lib.R;

public class RefreshHeaderView extends FrameLayout implements b_2 {
    private LottieAnimationView animationView;

    public RefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added with addView. The item root's XML layout params
        // are therefore replaced by FrameLayout defaults.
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
    public void a() {

    }

    @Override
    public void b() {
        // Jumps the animation to a fixed fraction of its length. setProgress takes a value from 0
        // to 1.
        animationView.setProgress(0.86f);
    }

    @Override
    public void c() {
        animationView.playAnimation();
    }

    @Override
    public void a(float y, float pullZoom, float pullDistance, boolean isComplete, d state) {
        //高度不超过pullDistance
        float maxY = pullDistance;
        // Height is capped at pullDistance. For example, y 300 with pullDistance 200 gives 200,
        // and 150.7 is truncated to 150.
        if (y > maxY) y = maxY;
        // The cast requires the animation view's parent in the item layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        params.height = (int) y;
        animationView.setLayoutParams(params);
    }

    @Override
    public void d() {
        animationView.cancelAnimation();
    }
}
