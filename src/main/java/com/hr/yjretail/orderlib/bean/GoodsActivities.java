/*
 * Serializable description of one promotion on a product: its price, type, names, page and mark
 * image, date range and purchase restriction. GoodsInfo keeps one of these as current_prom_ifn and
 * a list of them as prod_prom_info_list.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class GoodsActivities implements Serializable {
    public Double promotion_price;
    public String activity_type;
    public String activity_name;
    public String activity_id;
    public String activity_type_name;
    public String activity_page_url;
    public String activity_model_desc;
    public String activity_mark_image;
    public String start_date;
    public String end_date;
    public Restriction restriction;
    public String title_content;

    /**
     * This Restriction names its flag restriction, while GoodsInfo.Restriction names it restrict,
     * so the two types are not interchangeable.
     */
    public static class Restriction implements Serializable {
        public String party_scope;
        public int restriction_number;
        public String restriction_begin_date;
        public String restriction_end_date;
        public String restriction_scope;
        public boolean restriction;
    }
}
