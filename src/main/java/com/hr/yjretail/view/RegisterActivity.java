/*
 * Registration screen that collects a phone number, an SMS code and an optional recommend code,
 * checks them locally, and hands them to the presenter. The presenter's sendSmsCode and register
 * calls are made only after the matching local checks pass. The presenter reports back in two
 * ways: through getCountdownView, which hands it the get-code TextView, and through
 * onRegisterSuccess, which re-reads the three fields and forwards them, with the launch intent's
 * data, to the address screen. A bus event tagged tag_regiester_success closes this screen.
 */
package com.hr.yjretail.view;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.duxl.mobileframe.util.RegexUtils;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.RegisterContract;
import com.hr.yjretail.orderlib.util.ClearTextHelper;
import com.hr.yjretail.orderlib.view.BaseActivity;
import com.hr.yjretail.orderlib.view.EditReceiveAddressActivity;
import com.hr.yjretail.orderlib.view.WebActivity;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

public class RegisterActivity extends BaseActivity<RegisterContract.Presenter> implements RegisterContract.RegisterView {
    @BindView(R.id.etAccount_activity_register)
    EditText mEtAccount;
    @BindView(R.id.ivClearAccount_activity_register)
    ImageView mIvClearAccount;
    @BindView(R.id.etVerificatonCode_activity_register)
    EditText mEtVerificatonCode;
    @BindView(R.id.tvGetVerificatonCode_activity_register)
    TextView tvGetVerificatonCode;
    @BindView(R.id.etRecommendCode_activity_register)
    EditText mEtRecommendCode;
    @BindView(R.id.ivClearRecommendCode_activity_register)
    ImageView mIvClearRecommendCode;

    @Override
    protected void initViews() {
        super.initViews();
        setTitle (R.string.user_register);
        new ClearTextHelper(mEtAccount).bindClearButton(mIvClearAccount);
        new ClearTextHelper(mEtRecommendCode).bindClearButton(mIvClearRecommendCode);
    }

    @OnClick(R.id.tvNext_activity_register)
    public void onClickNext() {
        // The checks short-circuit in order, so only the first failing field shows its message
        // and, where that check moves focus, takes focus.
        if (isPhoneValid() && isSmsCodeValid() && isRecommendCodeValid()) {
            final String phoneNum = mEtAccount.getText().toString().trim();
            final String smsCode = mEtVerificatonCode.getText().toString().trim();
            final String recommendCode = mEtRecommendCode.getText().toString().trim();
            presenter.register(phoneNum, smsCode, recommendCode);
        }
    }

    @Override
    public void onRegisterSuccess() {
        // The values are read again from the fields rather than kept from onClickNext, so whatever
        // the fields hold when success arrives is what gets forwarded.
        final String phoneNum = mEtAccount.getText().toString().trim();
        final String smsCode = mEtVerificatonCode.getText().toString().trim();
        final String recommendCode = mEtRecommendCode.getText().toString().trim();
        final Intent intent = new Intent(this, EditReceiveAddressActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("smsCode", smsCode);
        intent.putExtra("recommendCode", recommendCode);
        // opt is passed as 1. The launch intent's data, such as an incoming link, is carried along
        // so the next screen still has it.
        intent.putExtra("opt", 1);
        intent.setData(getIntent().getData());
        startActivity(intent);
    }

    @OnClick(R.id.tvProtocol_activity_register)
    public void onClickProtocol() {
        final Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "https://activity.shop.example/userAgreement/index.html");
        startActivity(intent);
    }

    @Override
    public TextView getCountdownView() {
        // Hands the presenter the get-code TextView, which is the view it asks for as the
        // countdown view.
        return tvGetVerificatonCode;
    }

    @OnClick(R.id.tvGetVerificatonCode_activity_register)
    public void onClickGetVerificatonCode(final TextView tvSendCode) {
        // Only the phone number is checked before an SMS code is requested; the code and recommend
        // fields are not looked at yet.
        if (isPhoneValid()) {
            final String phoneNum = mEtAccount.getText().toString().trim();
            presenter.sendSmsCode(phoneNum);
        }
    }

    private boolean isPhoneValid() {
        final String phoneNum = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            // An empty number shows the field's own hint text as the message and moves focus to
            // the field.
            showMessage(mEtAccount.getHint().toString());
            mEtAccount.requestFocus();
            return false;
        }

        // Accepts exactly 11 digits starting with 13 to 19. For example, 13812345678 passes, while
        // 12812345678 and any 10-digit number fail. Unlike the empty case, focus is not moved.
        if (!RegexUtils.matches(phoneNum, "^(13|14|15|16|17|18|19)\\d{9}$")) {
            showMessage(getString(R.string.phone_num_invalid));
            return false;
        }

        return true;
    }

    private boolean isSmsCodeValid() {
        final String smsCode = mEtVerificatonCode.getText().toString().trim();
        // Only a minimum trimmed length of 6 is enforced, so longer codes and non-digit characters
        // pass this check.
        if (smsCode.length() < 6) {
            showMessage(getString(R.string.sms_code_invalid));
            mEtVerificatonCode.requestFocus();
            return false;
        }
        return true;
    }

    private boolean isRecommendCodeValid() {
        final String recommendCode = mEtRecommendCode.getText().toString().trim();
        // The recommend code is optional: empty passes, and otherwise it needs at least 6
        // characters, so "abc" fails and "abcdef" passes.
        if (!TextUtils.isEmpty(recommendCode) && recommendCode.length() < 6) {
            showMessage(getString(R.string.recommend_code_invalid));
            mEtRecommendCode.requestFocus();
            return false;
        }
        return true;
    }

    @Subscribe(
            tags = {
                    @Tag("tag_regiester_success")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRegiestSuccess(String msg) {
        // Runs on the main thread when a bus event tagged tag_regiester_success is posted. The
        // message is ignored and the screen exits.
        exit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
