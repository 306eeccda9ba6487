/*
 * Lists the selectable delivery dates and highlights one row by position. setSelectedPosition
 * stores the index and rebinds every row, and convert then styles each row by comparing its
 * position with that index.
 */
package com.hr.yjretail.orderlib.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.DateUtil;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.OptionalDeliveryTime;

import java.util.List;

/**
 * 预计送达时间列表适配器
 */

public class ExpectedDeliveryDialogAdapter extends BaseRecyclerAdpater<OptionalDeliveryTime> {
    /**
     * Starts at 0, so the first date is highlighted before any selection is made. The index is not
     * checked against the list size.
     */
    private int selectedPosition = 0;
    public ExpectedDeliveryDialogAdapter(@Nullable List<OptionalDeliveryTime> data) {
        super(R.layout.adapter_dialog_expected_delivery_time_item_layout, data);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * A full data-set change rebinds every row, which restyles both the previously selected row
     * and the newly selected one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionalDeliveryTime item, int position) {
        // The icon is hidden on every row no matter which one is selected.
        helper.setGone(R.id.iv_adapter_dialog_expected_delivery_day_item_layout, false);

        TextView tvDay = helper.getView(R.id.text_adapter_dialog_expected_delivery_day_item_layout);

        // Only the date part of baseDate is shown, in year-month-day form.
        tvDay.setText(DateUtil.format(item.baseDate,"yyyy-MM-dd"));

        // The selected row gets fake bold text, a darker text color and a lighter background; all
        // other rows get the opposite values.
        tvDay.getPaint().setFakeBoldText(position == selectedPosition);
        tvDay.setTextColor(Color.parseColor(position == selectedPosition ? "#222222" :"#666666"));

        helper.itemView.setBackgroundColor(Color.parseColor(position == selectedPosition ? "#FFFFFF" :"#F5F5F5"));
    }

}
