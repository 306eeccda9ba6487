/*
 * One row of a multi-type order list, backed by a raw fastjson JSONObject. The type passed to the
 * constructor selects a store, goods or option row, and isChecked holds a selection flag for that
 * row.
 */
package com.hr.yjretail.orderlib.bean;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OrderListModel implements MultiItemEntity {
    /**
     * 门店信息
     */
    public final static int ItemType_Store = 0;
    /**
     * 商品Item
     */
    public final static int ItemType_Goods = 1;
    /**
     * 选项(只针对最后一个商品的Item)
     */
    public final static int ItemType_Option = 2;

    /**
     * This field is private with no setter, so a row's type is fixed once the row is constructed.
     */
    private int itemType;
    public boolean isChecked;
    public JSONObject data;

    public OrderListModel(int type, JSONObject data){
        itemType = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }


    /**
     * The comparison starts from the literal, so a null order_type returns false.
     */
    public static boolean isCrossOrder(String order_type){
        return "cross_border_bonded_order".equals(order_type);
    }
}
