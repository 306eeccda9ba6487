/*
 * Base for the dialogs here. It wraps the given layout in a MaxHeightLayout that subclasses reach
 * through getContentView(), so views can be looked up right after construction. onCreate, which
 * runs when the dialog is first shown, sets that wrapper as content and then calls
 * applyWindowLayout. Subclasses override applyWindowLayout to size and place the window.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hr.yjretail.orderlib.widget.MaxHeightLayout;

/**
 * 主要用于弹框的基类
 *
 */

public class BaseDialog extends Dialog {

    //内容容器
    private MaxHeightLayout contentView;

    /**
     * The try block makes the system title divider transparent. If the theme has no such view, the
     * id or view lookup fails and the exception is only printed, so construction continues.
     */
    public BaseDialog(@NonNull Context context, @LayoutRes int contentLayoutId) {
        super(context);
        contentView = new MaxHeightLayout(context);
        contentView.addView(getLayoutInflater().inflate(contentLayoutId, null));

        // 干掉顶部的方形分隔线
        try {
            int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wrapper's only child is the inflated layout, which ListDialog.setContentMinHeight relies
     * on.
     */
    public MaxHeightLayout getContentView() {
        return contentView;
    }

    public void setContentMaxHeight(int height) {
        contentView.setMaxHeight(height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window attributes are applied after the content is set, so overrides of
        // applyWindowLayout can rely on getWindow() holding this content.
        setContentView(contentView);
        applyWindowLayout();
    }

    /**
     * The default is full width minus a 50dp horizontal margin (the window takes it as a fraction of
     * the screen width), wrap-content height and centred. The transparent window background lets
     * the layout's own background show.
     */
    protected void applyWindowLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Worked example: 50dp at density 3 is 150px, and on a 1080px-wide screen that gives a
        // horizontalMargin of about 0.139.
        params.horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics())
                / getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
