// Stand-in for recyclerview-flexibledivider (not served): a divider on the right of every item but the last.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线取主题的 android:listDivider（没有时为浅灰色），宽度取其固有宽度，至少2像素
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mSize;

    private VerticalDividerItemDecoration(Drawable divider) {
        mDivider = divider;
        mSize = Math.max(2, divider.getIntrinsicWidth());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, position == RecyclerView.NO_POSITION || last ? 0 : mSize, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            mDivider.setBounds(left, child.getTop(), left + mSize, child.getBottom());
            mDivider.draw(c);
        }
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The divider always comes from the theme here, while the library's Builder can also set
         * its colour, size and margins, and whether the last item gets one.
         */
        public VerticalDividerItemDecoration build() {
            TypedArray a = mContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            Drawable divider = a.getDrawable(0);
            a.recycle();
            return new VerticalDividerItemDecoration(divider != null ? divider : new ColorDrawable(0xFFE0E0E0));
        }
    }
}
