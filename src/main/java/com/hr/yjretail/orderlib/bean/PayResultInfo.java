/*
 * Serializable payment record that keeps every value as a String, including status, amount and
 * timestamps, along with raw request and notify data.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class PayResultInfo implements Serializable {


    public String id;   //编号
    public String receive_account;
    public String notify_data;
    public String pay_status;
    public String request_data;
    public String update_time;
    public String payment_method;   //支付方式
    public String pay_total_amt;
    public String create_time;
    public String pay_trade_num;
    public String payment_account;
    public String payment_type;   //支付类型
}
