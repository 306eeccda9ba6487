/*
 * Serializable cross-border goods details. tax_money is a Double, so it may be null.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

/**
 * 跨境商品信息
 */
public class CrossBorderSimpleInfo implements Serializable {
    public String logo_image;
    public Double tax_money;//税费
    public String geo_name;
    public String channel_name;
}
