/*
 * Binds MembershipCardActivity's balance TextView by id and clears it in unbind. A missing or
 * mistyped view makes the constructor throw, and a second unbind throws IllegalStateException.
 */
package com.hr.yjretail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hr.yjretail.R;

public class MembershipCardActivity_ViewBinding implements Unbinder {
  private MembershipCardActivity target;

  @UiThread
  public MembershipCardActivity_ViewBinding(MembershipCardActivity target, View source) {
    this.target = target;

    target.mTvAmt = Utils.findRequiredViewAsType(source, R.id.tvAmt_activity_membership_card, "field 'mTvAmt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipCardActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first is what makes a repeated unbind hit the check above.
    this.target = null;

    target.mTvAmt = null;
  }
}
