/*
 * Connects UserGuideActivity to its layout. It stores the pager, the "use now" TextView and the
 * indicator row in the activity's fields, and routes debounced clicks on that TextView to
 * onClickUseNow. unbind() nulls those fields and removes the listener, and throws if called a
 * second time.
 */
package com.hr.yjretail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hr.yjretail.R;

public class UserGuideActivity_ViewBinding implements Unbinder {
  private UserGuideActivity target;

  /**
   * Kept so unbind() can detach the click listener.
   */
  private View useNowView;

  @UiThread
  public UserGuideActivity_ViewBinding(final UserGuideActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_activity_user_guide, "field 'mViewPager'", ViewPager.class);
    View view;
    // mTvUseNow and the click handler share one view, so the layout id must refer to a TextView.
    view = Utils.findRequiredView(source, R.id.tvUseNow_activity_user_guide, "field 'mTvUseNow' and method 'onClickUseNow'");
    target.mTvUseNow = Utils.castView(view, R.id.tvUseNow_activity_user_guide, "field 'mTvUseNow'", TextView.class);
    useNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUseNow();
      }
    });

    // This view is looked up after the click listener is set, but a missing id still fails before
    // the constructor returns.
    target.mLlPoints = Utils.findRequiredViewAsType(source, R.id.llPoints_activity_user_guide, "field 'mLlPoints'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTvUseNow = null;
    target.mLlPoints = null;

    useNowView.setOnClickListener(null);
    useNowView = null;
  }
}
