/*
 * ViewPager-based guide. Each page change updates a row of indicator images and shows the "use
 * now" button only on the last page. Tapping that button stores the guide-seen flag and routes to
 * a deep link or MainActivity when a login token exists, and otherwise to login with the launch
 * intent's data; either way the screen then closes.
 */
package com.hr.yjretail.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hr.lib.util.PrefsUtils;
import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.R;
import com.hr.yjretail.adapter.UserGuideAdapter;
import com.hr.yjretail.orderlib.util.DeepLinkHandler;
import com.hr.yjretail.orderlib.view.BaseActivity;

public class UserGuideActivity extends BaseActivity<BaseContract.Presenter> implements ViewPager.OnPageChangeListener,
        BaseContract.BaseView {

    @BindView(R.id.viewPager_activity_user_guide)
    ViewPager mViewPager;
    @BindView(R.id.tvUseNow_activity_user_guide)
    TextView mTvUseNow;
    @BindView(R.id.llPoints_activity_user_guide)
    LinearLayout mLlPoints;

    @Override
    protected void initViews() {
        super.initViews();
        setActionBarVisible(false);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new UserGuideAdapter(this));
        // Called by hand so the indicators and the button visibility are set for the first page
        // before any swipe.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int count = mViewPager.getAdapter().getCount();
        // With a count of 3, for example, only position 2 shows the button.
        mTvUseNow.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < count; i++) {
            // Every child of mLlPoints up to the page count is cast to ImageView, so the row must
            // hold at least that many ImageView children.
            final ImageView point = (ImageView) mLlPoints.getChildAt(i);
            point.setImageResource(i == position ? R.mipmap.user_guide_point_on : R.mipmap.user_guide_point);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.tvUseNow_activity_user_guide)
    public void onClickUseNow() {
        // The flag is written before navigating, so SplashActivity sends later launches past the
        // guide.
        PrefsUtils.put("userGuideVersion1.0", true);
        if (!TextUtils.isEmpty(PrefsUtils.getString("login_token"))) {
            if (!DeepLinkHandler.handleDeepLink(this)) {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_guide;
    }
}
