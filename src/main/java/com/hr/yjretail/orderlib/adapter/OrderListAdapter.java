/*
 * Binds an order list made of store header, goods and action rows, chosen by each OrderListModel's
 * itemType. All row values are read by key from the model's JSON data object. Goods rows reuse the
 * confirmation screen's goods layout and its price rules. The action row picks up to two buttons
 * from order status, order type and party type. It stores an OrderOption as each button's tag, so
 * a child click handler can tell which action was tapped. selectable controls whether store rows
 * show a check icon.
 */
package com.hr.yjretail.orderlib.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseMultiItemAdapter;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.OrderListModel;
import com.hr.yjretail.orderlib.bean.OrderOption;
import com.hr.yjretail.orderlib.bean.OrderState;

import java.util.List;

public class OrderListAdapter extends BaseMultiItemAdapter<OrderListModel> {

    /**
     * Read only while binding, so rows already on screen change only after they are rebound.
     */
    private boolean selectable;

    private Activity activity;

    public OrderListAdapter(Activity activity, List<OrderListModel> data) {
        super(data);

        this.activity = activity;

        addItemType(OrderListModel.ItemType_Store, R.layout.adapter_orderlist_store_item_layout);
        // Goods rows reuse the confirmation goods layout, which is why bindGoods uses that
        // layout's view ids.
        addItemType(OrderListModel.ItemType_Goods, R.layout.adapter_order_confirm_goods_item_layout);
        addItemType(OrderListModel.ItemType_Option, R.layout.adapter_orderlist_option_item_layout);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListModel item, int viewType, int position) {
        if (viewType == OrderListModel.ItemType_Store) {
            bindStore(helper, item, position);
        } else if (viewType == OrderListModel.ItemType_Goods) {
            bindGoods(helper, item, position);
        } else if (viewType == OrderListModel.ItemType_Option) {
            bindOptions(helper, item, position);
        }
    }

    private void bindStore(BaseViewHolder helper, OrderListModel item, int position){
        ImageView img = helper.getView(R.id.ivCheck_adapter_orderlist_store_item_layout);
        helper.addOnClickListener(R.id.ivCheck_adapter_orderlist_store_item_layout);
        // The check icon shows only in selectable mode. Its selected state mirrors item.isChecked,
        // and taps reach the item-child click listener.
        img.setVisibility(selectable ? View.VISIBLE : View.GONE);
        img.setSelected(item.isChecked);

        helper.setText(R.id.tvName_adapter_orderlist_store_item_layout, item.data.getString("party_name"));
        // The status text is the name that OrderState.getStateName gives for the raw order_status
        // value.
        helper.setText(R.id.tvState_adapter_orderlist_store_item_layout, OrderState.getStateName(item.data.getString("order_status")));
    }

    private void bindGoods(BaseViewHolder helper, OrderListModel item, int position){
        // The row's JSON data is converted into a GoodsInfo on each bind.
        GoodsInfo info = item.data.toJavaObject(GoodsInfo.class);
        ImageView iv = helper.getView(R.id.ivImg_adapter_order_confirm_goods_item_layout);
        Glide.with(activity).load(info.list_image_url).into(iv);

        String activityId = info.activity_id;
        String activityMarkImg = info.activity_mark_image;
        ImageView activityMarkIv = helper.getView(R.id.ivActivityType_adapter_order_confirm_goods_item_layout);
        if (TextUtils.isEmpty(activityId)) {
            activityMarkIv.setVisibility(View.GONE);
        } else {
            activityMarkIv.setImageDrawable(null);
            activityMarkIv.setVisibility(View.VISIBLE);
            Glide.with(activity).load(activityMarkImg).into(activityMarkIv);
        }
        helper.setText(R.id.tvGoodsName_adapter_order_confirm_goods_item_layout, TextSpanUtil.buildProductName(mContext, info));

        TextView tvPrice = helper.getView(R.id.tvPrice_adapter_order_confirm_goods_item_layout);
        TextView tvOldPrice = helper.getView(R.id.tvPrice2_adapter_order_confirm_goods_item_layout);
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.setVisibility(View.GONE);
        // Uses the same interest, activity, normal priority as the confirmation adapter. Here a
        // missing normal price goes through defaultIfNull, and a missing price handler shows
        // "¥0.00".
        if (info.product_price_handler != null) {
            if (info.product_price_handler.interest != null) {
                String price = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.interest.value));
                tvPrice.setText(TextSpanUtil.formatPrice(price));
            } else if (info.product_price_handler.activity != null) {
                String price = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.activity.value));
                tvPrice.setText(TextSpanUtil.formatPrice(price));

                String oldPrice = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.normal != null ? info.product_price_handler.normal.value : null));
                tvOldPrice.setText(TextSpanUtil.formatPrice(oldPrice));
                tvOldPrice.setVisibility(View.VISIBLE);
            } else {
                String price = "¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(info.product_price_handler.normal != null ? info.product_price_handler.normal.value : null));
                tvPrice.setText(TextSpanUtil.formatPrice(price));
            }
        } else {
            tvPrice.setText(TextSpanUtil.formatPrice("¥0.00"));
        }
        helper.setText(R.id.tvCount_adapter_order_confirm_goods_item_layout, "X"+info.quantity);
    }

    private void bindOptions(BaseViewHolder helper, OrderListModel item, int position){
        Integer totalNum = item.data.getInteger("total_num");
        // A missing total_num counts as 0. A missing total_amount goes through defaultIfNull
        // before formatting.
        totalNum = totalNum==null ? 0 : totalNum;
        Double totalAmt = item.data.getDouble("total_amount");

        String groupInfo = activity.getResources().getString(R.string.order_group_info, totalNum, NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(totalAmt)));
        helper.setText(R.id.tvInfo_adapter_orderlist_option_item_layout, groupInfo);

        // The member discount line is hidden when member_pay_discount is missing or empty.
        String memberPayDiscount = item.data.getString("member_pay_discount");
        helper.setText(R.id.tvMemberPayDiscount_adapter_orderlist_option_item_layout, "使用会员支付优惠：" + TextSpanUtil.formatPrice("¥" + memberPayDiscount));
        helper.setGone(R.id.tvMemberPayDiscount_adapter_orderlist_option_item_layout, !TextUtils.isEmpty(memberPayDiscount));

        // Both buttons report child clicks. Their tags, set below, name the action.
        helper.addOnClickListener(R.id.tvOpt01_adapter_orderlist_option_item_layout);
        helper.addOnClickListener(R.id.tvOpt02_adapter_orderlist_option_item_layout);

        String orderStatus = item.data.getString("order_status");
        String orderType = item.data.getString("order_type");
        String partyType = item.data.getString("party_type");
        // The action area and second button are hidden before the status checks. A recycled row
        // therefore never keeps buttons from another status, and an unmatched status shows none.
        helper.setGone(R.id.llOptArea_adapter_orderlist_option_item_layout, false);
        helper.setGone(R.id.tvOpt02_adapter_orderlist_option_item_layout, false);

        // Unpaid orders get Cancel plus GoPay.
        if (OrderState.NotPay.getValue().equals(orderStatus)) {
            helper.setGone(R.id.llOptArea_adapter_orderlist_option_item_layout, true);
            helper.setText(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel.getValue());
            helper.setTag(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel);
            helper.setGone(R.id.tvOpt02_adapter_orderlist_option_item_layout, true);
            helper.setText(R.id.tvOpt02_adapter_orderlist_option_item_layout, OrderOption.GoPay.getValue());
            helper.setTag(R.id.tvOpt02_adapter_orderlist_option_item_layout, OrderOption.GoPay);

        } else if (OrderState.NotSend.getValue().equals(orderStatus)) {
            // Unsent orders get one button: Cancel for cross-border orders, ApplyReturn for
            // party_type "01", and Cancel for "02". Any other party_type sets neither text nor
            // tag.
            helper.setGone(R.id.llOptArea_adapter_orderlist_option_item_layout, true);
            //跨境订单不展示申请退货按钮，只能取消订单
            if (OrderListModel.isCrossOrder(orderType)) {
                helper.setText(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel.getValue());
                helper.setTag(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel);
            } else {
                if ("01".equals(partyType)) {
                    helper.setText(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.ApplyReturn.getValue());
                    helper.setTag(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.ApplyReturn);
                } else if ("02".equals(partyType)) {
                    helper.setText(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel.getValue());
                    helper.setTag(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel);
                }
            }

        } else if (OrderState.NotGet.getValue().equals(orderStatus)) {
            // Orders awaiting pickup get ApplyReturn only.
            helper.setGone(R.id.llOptArea_adapter_orderlist_option_item_layout, true);
            helper.setText(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.ApplyReturn.getValue());
            helper.setTag(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.ApplyReturn);
        } else if (OrderState.SendYet.getValue().equals(orderStatus)) {
            // Shipped orders get Cancel for cross-border orders, ApplyReturn for others, plus a
            // second Receive button.
            helper.setGone(R.id.llOptArea_adapter_orderlist_option_item_layout, true);
            if (OrderListModel.isCrossOrder(orderType)) {
                helper.setText(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel.getValue());
                helper.setTag(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.Cancel);
            } else {
                helper.setText(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.ApplyReturn.getValue());
                helper.setTag(R.id.tvOpt01_adapter_orderlist_option_item_layout, OrderOption.ApplyReturn);
            }
            helper.setGone(R.id.tvOpt02_adapter_orderlist_option_item_layout, true);
            helper.setText(R.id.tvOpt02_adapter_orderlist_option_item_layout, OrderOption.Receive.getValue());
            helper.setTag(R.id.tvOpt02_adapter_orderlist_option_item_layout, OrderOption.Receive);
        }
    }
}
