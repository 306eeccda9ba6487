/*
 * Shows the shopping cart as one mixed list of CartModel entries: view type 0 is a store header
 * and view type 1 is a goods row. convert picks the binder by view type and passes in the item's
 * isChecked flag, which is shown through the check image's selected state. Both binders register
 * child click ids, so check toggles, quantity minus and plus, taps on the count and taps on the
 * whole row all reach whoever listens for item child clicks. bindGoods chooses the price display
 * from product_price_handler in a fixed order: member price first, then activity price, then
 * normal price.
 */
package com.hr.yjretail.orderlib.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseMultiItemAdapter;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.CartModel;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.ProductPriceHandler;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

import java.util.List;

/**
 * 购物车适配器
 */
public class CartAdapter extends BaseMultiItemAdapter<CartModel> {

    /**
     * Each CartModel's item type has to be 0 or 1 to match the layouts registered here.
     */
    public CartAdapter(List<CartModel> data) {
        super(data);
        // 0: 店铺, 1: 商品
        addItemType(0, R.layout.adapter_cart_store_item_layout);
        addItemType(1, R.layout.adapter_cart_goods_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartModel item, int viewType, int position) {
        // Any view type other than 0 or 1 is left unbound.
        if (viewType == 0) {
            bindStore(helper, item.storeInfo, item.isChecked, position);
        } else if (viewType == 1) {
            bindGoods(helper, item.goodsInfo, item.isChecked, position);
        }
    }

    private void bindStore(BaseViewHolder helper, StoreInfo store, boolean isChecked, final int position) {
        // Only the check icon is clickable on a store header, so selecting the whole store is
        // handled by the listener and not here.
        helper.addOnClickListener(R.id.ivCheck_adapter_cart_store_item_layout);

        helper.setText(R.id.tvName_adapter_cart_store_item_layout, store.party_name);

        ImageView ivCheck = helper.getView(R.id.ivCheck_adapter_cart_store_item_layout);
        // The selected state drives the checked and unchecked look. It is set on every bind so
        // recycled rows do not keep the old state.
        ivCheck.setSelected(isChecked);
    }

    private void bindGoods(BaseViewHolder helper, GoodsInfo goods, boolean isChecked, final int position) {
        helper.addOnClickListener(R.id.ivCheck_adapter_cart_goods_item_layout);

        // The minus, plus and count views are only made clickable here; the quantity itself
        // changes elsewhere, and this row just shows goods.quantity.
        helper.addOnClickListener(R.id.ivDelCount_adapter_cart_goods_item_layout);
        helper.addOnClickListener(R.id.ivAddCount_adapter_cart_goods_item_layout);
        helper.addOnClickListener(R.id.tvCount_adapter_cart_goods_item_layout);
        helper.addOnClickListener(R.id.llAll_adapter_cart_goods_item_layout);

        ImageView ivCheck = helper.getView(R.id.ivCheck_adapter_cart_goods_item_layout);
        ivCheck.setSelected(isChecked);

        ImageView ivImg = helper.getView(R.id.ivImg_adapter_cart_goods_item_layout);


        Glide.with(mContext).load(goods.list_image_url).into(ivImg);

        ImageView ivActivityType = helper.getView(R.id.ivActivityType_adapter_cart_goods_item_layout);
        // Goods with no activity_id hide the activity mark completely.
        if (TextUtils.isEmpty(goods.activity_id)) {
            ivActivityType.setVisibility(View.GONE);
        } else {
            // The old drawable is cleared before loading, so a recycled row does not briefly show
            // the previous item's mark while the new image loads.
            ivActivityType.setImageDrawable(null);
            ivActivityType.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(goods.activity_mark_image).into(ivActivityType);
        }

        helper.setText(R.id.tvGoodsName_adapter_cart_goods_item_layout, TextSpanUtil.buildProductName(mContext, goods));
        // The count is shown as plain text, so changing quantity means updating goods.quantity and
        // rebinding the row.
        helper.setText(R.id.tvCount_adapter_cart_goods_item_layout, String.valueOf(goods.quantity));

        TextView tvRetailPrice = helper.getView(R.id.tvPrice_adapter_goods_item_layout);

        LinearLayout llVip = helper.getView(R.id.llVipPrice_adapter_goods_item_layout);
        ImageView ivVip = helper.getView(R.id.ivVipIcon_adapter_goods_item_layout);
        TextView tvVipPrice = helper.getView(R.id.tvVipPrice_adapter_goods_item_layout);

        // Without a price handler the row falls to the final else: a fixed zero price, a fixed
        // color and no member block.
        if (goods.product_price_handler != null) {
            // The member price takes priority. When interest exists, the activity price is not
            // shown even if it is present too.
            if (goods.product_price_handler.interest != null) {//有会员价
                llVip.setVisibility(View.VISIBLE);
                ProductPriceHandler.PriceBean vipPriceBean = goods.product_price_handler.interest;
                Glide.with(mContext).load(vipPriceBean.image).into(ivVip);// 会员图标

                // The price goes through TextSpanUtil.defaultIfNull before doubleValue(), and then
                // NumberUtil formats it after the currency sign.
                double vipPrice = TextSpanUtil.defaultIfNull(vipPriceBean.value).doubleValue();
                tvVipPrice.setText(TextSpanUtil.formatPrice("¥" + NumberUtil.formatDecimal(vipPrice)));// 会员价


                // The ternary guards against a missing normal entry, passing null to defaultIfNull
                // instead of dereferencing normal.
                double normalPrice = TextSpanUtil.defaultIfNull(goods.product_price_handler.normal != null
                        ? goods.product_price_handler.normal.value : null).doubleValue();
                tvRetailPrice.setText(TextSpanUtil.formatPrice("¥" + NumberUtil.formatDecimal(normalPrice)));// 零售价
                // The color comes from the goods item, not from the branch, so all three handler
                // branches share the same coloring rule.
                tvRetailPrice.setTextColor(goods.getPriceColor());
            } else if (goods.product_price_handler.activity != null) {//有活动价
                llVip.setVisibility(View.GONE);
                double activityPrice = TextSpanUtil.defaultIfNull(goods.product_price_handler.activity.value).doubleValue();
                tvRetailPrice.setText(TextSpanUtil.formatPrice("¥" + NumberUtil.formatDecimal(activityPrice)));// 活动价
                tvRetailPrice.setTextColor(goods.getPriceColor());
            } else {//没有活动价，没有会员优惠
                llVip.setVisibility(View.GONE);
                double normalPrice = TextSpanUtil.defaultIfNull(goods.product_price_handler.normal != null
                        ? goods.product_price_handler.normal.value : null).doubleValue();
                tvRetailPrice.setText(TextSpanUtil.formatPrice("¥" + NumberUtil.formatDecimal(normalPrice)));// 零售价
                tvRetailPrice.setTextColor(goods.getPriceColor());
            }
        } else {
            tvRetailPrice.setText(TextSpanUtil.formatPrice("¥0.00"));// 零售价
            tvRetailPrice.setTextColor(Color.parseColor("#ED900A"));
            llVip.setVisibility(View.GONE);
        }

    }

}
