/*
 * Fills its own list of order-state choices instead of taking data. The constructor appends an
 * "all orders" label from resources, then the display names of seven OrderState values. Row i
 * therefore stands for filter position i: row 0 means all orders, and row 3 means the NotGet
 * state.
 */
package com.hr.yjretail.orderlib.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.OrderState;

public class OrderStateChoiseAdapter extends BaseRecyclerAdpater<String> {

    public OrderStateChoiseAdapter(Activity activity) {
        // Passing null relies on the base adapter giving mData an empty list, because the lines
        // below add to it.
        super(R.layout.adapter_order_state_choise_item_layout, null);
        // 顺序与OrderListActivity里的position一一对应
        mData.add(activity.getString(R.string.ordre_all));
        mData.add(OrderState.getStateName(OrderState.NotPay));
        mData.add(OrderState.getStateName(OrderState.NotSend));
        mData.add(OrderState.getStateName(OrderState.NotGet));
        mData.add(OrderState.getStateName(OrderState.SendYet));
        mData.add(OrderState.getStateName(OrderState.ReturnApplyIng));
        mData.add(OrderState.getStateName(OrderState.ReturnSuccess));
        mData.add(OrderState.getStateName(OrderState.Finish));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        helper.setText(R.id.tvName_adapter_order_state_choise_item_layout, item);
    }
}
