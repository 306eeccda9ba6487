package com.hr.yjretail.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时，60秒内不能重新获取
 */
public class SmsCountdown extends CountDownTimer {
    private TextView mTextView;
    private CharSequence mText;

    public SmsCountdown(TextView textView) {
        super(60000, 1000);
        mTextView = textView;
        mText = textView == null ? null : textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView != null) {
            mTextView.setEnabled(false);
            mTextView.setText("重新发送（" + (millisUntilFinished + 999) / 1000 + "）");
        }
    }

    @Override
    public void onFinish() {
        if (mTextView != null) {
            mTextView.setEnabled(true);
            mTextView.setText(mText);
        }
    }
}
