/*
 * Serializable order submission payload. The constructor sets the store, delivery type, hoped
 * delivery window and order type, and callers then append one ProductList per line item. Each
 * ProductList copies the cart record, product, activity, store, quantity and share values passed
 * to its constructor.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveOrderItem implements Serializable{

    public String party_id;
    public String delivery_type;
    /**
     * Neither constructor checks that the start time is earlier than the end time.
     */
    public long hope_delivery_start_time;
    public long hope_delivery_end_time;
    public String order_type;
    /**
     * The list is initialized empty so items can be added right after construction; the
     * constructor does not touch it.
     */
    public List<ProductList> product_list = new ArrayList<>();

    public SaveOrderItem(String party_id, String delivery_type, long hope_delivery_start_time, long hope_delivery_end_time, String order_type) {
        this.party_id = party_id;
        this.delivery_type = delivery_type;
        this.hope_delivery_start_time = hope_delivery_start_time;
        this.hope_delivery_end_time = hope_delivery_end_time;
        this.order_type = order_type;
    }

    public static class ProductList implements Serializable {
        public String cart_record_id;
        public String product_id;
        public String activity_id;
        public String party_id;
        /**
         * The quantity is stored as given, and no bound is enforced here.
         */
        public int quantity;
        public String share_user_id;
        public String share_source;

        public ProductList(String cart_record_id, String product_id, String activity_id, String party_id, int quantity, String share_user_id, String share_source) {
            this.cart_record_id = cart_record_id;
            this.product_id = product_id;
            this.activity_id = activity_id;
            this.party_id = party_id;
            this.quantity = quantity;
            this.share_user_id = share_user_id;
            this.share_source = share_source;
        }
    }
}
