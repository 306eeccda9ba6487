/*
 * Serializable delivery option with code, description, name and image, listed by StoreInfo and
 * GoodsInfo.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class ShipmentSupport implements Serializable{

    public String delivery_code;
    public String delivery_desc;
    public String delivery_name;
    public String delivery_img;

}
