/*
 * Detail of one balance change: type, amount, time, card, store and staff, the order number, and
 * that order's products.
 */
package com.hr.yjretail.orderlib.bean;

import java.util.List;

public class MembershipCardConsumeRecordsDetail {
    public String change_type_name;
    public Double change_amt;
    public String change_time;
    public String card_num;
    public String operate_store_name;
    public String change_title;
    public String change_type;
    public String operate_staff_name;
    public String order_num;
    public List<OrderProductVOListBean> orderProductVOList;

    public static class OrderProductVOListBean {
        /**
         * The price is held as a String here, unlike the Double amounts elsewhere.
         */
        public String product_price;
        public int quantity;
        public String product_id;
        public String product_name;
    }
}
