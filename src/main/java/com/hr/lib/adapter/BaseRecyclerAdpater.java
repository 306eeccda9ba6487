/*
 * Single-layout list adapter that forwards each bind to a three-argument convert, passing a
 * position counted from the first data row rather than from the headers.
 */
package com.hr.lib.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 单一布局的适配器，convert多带数据的位置
 */
public abstract class BaseRecyclerAdpater<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseRecyclerAdpater(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // With two headers, layout position 2 is data index 0.
        convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    protected abstract void convert(BaseViewHolder helper, T item, int position);
}
