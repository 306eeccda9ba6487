/*
 * Serializable receiving address carried as plain public fields. Province, city and area each come
 * as a code plus a name. locations packs both coordinates into one comma-separated string, so
 * readers must split it.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiveAddrInfo implements Serializable {
    public String address_id;
    public String address;
    public String area_code;
    public String area_name;
    public String city_code;
    public String city_name;
    public String detail_address;
    public String location_address;
    public String location_name;
    public String location_type_code;
    public String location_type_name;
    public String locations;//经度,纬度
    public String poi_id;
    public String province_code;
    public String province_name;
    public String receive_name;
    public String receive_phone;
    public String receive_address;
}
