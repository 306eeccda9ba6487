/*
 * Serializable product record that serves both as a list entry and as a detail model. Its getters
 * derive display values from the nested product_price_handler, restriction and current_prom_ifn
 * objects. When those objects are null, the getters return null, -1 or false instead of throwing.
 * Cart and share fields travel on the same instance.
 */
package com.hr.yjretail.orderlib.bean;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * long_description 详情html
 */
public class GoodsInfo extends HomeModel implements Serializable {
    public String product_id;
    public String party_id;
    public String product_name;
    public String list_image_url;
    public String distribution_mark_image;
    public String distribution_info;
    public Double sale_price;
    public String activity_mark_image;
    public String activity_id;
    public String product_type_id;
    public String product_type_name;
    public Double activity_price;
    public String specification;
    public String brand_name;
    public String owner_party_type;
    public ProductPriceHandler product_price_handler;
    public GoodsActivities current_prom_ifn;
    public ArrayList<GoodsActivities> prod_prom_info_list;
    public Double discount_amt;
    public Double into_cart_price;
    public Restriction restriction;
    public int inventory_quantity;//库存


    /**
     * Defaults to 1 unless the caller sets a count.
     */
    public int quantity = 1;
    public String cart_record_id;

    public String share_user_id;
    public String share_source;

    //商品详情
    public String shelf_life;//保质期
    public String comments;//综合评分
    public MadeWhere made_where;
    public Shipment shipment;
    public CrossBorderSimpleInfo crossBorderSimpleInfoResponseVO;
    public List<ShipmentSupport> shipment_support_list;
    public String long_description;
    public ArrayList<String> detail_image_list;
    public ArrayList<GoodsAttr> attr_list;

    /**
     * The activity price wins over the normal price, so activity 8.5 and normal 10 give 8.5. If
     * activity exists but its value is null, the method returns null and does not fall back to
     * normal.
     */
    public Double getShowPrice() {
        if (product_price_handler != null) {
            if (product_price_handler.activity != null) {
                return product_price_handler.activity.value;
            } else if (product_price_handler.normal != null) {
                return product_price_handler.normal.value;
            }
        }
        return null;
    }

    /**
     * Uses #666666 when there is no handler or when a balance_pay or interest price is present.
     * Only a handler with neither of those gets #ED900A.
     */
    public int getPriceColor() {
        int color;
        if (product_price_handler != null) {
            if (product_price_handler.balance_pay != null || product_price_handler.interest != null) {
                color = Color.parseColor("#666666");
            } else {
                color = Color.parseColor("#ED900A");
            }
        } else {
            color = Color.parseColor("#666666");
        }
        return color;
    }

    /**
     * Returns the normal price only when an activity price also exists, so activity 8.5 and normal
     * 10 give an old price of 10. Without an activity price the result is null.
     */
    public Double getOldPrice() {
        if (product_price_handler != null && product_price_handler.activity != null
                && product_price_handler.normal != null) {
            return product_price_handler.normal.value;
        }
        return null;
    }

    /**
     * @return 限购数量，-1无上限
     */
    public int getRestrictionCount() {
        // Returns restriction_number whenever restrict is true, even when that number is 0. A
        // missing restriction or a false flag gives -1.
        if (restriction != null && restriction.restrict) {
            return restriction.restriction_number;
        }
        return -1;
    }

    public String getRestrictionDesc() {
        // desc is returned even when restrict is false.
        if (restriction != null) {
            return restriction.desc;
        }
        return null;
    }

    public String getActivityType() {
        if (current_prom_ifn != null) {
            return current_prom_ifn.activity_type;
        }
        return null;
    }

    /**
     * internal_purchase	内购
     *
     * @return 是否是内购商品
     */
    public boolean isInternalPurchase() {
        // The literal comes first, so a null activity_type yields false instead of an exception.
        return current_prom_ifn != null && "internal_purchase".equals(current_prom_ifn.activity_type);
    }

    public static class Shipment implements Serializable {
        public String other_content;
        public Double shipment_fee;
        public String shipment_fee_content;
    }

    public static class Restriction implements Serializable {
        public boolean restrict;
        public int restriction_number;
        public boolean allow_over;
        public String desc_prefix;
        public String desc;

        public String restriction_begin_date;
        public String restriction_end_date;
        public String restriction_scope;
        public String party_scope;
    }

    public static class MadeWhere implements Serializable {
        public String logo_image;
        public String made_where;
        public String id;
    }
}
