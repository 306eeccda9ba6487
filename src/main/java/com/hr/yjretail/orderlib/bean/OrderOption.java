/*
 * Order actions, each constant holding a label text taken from string resources through
 * ResourceUtils.
 */
package com.hr.yjretail.orderlib.bean;

import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;

public enum OrderOption {

    /**
     * 取消
     * 去支付
     * 申请退货
     * 收货
     */
    Cancel(ResourceUtils.getString(R.string.order_opt_cancel)),
    GoPay(ResourceUtils.getString(R.string.order_opt_pay)),
    ApplyReturn(ResourceUtils.getString(R.string.order_opt_return)),
    Receive(ResourceUtils.getString(R.string.order_opt_receive));


    /**
     * The label is resolved once, when the enum class is initialized, and it is final, so it never
     * changes afterwards.
     */
    private final String value;

    private OrderOption(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
