/*
 * Calls a presenter makes on its screen: context, host activity, toasts, loading indicator and
 * closing.
 */
package com.hr.lib.mvp;

import android.app.Activity;
import android.content.Context;

public interface MvpView {

    Context getContext();

    Activity getHostActivity();

    void exit();

    void showMessage(String msg);

    void showLoading();

    void hideLoading();
}
