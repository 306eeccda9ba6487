/*
 * Butter Knife binding for HomeFragment. It finds the required views and stores them in the
 * fragment's fields. It wires the store bar and the search icon to onClickCurrentStore and
 * onClickSearch through debouncing click listeners. It keeps references to those two clickable
 * views so unbind can detach their listeners along with nulling the fields.
 */
package com.hr.yjretail.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.lib.widget.SwitchImageView;
import com.hr.yjretail.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View rlCurrentStoreView;

  /**
   * The search icon has no matching field in the fragment. This reference exists only to clear its
   * listener later.
   */
  private View searchView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.mEasyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.easyRefreshLayout_fragment_home, "field 'mEasyRefreshLayout'", EasyRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_fragment_home, "field 'mRecyclerView'", RecyclerView.class);
    target.mFlCategory = Utils.findRequiredViewAsType(source, R.id.flFloatCategory_fragment_home, "field 'mFlCategory'", FrameLayout.class);
    View view;
    // The store bar is both a field and a click target, so it is found as a plain View first and
    // then cast to RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_store_fragment_home, "field 'mRlCurrentStore' and method 'onClickCurrentStore'");
    target.mRlCurrentStore = Utils.castView(view, R.id.rl_store_fragment_home, "field 'mRlCurrentStore'", RelativeLayout.class);
    rlCurrentStoreView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the first one has been
    // processed, so a double tap does not open two store popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The lambda uses the final constructor parameter, not this.target, so it still points at
        // the fragment until the listener is removed in unbind.
        target.onClickCurrentStore();
      }
    });
    target.mTvCurrentStoreName = Utils.findRequiredViewAsType(source, R.id.tvCurrentStoreName_fragment_home, "field 'mTvCurrentStoreName'", TextView.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow_fragment_home, "field 'mIvArrow'", SwitchImageView.class);
    // This lookup exists only to attach onClickSearch; the message names just the method.
    view = Utils.findRequiredView(source, R.id.ivSearch_fragment_home, "method 'onClickSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // The second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEasyRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFlCategory = null;
    target.mRlCurrentStore = null;
    target.mTvCurrentStoreName = null;
    target.mIvArrow = null;

    // Detaching the listeners stops clicks after unbind from reaching a fragment whose fields are
    // now null.
    rlCurrentStoreView.setOnClickListener(null);
    rlCurrentStoreView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
