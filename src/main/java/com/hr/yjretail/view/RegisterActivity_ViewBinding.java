/*
 * Connects RegisterActivity to its layout. It stores six views in the activity's fields and
 * installs debouncing click listeners that call onClickGetVerificatonCode, onClickNext and
 * onClickProtocol. The three clicked views are also kept here, so that unbind() can remove their
 * listeners after nulling the activity's fields. unbind() is valid once; a second call throws.
 */
package com.hr.yjretail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hr.yjretail.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * These three views are kept only so unbind() can detach their click listeners.
   */
  private View getCodeView;
  private View nextView;
  private View protocolView;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.etAccount_activity_register, "field 'mEtAccount'", EditText.class);
    target.mIvClearAccount = Utils.findRequiredViewAsType(source, R.id.ivClearAccount_activity_register, "field 'mIvClearAccount'", ImageView.class);
    target.mEtVerificatonCode = Utils.findRequiredViewAsType(source, R.id.etVerificatonCode_activity_register, "field 'mEtVerificatonCode'", EditText.class);
    View view;
    // One lookup serves both the field and the click handler, so if the id is missing the error
    // message names both.
    view = Utils.findRequiredView(source, R.id.tvGetVerificatonCode_activity_register, "field 'tvGetVerificatonCode' and method 'onClickGetVerificatonCode'");
    // castView throws if the found view is not a TextView.
    target.tvGetVerificatonCode = Utils.castView(view, R.id.tvGetVerificatonCode_activity_register, "field 'tvGetVerificatonCode'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView, the parameter type of
        // onClickGetVerificatonCode, so the handler receives the same view that was clicked.
        target.onClickGetVerificatonCode(Utils.castParam(p0, "doClick", 0, "onClickGetVerificatonCode", 0, TextView.class)
        );
      }
    });

    target.mEtRecommendCode = Utils.findRequiredViewAsType(source, R.id.etRecommendCode_activity_register, "field 'mEtRecommendCode'", EditText.class);
    target.mIvClearRecommendCode = Utils.findRequiredViewAsType(source, R.id.ivClearRecommendCode_activity_register, "field 'mIvClearRecommendCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvNext_activity_register, "method 'onClickNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });

    view = Utils.findRequiredView(source, R.id.tvProtocol_activity_register, "method 'onClickProtocol'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProtocol();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mIvClearAccount = null;
    target.mEtVerificatonCode = null;
    target.tvGetVerificatonCode = null;
    target.mEtRecommendCode = null;
    target.mIvClearRecommendCode = null;

    // Listeners are removed so these views no longer reference the anonymous listener classes,
    // which hold the activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
