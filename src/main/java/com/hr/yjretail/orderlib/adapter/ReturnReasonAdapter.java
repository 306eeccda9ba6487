/*
 * Lists return reasons as a name plus a single-choice check icon. The chosen reason lives only in
 * selectedItem. setSelectedItem stores it and redraws every row, so the old check mark clears and
 * the new one shows.
 */
package com.hr.yjretail.orderlib.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.KeyValue;

import java.util.List;

public class ReturnReasonAdapter extends BaseRecyclerAdpater<KeyValue> {

    private KeyValue selectedItem;

    public ReturnReasonAdapter(@Nullable List<KeyValue> data) {
        super(R.layout.adapter_return_reason_item_layout, data);
    }

    /**
     * 标记选中的原因，null表示还没有选
     */
    public void setSelectedItem(KeyValue v) {
        this.selectedItem = v;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValue item, int position) {
        helper.setText(R.id.tvName_adapter_return_reason_item_layout, item.code_name);
        // Rows match by code_value, not by object, so a different KeyValue with the same code
        // still checks the row. TextUtils.equals also treats two null codes as equal.
        boolean checked = selectedItem != null && TextUtils.equals(selectedItem.code_value, item.code_value);
        helper.setImageResource(R.id.ivCheck_adapter_return_reason_item_layout, checked ? R.mipmap.single_choise_on : R.mipmap.single_choise);
    }
}
