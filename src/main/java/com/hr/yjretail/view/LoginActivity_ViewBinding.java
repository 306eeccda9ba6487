/*
 * Binds LoginActivity's view fields and click handlers to views found under a source root, and
 * undoes that in unbind. The constructor fills the four fields and attaches debounced listeners to
 * the get-code, login, register and protocol views. It keeps each clickable view so that unbind
 * can detach its listener. unbind may run only once, because it clears target first and a second
 * call throws IllegalStateException.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View tvGetCodeView;

  private View tvLoginView;

  private View tvRegisterView;

  private View tvProtocolView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, so
    // the layout and the fields must stay in step; the quoted text only names the field in that
    // error.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.etAccount_activity_login, "field 'mEtAccount'", EditText.class);
    target.mIvClearAccount = Utils.findRequiredViewAsType(source, R.id.ivClearAccount_activity_login, "field 'mIvClearAccount'", ImageView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.etCode_activity_login, "field 'mEtCode'", EditText.class);
    View view;
    // The get-code view is both the mTvGetCode field and the onClickGetCode trigger, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tvGetCode_activity_login, "field 'mTvGetCode' and method 'onClickGetCode'");
    target.mTvGetCode = Utils.castView(view, R.id.tvGetCode_activity_login, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    // DebouncingOnClickListener drops a tap that comes right after another, so a quick double tap
    // calls onClickGetCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin_activity_login, "method 'onClickLogin'");
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRegister_activity_login, "method 'onClickRegister'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvProtocol_activity_login, "method 'onClickProtocol'");
    tvProtocolView = view;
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
    LoginActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes a repeated unbind fail at the null check above.
    this.target = null;

    target.mEtAccount = null;
    target.mIvClearAccount = null;
    target.mEtCode = null;
    target.mTvGetCode = null;

    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
  }
}
