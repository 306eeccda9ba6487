/*
 * Maps the order status codes "01" to "08" to constants and to localized names, while ALL carries
 * a null code. getStateName tests a code against each constant in turn and returns the matching
 * string resource.
 */
package com.hr.yjretail.orderlib.bean;

import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;

public enum OrderState {

    /**
     * 01	待付款
     * 02	审核中  --- 待发货
     * 03	待收货
     * 04	待评论 --- 已发货
     * 05	申请退货/申请退款中
     * 06	退货/退款成功
     * 07	已取消
     * 08	完成
     */

    NotPay("01"),
    NotSend("02"),
    NotGet("03"),
    SendYet("04"),
    ReturnApplyIng("05"),
    ReturnSuccess("06"),
    Cancel("07"),
    Finish("08"),
    /**
     * Because its value is null, ALL matches no code, and getStateName names it with an empty
     * string.
     */
    ALL(null);


    private final String value;

    private OrderState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


    public static String getStateName(String state) {
        // Each comparison calls equals on the constant's non-null code, so a null state simply
        // falls through every test.
        if (NotPay.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_not_pay);
        } else if (NotSend.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_not_send);
        } else if (NotGet.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_not_get);
        } else if (SendYet.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_send_yet);
        } else if (ReturnApplyIng.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_return_apply_ing);
        } else if (ReturnSuccess.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_return_success);
        } else if (Cancel.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_cancel);
        } else if (Finish.getValue().equals(state)) {
            return ResourceUtils.getString(R.string.order_finish);
        }

        // Unknown codes, such as "09", and null both end here.
        return "";
    }

    public static String getStateName(OrderState state) {
        // The state itself must be non-null. ALL passes null on and gets an empty string.
        return getStateName(state.getValue());
    }
}
