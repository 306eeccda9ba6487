/*
 * Lists payment channels as single-choice rows. Tapping a row stores its position and rebinds
 * every row, so only that row shows the "on" check image. The tap is then forwarded to any
 * listener passed to setOnItemClickListener. The balance channel also shows the available balance.
 */
package com.hr.yjretail.orderlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.bean.PayChannel;

import java.util.List;

public class PayTypeAdapter extends BaseRecyclerAdpater<PayChannel> {

    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private Context context;
    private Double balance;

    /**
     * Starts at the first row. getSelectedItem needs a non-empty list, since List.get throws on an
     * out-of-range index.
     */
    private int selectedPosition = 0;

    public PayTypeAdapter(Activity context, @Nullable List<PayChannel> data, Double balance) {
        super(R.layout.adapter_pay_type_item_layout, data);
        this.context = context;
        this.balance = balance;

        // The internal listener is registered through super. The override below only stores the
        // caller's listener, so selection tracking always runs first.
        super.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                notifyDataSetChanged();

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }
        });
    }

    /**
     * Does not refresh rows, so the new balance appears only after they are rebound.
     */
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public PayChannel getSelectedItem() {
        return mData.get(selectedPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayChannel item, int position) {
        // The amount view is hidden by default. It is shown only for the Balance channel when
        // balance is non-null.
        helper.setGone(R.id.tvAmt_adapter_pay_type_item_layout, false);
        ImageView iconIv = helper.getView(R.id.ivIcon_adapter_pay_type_item_layout);
        Glide.with(context).load(item.pay_img).into(iconIv);

        helper.setText(R.id.tvName_adapter_pay_type_item_layout, item.pay_name);
        if (PayChannel.Type.Balance.getValue().equals(item.pay_value) && balance != null) {
            helper.setGone(R.id.tvAmt_adapter_pay_type_item_layout, true);

            String amtStr = "￥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(balance));
            // Only the currency sign right after the label is shrunk to 70%.
            SpannableString amountText = TextSpanUtil.setRelativeSize("可用额度：" + amtStr, "可用额度：".length(), "可用额度：".length()+1, 0.7F);
            helper.setText(R.id.tvAmt_adapter_pay_type_item_layout, amountText);
        }

        helper.setImageResource(R.id.ivCheck_adapter_pay_type_item_layout, selectedPosition == position ? R.mipmap.single_choise_on : R.mipmap.single_choise);
    }

    @Override
    public void setOnItemClickListener(@Nullable BaseQuickAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
