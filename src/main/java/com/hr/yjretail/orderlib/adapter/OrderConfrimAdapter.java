/*
 * Binds the rows of an order confirmation list, where each OrderConfirmModel's itemType selects
 * one of nine layouts: receiving address, store, goods, delivery method, discount, buyer, tax,
 * excess notice and subtotal. convert sends each row by view type to a bind method that reads the
 * matching fields of the model. Most binders only write to views. The buyer row also writes edited
 * name and ID-card text back into its model. The subtotal row walks back through the adapter's
 * items to the nearest delivery-method row to add its shipping fee. Amounts are shown as "¥" plus
 * NumberUtil.formatAmount, styled by TextSpanUtil.formatPrice.
 */
package com.hr.yjretail.orderlib.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.DateUtil;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseMultiItemAdapter;
import com.hr.lib.util.ResourceUtils;
import com.hr.lib.util.StringUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.OrderConfirmModel;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.bean.StoreInfo;

import java.util.List;

public class OrderConfrimAdapter extends BaseMultiItemAdapter<OrderConfirmModel> {

    /**
     * Passed to Glide.with, so image loads are tied to this screen's lifecycle.
     */
    private Activity activity;

    public OrderConfrimAdapter(Activity activity, List<OrderConfirmModel> data) {
        super(data);

        this.activity = activity;

        // The view types are the itemType values of OrderConfirmModel, as in convert and
        // bindSubtotal.
        addItemType(OrderConfirmModel.ItemType_ReceiveAddr, R.layout.adapter_order_confirm_receiveaddr_item_layout);
        addItemType(OrderConfirmModel.ItemType_Store, R.layout.adapter_order_confirm_store_item_layout);
        addItemType(OrderConfirmModel.ItemType_Goods, R.layout.adapter_order_confirm_goods_item_layout);
        addItemType(OrderConfirmModel.ItemType_ReceiveType, R.layout.adapter_order_confirm_receivetype_item_layout);
        addItemType(OrderConfirmModel.ItemType_Discount, R.layout.adapter_order_confirm_discount_item_layout);
        addItemType(OrderConfirmModel.ItemType_Buy_Person, R.layout.adapter_order_confirm_buy_person_item_layout);
        addItemType(OrderConfirmModel.ItemType_Taxation, R.layout.adapter_order_confirm_taxation_item_layout);
        addItemType(OrderConfirmModel.ItemType_Excess, R.layout.adapter_order_confirm_excess_item_layout);
        addItemType(OrderConfirmModel.ItemType_Subtotal, R.layout.adapter_order_confirm_subtotal_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderConfirmModel item, int viewType, int position) {
        // A view type with no branch here binds nothing. The discount row's value goes through
        // TextSpanUtil.defaultIfNull before it is formatted.
        if (viewType == OrderConfirmModel.ItemType_ReceiveAddr) {
            bindReceiveAddr(helper, item.receiveAddrInfo, position);
        } else if (viewType == OrderConfirmModel.ItemType_Store) {
            bindStore(helper, item.storeInfo, position);
        } else if (viewType == OrderConfirmModel.ItemType_Goods) {
            bindGoods(helper, item.goodsInfo, position);
        } else if (viewType == OrderConfirmModel.ItemType_ReceiveType) {
            bindReceiveType(helper, item, position);
        } else if (viewType == OrderConfirmModel.ItemType_Discount) {
            bindDiscount(helper, TextSpanUtil.defaultIfNull(item.discount), position);
        } else if (viewType == OrderConfirmModel.ItemType_Buy_Person) {
            bindBuyPerson(helper, item, position);
        } else if (viewType == OrderConfirmModel.ItemType_Excess) {
            bindExcess(helper, item, position);
        } else if (viewType == OrderConfirmModel.ItemType_Taxation) {
            bindTaxation(helper, item, position);
        } else if (viewType == OrderConfirmModel.ItemType_Subtotal) {
            bindSubtotal(helper, item, position);
        }
    }

    //收货信息
    private void bindReceiveAddr(BaseViewHolder helper, ReceiveAddrInfo info, int position) {
        // info is read without a null check, so an address row needs a non-null receiveAddrInfo.
        helper.setText(R.id.tvReceiveName_adapter_order_confirm_receiveaddr_item_layout, info.receive_name);
        helper.setText(R.id.tvReceivePhone_adapter_order_confirm_receiveaddr_item_layout, info.receive_phone);
        helper.setText(R.id.tvReceiveAddr_adapter_order_confirm_receiveaddr_item_layout, info.receive_address);
    }

    private void bindStore(BaseViewHolder helper, StoreInfo info, int position){
        // The store row shows only the store's party_name.
        helper.setText(R.id.adapter_order_confirm_store_item_layout, info.party_name);
    }

    private void bindGoods(BaseViewHolder helper, GoodsInfo info, int position){
        ImageView iv = helper.getView(R.id.ivImg_adapter_order_confirm_goods_item_layout);
        Glide.with(activity).load(info.list_image_url).into(iv);

        ImageView activTypeIv = helper.getView(R.id.ivActivityType_adapter_order_confirm_goods_item_layout);
        if (TextUtils.isEmpty(info.activity_id)) {
            activTypeIv.setVisibility(View.GONE);
        } else {
            // Clearing the drawable first stops a recycled row from showing the previous goods'
            // activity mark while the new image loads.
            activTypeIv.setImageDrawable(null);
            activTypeIv.setVisibility(View.VISIBLE);
            Glide.with(activity).load(info.activity_mark_image).into(activTypeIv);
        }

        TextView tvPrice = helper.getView(R.id.tvPrice_adapter_order_confirm_goods_item_layout);
        TextView tvOldPrice = helper.getView(R.id.tvPrice2_adapter_order_confirm_goods_item_layout);
        // OR-ing in the strike-through flag keeps the paint's other flags. The old price is hidden
        // on every bind, so a recycled row cannot keep a struck price from another item.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.setVisibility(View.GONE);

        // The price comes from interest first, then activity, then normal. Only the activity case
        // also shows the normal price, struck through. For example, activity 79 with normal 99
        // shows 79 as the price and 99 crossed out. With no price handler, tvPrice is left as it
        // was.
        if (info.product_price_handler != null) {
            if (info.product_price_handler.interest != null) {
                String price = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.interest.value));
                tvPrice.setText(TextSpanUtil.formatPrice(price));
            } else if (info.product_price_handler.activity != null) {
                String price = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.activity.value));
                tvPrice.setText(TextSpanUtil.formatPrice(price));

                String oldPrice = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.normal.value));
                tvOldPrice.setText(TextSpanUtil.formatPrice(oldPrice));
                tvOldPrice.setVisibility(View.VISIBLE);
            } else {
                String price = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.normal.value));
                tvPrice.setText(TextSpanUtil.formatPrice(price));
            }
        }

        helper.setText(R.id.tvGoodsName_adapter_order_confirm_goods_item_layout, TextSpanUtil.buildProductName(mContext, info));
        // The quantity is prefixed with "X", so 3 shows as "X3".
        helper.setText(R.id.tvCount_adapter_order_confirm_goods_item_layout, "X" + String.valueOf(info.quantity));
    }

    private void bindReceiveType(BaseViewHolder helper, OrderConfirmModel item, int position){
        // Registering both views sends taps on the delivery name and on the expected time to the
        // adapter's item-child click listener.
        helper.addOnClickListener(R.id.tvReceiveType_adapter_order_confirm_receivetype_item_layout);
        helper.addOnClickListener(R.id.tvExpectedDeliveryTime_adapter_order_confirm_receivetype_item_layout);

        // choiseReceiveType must be non-null. delivery_code decides which single panel is visible:
        // "01" shows the store address and contact, "02" the expected time and delivery_info, and
        // "03" the shipping fee text. Any other code hides all three.
        String deliveryCode = item.choiseReceiveType.delivery_code;
        helper.setGone(R.id.llReceiveType01Area_adapter_order_confirm_receivetype_item_layout, "01".equals(deliveryCode));
        helper.setGone(R.id.llReceiveType02Area_adapter_order_confirm_receivetype_item_layout, "02".equals(deliveryCode));
        helper.setGone(R.id.llShipment_adapter_order_confirm_receivetype_item_layout, "03".equals(deliveryCode));

        helper.setText(R.id.tvReceiveType_adapter_order_confirm_receivetype_item_layout, item.choiseReceiveType.delivery_name);
        if ("01".equals(deliveryCode)) {
            helper.setText(R.id.tvTakeAddr_adapter_order_confirm_receivetype_item_layout, item.storeInfo.party_address);
            helper.setText(R.id.tvLinkMan_adapter_order_confirm_receivetype_item_layout, item.storeInfo.party_contact_name);
            helper.setText(R.id.tvLinkPhone_adapter_order_confirm_receivetype_item_layout, item.storeInfo.party_contact_phone);
        } else if ("02".equals(deliveryCode)) {
            if (item.choiseOptionalDeliveryTime != null) {
                // The time shown is the end of the chosen slot, formatted as "yyyy-MM-dd HH:mm".
                // With no slot chosen, the time view keeps its earlier text.
                long time = item.choiseOptionalDeliveryTime.endTime;
                String endTime = DateUtil.format(time, "yyyy-MM-dd HH:mm");
                helper.setText(R.id.tvExpectedDeliveryTime_adapter_order_confirm_receivetype_item_layout, endTime);
            }
            helper.setText(R.id.tvTimeInfo_adapter_order_confirm_receivetype_item_layout, item.delivery_info);
        } else if ("03".equals(deliveryCode)) {
            // A missing shipmentContent, or null fields inside it, yields empty strings rather
            // than failing.
            String shipmentFeeContent = item.shipmentContent != null ? StringUtils.nullToEmpty(item.shipmentContent.shipment_fee_content) : "";
            helper.setText(R.id.tvShipmentFee_adapter_order_confirm_receivetype_item_layout, TextSpanUtil.formatPrice(shipmentFeeContent));
            helper.setText(R.id.tvShipmenContent_adapter_order_confirm_receivetype_item_layout, item.shipmentContent != null ? StringUtils.nullToEmpty(item.shipmentContent.other_content) : "");
        }

        // With zero or one delivery type there is nothing to choose from, so the drawables beside
        // the delivery name are removed.
        if (item.delivery_types == null || item.delivery_types.size() <= 1) {
            ((TextView) helper.getView(R.id.tvReceiveType_adapter_order_confirm_receivetype_item_layout)).setCompoundDrawables(null, null, null, null);
        }
    }

    private void bindDiscount(BaseViewHolder helper, double discount, int position){
        TextView tv = helper.getView(R.id.tvPreferentialAmount_adapter_order_confirm_discount_item_layout);
        String price = "¥" + NumberUtil.formatAmount(discount);
        tv.setText(TextSpanUtil.formatPrice(price));
    }

    private void bindBuyPerson(BaseViewHolder helper, final OrderConfirmModel item, int position){
        final EditText nameEt = helper.getView(R.id.etName_adapter_order_confirm_buy_person_item_layout);
        final EditText idCardEt = helper.getView(R.id.etIDCard_adapter_order_confirm_buy_person_item_layout);

        // The hint shows the second resource string smaller, via setIdCardHint.
        setIdCardHint(idCardEt);

        helper.setText(R.id.etName_adapter_order_confirm_buy_person_item_layout, item.buyer_name);
        // The ID number is shown masked, so the field holds '*' characters until the user focuses
        // it.
        helper.setText(R.id.etIDCard_adapter_order_confirm_buy_person_item_layout, maskIdCard(item.buyer_id_card));
        // Focusing clears both the field and the model, so the user retypes the whole number
        // instead of editing a masked string.
        idCardEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    idCardEt.getText().clear();
                    item.buyer_id_card = "";
                }
            }
        });

        idCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that contains '*' is skipped. This keeps the masked value written at bind
                // time from overwriting the real number in the model.
                if (editable.toString().indexOf("*") == -1) {
                    item.buyer_id_card = editable.toString();
                }
            }
        });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The buyer name is copied into the model on every edit, so the model always
                // matches the field.
                item.buyer_name = editable.toString();
            }
        });
    }

    /**
     * Replaces the characters at indexes 6 through 13 with '*' and keeps all others. For example,
     * "ABCDEFGHIJKLMNOPQR" becomes "ABCDEF********OPQR". Input of 6 characters or fewer is
     * returned unchanged, and null or empty input returns "".
     */
    private String maskIdCard(String idCard){
        StringBuffer maskStringBuffer = new StringBuffer();
        if(TextUtils.isEmpty(idCard)){
            return maskStringBuffer.toString();
        }

        char[] cardNumberCharArray = idCard.toCharArray();
        for (int i = 0; i < cardNumberCharArray.length; i++) {
            if(i>=6 && i <=13){
                maskStringBuffer.append("*");
            }else {
                maskStringBuffer.append(cardNumberCharArray[i]);
            }
        }
        return maskStringBuffer.toString();
    }

    /**
     * The notice text is buy_tips, shown as given.
     */
    private void bindExcess(BaseViewHolder helper, OrderConfirmModel item, int position){
        ((TextView)helper.getView(R.id.tvMsg_adapter_order_confirm_excess_item_layout)).setText(item.buy_tips);
    }

    private void bindTaxation(BaseViewHolder helper, OrderConfirmModel item, int position){
        // The tax amount goes through defaultIfNull before it is formatted, as the discount does.
        String price = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(item.tax_amt));
        ((TextView)helper.getView(R.id.tvAmount_adapter_order_confirm_taxation_item_layout)).setText(TextSpanUtil.formatPrice(price));
    }

    private void bindSubtotal(BaseViewHolder helper, OrderConfirmModel item, int position){
        TextView tv = helper.getView(R.id.tvInfo_adapter_order_confirm_subtotal_item_layout);
        // The label holds the item count. The formatted amount is appended after it in the same
        // TextView.
        tv.setText(String.format("共%d件商品  小计：", item.quantity));

        // Starts from this group's order_amount. The shipping fee may be added to it below.
        Double amt = TextSpanUtil.defaultIfNull(item.order_amount);

        // 向前找到所属的收货方式项，快递配送时加上运费
        for (int index = position - 1; index >= 0; index--) {
            // The search stops at the first delivery-method row above, so each subtotal uses only
            // its own group's method. If there is none, no fee is added. For example, order_amount
            // 100 under a "03" row with shipment_fee 8 gives 108.
            OrderConfirmModel it = getItem(index);
            if (it.itemType == OrderConfirmModel.ItemType_ReceiveType) {
                if (it.choiseReceiveType != null && "03".equals(it.choiseReceiveType.delivery_code)
                        && it.shipmentContent != null && it.shipmentContent.shipment_fee != null) {
                    amt = NumberUtil.add(amt, it.shipmentContent.shipment_fee);
                }
                break;
            }
        }

        // append keeps the count label in front of the styled price.
        tv.append(TextSpanUtil.formatPrice("¥" + NumberUtil.formatAmount(amt)));
    }

    /**
     * Builds a hint of s1 followed by s2, with only the s2 range, from s1.length() to the end,
     * drawn at 70% size.
     */
    private void setIdCardHint(EditText editText){
        String s1 = ResourceUtils.getString(R.string.buy_person_idcard);
        String s2 = ResourceUtils.getString(R.string.buy_person_idcard2);
        SpannableString hint = new SpannableString(s1+s2);
        RelativeSizeSpan span = new RelativeSizeSpan(0.7f);
        hint.setSpan(span, s1.length(), s1.length()+s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(hint);
    }
}
