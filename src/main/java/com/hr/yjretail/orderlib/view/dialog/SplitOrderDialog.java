/*
 * Wraps an AlertDialog2 that asks the user to pick one of two groups, global or other, when an
 * order or purchase is split. Tapping a row sets selectedIndex and swaps the check icons and text
 * colors between the rows. Confirm dismisses the dialog and passes selectedIndex to the listener,
 * while the back button is given no listener. The mode set at construction selects the title and
 * the count strings.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.lib.util.BaseUtils;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;

public class SplitOrderDialog implements View.OnClickListener {

    private AlertDialog2 dialog;
    private OnSplitSelectListener listener;
    private ImageView globalCheckIcon;
    private TextView globalCountText;
    private ImageView otherCheckIcon;
    private TextView otherCountText;
    //0=全球购；1=其他
    private int selectedIndex;
    //1=支付订单
    private int mode;

    public SplitOrderDialog(Activity act, int mode) {
        this.mode = mode;
        dialog = new AlertDialog2(act);
        dialog.setTitle(this.mode == 1? R.string.split_pay_order_dialog_title : R.string.split_buy_goods_dialog_title);
        dialog.setContentLayout(R.layout.split_buy_goods_item_layout);
        dialog.setLeftButton(R.string.back, null);
        dialog.setRightButton(R.string.commit, new AlertDialog2.ButtonClickListener() {
            @Override
            public void onClick(AlertDialog2 dlg) {
                // The dialog is dismissed before the listener is called; without a listener the
                // choice is dropped.
                dlg.dismiss();
                if (SplitOrderDialog.this.listener != null) {
                    SplitOrderDialog.this.listener.onSplitSelect(selectedIndex);
                }
            }
        });

        dialog.getContentView().findViewById(R.id.llGlobal_split_buy_goods_item_layout).setOnClickListener(this);
        globalCheckIcon = (ImageView) dialog.getContentView().findViewById(R.id.ivGlobal_split_buy_goods_item_layout);
        globalCountText = (TextView) dialog.getContentView().findViewById(R.id.tvGlobal_split_buy_goods_item_layout);
        dialog.getContentView().findViewById(R.id.llOther_split_buy_goods_item_layout).setOnClickListener(this);
        otherCheckIcon = (ImageView) dialog.getContentView().findViewById(R.id.ivOther_split_buy_goods_item_layout);
        otherCountText = (TextView) dialog.getContentView().findViewById(R.id.tvOther_split_buy_goods_item_layout);

        // Sets the gap above the alert layout's split line to 20dp.
        View hSplit = dialog.getContentView().findViewById(R.id.hSplit_dialog_alert_layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) hSplit.getLayoutParams();
        lp.topMargin = BaseUtils.dp2px(act, 20);
        hSplit.setLayoutParams(lp);
    }

    public void setListener(OnSplitSelectListener listener) {
        this.listener = listener;
    }

    public void setCounts(int globalCount, int otherCount) {
        // Each count is formatted into the string resource that matches the mode.
        globalCountText.setText(ResourceUtils.getString(mode == 1 ? R.string.global_pay_order_count : R.string.global_buy_count, globalCount));
        otherCountText.setText(ResourceUtils.getString(mode == 1 ? R.string.other_pay_order_count : R.string.other_buy_count, otherCount));
    }

    public void showDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The two branches mirror each other, so after any tap exactly one row shows the checked
        // icon and highlight color.
        if (view.getId() == R.id.llGlobal_split_buy_goods_item_layout) {
            selectedIndex = 0;
            globalCheckIcon.setImageResource(R.mipmap.checkbox_on);
            globalCountText.setTextColor(Color.parseColor("#0DC7CA"));
            otherCheckIcon.setImageResource(R.mipmap.checkbox);
            otherCountText.setTextColor(Color.parseColor("#222222"));
        } else if (view.getId() == R.id.llOther_split_buy_goods_item_layout) {
            selectedIndex = 1;
            otherCheckIcon.setImageResource(R.mipmap.checkbox_on);
            otherCountText.setTextColor(Color.parseColor("#0DC7CA"));
            globalCheckIcon.setImageResource(R.mipmap.checkbox);
            globalCountText.setTextColor(Color.parseColor("#222222"));
        }
    }

    public interface OnSplitSelectListener {
        void onSplitSelect(int index);
    }
}
