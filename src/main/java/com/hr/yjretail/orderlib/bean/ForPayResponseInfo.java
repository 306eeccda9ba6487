/*
 * Serializable holder of payment amounts, the pay channels on offer, the order number string and
 * the total balance.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ForPayResponseInfo implements Serializable {
    public Double member_pay_amt;
    public ArrayList<PayChannel> pay_method_list;
    public Double pay_amt;
    public String order_num_str;
    public Double total_balance;
}
