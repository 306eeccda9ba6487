/*
 * Lists delivery time slots, each shown as its begin and end times formatted "HH:mm" and joined by
 * a dash. One selected slot is marked with a check icon, bold text and a darker colour.
 */
package com.hr.yjretail.orderlib.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.DateUtils;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.Quantum;

import java.util.List;

public class SubExpectedDeliveryDialogAdapter extends BaseRecyclerAdpater<Quantum> {

    /**
     * -1 means no slot is selected; any index outside the list also leaves every row unmarked.
     */
    private int selectedIndex = -1;

    public SubExpectedDeliveryDialogAdapter(@Nullable List<Quantum> data) {
        super(R.layout.adapter_dialog_expected_delivery_time_item_layout, data);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws every row because both the previously selected row and the newly selected one
        // must change style.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Quantum item, int position) {

        TextView tvText = (TextView) helper.getView(R.id.text_adapter_dialog_expected_delivery_day_item_layout);
        helper.setVisible(R.id.iv_adapter_dialog_expected_delivery_day_item_layout, position == selectedIndex);
        tvText.setText(DateUtils.format(item.beginTime,"HH:mm") + "-"
                + DateUtils.format(item.endTime,"HH:mm"));
        tvText.getPaint().setFakeBoldText(position == selectedIndex);
        // Bold and colour are set on every bind, not only for the selected row, so a recycled row
        // loses the selected style when it is unselected.
        tvText.setTextColor(Color.parseColor(position == selectedIndex ? "#222222" : "#666666"));
    }
}
