/*
 * Base for home-list rows. getItemType returns the public itemType, which subclasses such as
 * CategoryList set in their constructor.
 */
package com.hr.yjretail.orderlib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 首页列表的一行, itemType 决定行布局
 */
public class HomeModel implements MultiItemEntity, Serializable {
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
