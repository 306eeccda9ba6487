/*
 * Connects UserGuideLottieActivity to its layout. It stores the animation view and the "use now"
 * TextView in the activity's fields, and routes debounced clicks on that TextView to
 * onClickUseNow. unbind() nulls both fields, detaches the listener, and throws on a second call.
 */
package com.hr.yjretail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.yjretail.R;

public class UserGuideLottieActivity_ViewBinding implements Unbinder {
  private UserGuideLottieActivity target;

  /**
   * Kept so unbind() can detach the click listener.
   */
  private View useNowView;

  @UiThread
  public UserGuideLottieActivity_ViewBinding(final UserGuideLottieActivity target, View source) {
    this.target = target;

    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieView_activity_user_guide_lottie, "field 'mLottieAnimationView'", LottieAnimationView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvUseNow_activity_user_guide_lottie, "field 'mTvUseNow' and method 'onClickUseNow'");
    // The same view serves both the field and the click handler, so it must be a TextView or
    // castView throws.
    target.mTvUseNow = Utils.castView(view, R.id.tvUseNow_activity_user_guide_lottie, "field 'mTvUseNow'", TextView.class);
    useNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUseNow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGuideLottieActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieAnimationView = null;
    target.mTvUseNow = null;

    useNowView.setOnClickListener(null);
    useNowView = null;
  }
}
