// Stand-in for the youth Banner library (not served): a ViewPager of images from the loader, auto-play, clicks and an indicator.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式：0 无指示器，1 圆点（默认），2 数字"1/3"；圆点位置：5 左，6 中（默认），7 右。
 * 多于一页时每2秒自动翻页，最后一页之后回到第一页；手指按下时暂停，抬起后继续。
 */
public class Banner extends FrameLayout {
    private static final int DELAY_TIME = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ViewPager mViewPager;
    private final LinearLayout mCircleIndicator;
    private final TextView mNumIndicator;
    private final List<View> mPages = new ArrayList<>();
    private List<?> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;
    private int mBannerStyle = 1;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                // After the last page, the pager slides back across to page 0 here, while the
                // library's Banner loops on seamlessly by padding its pages at both ends.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
                mHandler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    /**
     * Layout attributes such as delay_time and is_auto_play are not read here, while the library's
     * Banner takes its delay, auto-play and indicator sizes from them.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout indicatorLayout = new RelativeLayout(context);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCircleIndicator = new LinearLayout(context);
        mCircleIndicator.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        circleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        circleParams.bottomMargin = dp(10);
        indicatorLayout.addView(mCircleIndicator, circleParams);

        mNumIndicator = new TextView(context);
        // 资源里有 id/numIndicator 时用它，调用方按此 id 查找数字指示器
        int numIndicatorId = getResources().getIdentifier("numIndicator", "id", context.getPackageName());
        if (numIndicatorId != 0) {
            mNumIndicator.setId(numIndicatorId);
        }
        mNumIndicator.setTextColor(Color.WHITE);
        mNumIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mNumIndicator.setPadding(dp(8), dp(2), dp(8), dp(2));
        GradientDrawable numBackground = new GradientDrawable();
        numBackground.setColor(0x80000000);
        numBackground.setCornerRadius(dp(10));
        mNumIndicator.setBackground(numBackground);
        RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        numParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        numParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        numParams.rightMargin = dp(10);
        numParams.bottomMargin = dp(10);
        indicatorLayout.addView(mNumIndicator, numParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        updateIndicator(0);
    }

    /**
     * Only styles 1 and 2 show an indicator here; the library's styles 3 to 5, which add a title,
     * show nothing in this class.
     */
    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        if (type == 5) {
            mCircleIndicator.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (type == 7) {
            mCircleIndicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            mCircleIndicator.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images == null ? new ArrayList<>() : images;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 按当前图片重建各页和指示器，回到第一页并开始自动翻页
     */
    @SuppressWarnings("unchecked")
    public Banner start() {
        mPages.clear();
        mCircleIndicator.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            View page = mImageLoader == null ? null : mImageLoader.createImageView(getContext());
            if (page == null) {
                page = new ImageView(getContext());
            }
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(i), page);
            }
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            mPages.add(page);

            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.leftMargin = dp(5);
            dotParams.rightMargin = dp(5);
            mCircleIndicator.addView(dot, dotParams);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.setCurrentItem(0);
        updateIndicator(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mPlayTask);
        mHandler.postDelayed(mPlayTask, DELAY_TIME);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateIndicator(int position) {
        int count = mPages.size();
        mCircleIndicator.setVisibility(mBannerStyle == 1 && count > 1 ? VISIBLE : GONE);
        mNumIndicator.setVisibility(mBannerStyle == 2 && count > 1 ? VISIBLE : GONE);
        mNumIndicator.setText((position + 1) + "/" + count);
        for (int i = 0; i < mCircleIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            mCircleIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
