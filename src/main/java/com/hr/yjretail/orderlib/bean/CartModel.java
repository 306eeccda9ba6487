/*
 * One cart row whose itemType is fixed at construction and picks the row layout. storeInfo or
 * goodsInfo carries the content, and isChecked the selection.
 */
package com.hr.yjretail.orderlib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 购物车的一行: 0 店铺, 1 商品
 */
public class CartModel implements MultiItemEntity {
    private int itemType;
    public boolean isChecked;
    public StoreInfo storeInfo;
    public GoodsInfo goodsInfo;

    public CartModel(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
