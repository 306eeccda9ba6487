/*
 * Groups banner items into one entry, and the constructor fixes the inherited itemType of that
 * entry to 3.
 */
package com.hr.yjretail.orderlib.bean;

import com.duxl.mobileframe.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class AdvInfoList extends HomeModel {
    public List<BannerItem> listData = new ArrayList<>();

    public AdvInfoList() {
        itemType = 3;
    }
}
