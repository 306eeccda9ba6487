/*
 * Hook that BasePresenter.attachView calls after storing the view, context and activity.
 */
package com.hr.lib.mvp;

public interface Presenter<V extends MvpView> {
    // View绑定后调用
    void onViewReady();
}
