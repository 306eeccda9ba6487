/*
 * A base dialog that keeps the parent's size and transparent background but anchors the window to
 * the bottom edge and plays the dialogWindowAnim style.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.hr.yjretail.orderlib.R;

/**
 * 从底部弹出内容的弹窗
 *
 */
public class BottomDialog extends BaseDialog {

    public BottomDialog(@NonNull Context context, int contentLayoutId) {
        super(context, contentLayoutId);
    }

    @Override
    protected void applyWindowLayout() {
        super.applyWindowLayout();
        // super runs first, so this BOTTOM gravity overrides the parent's CENTER.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

}
