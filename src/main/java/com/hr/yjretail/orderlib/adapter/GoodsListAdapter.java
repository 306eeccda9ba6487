/*
 * Shows goods as large single-column cards with an image height that depends on the screen. Each
 * bind sets the image height, the name, the activity mark, the shown price and a struck-through
 * old price. It then shows or hides a member price area and a balance_pay price area. Each of
 * these optional parts is set on every bind, because the row views are recycled.
 */
package com.hr.yjretail.orderlib.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

import java.util.List;

/**
 * 商品列表适配器
 */

public class GoodsListAdapter extends BaseRecyclerAdpater<GoodsInfo> {
    private Activity activity;
    private int imageHeight;

    public GoodsListAdapter(Activity activity, @Nullable List<GoodsInfo> data) {
        super(R.layout.adapter_goods_big_item_layout, data);
        this.activity = activity;
        // The image height is the screen width minus 32dp. For example, a 1080px screen at density
        // 3 gives 1080 - 96 = 984px.
        imageHeight = TextSpanUtil.getScreenWidth(this.activity)-TextSpanUtil.dp2px(this.activity, 32);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item, int position) {
        ImageView ivImg = helper.getView(R.id.ivImg_adapter_goods_big_item_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImg.getLayoutParams();
        // Only the height is forced here; the width comes from the layout file.
        layoutParams.height = imageHeight;
        ivImg.setLayoutParams(layoutParams);
        Glide.with(activity).load(item.list_image_url).into(ivImg);

        helper.setText(R.id.tvGoodsName_adapter_goods_big_item_layout, TextSpanUtil.buildProductName(activity,item));

        ImageView ivActivityType = helper.getView(R.id.ivActivityType_adapter_goods_big_item_layout);


        // An empty activity_id hides the mark. Otherwise the previous drawable is cleared before
        // the new image loads, so a recycled row does not show a stale mark.
        if (TextUtils.isEmpty(item.activity_id)) {
            ivActivityType.setVisibility(View.GONE);
        } else {
            ivActivityType.setImageDrawable(null);
            ivActivityType.setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.activity_mark_image).into(ivActivityType);
        }

        // getShowPrice picks which price is shown, and getPriceColor sets its color. defaultIfNull
        // is applied before doubleValue().
        String strPrice = "¥" + NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.getShowPrice()).doubleValue());

        TextView tvPrice = helper.getView(R.id.tvPrice_adapter_goods_big_item_layout);
        tvPrice.setText(TextSpanUtil.formatPrice(strPrice));
        tvPrice.setTextColor(item.getPriceColor());

        TextView tvOldPrice = helper.getView(R.id.tvOldPrice_adapter_goods_big_item_layout);
        // ORing in the strike-through flag keeps the paint's other flags.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.setText(TextSpanUtil.formatPrice("¥"+NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.getOldPrice()).doubleValue())));
        // A null old price still produces text above, but the view is hidden so it never shows.
        if(item.getOldPrice() == null){
            tvOldPrice.setVisibility(View.GONE);
        }else {
            tvOldPrice.setVisibility(View.VISIBLE);
        }
        // 会员
        LinearLayout llVip = helper.getView(R.id.llVipArea_adapter_goods_big_item_layout);
        TextView tvVipPrice = helper.getView(R.id.tvVipPrice_adapter_goods_big_item_layout);
        ImageView ivVipIcon = helper.getView(R.id.ivVipIcon_adapter_goods_big_item_layout);
        // The member area needs both a handler and an interest entry; otherwise the whole
        // LinearLayout is hidden.
        if (item.product_price_handler != null && item.product_price_handler.interest != null) {
            llVip.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.product_price_handler.interest.image).into(ivVipIcon);
            tvVipPrice.setText(TextSpanUtil.formatPrice("¥"+NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.product_price_handler.interest.value).doubleValue())));
        } else {
            llVip.setVisibility(View.GONE);
        }
        // 储值
        ImageView ivMembershipIcon = helper.getView(R.id.ivMembershipIcon_adapter_goods_big_item_layout);
        TextView tvMembershipPrice = helper.getView(R.id.tvMembershipPrice_adapter_goods_big_item_layout);
        // The icon and the price text for balance_pay are shown or hidden separately, and always
        // together.
        if (item.product_price_handler != null && item.product_price_handler.balance_pay != null ) {
            ivMembershipIcon.setVisibility(View.VISIBLE);
            tvMembershipPrice.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.product_price_handler.balance_pay.image).into(ivMembershipIcon);
            tvMembershipPrice.setText(TextSpanUtil.formatPrice("¥"+NumberUtil.formatDecimal(TextSpanUtil.defaultIfNull(item.product_price_handler.balance_pay.value).doubleValue())));
        }else {
            ivMembershipIcon.setVisibility(View.GONE);
            tvMembershipPrice.setVisibility(View.GONE);
        }
    }
}
