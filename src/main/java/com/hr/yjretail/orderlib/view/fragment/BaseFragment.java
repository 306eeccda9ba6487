/*
 * Base for the order fragments: shows presenter messages as info toasts and, only when the app's
 * user type is UserOld, sends TCAgent a page start on resume and a page end on pause under
 * getPageName().
 */
package com.hr.yjretail.orderlib.view.fragment;

import com.hr.lib.mvp.BasePresenter;
import com.hr.yjretail.orderlib.Constants;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

public abstract class BaseFragment<T extends BasePresenter> extends com.hr.lib.views.BaseFragment<T>{

    @Override
    public void showMessage(String msg) {
        ToastUtil.showInfoToast(getActivity(),msg);
    }
    /**
     * Defaults to the class's simple name; subclasses may override it, and resume and pause then
     * report the same value.
     */
    protected String getPageName(){
        return getClass().getSimpleName();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld) {
            TCAgent.onPageStart(getContext(), getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld) {
            TCAgent.onPageEnd(getContext(), getPageName());
        }
    }
}
