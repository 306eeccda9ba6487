/*
 * Connects a UserFragment to its layout. The constructor finds each view by id in source, stores
 * the display views in the fragment's fields, and attaches click listeners that call the
 * fragment's handler methods. Every view that gets a listener is also kept here, because unbind
 * must later detach those listeners and drop all references. Construct one binding per inflated
 * layout, then call unbind exactly once; a second call throws. Both the head image and the message
 * row route to onClickHead.
 */
package com.hr.yjretail.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hr.yjretail.R;

/**
 * Binds UserFragment's fields and its click handlers, and removes them on unbind.
 */
public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind. Null marks the binding as already
   * released.
   */
  private UserFragment target;

  /**
   * Views holding listeners, kept only so unbind can remove them.
   */
  private View ivHeadView;
  private View llMsgView;
  private View tvAllOrderView;
  private View llNotPayView;
  private View llNotSendView;
  private View llSendYetView;
  private View llReturningView;
  private View llMembershipCardView;
  private View llAddrMgrView;
  private View llReferralCodeView;
  private View llCustomerServiceTelView;
  private View llCheckVersionView;
  private View btnLogoutView;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    // Reused scratch variable for each view that needs both a field and a listener, or only a
    // listener.
    View view;
    // findRequiredViewAsType looks up and casts in one step, so a view of the wrong class fails
    // here rather than at use.
    target.mTvLoginPhone = Utils.findRequiredViewAsType(source, R.id.tvLoginPhone_fragment_user, "field 'mTvLoginPhone'", TextView.class);
    target.mTvMembershipCard = Utils.findRequiredViewAsType(source, R.id.tvMembershipCard_fragment_user, "field 'mTvMembershipCard'", TextView.class);
    target.mTvReferralCode = Utils.findRequiredViewAsType(source, R.id.tvReferralCode_fragment_user, "field 'mTvReferralCode'", TextView.class);
    target.mTvNotPayNum = Utils.findRequiredViewAsType(source, R.id.tvNotPayNum_fragment_user, "field 'mTvNotPayNum'", TextView.class);
    target.mTvNotSendNum = Utils.findRequiredViewAsType(source, R.id.tvNotSendNum_fragment_user, "field 'mTvNotSendNum'", TextView.class);
    target.mTvSendYetNum = Utils.findRequiredViewAsType(source, R.id.tvSendYetNum_fragment_user, "field 'mTvSendYetNum'", TextView.class);
    target.mTvReturningNum = Utils.findRequiredViewAsType(source, R.id.tvReturningNum_fragment_user, "field 'mTvReturningNum'", TextView.class);
    // The membership card row is both a field and a click target. It is found once, then cast
    // separately and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.llMembershipCard_fragment_user, "field 'mLlMembershipCard' and method 'onClickMembershipCard'");
    target.mLlMembershipCard = Utils.castView(view, R.id.llMembershipCard_fragment_user, "field 'mLlMembershipCard'", LinearLayout.class);
    llMembershipCardView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click's reset is still
    // pending on the main thread, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMembershipCard();
      }
    });
    // The interest views get no listener, so they need no entry among the unbind fields.
    target.mLlInterest = Utils.findRequiredViewAsType(source, R.id.llInterest_fragment_user, "field 'mLlInterest'", LinearLayout.class);
    target.mTvInterest = Utils.findRequiredViewAsType(source, R.id.tvInterest_fragment_user, "field 'mTvInterest'", TextView.class);
    target.mIvInterest = Utils.findRequiredViewAsType(source, R.id.ivInterestIcon_fragment_user, "field 'mIvInterest'", ImageView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion_fragment_user, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivHead_fragment_user, "method 'onClickHead'");
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHead();
      }
    });
    // Same handler as the head image: tapping the message row also runs onClickHead.
    view = Utils.findRequiredView(source, R.id.llMsg_fragment_user, "method 'onClickHead'");
    llMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHead();
      }
    });
    // Each order shortcut below maps to its own handler, following the same pattern: find the
    // view, remember it, then attach a listener.
    view = Utils.findRequiredView(source, R.id.tvAllOrder_fragment_user, "method 'onClickAllOrder'");
    tvAllOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.llNotPay_fragment_user, "method 'onClickNotPay'");
    llNotPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.llNotSend_fragment_user, "method 'onClickNotSend'");
    llNotSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSendYet_fragment_user, "method 'onClickSendYet'");
    llSendYetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendYet();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReturning_fragment_user, "method 'onClickReturning'");
    llReturningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReturning();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAddrMgr_fragment_user, "method 'onClickAddrMgr'");
    llAddrMgrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddrMgr();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReferralCode_fragment_user, "method 'onClickReferralCode'");
    llReferralCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReferralCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCustomerServiceTel_fragment_user, "method 'onClickCustomerServiceTel'");
    llCustomerServiceTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCustomerServiceTel();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCheckVersion_fragment_user, "method 'onClickCheckVersion'");
    llCheckVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckVersion();
      }
    });
    // Logout is the last listener. Adding another clickable view needs both a field here and a
    // matching clear in unbind.
    view = Utils.findRequiredView(source, R.id.btnLogout_fragment_user, "method 'onClickLogout'");
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target before clearing this.target lets this method keep using it, while a later
    // call sees null and throws.
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's fields are nulled here; the views themselves change only by losing their
    // listeners below.
    target.mTvLoginPhone = null;
    target.mTvMembershipCard = null;
    target.mTvReferralCode = null;
    target.mTvNotPayNum = null;
    target.mTvNotSendNum = null;
    target.mTvSendYetNum = null;
    target.mTvReturningNum = null;
    target.mLlMembershipCard = null;
    target.mLlInterest = null;
    target.mTvInterest = null;
    target.mIvInterest = null;
    target.mTvVersion = null;

    // Removing each listener drops the anonymous class's reference to the fragment, and then the
    // view field is nulled. The order among these pairs does not matter.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    llMsgView.setOnClickListener(null);
    llMsgView = null;
    tvAllOrderView.setOnClickListener(null);
    tvAllOrderView = null;
    llNotPayView.setOnClickListener(null);
    llNotPayView = null;
    llNotSendView.setOnClickListener(null);
    llNotSendView = null;
    llSendYetView.setOnClickListener(null);
    llSendYetView = null;
    llReturningView.setOnClickListener(null);
    llReturningView = null;
    // mLlMembershipCard was already nulled on the fragment, but its listener is cleared here
    // through this class's own reference.
    llMembershipCardView.setOnClickListener(null);
    llMembershipCardView = null;
    llAddrMgrView.setOnClickListener(null);
    llAddrMgrView = null;
    llReferralCodeView.setOnClickListener(null);
    llReferralCodeView = null;
    llCustomerServiceTelView.setOnClickListener(null);
    llCustomerServiceTelView = null;
    llCheckVersionView.setOnClickListener(null);
    llCheckVersionView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
  }
}
