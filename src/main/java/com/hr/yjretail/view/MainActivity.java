/*
 * Main container that holds a three-page pager (home, category and user fragments) under a
 * four-item bottom tab bar, where each tab has its own Lottie animation. Tab indices 0 to 3 are
 * home, category, cart and user. The user tab shows pager page 2, while the cart tab leaves the
 * pager alone and opens CartActivity for a result. selectTab keeps the pager page, status bar mode
 * and animations in step, and onActivityResult calls it again when the cart returns. Back presses
 * go to a DoubleClickExit created in onCreate.
 */
package com.hr.yjretail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.DoubleClickExit;
import com.hr.yjretail.R;
import com.hr.yjretail.adapter.MainViewPagerAdapter;
import com.hr.yjretail.orderlib.view.BaseActivity;
import com.hr.yjretail.orderlib.view.CartActivity;
import com.hr.yjretail.orderlib.view.fragment.BaseFragment;
import com.hr.yjretail.orderlib.widget.NoScrollViewPager;
import com.hr.yjretail.view.fragment.CategoryFragment;
import com.hr.yjretail.view.fragment.HomeFragment;
import com.hr.yjretail.view.fragment.UserFragment;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页容器
 */
public class MainActivity extends BaseActivity<BaseContract.Presenter> implements BaseContract.BaseView {

    private final int defaultTab = 0;

    @BindView(R.id.viewPager_activity_main)
    NoScrollViewPager mViewPager;

    @BindView(R.id.llTab_activity_main)
    LinearLayout mLlTab;

    @BindView(R.id.llTabHome_activity_main)
    LinearLayout mLlTabHome;

    @BindView(R.id.llTabCategory_activity_main)
    LinearLayout mLlTabCategory;

    @BindView(R.id.llTabCart_activity_main)
    LinearLayout mLlTabCart;

    @BindView(R.id.llTabUser_activity_main)
    LinearLayout mLlTabUser;

    @BindViews(value = {
            R.id.lottieAnimaHome_activity_main,
            R.id.lottieAnimaCagegory_activity_main,
            R.id.lottieAnimaCart_activity_main,
            R.id.lottieAnimaUser_activity_main
    })
    LottieAnimationView[] mLottieAnimas;


    DoubleClickExit backHandler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backHandler = new DoubleClickExit(this);
    }



    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }


    @Override
    protected void initViews() {
        super.initViews();




        setActionBarVisible(false);

        List<BaseFragment> list = new ArrayList<>();


        list.add(HomeFragment.newInstance());
        list.add(CategoryFragment.newInstance());
        list.add(UserFragment.newInstance());


        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getSupportFragmentManager(), list);


        mViewPager.setAdapter(adapter);
        // A limit equal to the page count, 3, keeps every fragment alive, so switching tabs never
        // rebuilds one.
        mViewPager.setOffscreenPageLimit(list.size());


        mLlTabHome.setOnClickListener(this);
        mLlTabCategory.setOnClickListener(this);
        mLlTabCart.setOnClickListener(this);
        mLlTabUser.setOnClickListener(this);


        // Starts the home tab's animation 500 ms after setup; no other tab animation is started
        // here.
        mLottieAnimas[0].postDelayed(new Runnable() {
            @Override
            public void run() {
                playTabAnimation(mLottieAnimas[0], -1);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {

        // Back is handed to backHandler instead of super.onBackPressed(), so the default finish is
        // not called from this method.
        backHandler.handleBack(false);
    }

    /**
     * frame 1 jumps to the end and 0 resets to the start. -1 calls resumeAnimation(), and any
     * other value does nothing.
     */
    private void playTabAnimation(LottieAnimationView view, int frame) {

        if (frame == 1) {
            view.setProgress(1);
            return;
        }

        if (frame == -1) {
            view.resumeAnimation();
            return;
        }

        if (frame == 0) {
            view.setProgress(0);
            return;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.llTabHome_activity_main) {
            selectTab(0);
        } else if (v.getId() == R.id.llTabCategory_activity_main) {
            selectTab(1);
        } else if (v.getId() == R.id.llTabCart_activity_main) {
            selectTab(2);
            // onActivityResult checks request code 0 to restore the tab after the cart closes;
            // until then, the cart tab's animation is the one that plays.
            Intent intent = new Intent(this, CartActivity.class);
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.llTabUser_activity_main) {
            selectTab(3);
        }
    }

    /**
     * tab must be 0 to 3 because it indexes mLottieAnimas. Example: selectTab(3) shows pager page
     * 2, switches the status bar to dark mode, pauses and rewinds animations 0, 1 and 2, then
     * resumes animation 3. selectTab(2) changes no page.
     */
    private void selectTab(int tab) {
        if (tab != 2) {
            if (tab == 3) {
                mViewPager.setCurrentItem(2, false);
            } else {
                mViewPager.setCurrentItem(tab, false);
            }

        }

        if (tab == 3) {
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setLightMode(this);
        }


        // Pausing before resetting to frame 0 leaves every unselected tab stopped at its start, so
        // only the chosen tab animates.
        for (int i = 0; i < mLottieAnimas.length; i++) {
            if (i != tab) {
                mLottieAnimas[i].pauseAnimation();
                playTabAnimation(mLottieAnimas[i], 0);
            }
        }

        playTabAnimation(mLottieAnimas[tab], -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Maps the visible page back to its tab: page 0 to tab 0, page 1 to tab 1, and page 2 to
        // the user tab 3. This moves the highlight off the cart tab, and any result code is
        // accepted.
        if (requestCode == 0) {
            if (mViewPager.getCurrentItem() == 0) {
                selectTab(0);
            } else if (mViewPager.getCurrentItem() == 1) {
                selectTab(1);
            } else if (mViewPager.getCurrentItem() == 2) {
                selectTab(3);
            }
        }
    }


}
