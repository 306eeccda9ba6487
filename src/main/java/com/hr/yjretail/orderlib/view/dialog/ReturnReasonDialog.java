/*
 * Presents return reasons in a list dialog centered on screen, with a rounded background and no
 * bottom line. A tap on a row passes the row index and its KeyValue to the reason listener.
 * selectValue marks a reason as chosen in the adapter, and the dialog itself neither closes nor
 * stores the choice.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.ReturnReasonAdapter;
import com.hr.yjretail.orderlib.bean.KeyValue;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

import java.util.List;

public class ReturnReasonDialog extends ListDialog {

    private OnReasonSelectedListener reasonListener;
    private ReturnReasonAdapter adapter;
    private Activity activity;

    public ReturnReasonDialog(Activity act, List<KeyValue> datas) {
        super(act);
        this.activity = act;
        // The rounded background goes on the first child of the content view, so the list layout
        // must keep that wrapper at child 0.
        getContentView().getChildAt(0).setBackgroundResource(R.drawable.white_round4dp_bg);
        this.setBottomLineVisible(false);
        this.setTitle(R.string.return_reason_info_choise);

        adapter = new ReturnReasonAdapter(datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a listener, taps do nothing; the dialog stays open in either case, so
                // the listener decides whether to dismiss it.
                if (reasonListener != null) {
                    reasonListener.onReasonSelected(ReturnReasonDialog.this, position,
                            ((ReturnReasonAdapter)adapter).getItem(position));
                }
            }
        });
        this.setAdapter(adapter);
    }

    public void selectValue(KeyValue reason) {
        adapter.setSelectedItem(reason);
    }

    public void setItemSelectListener(OnReasonSelectedListener listener) {
        reasonListener = listener;
    }

    @Override
    protected void applyWindowLayout() {
        // The width is the screen width less 40dp, so 1080px at density 3 gives 1080 - 120 =
        // 960px; the transparent window background lets the rounded drawable show through.
        WindowManager.LayoutParams wlp = this.getWindow().getAttributes();
        int fixX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                this.getContext().getResources().getDisplayMetrics());
        wlp.width = TextSpanUtil.getScreenWidth(activity) - fixX;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(wlp);
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(ListDialog dlg, int index, KeyValue reason);
    }
}
