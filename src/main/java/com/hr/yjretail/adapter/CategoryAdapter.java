/*
 * Adds nothing to SlideCategoryAdapter; it only passes the context and list through, so both
 * render categories the same way.
 */
package com.hr.yjretail.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.hr.yjretail.orderlib.adapter.SlideCategoryAdapter;
import com.hr.yjretail.orderlib.bean.Category;

import java.util.List;

/**
 * 分类页的一级分类, 与侧滑分类的格子相同
 */
public class CategoryAdapter extends SlideCategoryAdapter {

    public CategoryAdapter(Context context, @Nullable List<Category> data) {
        super(context, data);
    }
}
