/*
 * Sends SMS codes and registers a new user with a phone number, SMS code and recommend code.
 * Collecting the input and checking it are left to the view. Both requests show loading on start,
 * show the server message on error and hide loading on finish. A successful code request starts a
 * countdown on the view's label. A successful registration is reported to the view through
 * onRegisterSuccess.
 */
package com.hr.yjretail.contract;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.util.SmsCountdown;
import com.hr.yjretail.orderlib.bean.SmsType;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;

public interface RegisterContract {

    interface RegisterView extends BaseContract.BaseView {
        @Nullable
        TextView getCountdownView();
        void onRegisterSuccess();
    }

    class Presenter extends BaseContract.Presenter<RegisterView> {

        /**
         * 发送短信验证码
         */
        public void sendSmsCode(String phoneNum) {
            // phoneNum is sent as given, with no trimming or format check here. The code is
            // requested as SmsType.UserLogin, the same type LoginContract uses.
            OrderApi.sendSms(phoneNum, SmsType.UserLogin, new PresenterCallback<String>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(String result) {
                    startSmsCountdown(result);
                }

                public void startSmsCountdown(String result) {
                    // getCountdownView may return null, and that value is passed to SmsCountdown
                    // unchanged.
                    new SmsCountdown(view.getCountdownView()).start();
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        /**
         * 注册新用户
         */
        public void register(String phoneNum, String smsCode, String recommendCode) {
            OrderApi.registerByPhone(phoneNum, smsCode, recommendCode, new PresenterCallback<String>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(String result) {
                    handleRegisterSuccess(result);
                }

                public void handleRegisterSuccess(String result) {
                    // The server's result string is not used; only the fact of success reaches the
                    // view.
                    view.onRegisterSuccess();
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }
    }
}
