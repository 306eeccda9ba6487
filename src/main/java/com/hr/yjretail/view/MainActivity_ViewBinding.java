/*
 * Binds MainActivity's pager, tab bar and tab views by id under a source root, and clears them
 * again in unbind. No click listeners are attached here, because MainActivity registers its own in
 * initViews. A second unbind throws IllegalStateException because the first call clears target.
 */
package com.hr.yjretail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view has a different type, so the layout
    // must hold all ten of these views.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_activity_main, "field 'mViewPager'", NoScrollViewPager.class);
    target.mLlTab = Utils.findRequiredViewAsType(source, R.id.llTab_activity_main, "field 'mLlTab'", LinearLayout.class);
    target.mLlTabHome = Utils.findRequiredViewAsType(source, R.id.llTabHome_activity_main, "field 'mLlTabHome'", LinearLayout.class);
    target.mLlTabCategory = Utils.findRequiredViewAsType(source, R.id.llTabCategory_activity_main, "field 'mLlTabCategory'", LinearLayout.class);
    target.mLlTabCart = Utils.findRequiredViewAsType(source, R.id.llTabCart_activity_main, "field 'mLlTabCart'", LinearLayout.class);
    target.mLlTabUser = Utils.findRequiredViewAsType(source, R.id.llTabUser_activity_main, "field 'mLlTabUser'", LinearLayout.class);
    // The array order (home, category, cart, user) is what makes index i match tab i in
    // MainActivity.selectTab; reordering these ids would animate the wrong tab.
    target.mLottieAnimas = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.lottieAnimaHome_activity_main, "field 'mLottieAnimas'", LottieAnimationView.class),
        Utils.findRequiredViewAsType(source, R.id.lottieAnimaCagegory_activity_main, "field 'mLottieAnimas'", LottieAnimationView.class),
        Utils.findRequiredViewAsType(source, R.id.lottieAnimaCart_activity_main, "field 'mLottieAnimas'", LottieAnimationView.class),
        Utils.findRequiredViewAsType(source, R.id.lottieAnimaUser_activity_main, "field 'mLottieAnimas'", LottieAnimationView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mViewPager = null;
    target.mLlTab = null;
    target.mLlTabHome = null;
    target.mLlTabCategory = null;
    target.mLlTabCart = null;
    target.mLlTabUser = null;
    target.mLottieAnimas = null;
  }
}
