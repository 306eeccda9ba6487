/*
 * Wraps a goods list as one entry whose inherited itemType is set to 5.
 */
package com.hr.yjretail.orderlib.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryGoodsList extends HomeModel {
    public List<GoodsInfo> listData = new ArrayList<>();

    public CategoryGoodsList() {
        itemType = 5;
    }
}
