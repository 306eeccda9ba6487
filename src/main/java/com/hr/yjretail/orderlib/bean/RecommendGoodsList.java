/*
 * Wraps a goods list as one entry whose inherited itemType is set to 2.
 */
package com.hr.yjretail.orderlib.bean;

import java.util.ArrayList;
import java.util.List;

public class RecommendGoodsList extends HomeModel {
    public List<GoodsInfo> listData = new ArrayList<>();

    public RecommendGoodsList() {
        itemType = 2;
    }
}
