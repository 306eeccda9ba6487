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

/**
 * Binds an order-confirmation list in which each model's itemType selects one of the layouts
 * registered below. bindSubtotal also reads neighbouring rows by position, so the row order in the
 * data matters.
 */
public class OrderConfrimAdapter extends BaseMultiItemAdapter<OrderConfirmModel> {

    private Activity activity;

    public OrderConfrimAdapter(Activity activity, List<OrderConfirmModel> data) {
        super(data);

        this.activity = activity;

        // These view-type numbers must match the itemType values set on OrderConfirmModel and the
        // branches in convert. bindSubtotal relies on 3 meaning the receive-type row.
        addItemType(0, R.layout.adapter_order_confirm_receiveaddr_item_layout);
        addItemType(1, R.layout.adapter_order_confirm_store_item_layout);
        addItemType(2, R.layout.adapter_order_confirm_goods_item_layout);
        addItemType(3, R.layout.adapter_order_confirm_receivetype_item_layout);
        addItemType(4, R.layout.adapter_order_confirm_discount_item_layout);
        addItemType(5, R.layout.adapter_order_confirm_buy_person_item_layout);
        addItemType(6, R.layout.adapter_order_confirm_taxation_item_layout);
        addItemType(7, R.layout.adapter_order_confirm_excess_item_layout);
        addItemType(8, R.layout.adapter_order_confirm_subtotal_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderConfirmModel item, int viewType, int position) {
        if (viewType == 0) {
            bindReceiveAddr(helper, item.receiveAddrInfo, position);
        } else if (viewType == 1) {
            bindStore(helper, item.storeInfo, position);
        } else if (viewType == 2) {
            bindGoods(helper, item.goodsInfo, position);
        } else if (viewType == 3) {
            bindReceiveType(helper, item, position);
        } else if (viewType == 4) {
            bindDiscount(helper, TextSpanUtil.defaultIfNull(item.discount), position);
        } else if (viewType == 5) {
            bindBuyPerson(helper, item, position);
        } else if (viewType == 7) {
            bindExcess(helper, item, position);
        } else if (viewType == 6) {
            bindTaxation(helper, item, position);
        } else if (viewType == 8) {
            bindSubtotal(helper, item, position);
        }
    }

    //收货信息
    private void bindReceiveAddr(BaseViewHolder helper, ReceiveAddrInfo info, int position) {
        helper.setText(R.id.tvReceiveName_adapter_order_confirm_receiveaddr_item_layout, info.receive_name);
        helper.setText(R.id.tvReceivePhone_adapter_order_confirm_receiveaddr_item_layout, info.receive_phone);
        helper.setText(R.id.tvReceiveAddr_adapter_order_confirm_receiveaddr_item_layout, info.receive_address);
    }

    private void bindStore(BaseViewHolder helper, StoreInfo info, int position){
        helper.setText(R.id.adapter_order_confirm_store_item_layout, info.party_name);
    }

    private void bindGoods(BaseViewHolder helper, GoodsInfo info, int position){
        ImageView iv = helper.getView(R.id.ivImg_adapter_order_confirm_goods_item_layout);
        Glide.with(activity).load(info.list_image_url).into(iv);

        ImageView activTypeIv = helper.getView(R.id.ivActivityType_adapter_order_confirm_goods_item_layout);
        if (TextUtils.isEmpty(info.activity_id)) {
            activTypeIv.setVisibility(View.GONE);
        } else {
            // Clears the recycled image first, so the previous row's mark doesn't show while Glide
            // loads this one.
            activTypeIv.setImageDrawable(null);
            activTypeIv.setVisibility(View.VISIBLE);
            Glide.with(activity).load(info.activity_mark_image).into(activTypeIv);
        }

        TextView tv2 = helper.getView(R.id.tvPrice_adapter_order_confirm_goods_item_layout);
        TextView tv3 = helper.getView(R.id.tvPrice2_adapter_order_confirm_goods_item_layout);
        // The struck-through original price is hidden on every bind because holders are reused.
        // Only the activity-price branch shows it again.
        tv3.getPaint().setFlags(tv3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv3.setVisibility(View.GONE);

        // Price priority is interest, then activity, then normal. Without a price handler, both
        // price views keep whatever they already held.
        if (info.product_price_handler != null) {
            if (info.product_price_handler.interest != null) {
                String sss = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.interest.value));
                tv2.setText(TextSpanUtil.formatPrice(sss));
            } else if (info.product_price_handler.activity != null) {
                String sss = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.activity.value));
                tv2.setText(TextSpanUtil.formatPrice(sss));

                String sss2 = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.normal.value));
                tv3.setText(TextSpanUtil.formatPrice(sss2));
                tv3.setVisibility(View.VISIBLE);
            } else {
                String s2 = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.normal.value));
                tv2.setText(TextSpanUtil.formatPrice(s2));
            }
        }

        helper.setText(R.id.tvGoodsName_adapter_order_confirm_goods_item_layout, TextSpanUtil.buildProductName(mContext, info));
        helper.setText(R.id.tvCount_adapter_order_confirm_goods_item_layout, "X" + String.valueOf(info.quantity));
    }

    private void bindReceiveType(BaseViewHolder helper, OrderConfirmModel item, int position){
        helper.addOnClickListener(R.id.tvReceiveType_adapter_order_confirm_receivetype_item_layout);
        helper.addOnClickListener(R.id.tvExpectedDeliveryTime_adapter_order_confirm_receivetype_item_layout);

        // choiseReceiveType is dereferenced here, so it must be set before a type-3 row is bound.
        // setGone shows each area only when its delivery code matches: "01" pickup, "02" delivery
        // time, "03" shipment.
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
                long time = item.choiseOptionalDeliveryTime.endTime;
                // The end of the chosen delivery window is shown as "yyyy-MM-dd HH:mm".
                String endTime = DateUtil.format(time, "yyyy-MM-dd HH:mm");
                helper.setText(R.id.tvExpectedDeliveryTime_adapter_order_confirm_receivetype_item_layout, endTime);
            }
            helper.setText(R.id.tvTimeInfo_adapter_order_confirm_receivetype_item_layout, item.delivery_info);
        } else if ("03".equals(deliveryCode)) {
            String shipmentFeeContent = item.shipmentContent != null ? StringUtils.nullToEmpty(item.shipmentContent.shipment_fee_content) : "";
            helper.setText(R.id.tvShipmentFee_adapter_order_confirm_receivetype_item_layout, TextSpanUtil.formatPrice(shipmentFeeContent));
            helper.setText(R.id.tvShipmenContent_adapter_order_confirm_receivetype_item_layout, item.shipmentContent != null ? StringUtils.nullToEmpty(item.shipmentContent.other_content) : "");
        }

        // With at most one delivery type there is nothing to choose, so the compound drawables are
        // removed from the type label.
        if (item.delivery_types == null || item.delivery_types.size() <= 1) {
            ((TextView) helper.getView(R.id.tvReceiveType_adapter_order_confirm_receivetype_item_layout)).setCompoundDrawables(null, null, null, null);
        }
    }

    private void bindDiscount(BaseViewHolder helper, double discount, int position){
        TextView tv = helper.getView(R.id.tvPreferentialAmount_adapter_order_confirm_discount_item_layout);
        String sss = "¥" + NumberUtil.formatAmount(discount);
        tv.setText(TextSpanUtil.formatPrice(sss));
    }

    private void bindBuyPerson(BaseViewHolder helper, final OrderConfirmModel item, int position){
        final EditText nameEt = helper.getView(R.id.etName_adapter_order_confirm_buy_person_item_layout);
        final EditText idCardEt = helper.getView(R.id.etIDCard_adapter_order_confirm_buy_person_item_layout);

        setIdCardHint(idCardEt);

        helper.setText(R.id.etName_adapter_order_confirm_buy_person_item_layout, item.buyer_name);
        helper.setText(R.id.etIDCard_adapter_order_confirm_buy_person_item_layout, maskIdCard(item.buyer_id_card));
        // Gaining focus wipes the masked text and the stored number, so the user has to type the
        // whole ID number again and a half-masked value is never kept.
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
                // Text containing "*" is the masked display set on bind, so it must not overwrite
                // the real number held in buyer_id_card.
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
                item.buyer_name = editable.toString();
            }
        });
    }

    /**
     * Keeps the first 6 characters and replaces indices 6 to 13 with "*". "ABCDEF12345678WXYZ"
     * becomes "ABCDEF********WXYZ". A 10-character input keeps 6 characters and masks 4. Null or
     * empty input returns "".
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

    private void bindExcess(BaseViewHolder helper, OrderConfirmModel item, int position){
        ((TextView)helper.getView(R.id.tvMsg_adapter_order_confirm_excess_item_layout)).setText(item.buy_tips);
    }

    private void bindTaxation(BaseViewHolder helper, OrderConfirmModel item, int position){
        String sss = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(item.tax_amt));
        ((TextView)helper.getView(R.id.tvAmount_adapter_order_confirm_taxation_item_layout)).setText(TextSpanUtil.formatPrice(sss));
    }

    private void bindSubtotal(BaseViewHolder helper, OrderConfirmModel item, int position){
        TextView tv = helper.getView(R.id.tvInfo_adapter_order_confirm_subtotal_item_layout);
        // quantity is formatted with %d, so it must be an integer type.
        tv.setText(String.format("共%d件商品  小计：", item.quantity));

        Double amt = TextSpanUtil.defaultIfNull(item.order_amount);

        // 向前找到所属的收货方式项，快递配送时加上运费
        for (int index = position - 1; index >= 0; index--) {
            OrderConfirmModel it = getItem(index);
            if (it.itemType == 3) {
                if (it.choiseReceiveType != null && "03".equals(it.choiseReceiveType.delivery_code)
                        && it.shipmentContent != null && it.shipmentContent.shipment_fee != null) {
                    amt = NumberUtil.add(amt, it.shipmentContent.shipment_fee);
                }
                break;
            }
        }

        tv.append(TextSpanUtil.formatPrice("¥" + NumberUtil.formatAmount(amt)));
    }

    /**
     * The hint is s1 followed by s2, and only the s2 part is drawn at 70% size.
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
