/*
 * A centred alert dialog that can show a title, a message, an input field, a custom content area
 * and up to two buttons. Its parts start hidden and each setter shows only what the caller asks
 * for. Setting a button stores its listener, shows the button and recomputes the dividers. A
 * button tap goes to that button's listener, or dismisses the dialog when it has none. The window
 * is a fixed width of screen width minus 80dp, and the back key and outside taps do not close it.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

/**
 * 带可选标题、可选文本内容、左右两个操作按钮的警告弹窗
 *
 */
public class AlertDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Kept as an Activity so that string resources can be resolved and the screen width can be
     * read in applyWindowLayout.
     */
    private Activity activity;

    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private FrameLayout contentLayout;
    private View topSplit;
    private TextView leftButton;
    private View bottomSplit;
    private TextView rightButton;

    private ButtonClickListener leftListener;
    private ButtonClickListener rightListener;

    /**
     * Every part is hidden here, so an unconfigured dialog shows only the fixed parts of the
     * layout. Because setCancelable(false) is set, only a button or an explicit dismiss() closes
     * it.
     */
    public AlertDialog2(@NonNull Activity context) {
        super(context, R.layout.dialog_alert_layout);
        activity = context;
        titleView = getContentView().findViewById(R.id.tvTitle_dialog_alert_layout);
        messageView = getContentView().findViewById(R.id.tvText_dialog_alert_layout);
        inputView = getContentView().findViewById(R.id.etContent_dialog_alert_layout);
        contentLayout = getContentView().findViewById(R.id.fLContent_dialog_alert_layout);
        topSplit = getContentView().findViewById(R.id.hSplit_dialog_alert_layout);
        leftButton = getContentView().findViewById(R.id.tvLeftOpt_dialog_alert_layout);
        bottomSplit = getContentView().findViewById(R.id.vSplit_dialog_alert_layout);
        rightButton = getContentView().findViewById(R.id.tvRightOpt_dialog_alert_layout);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        inputView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        topSplit.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        bottomSplit.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        setCancelable(false);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(activity.getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the view, so passing "" removes a title that was set
        // earlier.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int textId) {
        setMessage(activity.getResources().getString(textId));
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
        messageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The field is only ever made visible, never hidden again. The returned EditText lets the
     * caller read the typed text, for example inside a button listener.
     */
    public EditText showInputField() {
        inputView.setVisibility(View.VISIBLE);
        return inputView;
    }

    public void setLeftButton(int textId, ButtonClickListener listener) {
        setLeftButton(activity.getResources().getString(textId), listener);
    }

    public void setLeftButton(CharSequence text, ButtonClickListener listener) {
        // The listener may be null, and then a tap just dismisses. A second call replaces both the
        // text and the listener.
        leftListener = listener;
        leftButton.setText(text);
        leftButton.setVisibility(View.VISIBLE);
        updateDividers();
    }

    public void setRightButton(int textId, ButtonClickListener listener) {
        setRightButton(activity.getResources().getString(textId), listener);
    }

    public void setRightButton(CharSequence text, ButtonClickListener listener) {
        rightListener = listener;
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        updateDividers();
    }

    /**
     * With a null parent, the inflated root loses its layout_ attributes and gets the
     * FrameLayout's default params.
     */
    public void setContentLayout(@LayoutRes int layoutId) {
        addContentView(getLayoutInflater().inflate(layoutId, null));
    }

    /**
     * Views are appended, so two calls stack both views in the content frame.
     */
    public void addContentView(View contentView) {
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.addView(contentView);
    }

    /**
     * The vertical split between the buttons shows only when both buttons are visible. The top
     * split shows when at least one is visible. For example, with only the right button set, the
     * top split is visible and the bottom split is gone.
     */
    private void updateDividers() {
        if (leftButton.getVisibility() != View.GONE && rightButton.getVisibility() != View.GONE) {
            bottomSplit.setVisibility(View.VISIBLE);
        } else {
            bottomSplit.setVisibility(View.GONE);
        }

        if (leftButton.getVisibility() == View.GONE && rightButton.getVisibility() == View.GONE) {
            topSplit.setVisibility(View.GONE);
        } else {
            topSplit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyWindowLayout() {
        // Replaces the base margin-fraction sizing with a fixed pixel width. For example, a 1080px
        // screen at density 3 gives 80dp = 240px, so the width is 840px.
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();//取得对话框窗口的属性
        params.width = TextSpanUtil.getScreenWidth(activity) - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80,
                getContext().getResources().getDisplayMetrics());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//为对话框设置高度，WRAP_CONTENT表示按照空间本身高度自动适配
        getWindow().setAttributes(params);//将属性设置给窗体
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // When a listener is given, the dialog is not dismissed automatically; the listener must
        // call dismiss() itself if it wants the dialog closed.
        if (v.getId() == R.id.tvLeftOpt_dialog_alert_layout) {
            if (leftListener != null) {
                leftListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.tvRightOpt_dialog_alert_layout) {
            if (rightListener != null) {
                rightListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }

    public interface ButtonClickListener {
        void onClick(AlertDialog2 dialog);
    }

}
