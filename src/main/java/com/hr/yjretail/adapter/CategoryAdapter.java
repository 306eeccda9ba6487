package com.hr.yjretail.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.Category;

import java.util.List;

/**
 * 分类页的一级分类
 */
public class CategoryAdapter extends BaseRecyclerAdpater<Category> {

    private Context context;

    public CategoryAdapter(Context context, @Nullable List<Category> data) {
        super(R.layout.adapter_slide_category_listitem_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item, int position) {
        helper.setText(R.id.tvName_adapter_slide_category_listitem_layout, item.category_name);
        ImageView iv = helper.getView(R.id.ivImg_adapter_slide_category_listitem_layout);
        Glide.with(context)
                .load(item.image_url)
                .into(iv);
    }
}
