/*
 * Binds one purchased product per row of a consumption detail: name, quantity and price.
 */
package com.hr.yjretail.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecordsDetail.OrderProductVOListBean;

import java.util.List;

/**
 * 会员卡消费明细详情里的商品
 */
public class MembershipCardConsumeRecordsDetailGoodsAdapter extends BaseRecyclerAdpater<OrderProductVOListBean> {

    public MembershipCardConsumeRecordsDetailGoodsAdapter(@Nullable List<OrderProductVOListBean> data) {
        super(R.layout.adapter_membership_card_consume_records_detail_goods_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderProductVOListBean item, int position) {
        helper.setText(R.id.tvName_adapter_membership_card_consume_records_detail_goods_item_layout, item.product_name);
        // Quantity and price are joined to their prefixes by plain concatenation with no
        // formatting. A quantity of 2 shows as x2, and the price appears after ¥ exactly as the
        // bean holds it.
        helper.setText(R.id.tvCount_adapter_membership_card_consume_records_detail_goods_item_layout, "x" + item.quantity);
        helper.setText(R.id.tvPrice_adapter_membership_card_consume_records_detail_goods_item_layout, "¥" + item.product_price);
    }
}
