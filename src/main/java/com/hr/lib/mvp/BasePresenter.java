/*
 * Base presenter that takes its context and host activity from the view in attachView and then
 * fires onViewReady; its message helpers hand text back to that view.
 */
package com.hr.lib.mvp;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;

/**
 * Presenter基类
 * <p>
 *
 * @param <V> MvpView接口
 */
public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {
    protected Context context;
    protected Activity activity;
    protected V view;

    /**
     * Call this once, from the host, after its views exist; onViewReady runs last, so it can
     * already use context and activity.
     */
    public void attachView(V view) {
        this.view = view;
        context = this.view.getContext();
        activity = this.view.getHostActivity();
        onViewReady();
    }

    // 宿主Activity或Fragment销毁时调用
    public void onDestroy() {
    }

    /**
     * Before attachView the context is null, so the message is silently dropped.
     */
    public void showMessage(@StringRes int msgId) {
        if (context != null) {
            showMessage(context.getString(msgId));
        }
    }

    public void showMessage(String msg) {
        if (view != null) {
            view.showMessage(msg);
        }
    }
}
