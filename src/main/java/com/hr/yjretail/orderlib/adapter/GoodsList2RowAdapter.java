/*
 * Shows goods in a two-column grid. The constructor takes over the given RecyclerView: it sets a
 * two-span GridLayoutManager, replaces any existing item decorations with one spacing decoration,
 * and computes one shared item width from the screen width. convert sizes each item and its image
 * from that width, then fills in the image, activity mark, name, shown price, struck-through old
 * price, and the optional member and balance_pay price blocks. Each optional block is shown or
 * hidden on every bind, because rows are recycled.
 */
package com.hr.yjretail.orderlib.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.lib.util.BaseUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.util.ImageLoader2;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.List;

/**
 * 商品列表适配器两列
 */

public class GoodsList2RowAdapter extends BaseRecyclerAdpater<GoodsInfo> {

    private Activity activity;
    private int itemWidth;
    /**
     * 16dp converted to pixels. It is used both for the grid decoration and for the width
     * calculation, so the two agree.
     */
    private int spacing;

    public GoodsList2RowAdapter(Activity activity, RecyclerView recyclerView,@Nullable List<GoodsInfo> data) {
        super(R.layout.adapter_goodslist_2row_item_layout, data);
        this.activity = activity;
        spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        // Three gaps (left edge, middle, right edge) are taken from the screen width and the rest
        // is split between two columns. For example, at density 2 the spacing is 32px, so a 1080px
        // screen gives (1080 - 96) / 2 = 492px per item.
        itemWidth = (BaseUtils.getScreenWidth(activity)- spacing*3)/2;

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Decorations are removed from the last index down to 0, so each removal does not shift
        // the indexes still to be removed. This stops spacing from stacking up when a new adapter
        // is made for the same RecyclerView.
        if(recyclerView.getItemDecorationCount() >0){
            for(int i=recyclerView.getItemDecorationCount()-1;i>=0;i--){
                recyclerView.removeItemDecorationAt(i);
            }
        }
        // The spacing decoration gets 2 spans and includeEdge true, which matches the three gaps
        // assumed in itemWidth.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,spacing,true));
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item, int position) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout params with a fixed width are set on every bind, so each cell is exactly
        // itemWidth wide whatever its layout file says.
        helper.itemView.setLayoutParams(layoutParams);

        ImageView ivImage = helper.getView(R.id.ivGoodsImage_adapter_goodslist_2row_item_layout);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)ivImage.getLayoutParams();
        // Setting the image height to itemWidth makes the picture area square.
        imageParams.height = itemWidth;
        ivImage.setLayoutParams(imageParams);

        ImageLoader2.loadImage(mContext,ivImage,item.list_image_url,6);

        ImageView ivActivityType = helper.getView(R.id.ivActivityType_adapter_goodslist_2row_item_layout);

        // An empty activity_id hides the mark. Otherwise the old drawable is cleared before
        // loading, so a recycled cell does not show another item's mark.
        if (TextUtils.isEmpty(item.activity_id)) {
            ivActivityType.setVisibility(View.GONE);
        } else {
            ivActivityType.setImageDrawable(null);
            ivActivityType.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.activity_mark_image).into(ivActivityType);
        }

        // The member price block appears only when both the handler and its interest entry exist.
        if (item.product_price_handler !=null && item.product_price_handler.interest !=null){
            helper.setGone(R.id.llVipPirce_adapter_goodslist_2row_item_layout,true);
            ImageView ivVipIcon = helper.getView(R.id.ivVipPirce_adapter_goodslist_2row_item_layout);
            Glide.with(mContext).load(item.product_price_handler.interest.image).into(ivVipIcon);
            String strVipPrice = "¥"+ NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.product_price_handler.interest.value).doubleValue());
            helper.setText(R.id.tvVipPrice_adapter_goodslist_2row_item_layout, TextSpanUtil.formatPrice(strVipPrice));
        }else {
            helper.setGone(R.id.llVipPirce_adapter_goodslist_2row_item_layout,false);
        }

        helper.setText(R.id.tvGoodsName_adapter_goodslist_2row_item_layout, TextSpanUtil.buildProductName(mContext,item));

        TextView tvPrice = helper.getView(R.id.tvPrice_adapter_goodslist_2row_item_layout);
        // The main price comes from getShowPrice and its color from getPriceColor, both on
        // GoodsInfo.
        tvPrice.setText(TextSpanUtil.formatPrice("¥"+NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.getShowPrice()).doubleValue())));
        tvPrice.setTextColor(item.getPriceColor());

        TextView tvOldPrice = helper.getView(R.id.tvOldPrice_adapter_goodslist_2row_item_layout);
        // The strike-through flag is ORed in, so the paint's other flags stay as they are.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.setText(TextSpanUtil.formatPrice("¥"+NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.getOldPrice()).doubleValue())));
        // The old price text is built even when getOldPrice is null; the view is then hidden in
        // that case.
        if(item.getOldPrice() == null){
            tvOldPrice.setVisibility(View.GONE);
        }else {
            tvOldPrice.setVisibility(View.VISIBLE);
        }

        // The balance_pay block follows the same show-or-hide rule as the member block.
        if (item.product_price_handler !=null && item.product_price_handler.balance_pay !=null){
            helper.setGone(R.id.llMembershipPrice_adapter_goodslist_2row_item_layout,true);
            ImageView ivMembership = helper.getView(R.id.ivMembershipPrice_adapter_goodslist_2row_item_layout);
            Glide.with(mContext).load(item.product_price_handler.balance_pay.image).into(ivMembership);
            String strMembershipPrice = "¥"+ NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.product_price_handler.balance_pay.value).doubleValue());
            helper.setText(R.id.tvMembershipPrice_adapter_goodslist_2row_item_layout, TextSpanUtil.formatPrice(strMembershipPrice));
        }else {
            helper.setGone(R.id.llMembershipPrice_adapter_goodslist_2row_item_layout,false);
        }
    }
}
