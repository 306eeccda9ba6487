/*
 * Image view with a two-state flag that only rotates it about its pivot: 180 degrees when open and
 * 0 when closed.
 */
package com.hr.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 两种状态的图标：打开时旋转180度（如下拉箭头）
 */
public class SwitchImageView extends AppCompatImageView {

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(boolean open) {
        setRotation(open ? 180 : 0);
    }
}
