// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x's SimpleLoadMoreView (not served): a spinner and a text line.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleLoadMoreView extends LoadMoreView {

    /**
     * The row is built in code here; the library's SimpleLoadMoreView inflates a layout resource
     * with separate loading, fail and end views.
     */
    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40 * dp));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(20 * dp, 20 * dp));
        layout.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(8 * dp, 0, 0, 0);
        layout.addView(textView);
        return layout;
    }

    @Override
    public void convert(View view) {
        LinearLayout layout = (LinearLayout) view;
        TextView textView = (TextView) layout.getChildAt(1);
        int status = getLoadMoreStatus();
        layout.getChildAt(0).setVisibility(status == STATUS_DEFAULT || status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        if (status == STATUS_FAIL) {
            textView.setText("加载失败，点击重试");
        } else if (status == STATUS_END) {
            textView.setText("没有更多数据了");
        } else {
            textView.setText("正在加载中...");
        }
    }
}
