/*
 * Binds cart goods that are no longer valid to a simple row with image, name and sale price. There
 * are no click listeners and no price handler logic, unlike the active cart rows.
 */
package com.hr.yjretail.orderlib.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

import java.util.List;

/**
 * 失效购物车商品适配器
 */
public class CartInvalidAdapter extends BaseRecyclerAdpater<GoodsInfo> {
    private Context context;

    public CartInvalidAdapter(Context context,@Nullable List<GoodsInfo> data) {
        super(R.layout.adapter_cart_invalid_goods_item_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item, int position) {
        ImageView ivImg = helper.getView(R.id.ivImg_adapter_cart_invalid_goods_item_layout);
        Glide.with(context).load(item.list_image_url).into(ivImg);
        helper.setText(R.id.tvGoodsName_adapter_cart_invalid_goods_item_layout,item.product_name);
        // sale_price goes through defaultIfNull and is formatted with no currency sign added,
        // unlike the other goods adapters.
        helper.setText(R.id.tvPrice_adapter_cart_invalid_goods_item_layout,NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.sale_price).doubleValue()));
    }
}
