package com.hr.yjretail.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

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
        TextView tvAmt = helper.getView(R.id.tvAmt_adapter_membership_card_consume_records_item_layout);
        tvAmt.setText(TextSpanUtil.formatPrice("¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(item.change_amt).doubleValue())));
        // 与详情页相同：02、04类型灰色，其余绿色
        boolean grey = "02".equals(item.change_type) || "04".equals(item.change_type);
        tvAmt.setTextColor(Color.parseColor(grey ? "#222222" : "#1EAD66"));
    }
}
