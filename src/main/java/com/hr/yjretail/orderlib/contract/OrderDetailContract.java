/*
 * Defines the order-detail screen's view contract and a presenter that loads one order as JSON and
 * builds the screen from it. onViewReady binds every fixed view, hides the optional rows, then
 * calls requestOrderDetail; on success renderOrderDetail parses the JSON, picks the header, info
 * line and up to two action buttons from the order status, and appends the variable sections to
 * dynamicArea. Each action button carries an OrderOption as its tag, and one shared click listener
 * sends it to the cancel, pay, return or confirm-receive flow. Cancel and receive set RESULT_OK
 * and reload the detail; pay and return start another activity for a result. orderNum is captured
 * during rendering and read by goPay, so paying depends on a render having succeeded.
 */
package com.hr.yjretail.orderlib.contract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duxl.mobileframe.util.PriceFormatter;
import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.DurationFormatter;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.OrderListModel;
import com.hr.yjretail.orderlib.bean.OrderOption;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.bean.ProductPriceHandler;
import com.hr.yjretail.orderlib.bean.ShipmentSupport;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.OrderReturnApplyActivity;
import com.hr.yjretail.orderlib.view.PayActivity;
import com.hr.yjretail.orderlib.view.dialog.AlertDialog2;
import com.hr.yjretail.orderlib.widget.CenteredImageSpan;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface OrderDetailContract {

    /**
     * What the presenter asks of its screen: the id of the order to load, whether actions are
     * allowed, and the root view all widgets are looked up from.
     */
    interface DetailView extends BaseContract.BaseView {
        String getOrderId();

        /**
         * When true, renderOrderDetail hides the whole action area as its last button step,
         * overriding whatever buttons the order status chose.
         */
        boolean isReadOnly();

        View getRootView();
    }

    /**
     * Holds the widgets bound once in onViewReady and rewrites them on every render, so a reload
     * after cancel or receive updates the same screen in place.
     */
    class Presenter extends BaseContract.Presenter<DetailView> {

        /**
         * The fields below are set once in onViewReady and used by renderOrderDetail and its
         * helpers; any helper called before onViewReady would hit null fields.
         */
        private LinearLayout topLayout;
        private TextView stateNameView;
        private TextView infoView;
        private LinearLayout dynamicArea;
        private TextView totalPriceView;
        private LinearLayout freightLayout;
        private TextView freightView;
        private TextView discountView;
        private TextView payAmtView;
        private LinearLayout taxLayout;
        private TextView taxView;
        private TextView deliveryTypeView;
        private TextView sendTimeView;
        private LinearLayout shipmentFeeLayout;
        private TextView shipmentFeeView;
        private TextView orderNoView;
        private TextView createTimeView;
        private TextView payTimeView;
        private TextView balancePayNotesView;
        private LinearLayout optionArea;
        private TextView option01View;
        private TextView option02View;

        /**
         * Shared by both action buttons. The tag is the OrderOption placed there by
         * renderOrderDetail; a null tag (buttons are cleared at the start of each render) or any
         * option other than these four does nothing.
         */
        private View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    OrderOption opt = (OrderOption) v.getTag();
                    if (opt == OrderOption.Cancel) {
                        confirmCancel();
                    } else if (opt == OrderOption.GoPay) {
                        goPay();
                    } else if (opt == OrderOption.ApplyReturn) {
                        // 申请退货
                        applyReturn();
                    } else if (opt == OrderOption.Receive) {
                        // 确认收货
                        confirmReceive();
                    }
                }
            }
        };

        /**
         * order_num of the last successfully parsed order; null until the first render, and it is
         * what goPay sends rather than the view's order id.
         */
        private String orderNum;

        @Override
        public void onViewReady() {
            // Base setup runs first, before the root view is searched.
            super.onViewReady();
            topLayout = view.getRootView().findViewById(R.id.llTop_activity_order_detail);
            stateNameView = view.getRootView().findViewById(R.id.tvOrderStateName_activity_order_detail);
            infoView = view.getRootView().findViewById(R.id.tvInfo_activity_order_detail);
            // Optional rows start hidden; renderOrderDetail shows only the ones the loaded order
            // needs.
            infoView.setVisibility(View.GONE);
            dynamicArea = view.getRootView().findViewById(R.id.llDynamicArea_activity_order_detail);

            totalPriceView = view.getRootView().findViewById(R.id.tvTotalPrice_activity_order_detail);

            freightLayout = view.getRootView().findViewById(R.id.llYf_activity_order_detail);
            freightLayout.setVisibility(View.GONE);
            freightView = view.getRootView().findViewById(R.id.tvYf_activity_order_detail);

            discountView = view.getRootView().findViewById(R.id.tvDiscountAmt_activity_order_detail);

            payAmtView = view.getRootView().findViewById(R.id.tvPayAmt_activity_order_detail);


            taxLayout = view.getRootView().findViewById(R.id.llTaxArea_activity_order_detail);
            taxLayout.setVisibility(View.GONE);
            taxView = view.getRootView().findViewById(R.id.tvTax_activity_order_detail);

            deliveryTypeView = view.getRootView().findViewById(R.id.tvDeliveryType_activity_order_detail);
            sendTimeView = view.getRootView().findViewById(R.id.tvSendTime_activity_order_detail);

            shipmentFeeLayout = view.getRootView().findViewById(R.id.llShipmentFee_activity_order_detail);
            shipmentFeeView = view.getRootView().findViewById(R.id.tvShipmentFee_activity_order_detail);
            shipmentFeeLayout.setVisibility(View.GONE);
            orderNoView = view.getRootView().findViewById(R.id.tvOrderNo_activity_order_detail);
            createTimeView = view.getRootView().findViewById(R.id.tvOrderCreateTime_activity_order_detail);
            payTimeView = view.getRootView().findViewById(R.id.tvOrderPayTime_activity_order_detail);


            balancePayNotesView = view.getRootView().findViewById(R.id.tvBalancePayNotes_activity_order_detail);
            balancePayNotesView.setVisibility(View.GONE);

            optionArea = view.getRootView().findViewById(R.id.llOptArea_activity_order_detail);
            optionArea.setVisibility(View.GONE);
            option01View = view.getRootView().findViewById(R.id.tvOpt01_activity_order_detail);
            option02View = view.getRootView().findViewById(R.id.tvOpt02_activity_order_detail);
            option01View.setVisibility(View.GONE);
            option02View.setVisibility(View.GONE);

            // The request is made last so every field above is bound before its callback can
            // render into them.
            requestOrderDetail();
        }

        /**
         * Rebuilds the screen from the detail JSON. Earlier dynamic sections and button tags are
         * cleared first so a reload does not stack duplicate rows or keep stale actions. Any
         * exception, such as a missing orderInfoVO object, is caught and printed, leaving whatever
         * was drawn before it failed.
         */
        private void renderOrderDetail(String json) {
            dynamicArea.removeAllViews();
            infoView.setVisibility(View.GONE);
            optionArea.setVisibility(View.GONE);
            option01View.setVisibility(View.GONE);
            option02View.setVisibility(View.GONE);
            // Listeners are reattached on every render; tags are reset to null so a button that no
            // branch fills stays inert.
            option01View.setOnClickListener(optionClickListener);
            option02View.setOnClickListener(optionClickListener);
            option01View.setTag(null);
            option02View.setTag(null);
            try {
                // Keys are matched literally against the server response; an absent object comes
                // back as null, and the helpers below that dereference it throw into the catch at
                // the end.
                JSONObject detail = JSONObject.parseObject(json);
                JSONObject orderDetailResVo = detail.getJSONObject("oderDetailsResponseVO");
                JSONObject orderInfoVo = detail.getJSONObject("orderInfoVO");
                JSONObject orderLogisticsVo = detail.getJSONObject("orderLogisticsVO");
                JSONArray orderProductList = detail.getJSONArray("orderPorductList");
                JSONObject shipmentContent = detail.getJSONObject("shipmentContent");
                JSONObject deliveryType = detail.getJSONObject("deliveryType");

                // orderNum is stored before any branching so goPay can use it even if a later step
                // fails.
                String orderStatus = orderInfoVo.getString("order_status");
                String orderType = orderInfoVo.getString("order_type");
                orderNum = orderInfoVo.getString("order_num");

                // 跨境状态提示view
                if (OrderListModel.isCrossOrder(orderType)) {
                    // Sections appear in the order they are added: cross-border state, then status
                    // section, address, goods and, for cross-border orders, the warehouse.
                    addCrossStateView(orderInfoVo);
                }

                // Status strings are compared with each OrderState value; a status matching none
                // of the branches leaves the header background and state name as they were and
                // shows no action.
                if (OrderState.NotPay.getValue().equals(orderStatus)) {
                    // 待付款
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_not_pay_bg);
                        stateNameView.setText(R.string.order_not_pay);

                        // 剩余时间
                        infoView.setVisibility(View.VISIBLE);
                        // lastTime is unboxed to a primitive long, so a missing value throws here
                        // and ends the render in the catch.
                        long lastTime = orderInfoVo.getLong("lastTime");
                        infoView.setText("剩余时间：" + DurationFormatter.format(lastTime, "HH:MM"));
                    }
                    {
                        // 操作
                        optionArea.setVisibility(View.VISIBLE);
                        // Unpaid orders get both buttons: the first cancels, the second pays.
                        option01View.setVisibility(View.VISIBLE);
                        option01View.setText(OrderOption.Cancel.getValue());
                        option01View.setTag(OrderOption.Cancel);

                        option02View.setVisibility(View.VISIBLE);
                        option02View.setText(OrderOption.GoPay.getValue());
                        option02View.setTag(OrderOption.GoPay);
                    }
                } else if (OrderState.NotSend.getValue().equals(orderStatus)) {
                    // 待发货
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_not_send_bg);
                        stateNameView.setText(R.string.order_wait_send);

                    }

                    {
                        // Waiting to ship: cross-border orders can only cancel; other orders get
                        // return or cancel by party_type, and any other party_type shows no
                        // button, leaving the action area hidden.
                        if (OrderListModel.isCrossOrder(orderType)) {
                            optionArea.setVisibility(View.VISIBLE);
                            option01View.setVisibility(View.VISIBLE);
                            option01View.setText(OrderOption.Cancel.getValue());
                            option01View.setTag(OrderOption.Cancel);
                        } else {
                            if ("01".equals(orderInfoVo.getString("party_type"))) {
                                // 门店展示申请退货
                                optionArea.setVisibility(View.VISIBLE);
                                option01View.setVisibility(View.VISIBLE);
                                option01View.setText(OrderOption.ApplyReturn.getValue());
                                option01View.setTag(OrderOption.ApplyReturn);
                            } else if ("02".equals(orderInfoVo.getString("party_type"))) {
                                // 集团展示取消订单
                                optionArea.setVisibility(View.VISIBLE);
                                option01View.setVisibility(View.VISIBLE);
                                option01View.setText(OrderOption.Cancel.getValue());
                                option01View.setTag(OrderOption.Cancel);
                            }
                        }
                    }
                } else if (OrderState.NotGet.getValue().equals(orderStatus)) {
                    // 待取货
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_not_get_bg);
                        stateNameView.setText(R.string.order_wait_get);

                        // 自提码信息
                        addZitiInfo(orderLogisticsVo);
                    }
                    {
                        // 操作
                        optionArea.setVisibility(View.VISIBLE);
                        // Waiting for pickup offers only a return.
                        option01View.setVisibility(View.VISIBLE);
                        option01View.setText(OrderOption.ApplyReturn.getValue());
                        option01View.setTag(OrderOption.ApplyReturn);
                    }
                } else if (OrderState.SendYet.getValue().equals(orderStatus)) {
                    // 门店已发货
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_send_yet_bg);
                        stateNameView.setText(R.string.store_send_yet);

                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(R.string.store_send_yet_msg);
                    }
                    {
                        // 操作
                        optionArea.setVisibility(View.VISIBLE);
                        // Shipped orders always show two buttons: the first is cancel for
                        // cross-border orders and return otherwise, the second confirms receipt.
                        option01View.setVisibility(View.VISIBLE);
                        if (OrderListModel.isCrossOrder(orderType)) {
                            option01View.setText(OrderOption.Cancel.getValue());
                            option01View.setTag(OrderOption.Cancel);
                        } else {
                            option01View.setText(OrderOption.ApplyReturn.getValue());
                            option01View.setTag(OrderOption.ApplyReturn);
                        }

                        option02View.setVisibility(View.VISIBLE);
                        option02View.setText(OrderOption.Receive.getValue());
                        option02View.setTag(OrderOption.Receive);
                    }
                } else if (OrderState.ReturnApplyIng.getValue().equals(orderStatus)) {
                    // 退货申请中
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_return_apply_ing_bg);
                        stateNameView.setText(R.string.order_return_apply_ing);

                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(R.string.order_return_apply_ing_msg);
                    }
                    {
                        // 退货信息
                        addReturnInfo(orderDetailResVo, orderLogisticsVo);
                    }
                } else if (OrderState.ReturnSuccess.getValue().equals(orderStatus)) {
                    // 退货成功
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_return_success_bg);
                        stateNameView.setText(R.string.order_return_success);
                    }
                    {
                        // 退货信息
                        addReturnInfo(orderDetailResVo, orderLogisticsVo);
                    }
                } else if (OrderState.Cancel.getValue().equals(orderStatus)) {
                    // 已取消
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_canceled_bg);
                        // Cancelled and finished orders show only the header; the action area
                        // stays hidden from the reset above.
                        stateNameView.setText(R.string.order_canceled);
                    }
                } else if (OrderState.Finish.getValue().equals(orderStatus)) {
                    // 已完成
                    {
                        // 头部
                        topLayout.setBackgroundResource(R.mipmap.order_detail_statu_finish_bg);
                        stateNameView.setText(R.string.order_finished);
                    }
                }

                // 收货地址
                addReceiveAddress(orderInfoVo);

                // 商品列表
                addGoodsList(orderInfoVo, orderProductList);


                // 发货仓库
                if (OrderListModel.isCrossOrder(orderType)) {
                    addWarehouseView(orderInfoVo);
                }

                {
                    // 订单总金额
                    String total = "¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(orderInfoVo.getDouble("order_amt")));
                    totalPriceView.setText(TextSpanUtil.formatPrice(total));
                }

                {
                    // 优惠金额
                    String total = "¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(orderInfoVo.getDouble("discount_amt")));
                    discountView.setText(TextSpanUtil.formatPrice(total));
                }

                {
                    // 实付金额
                    String total = "¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(orderInfoVo.getDouble("pay_amt")));
                    payAmtView.setText(TextSpanUtil.formatPrice(total));
                }

                // Tax row only for cross-border orders, using order_tax.
                if (OrderListModel.isCrossOrder(orderType)) {
                    // 展示税费
                    taxLayout.setVisibility(View.VISIBLE);
                    String total = "¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(orderInfoVo.getDouble("order_tax")));
                    taxView.setText(TextSpanUtil.formatPrice(total));
                } else {
                    taxLayout.setVisibility(View.GONE);
                }

                // 运费
                if ("03".equals(orderInfoVo.getString("delivery_type"))) {
                    String total = "¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(shipmentContent != null ? shipmentContent.getDouble("shipment_fee") : null));
                    freightView.setText(TextSpanUtil.formatPrice(total));
                    freightLayout.setVisibility(View.VISIBLE);
                } else {
                    freightLayout.setVisibility(View.GONE);
                }

                // 配送方式、物流信息
                {
                    // Both optional delivery rows are hidden before the choice below; when
                    // deliveryType is absent the delivery name keeps its previous text.
                    sendTimeView.setVisibility(View.GONE);
                    shipmentFeeLayout.setVisibility(View.GONE);
                    if (deliveryType != null) {
                        ShipmentSupport shipmentSupport = deliveryType.toJavaObject(ShipmentSupport.class);
                        deliveryTypeView.setText(shipmentSupport.delivery_name);
                        // Code "02" shows the expected delivery time; code "03" shows the courier
                        // name, with the tracking number in parentheses when present, e.g. name
                        // "A" and number "123" give "A(123)".
                        if ("02".equals(shipmentSupport.delivery_code)) {
                            // 预计送达时间
                            sendTimeView.setVisibility(View.VISIBLE);
                            // orderLogisticsVo must be present for these two codes; a null object
                            // throws into the catch.
                            String time = orderLogisticsVo.getString("hope_delivery_end_time");
                            sendTimeView.setText(ResourceUtils.getString(R.string.expected_delivery_time) + "(" + time + ")");
                        } else if ("03".equals(shipmentSupport.delivery_code)) {
                            // 快递配送
                            String expressName = orderLogisticsVo.getString("express_name");
                            String expressNo = orderLogisticsVo.getString("express_code");
                            shipmentFeeLayout.setVisibility(View.VISIBLE);
                            shipmentFeeView.setText(expressName);
                            if (!TextUtils.isEmpty(expressNo)) {
                                shipmentFeeView.append("(" + expressNo + ")");
                            }
                        }
                    }
                }

                // Order number, creation time and payment time are shown as raw strings from
                // orderInfoVO.
                orderNoView.setText(orderInfoVo.getString("order_num"));
                createTimeView.setText(orderInfoVo.getString("create_time"));
                payTimeView.setText(orderInfoVo.getString("pay_time"));

                // Checked after every status branch so read-only mode always wins over the buttons
                // chosen above.
                if (view.isReadOnly()) {
                    optionArea.setVisibility(View.GONE);
                }

                // 余额补款备注
                String notes = orderInfoVo.getString("balance_pay_notes");
                // Empty or missing notes hide the row; otherwise the notes get a leading tip icon.
                if (TextUtils.isEmpty(notes)) {
                    balancePayNotesView.setVisibility(View.GONE);
                } else {
                    balancePayNotesView.setVisibility(View.VISIBLE);
                    // The literal "icon " prefix gives the image span a placeholder; the span
                    // covers its first four characters and the space separates icon and notes,
                    // which relies on shrinkAllYen leaving the prefix in place.
                    String msg = "icon " + notes;
                    SpannableString ss = new SpannableString(TextSpanUtil.shrinkAllYen(msg));
                    ss.setSpan(new CenteredImageSpan(context, R.mipmap.tips_icon), 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    balancePayNotesView.setText(ss);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 显示跨境状态信息：跨境专用
         */
        private void addCrossStateView(JSONObject orderInfoVo) {
            // Adds nothing when the third-party status description is empty, even if a failure
            // reason exists.
            String orderStateDesc = orderInfoVo.getString("third_order_status_desc");
            if (TextUtils.isEmpty(orderStateDesc)) {
                return;
            }
            // Inflated without a parent, so the layout's own root layout attributes are ignored
            // and addView applies default parameters.
            View itemView = activity.getLayoutInflater().inflate(R.layout.order_detail_corss_state_info_layout, null);
            TextView stateTextView = itemView.findViewById(R.id.tvState_order_detail_corss_state_info_layout);
            TextView reasonTextView = itemView.findViewById(R.id.tvReason_order_detail_corss_state_info_layout);
            stateTextView.setText(orderStateDesc);
            String msg = orderInfoVo.getString("failed_reason");
            // The fail-reason link shows only when failed_reason is non-empty; the click handler
            // is attached either way, but a hidden view receives no clicks.
            reasonTextView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            reasonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFailReason(msg);
                }
            });
            dynamicArea.addView(itemView);
        }

        /**
         * Single-button dialog showing the cross-border failure reason captured when the state row
         * was built.
         */
        private void showFailReason(String msg) {
            AlertDialog2 dialog = new AlertDialog2(activity);
            dialog.setTitle(R.string.apply_fail_reason);
            dialog.setMessage(msg);
            dialog.setRightButton(R.string.i_know, null);
            dialog.show();
        }

        /**
         * Adds the shipping warehouse name row; only called for cross-border orders.
         */
        private void addWarehouseView(JSONObject orderInfoVo) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.order_detail_deliveray_warehouse_layout, null);
            TextView nameTextView = itemView.findViewById(R.id.tvName_order_detail_deliveray_warehouse);
            nameTextView.setText(orderInfoVo.getString("delivery_warehouse_name"));
            dynamicArea.addView(itemView);
        }

        /**
         * Adds a store header row, then one row per product in list order. An empty list gives
         * only the header; a null list throws.
         */
        private void addGoodsList(JSONObject orderVo, JSONArray orderProductList) {
            // 店铺
            View itemView = activity.getLayoutInflater().inflate(R.layout.adapter_orderlist_store_item_layout, null);
            // The list-screen store row is reused here, so its checkbox and state label are
            // hidden.
            View ivCheck = itemView.findViewById(R.id.ivCheck_adapter_orderlist_store_item_layout);
            ivCheck.setVisibility(View.GONE);
            View tvState = itemView.findViewById(R.id.tvState_adapter_orderlist_store_item_layout);
            tvState.setVisibility(View.GONE);
            TextView nameTextView = itemView.findViewById(R.id.tvName_adapter_orderlist_store_item_layout);
            nameTextView.setText(orderVo.getString("party_name"));
            dynamicArea.addView(itemView);

            // 商品
            for (int j = 0; j < orderProductList.size(); j++) {
                JSONObject product = orderProductList.getJSONObject(j);
                View goodsView = activity.getLayoutInflater().inflate(R.layout.adapter_order_confirm_goods_item_layout, null);
                ImageView imgView = goodsView.findViewById(R.id.ivImg_adapter_order_confirm_goods_item_layout);
                // Glide loads the product image asynchronously into the row's image view.
                Glide.with(activity).load(product.getString("list_image_url")).into(imgView);

                // 活动图标
                String activityId = product.getString("activity_id");
                String activityUrl = product.getString("activity_mark_image");
                ImageView ivActivity = goodsView.findViewById(R.id.ivActivityType_adapter_order_confirm_goods_item_layout);
                // The activity badge shows only when activity_id is set; the drawable is cleared
                // first so no earlier image shows while the badge loads.
                if (TextUtils.isEmpty(activityId)) {
                    ivActivity.setVisibility(View.GONE);
                } else {
                    ivActivity.setImageDrawable(null);
                    ivActivity.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(activityUrl).into(ivActivity);
                }

                TextView goodsNameTextView = goodsView.findViewById(R.id.tvGoodsName_adapter_order_confirm_goods_item_layout);
                // Only name and type id are filled, which is what buildProductName is given to
                // build the title.
                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.product_name = product.getString("product_name");
                goodsInfo.product_type_id = product.getString("product_type_id");
                goodsNameTextView.setText(TextSpanUtil.buildProductName(context, goodsInfo));
                TextView goodsPriceView = goodsView.findViewById(R.id.tvPrice_adapter_order_confirm_goods_item_layout);
                TextView goodsPrice2View = goodsView.findViewById(R.id.tvPrice2_adapter_order_confirm_goods_item_layout);
                // Strike-through is OR'ed onto the existing paint flags; the crossed price stays
                // hidden unless an activity price applies.
                goodsPrice2View.getPaint().setFlags(goodsPrice2View.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
                goodsPrice2View.setVisibility(View.GONE);
                TextView goodsCountTextView = goodsView.findViewById(R.id.tvCount_adapter_order_confirm_goods_item_layout);
                // Price priority: interest price, then activity price with the normal price
                // crossed out, then normal price. Example: interest null, activity 8.0, normal
                // 10.0 shows ¥8.00 with ¥10.00 struck through. With no handler the row shows
                // ¥0.00.
                ProductPriceHandler priceHandler = null;
                // containsKey is true even for a null value; getJSONObject then returns null and
                // the conversion would throw into the caller's catch.
                if (product.containsKey("product_price_handler")) {
                    priceHandler = product.getJSONObject("product_price_handler").toJavaObject(ProductPriceHandler.class);
                }
                if (priceHandler != null) {
                    if (priceHandler.interest != null) {
                        // 促销价
                        goodsPriceView.setText(TextSpanUtil.formatPrice("¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(priceHandler.interest.value))));
                    } else if (priceHandler.activity != null) {
                        // 活动价，需要显示划线价
                        goodsPriceView.setText(TextSpanUtil.formatPrice("¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(priceHandler.activity.value))));
                        Double normalPrice = priceHandler.normal != null ? priceHandler.normal.value : null;
                        goodsPrice2View.setText(TextSpanUtil.formatPrice("¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(normalPrice))));
                        goodsPrice2View.setVisibility(View.VISIBLE);
                    } else {
                        // 普通价
                        Double normalPrice = priceHandler.normal != null ? priceHandler.normal.value : null;
                        goodsPriceView.setText(TextSpanUtil.formatPrice("¥" + PriceFormatter.format(TextSpanUtil.defaultIfNull(normalPrice))));
                    }
                } else {
                    goodsPriceView.setText(TextSpanUtil.formatPrice("¥0.00"));
                }

                // Quantity is shown as an "X" followed by the raw string from the product.
                goodsCountTextView.setText("X" + product.getString("quantity"));
                dynamicArea.addView(goodsView);
            }
        }

        /**
         * Adds a row with receiver name, phone and address from orderInfoVO.
         */
        private void addReceiveAddress(JSONObject orderVo) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.adapter_order_confirm_receiveaddr_item_layout, null);
            TextView nameTextView = itemView.findViewById(R.id.tvReceiveName_adapter_order_confirm_receiveaddr_item_layout);
            nameTextView.setText(orderVo.getString("receive_name"));
            TextView phoneTextView = itemView.findViewById(R.id.tvReceivePhone_adapter_order_confirm_receiveaddr_item_layout);
            phoneTextView.setText(orderVo.getString("receive_phone"));
            TextView addressTextView = itemView.findViewById(R.id.tvReceiveAddr_adapter_order_confirm_receiveaddr_item_layout);
            addressTextView.setText(orderVo.getString("receive_address"));
            dynamicArea.addView(itemView);
        }

        /**
         * Adds the return section. A null returnInfo skips reason, time and images, but the pickup
         * details are always read, so logistics must be non-null.
         */
        private void addReturnInfo(JSONObject returnInfo, JSONObject logistics) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.order_detail_return_info_layout, null);
            if (returnInfo != null) {
                TextView msgTextView = itemView.findViewById(R.id.tvInfo_order_detail_return_info_layout);
                msgTextView.setText(returnInfo.getString("return_reason"));
                TextView timeTextView = itemView.findViewById(R.id.tvTime_order_detail_return_info_layout);
                timeTextView.setText(returnInfo.getString("return_apply_time"));
                ImageView[] imgs = new ImageView[4];
                imgs[0] = itemView.findViewById(R.id.ivImg01_order_detail_return_info_layout);
                imgs[1] = itemView.findViewById(R.id.ivImg02_order_detail_return_info_layout);
                imgs[2] = itemView.findViewById(R.id.ivImg03_order_detail_return_info_layout);
                imgs[3] = itemView.findViewById(R.id.ivImg04_order_detail_return_info_layout);
                // The four thumbnails share the screen width minus 62dp. Example: a 1080px screen
                // at density 3 gives 186px of space, so each square side is (1080 - 186) / 4 =
                // 223px.
                int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, activity.getResources().getDisplayMetrics());
                int side = (TextSpanUtil.getScreenWidth(activity) - space) / 4;
                setSquareSize(imgs[0], side);
                setSquareSize(imgs[1], side);
                setSquareSize(imgs[2], side);
                setSquareSize(imgs[3], side);

                // A failure while splitting or loading the image list is printed and the section
                // is still added, with blank thumbnails.
                try {
                    String urls = returnInfo.getString("return_image");
                    if (TextUtils.isEmpty(urls)) {
                        itemView.findViewById(R.id.llImgArea_order_detail_return_info_layout).setVisibility(View.GONE);
                    } else {
                        // return_image is a comma-separated list; each URL is trimmed, and at most
                        // the first three are loaded, in list order, into the thumbnail slots.
                        String[] imgUrls = urls.split(",");
                        for (int i = 0; i < imgUrls.length && i < 3; i++) {
                            Glide.with(activity).load(imgUrls[i].trim()).into(imgs[i]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 取货信息
            TextView addressTextView = itemView.findViewById(R.id.tvAddress_order_detail_return_info_layout);
            addressTextView.setText(logistics.getString("self_pick_address"));
            TextView manTextView = itemView.findViewById(R.id.tvMan_order_detail_return_info_layout);
            manTextView.setText(logistics.getString("self_pick_contact"));
            TextView phoneTextView = itemView.findViewById(R.id.tvTel_order_detail_return_info_layout);
            phoneTextView.setText(logistics.getString("self_pick_phone"));

            dynamicArea.addView(itemView);
        }

        /**
         * Sets equal width and height in pixels. The cast requires the image's parent to be a
         * LinearLayout; any other parent throws ClassCastException.
         */
        private void setSquareSize(ImageView iv, int side) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            lp.width = side;
            lp.height = side;
            iv.setLayoutParams(lp);
        }

        /**
         * Pickup section for orders waiting to be collected: pickup code, address and phone from
         * the logistics object, which must be non-null.
         */
        private void addZitiInfo(JSONObject logisticsVo) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.order_detail_ziti_info_layout, null);
            TextView codeTextView = itemView.findViewById(R.id.tvCode_order_detail_ziti_info_layout);
            codeTextView.setText(logisticsVo.getString("take_self_code"));
            TextView addressTextView = itemView.findViewById(R.id.tvAddress__order_detail_ziti_info_layout);
            addressTextView.setText(logisticsVo.getString("self_pick_address"));
            TextView phoneTextView = itemView.findViewById(R.id.tvTel__order_detail_ziti_info_layout);
            phoneTextView.setText(logisticsVo.getString("self_pick_phone"));
            dynamicArea.addView(itemView);
        }

        /**
         * Loads the detail for the view's order id; also called again after a successful cancel or
         * receive. The loading indicator is shown at start and hidden at finish; on error only a
         * message is shown and the previous content stays.
         */
        public void requestOrderDetail() {
            OrderApi.getOrderDetail(view.getOrderId(), new PresenterCallback<String>(view) {
                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onError2(int httpCode, int bizCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onSuccess2(String json) {
                    renderOrderDetail(json);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        /**
         * Asks for confirmation first; only the confirm button sends the cancel request, and the
         * dialog is dismissed before it starts.
         */
        private void confirmCancel() {
            AlertDialog2 dialog = new AlertDialog2(activity);
            dialog.setTitle(R.string.friendly_msg);
            dialog.setMessage(R.string.order_cancel_msg);
            dialog.setLeftButton(R.string.cancel, null);
            dialog.setRightButton(R.string.confirm, new AlertDialog2.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog) {
                    dialog.dismiss();
                    OrderApi.cancelOrder(view.getOrderId(), new PresenterCallback<String>(view) {
                        @Override
                        public void onStart2() {
                            view.showLoading();
                        }

                        @Override
                        public void onError2(int httpCode, int bizCode, String msg) {
                            showMessage(msg);
                        }

                        @Override
                        public void onSuccess2(String result) {
                            // RESULT_OK tells the launching screen, once this one closes, that the
                            // order changed; the detail is then reloaded so status and buttons
                            // reflect the cancellation.
                            activity.setResult(Activity.RESULT_OK);
                            requestOrderDetail();
                        }

                        @Override
                        public void onFinish2() {
                            view.hideLoading();
                        }
                    });
                }
            });
            dialog.show();
        }

        /**
         * Requests payment data for the stored orderNum, not the view's order id, and opens the
         * payment page with the result.
         */
        private void goPay() {
            OrderApi.selectOrdersForPayment(new PresenterCallback<ForPayResponseInfo>(view) {
                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onError2(int httpCode, int bizCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onSuccess2(ForPayResponseInfo data) {
                    openPayPage(data);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            }, orderNum);
        }

        private void openPayPage(ForPayResponseInfo data) {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("data", data);
            // Request code 1 marks the result as coming from the payment page; the response is
            // passed under the "data" key.
            activity.startActivityForResult(intent, 1);
        }

        /**
         * Same confirm-then-request flow as cancelling, using the receive endpoint; success sets
         * RESULT_OK and reloads the detail.
         */
        private void confirmReceive() {
            AlertDialog2 dialog = new AlertDialog2(activity);
            dialog.setTitle(R.string.friendly_msg);
            dialog.setMessage(R.string.order_receive_msg);
            dialog.setLeftButton(R.string.cancel, null);
            dialog.setRightButton(R.string.confirm, new AlertDialog2.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog) {
                    dialog.dismiss();
                    OrderApi.confirmReceive(view.getOrderId(), new PresenterCallback<String>(view) {
                        @Override
                        public void onStart2() {
                            view.showLoading();
                        }

                        @Override
                        public void onError2(int httpCode, int bizCode, String msg) {
                            showMessage(msg);
                        }

                        @Override
                        public void onSuccess2(String result) {
                            activity.setResult(Activity.RESULT_OK);
                            requestOrderDetail();
                        }

                        @Override
                        public void onFinish2() {
                            view.hideLoading();
                        }
                    });
                }
            });
            dialog.show();
        }

        /**
         * Opens the return-application page with the view's order id under "orderId"; request code
         * 0 distinguishes its result from the payment page's.
         */
        private void applyReturn() {
            Intent intent = new Intent(activity, OrderReturnApplyActivity.class);
            intent.putExtra("orderId", view.getOrderId());
            activity.startActivityForResult(intent, 0);
        }
    }
}
