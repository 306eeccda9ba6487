/*
 * Butter Knife binding for CategoryFragment. The constructor looks up three views in the inflated
 * layout and writes them into the fragment's package-visible fields, failing with an exception if
 * a view is missing or has the wrong type. unbind nulls those fields and forgets the fragment, so
 * it may run only once per binding.
 */
package com.hr.yjretail.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.yjretail.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // The quoted field name only appears in the exception message when the view is missing or has
    // the wrong class.
    target.mEasyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.easyRefreshLayout_fragment_category, "field 'mEasyRefreshLayout'", EasyRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_fragment_category, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle_layout_titlebar, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // target is set to null on the first unbind, so calling unbind a second time lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEasyRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTvTitle = null;
  }
}
