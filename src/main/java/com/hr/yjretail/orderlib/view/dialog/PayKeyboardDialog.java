/*
 * Shows a bottom sheet with a ten-key pad for entering a six-digit SMS code, six cells that mirror
 * the typed digits, and a resend button with a 60-second countdown. Digit and delete taps edit
 * inputText, and refreshInputDisplay copies it into the cells and then reports it to the input
 * listener. The countdown start time is static, so every instance shares it and it lasts across
 * closing and reopening the dialog. show() starts a once-per-second handler loop that redraws the
 * button, and dismissing the dialog removes its pending ticks.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.duxl.mobileframe.util.PhoneUtils;
import com.hr.yjretail.orderlib.R;

public class PayKeyboardDialog extends BottomDialog implements View.OnClickListener {
    /**
     * Cooldown length, measured in SystemClock.uptimeMillis time; it is static, so it applies to
     * every instance.
     */
    private static long resendIntervalMs = 60000;//重新发送时间间隔 60秒
    /**
     * Uptime at which the current cooldown began, or 0 when none is running; startCountdown and
     * getLastSendTime both treat 0 as "no cooldown".
     */
    private static long lastSendTime = 0;
    private TextView retryButton;
    private String phone;

    /**
     * One cell per code digit; its length must match the six-digit cap in onClick, because
     * refreshInputDisplay indexes it by position in inputText.
     */
    private TextView[] inputViews = new TextView[6];
    private View.OnClickListener retryClickListener;

    /**
     * Digits typed so far, from 0 to 6 characters, starting empty.
     */
    private String inputText ="";

    /**
     * Clears the shared start, so the next startCountdown begins a fresh 60-second period instead
     * of resuming the old one.
     */
    public static void resetSendTimer() {
        lastSendTime = 0;
    }

    public static long getLastSendTime(){
        // Returns the start of a cooldown still in progress, or 0 when none is, and clears an
        // expired start as a side effect; for example, started at 5000 and asked at 65000, the gap
        // equals 60000, so it resets and returns 0.
        if (SystemClock.uptimeMillis() - lastSendTime >= resendIntervalMs) {
            lastSendTime = 0;
        }
        return lastSendTime;
    }

    /**
     * Each message redraws the retry button from the time left and, while time remains, posts the
     * next tick one second later; one sendEmptyMessage keeps the loop going until the time runs
     * out or dismiss removes the message.
     */
    private  Handler countdownHandler = new Handler(){
           @Override
           public void dispatchMessage(Message msg) {
               super.dispatchMessage(msg);
               // Example: start 10000, now 25500, left = 60000 - 15500 = 44500, which integer
               // division shows as 44; the last partial second shows 0.
               long leftTime = resendIntervalMs - (SystemClock.uptimeMillis() - lastSendTime);
               if (leftTime > 0) {
                   // The button stays unclickable during the countdown, so a resend cannot be
                   // requested early.
                   retryButton.setClickable(false);
                   retryButton.setText("重新发送（"+ (leftTime / 1000)+"）");
                   retryButton.setTextColor(Color.parseColor("#999999"));
                   countdownHandler.sendEmptyMessageDelayed(0, 1000);
               }else {
                   retryButton.setClickable(true);
                   retryButton.setTextColor(Color.parseColor("#0EC5CD"));
                   retryButton.setText("重新发送");
                   // Clearing the start lets the next show() or startCountdown begin a new period.
                   lastSendTime = 0;
               }
           }
    };

    public PayKeyboardDialog(@NonNull Context ctx) {
        super(ctx, R.layout.dialog_pay_keyboard);

        //点击关闭
        this.getContentView().findViewById(R.id.ivClose_dialog_pay_keyboard).setOnClickListener(this);

        //点击数字
        this.getContentView().findViewById(R.id.tvNum00_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum01_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum02_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum03_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum04_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum05_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum06_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum07_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum08_dialog_pay_keyboard).setOnClickListener(this);
        this.getContentView().findViewById(R.id.tvNum09_dialog_pay_keyboard).setOnClickListener(this);

        //点击撤销
        this.getContentView().findViewById(R.id.flRevoke_dialog_pay_keyboard).setOnClickListener(this);

        //点击重新发送
        this.retryButton = (TextView)this.getContentView().findViewById(R.id.tvRetry_dialog_pay_keyboard);
        // Only forwards the click and leaves the timer alone; a new cooldown comes only from
        // resetSendTimer followed by startCountdown.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    retryClickListener.onClick(v);
                }
            }
        });

        //输入显示
        this.inputViews[0] = (TextView)this.getContentView().findViewById(R.id.tvInput01_dialog_pay_keyboard);
        this.inputViews[1] = (TextView)this.getContentView().findViewById(R.id.tvInput02_dialog_pay_keyboard);
        this.inputViews[2] = (TextView)this.getContentView().findViewById(R.id.tvInput03_dialog_pay_keyboard);
        this.inputViews[3] = (TextView)this.getContentView().findViewById(R.id.tvInput04_dialog_pay_keyboard);
        this.inputViews[4] = (TextView)this.getContentView().findViewById(R.id.tvInput05_dialog_pay_keyboard);
        this.inputViews[5] = (TextView)this.getContentView().findViewById(R.id.tvInput06_dialog_pay_keyboard);

        //弹框消失时，取消handler定时任务
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                countdownHandler.removeMessages(0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvNum00_dialog_pay_keyboard
            || v.getId() == R.id.tvNum01_dialog_pay_keyboard
            || v.getId() == R.id.tvNum02_dialog_pay_keyboard
            || v.getId() == R.id.tvNum03_dialog_pay_keyboard
            || v.getId() == R.id.tvNum04_dialog_pay_keyboard
            || v.getId() == R.id.tvNum05_dialog_pay_keyboard
            || v.getId() == R.id.tvNum06_dialog_pay_keyboard
            || v.getId() == R.id.tvNum07_dialog_pay_keyboard
            || v.getId() == R.id.tvNum08_dialog_pay_keyboard
            || v.getId() == R.id.tvNum09_dialog_pay_keyboard) {
            // Digits past the sixth are ignored; each key's digit is read from its view tag, so
            // every numeric key needs a tag in the layout.
            if (inputText.length() < 6){
                inputText += v.getTag().toString();
                refreshInputDisplay();
            }
        } else if (v.getId() == R.id.flRevoke_dialog_pay_keyboard) {
            //撤销
            if (inputText.length() > 0) {
                // Drops the last digit; delete on empty input does nothing and sends no event.
                inputText = inputText.substring(0, inputText.length() - 1);
                refreshInputDisplay();
            }
        } else if (v.getId() == R.id.ivClose_dialog_pay_keyboard) {
            this.dismiss();
        }
    }

    //刷新输入内容显示
    private void refreshInputDisplay() {
        // Fills cells 0..n-1 with the typed digits and blanks the rest; input "123" shows 1, 2, 3
        // and then three empty cells, and the listener receives the whole string after each
        // change.
        for (int i = 0; i < this.inputText.length(); i++) {
            this.inputViews[i].setText(String.valueOf(this.inputText.charAt(i)));
        }
        for (int i = inputText.length(); i < this.inputViews.length; i++) {
            this.inputViews[i].setText("");
        }
        if (this.inputListener != null) {
            this.inputListener.onInputChanged(this, inputText);
        }
    }

    private OnInputChangeListener inputListener;
    public void setInputListener(OnInputChangeListener l) {
        this.inputListener = l;
    }

    public void setRetryClickListener(View.OnClickListener l) {
        this.retryClickListener = l;
    }

    public interface OnInputChangeListener {
        void onInputChanged(PayKeyboardDialog d, String input);
    }

    /**
     * Stores the number and shows it after the prompt text, formatted by PhoneUtils.formatPhone.
     */
    public void setPhoneNumber(String phoneNumber){
        this.phone = phoneNumber;
        String maskedPhone = PhoneUtils.formatPhone(phoneNumber);
        ((TextView)this.getContentView().findViewById(R.id.tvMsg_dialog_pay_keyboard)).setText("短信验证码已发送至" + maskedPhone);
    }

    @Override
    public void show() {
        // Each show starts or resumes the countdown.
        super.show();
        startCountdown();
    }

    public void startCountdown(){
        // Stamps a start only when none is running, so reopening within the cooldown resumes the
        // remaining time; the tick is posted either way, so the button is redrawn at once.
        if (lastSendTime == 0) {
            lastSendTime = SystemClock.uptimeMillis();
        }
        countdownHandler.sendEmptyMessage(0);
    }
}
