/*
 * Drives phone-number login by SMS code. The view supplies the phone field, the code field and the
 * countdown label. The presenter checks the input, calls OrderApi and reacts to the results.
 * onViewReady must run first, because sendSmsCode and login read the input fields it caches. Both
 * requests use the same callback pattern: loading is shown on start, the server message on error,
 * and loading is hidden on finish. A successful code request starts a countdown on the view's
 * label. A successful login saves the token and phone number, hands off to a deep link or the main
 * screen, and closes the login view.
 */
package com.hr.yjretail.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.duxl.mobileframe.util.RegexUtils;
import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.KeyboardHelper;
import com.hr.lib.util.PrefsUtils;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.R;
import com.hr.yjretail.util.SmsCountdown;
import com.hr.yjretail.orderlib.bean.SmsType;
import com.hr.yjretail.orderlib.bean.UserInfo;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.DeepLinkHandler;
import com.hr.yjretail.view.MainActivity;

public interface LoginContract {

    interface LoginView extends BaseContract.BaseView {
        EditText getPhoneInput();
        EditText getSmsCodeInput();
        TextView getCountdownView();
    }

    class Presenter extends BaseContract.Presenter<LoginView> {

        /**
         * Both fields are cached from the view in onViewReady and stay null until then, so neither
         * request method may be called earlier.
         */
        EditText phoneInput;
        EditText smsCodeInput;

        @Override
        public void onViewReady() {
            super.onViewReady();
            phoneInput = view.getPhoneInput();
            smsCodeInput = view.getSmsCodeInput();
        }

        /**
         * 发送短信验证码
         */
        public void sendSmsCode() {
            // The value is trimmed, so a field holding only spaces counts as empty. In that case
            // the field's hint is shown as the message and focus goes back to the field.
            String phoneNum = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                showMessage(phoneInput.getHint().toString());
                phoneInput.requestFocus();
                return;
            }
            // The pattern accepts exactly 11 digits whose first two are 13 through 19. For
            // example, 13000000000 passes, while 12000000000 and any 10-digit number fail.
            if (!RegexUtils.matches(phoneNum, "^(13|14|15|16|17|18|19)\\d{9}$")) {
                showMessage(activity.getString(R.string.phone_num_invalid));
                phoneInput.requestFocus();
                return;
            }
            // The code is requested only after both checks pass, and it is requested as
            // SmsType.UserLogin.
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
         * 登录
         */
        public void login() {
            String phoneNum = phoneInput.getText().toString().trim();
            String smsCode = smsCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                showMessage(phoneInput.getHint().toString());
                phoneInput.requestFocus();
                return;
            }
            if (!RegexUtils.matches(phoneNum, "^(13|14|15|16|17|18|19)\\d{9}$")) {
                showMessage(ResourceUtils.getString(R.string.phone_num_invalid));
                phoneInput.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                showMessage(smsCodeInput.getHint().toString());
                smsCodeInput.requestFocus();
                return;
            }

            // The keyboard is hidden only after all three checks pass, so a failed check leaves it
            // open on the field that was just focused.
            new KeyboardHelper(context).hideKeyboard(phoneInput);
            OrderApi.login(phoneNum, smsCode, new PresenterCallback<UserInfo>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(UserInfo userInfo) {
                    onLoginSuccess(userInfo);
                }

                public void onLoginSuccess(UserInfo userInfo) {
                    // The token and phone number are written to PrefsUtils before any navigation
                    // starts.
                    PrefsUtils.put("login_token", userInfo.login_token);
                    PrefsUtils.put("login_phone_num", userInfo.phone_num);

                    // If DeepLinkHandler reports that it handled the launch, MainActivity is not
                    // started. The login view exits in both cases.
                    if (!DeepLinkHandler.handleDeepLink(activity)) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }

                    view.exit();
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
