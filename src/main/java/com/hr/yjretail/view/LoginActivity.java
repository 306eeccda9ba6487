/*
 * Login screen that hides the action bar, wires a clear button to the phone field, and forwards
 * login and send-code taps to the presenter. The phone input, code input and get-code button are
 * exposed through the LoginView accessors, so code holding the view can read them and update the
 * button. It also subscribes to the registration-success tag on the event bus and closes itself
 * when that tag is posted.
 */
package com.hr.yjretail.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hr.lib.util.Logger;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.LoginContract;
import com.hr.yjretail.orderlib.util.ClearTextHelper;
import com.hr.yjretail.orderlib.view.BaseActivity;
import com.hr.yjretail.orderlib.view.WebActivity;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.LoginView {

    @BindView(R.id.etAccount_activity_login)
    EditText mEtAccount;

    @BindView(R.id.ivClearAccount_activity_login)
    ImageView mIvClearAccount;

    @BindView(R.id.etCode_activity_login)
    EditText mEtCode;

    @BindView(R.id.tvGetCode_activity_login)
    TextView mTvGetCode;



    @Override
    protected void initViews() {
        super.initViews();

        setActionBarVisible(false);

        new ClearTextHelper(mEtAccount).bindClearButton(mIvClearAccount);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Returning true opts this activity into the event bus, and onRegiestSuccess depends on that.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public EditText getPhoneInput() {
        return mEtAccount;
    }

    @Override
    public EditText getSmsCodeInput() {
        return mEtCode;
    }

    @Override
    public TextView getCountdownView() {
        return mTvGetCode;
    }

    @OnClick(R.id.tvLogin_activity_login)
    public void onClickLogin() {
        presenter.login();
    }

    @OnClick(R.id.tvRegister_activity_login)
    public void onClickRegister() {
        Logger.info("点击注册");
        // Passes this activity's incoming data URI on, so whatever the login screen was opened
        // with reaches RegisterActivity; if there was no URI, the new intent carries none.
        Intent intent = new Intent(this, RegisterActivity.class);

        intent.setData(this.getIntent().getData());

        startActivity(intent);
    }

    @OnClick(R.id.tvProtocol_activity_login)
    public void onClickProtocol() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "https://activity.shop.example/userAgreement/index.html");
        startActivity(intent);
    }

    @OnClick(R.id.tvGetCode_activity_login)
    public void onClickGetCode() {
        presenter.sendSmsCode();
    }


    /**
     * Runs on the main thread when the registration-success tag is posted; it ignores the String
     * payload and closes this screen.
     */
    @Subscribe(
            tags = {
                    @Tag("tag_regiester_success")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRegiestSuccess(String value)
    {
        exit();
    }
}
