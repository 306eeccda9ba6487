/*
 * Shows share targets. Each row draws a ShareItem's drawable resource as its icon and its name as
 * the label. The ShareItem's type is not read here.
 */
package com.hr.yjretail.orderlib.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.ShareItem;

import java.util.List;

public class ShareAdapter extends BaseRecyclerAdpater<ShareItem> {

    public ShareAdapter(@Nullable List<ShareItem> data) {
        super(R.layout.adapter_share_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareItem item, int position) {
        helper.setImageResource(R.id.ivIcon_adapter_share_item_layout, item.icon);
        helper.setText(R.id.tvName_adapter_share_item_layout, item.name);
    }
}
