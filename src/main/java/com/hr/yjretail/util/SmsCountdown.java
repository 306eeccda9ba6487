/*
 * Counts down 60 s in 1 s ticks on the given TextView, disabling it and showing the seconds left.
 * It then restores the text captured at construction and enables the view again.
 */
package com.hr.yjretail.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时，60秒内不能重新获取
 */
public class SmsCountdown extends CountDownTimer {
    private TextView textView;
    private CharSequence text;

    public SmsCountdown(TextView textView) {
        super(60000, 1000);
        this.textView = textView;
        text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Adding 999 rounds up, so 59,990 ms shows 60 and 1 ms shows 1.
        textView.setText("重新发送（" + (millisUntilFinished + 999) / 1000 + "）");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(text);
    }
}
