/*
 * Builds looping product pages over a fixed list. getCount reports a huge count, instantiateItem
 * maps each pager position back onto the list by remainder and inflates a new card, and
 * destroyItem removes it. The list is held by reference, not copied.
 */
package com.hr.yjretail.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

import java.util.List;

/**
 * 首页推荐商品，页数取Integer.MAX_VALUE实现循环滑动
 */
public class RecommendGoodsAdapter extends PagerAdapter {

    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsInfo goods, int position);
    }

    private Context context;
    private List<GoodsInfo> data;
    private OnGoodsClickListener listener;

    public RecommendGoodsAdapter(Context context, List<GoodsInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // An empty list reports 0 pages, so instantiateItem is never asked for a page and its
        // remainder never divides by zero.
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 goods, pager position 7 shows index 1; the click listener receives this index,
        // not the pager position.
        final int index = position % data.size();
        final GoodsInfo goods = data.get(index);
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_goodslist_2row_item_layout, container, false);
        ImageView ivImage = view.findViewById(R.id.ivGoodsImage_adapter_goodslist_2row_item_layout);
        Glide.with(context).load(goods.list_image_url).into(ivImage);
        TextView tvName = view.findViewById(R.id.tvGoodsName_adapter_goodslist_2row_item_layout);
        tvName.setText(TextSpanUtil.buildProductName(context, goods));
        TextView tvPrice = view.findViewById(R.id.tvPrice_adapter_goodslist_2row_item_layout);
        // The price runs through defaultIfNull, doubleValue, NumberUtil.formatDecimal, a ¥ prefix
        // and formatPrice; its color comes from the goods item.
        tvPrice.setText(TextSpanUtil.formatPrice("¥" + NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(goods.getShowPrice()).doubleValue())));
        tvPrice.setTextColor(goods.getPriceColor());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsClick(goods, index);
                }
            }
        });
        // Each page is a fresh inflation added here and removed in destroyItem; no views are
        // recycled.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
