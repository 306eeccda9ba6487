/*
 * Home-list row of type 4 that holds categories. listData starts empty, never null.
 */
package com.hr.yjretail.orderlib.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryList extends HomeModel {
    public List<Category> listData = new ArrayList<>();

    public CategoryList() {
        itemType = 4;
    }
}
