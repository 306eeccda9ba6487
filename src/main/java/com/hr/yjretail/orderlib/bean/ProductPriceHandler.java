/*
 * Groups up to four optional prices for a product. GoodsInfo prefers activity over normal for the
 * shown price, and it checks interest and balance_pay to choose the price color.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class ProductPriceHandler implements Serializable {
    public PriceBean normal ;//普通流程下的零售价
    public PriceBean activity ;//这个产品的活动价
    public PriceBean interest ;//积分价
    public PriceBean balance_pay ;//积分抵扣

    public static class PriceBean implements Serializable {
        public String type;
        public String description;
        public Double value;
        public String image;
    }
}
