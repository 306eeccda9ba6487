/*
 * SMS purpose codes. Each constant stores the exact string that getValue returns, including
 * spellings such as memnberBind.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public enum SmsType implements Serializable {


    /*
    登录短信: userLogin、门店员工登录短信: stafflogin、
    会员卡绑定短信: memnberBind、充值短信: memnberRecharge、退款短信: memnberRefund、
    余额支付短信: balancePay
     */
    UserLogin("userLogin"),
    StaffLogin("stafflogin"),
    MemnberBind("memnberBind"),
    MemnberRecharge("memnberRecharge"),
    MemnberRefund("memnberRefund"),
    BalancePay("balancePay");


    /**
     * Values are case-sensitive; for example, StaffLogin maps to the lowercase stafflogin.
     */
    private final String value;

    private SmsType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
