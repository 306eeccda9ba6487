/*
 * Binds goods into search result rows: a name built by TextSpanUtil, the list image, an activity
 * badge when the goods has an activity id, and a formatted price.
 */
package com.hr.yjretail.orderlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.MoneyUtils;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

/**
 * 搜索适配器
 */
public class SearchAdapter extends BaseRecyclerAdpater<GoodsInfo> {

    private Context context;

    /**
     * Gives the base adapter layout id 0 and no data; being protected, it can only be called from
     * this package or a subclass.
     */
    protected SearchAdapter() {
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item, int position) {
        // The context is taken from the bound row each time; TextSpanUtil and Glide both need it.
        context = helper.itemView.getContext();

        helper.setText(R.id.tvGoodsName_adapter_goods_item_layout, TextSpanUtil.buildProductName(context, item));

        // 加载商品图片
        ImageView ivImg = (ImageView) helper.getView(R.id.ivImg_adapter_goods_item_layout);
        Glide.with(context)
                .load(item.list_image_url)
                .into(ivImg);

        // 加载商品活动图标
        ImageView ivActivityType = (ImageView) helper.getView(R.id.ivActivityType_adapter_goods_item_layout);
        if (!TextUtils.isEmpty(item.activity_id)) {
            // Clears any badge left on a recycled row before the new image finishes loading.
            ivActivityType.setImageDrawable(null);
            ivActivityType.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.activity_mark_image)
                    .into(ivActivityType);
        } else {
            ivActivityType.setVisibility(View.GONE);
        }

        // 显示商品价格
        double price = 0;
        // The activity price wins over the sale price; if both are null, the formatted value of 0
        // is shown.
        if (item.activity_price != null) {
            price = item.activity_price;
        } else if (item.sale_price != null) {
            price = item.sale_price;
        }
        helper.setText(R.id.tvPrice_adapter_goods_item_layout, MoneyUtils.format(price));

    }

}
