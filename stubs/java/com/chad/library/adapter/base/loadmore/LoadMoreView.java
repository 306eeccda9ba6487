// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x's LoadMoreView (not served): the load-more row, built in code, and its state.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone;

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        mLoadMoreEndGone = loadMoreEndGone;
    }

    /**
     * The library's LoadMoreView instead names a layout and view ids, and shows them itself.
     */
    public abstract View createView(ViewGroup parent);

    // 按当前状态显示行
    public abstract void convert(View view);
}
