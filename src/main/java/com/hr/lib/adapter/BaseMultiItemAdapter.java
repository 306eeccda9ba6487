/*
 * Multi-layout list adapter that forwards each bind to a four-argument convert, passing the
 * holder's view type and a position counted from the first data row.
 */
package com.hr.lib.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 多布局的适配器，布局由item.getItemType()决定，convert多带类型和数据的位置
 */
public abstract class BaseMultiItemAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Subtracting the header count turns the position into a data index: with one header,
        // layout position 3 becomes 2.
        convert(helper, item, helper.getItemViewType(), helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    protected abstract void convert(BaseViewHolder helper, T item, int viewType, int position);
}
