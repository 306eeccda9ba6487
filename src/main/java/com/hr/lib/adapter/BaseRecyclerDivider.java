/*
 * Draws a horizontal bar under list rows. getItemOffsets reserves height pixels below each
 * qualifying row, and onDraw fills exactly that gap. Both decide per row through hasDivider, so
 * the reserved space and the painted bar stay in step.
 */
package com.hr.lib.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线，画在每行下方；drawLast为false时最后一行不画
 */
public class BaseRecyclerDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final boolean drawLast;
    /**
     * In pixels, not dp; the no-argument constructor gives 1 px.
     */
    private final int height;

    public BaseRecyclerDivider() {
        this(false, 1);
    }

    public BaseRecyclerDivider(boolean drawLast, int height) {
        this.drawLast = drawLast;
        this.height = height;
        paint.setColor(Color.LTGRAY);
    }

    /**
     * Takes effect on the next onDraw.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // Rows at NO_POSITION, such as ones being removed, get nothing. With 5 items, positions 0
        // to 3 pass, and position 4 passes only when drawLast is set.
        return position != RecyclerView.NO_POSITION && (drawLast || position < parent.getAdapter().getItemCount() - 1);
    }
}
