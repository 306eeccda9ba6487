/*
 * Shows a list of strings, one per row: convert puts each string into the single text view of the
 * item layout handed to the base adapter.
 */
package com.hr.yjretail.orderlib.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;

import java.util.List;

public class ListDialogAdapter extends BaseRecyclerAdpater<String> {

    public ListDialogAdapter(@Nullable List<String> data) {
        super(R.layout.adapter_dialog_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        helper.setText(R.id.tvText_adapter_dialog_list_item_layout, item);
    }
}
