/*
 * Reports the adapter position of the topmost laid-out child, the child count and the item total
 * every time the RecyclerView draws, which includes every scroll frame.
 */
package com.hr.yjretail.orderlib.widget;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollChangeItemDecoration extends RecyclerView.ItemDecoration {
    private ScrollCallback listener;

    public void setListener(ScrollCallback listener){
        this.listener = listener;
    }

    public interface ScrollCallback{
        void onPositionChanged(RecyclerView rv, int firstVisibleItemPosition,
                               int visibleItemCount, int totalItemCount);

    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // With a listener set, the RecyclerView must have an adapter, since its item count is read
        // on each draw.
        if(listener != null) {
            View topVisibleChild = parent.getChildAt(0);

            int topPosition = parent.getChildAdapterPosition(topVisibleChild);

            listener.onPositionChanged(parent, topPosition, parent.getChildCount(),
                    parent.getAdapter().getItemCount());
        }
    }
}
