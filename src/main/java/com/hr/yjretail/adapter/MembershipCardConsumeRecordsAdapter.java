/*
 * Binds one balance change record per row: the title, time and type as plain text, and the amount
 * as a formatted price.
 */
package com.hr.yjretail.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecords.BalanceChangePageResponseVO.RecordBean;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

import java.util.List;

/**
 * 会员卡消费明细
 */
public class MembershipCardConsumeRecordsAdapter extends BaseRecyclerAdpater<RecordBean> {

    public MembershipCardConsumeRecordsAdapter(@Nullable List<RecordBean> data) {
        super(R.layout.adapter_membership_card_consume_records_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item, int position) {
        helper.setText(R.id.tvTitle_adapter_membership_card_consume_records_item_layout, item.change_title);
        helper.setText(R.id.tvTime_adapter_membership_card_consume_records_item_layout, item.change_time);
        helper.setText(R.id.tvType_adapter_membership_card_consume_records_item_layout, item.change_type_name);
        // The amount goes through TextSpanUtil.defaultIfNull, then doubleValue, then
        // NumberUtil.formatAmount, and gets a ¥ prefix; TextSpanUtil.formatPrice then builds the
        // shown text. position is not used.
        helper.setText(R.id.tvAmt_adapter_membership_card_consume_records_item_layout,
                TextSpanUtil.formatPrice("¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(item.change_amt).doubleValue())));
    }
}
