/*
 * Pairs a marker view type with a presenter whose onViewReady does nothing, leaving setup to
 * subclasses.
 */
package com.hr.lib.contract;

import com.hr.lib.mvp.BasePresenter;
import com.hr.lib.mvp.MvpView;

public interface BaseContract {

    interface BaseView extends MvpView {
    }

    class Presenter<V extends BaseView> extends BasePresenter<V> {

        @Override
        public void onViewReady() {
        }
    }
}
