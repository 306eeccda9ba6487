/*
 * Builds and drives the order confirmation screen. parseConfirmData turns the checkout response
 * JSON into a flat list of typed rows and stores the order amount and balance notes in static
 * fields. The rows are an address row, a buyer row and, for each store, a block of store, tips,
 * goods, delivery, discount, tax and subtotal rows. The presenter shows these rows through an
 * adapter and lets the user change each store's delivery type and time through dialogs. The total
 * is the static order amount plus shipping fees. submitOrder checks the buyer details, walks the
 * rows backwards to group goods under their store's delivery row, sends the order, and opens the
 * pay screen on success.
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.duxl.mobileframe.util.ArithUtil;
import com.duxl.mobileframe.util.IdCardUtil;
import com.hr.lib.contract.BaseRecyclerContract;
import com.hr.lib.util.Logger;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.OrderConfrimAdapter;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.OptionalDeliveryTime;
import com.hr.yjretail.orderlib.bean.OrderConfirmModel;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.bean.SaveOrderItem;
import com.hr.yjretail.orderlib.bean.ShipmentSupport;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.PayActivity;
import com.hr.yjretail.orderlib.view.dialog.ExpectedDeliveryDialog;
import com.hr.yjretail.orderlib.view.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 订单确认页面   契约
 */
public interface OrderConfirmContract {

    class Presenter extends BaseRecyclerContract.Presenter<OrderConfirmContract.OrderConfirmView> {
        //订单金额
        public static Double orderAmount;
        //余额组成说明
        public static String balancePayNotes;


        @Override
        public void onViewReady() {
            super.onViewReady();
            // The first total reflects the delivery types that parseConfirmData selected by
            // default.
            view.showTotal(calculateTotal());
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            // The rows come from view.getItems(). submitOrder reads the buyer row through the
            // adapter's data and the other rows through view.getItems().
            return new OrderConfrimAdapter(activity, view.getItems());
        }

        @Override
        protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
            // The view parameter is the clicked child view and hides the presenter's view field.
            // That is why the listeners below use Presenter.this.view and Presenter.this.adapter.
            OrderConfirmModel model = (OrderConfirmModel) this.adapter.getItem(position);
            if (view.getId() == R.id.tvReceiveType_adapter_order_confirm_receivetype_item_layout) {
                // The type picker opens only when a store offers more than one delivery type. With
                // one type or none, the tap does nothing.
                if (model.delivery_types != null && model.delivery_types.size() > 1) {
                    ListDialog dialog = new ListDialog(context);
                    dialog.setTitle(R.string.receive_type_choise);
                    dialog.setData(model.delivery_types);
                    dialog.show();
                    dialog.setItemSelectListener(new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelect(ListDialog dialog, int position) {
                            dialog.dismiss();
                            model.choiseReceiveType = model.delivery_types.get(position);
                            // When the new type has code 02 and the first time group has at least
                            // one slot, the selection resets to group 0, slot 0. For other codes
                            // the previous time choice and indexes are left as they were.
                            if ("02".equals(model.choiseReceiveType.delivery_code) && model.optionalDeliveryTime != null && !model.optionalDeliveryTime.isEmpty() && model.optionalDeliveryTime.get(0).quantumList != null && !model.optionalDeliveryTime.get(0).quantumList.isEmpty()) {
                                model.timePosition = 0;
                                model.subTimePosition = 0;
                                model.choiseOptionalDeliveryTime = model.optionalDeliveryTime.get(0).quantumList.get(0);
                            }
                            Presenter.this.adapter.notifyDataSetChanged();
                            // Only a type change recalculates the total, because calculateTotal
                            // adds shipping only for code 03. Choosing a time below does not
                            // change the total.
                            Presenter.this.view.showTotal(calculateTotal());
                        }
                    });
                }
            } else if (view.getId() == R.id.tvExpectedDeliveryTime_adapter_order_confirm_receivetype_item_layout) {
                ExpectedDeliveryDialog dialog = new ExpectedDeliveryDialog(Presenter.this.activity);
                // The dialog opens with the row's current indexes preselected. The indexes it
                // returns pick optionalDeliveryTime[timePosition].quantumList[subTimePosition].
                dialog.setData(model.optionalDeliveryTime, model.timePosition, model.subTimePosition);
                dialog.setListener(new ExpectedDeliveryDialog.DeliveryTimeListener() {
                    @Override
                    public void onSelect(ExpectedDeliveryDialog dialog, int timePosition, int subTimePosition) {
                        dialog.dismiss();
                        model.timePosition = timePosition;
                        model.subTimePosition = subTimePosition;
                        model.choiseOptionalDeliveryTime = model.optionalDeliveryTime.get(timePosition).quantumList.get(subTimePosition);
                        Presenter.this.adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        }

        public void submitOrder() {
            //买货人信息
            String buyerName = null;
            String buyerIdCard = null;
            boolean isShowBuyer = false;// 是否显示买货人信息
            // Only the first buyer row counts. isShowBuyer is true only when parseConfirmData
            // added such a row.
            Iterator<OrderConfirmModel> iterator = ((OrderConfrimAdapter) adapter).getData().iterator();
            while (iterator.hasNext()) {
                OrderConfirmModel next = iterator.next();
                if (next.itemType == OrderConfirmModel.ItemType_Buy_Person) {
                    isShowBuyer = true;
                    buyerName = next.buyer_name;
                    buyerIdCard = next.buyer_id_card;
                    break;
                }
            }
            // Checks run in order: name, then ID card present, then IdCardUtil.isValid. The first
            // failure shows its message and returns before any request is sent.
            if (isShowBuyer) {
                //判断买货人信息
                if (TextUtils.isEmpty(buyerName)) {
                    view.showMessage(ResourceUtils.getString(R.string.buy_person_name));
                    return;
                } else if (TextUtils.isEmpty(buyerIdCard)) {
                    view.showMessage(ResourceUtils.getString(R.string.id_card_empty));
                    return;
                } else if (!IdCardUtil.isValid(buyerIdCard)) {
                    view.showMessage(ResourceUtils.getString(R.string.id_card_invalid));
                    return;
                }
            }
            //收货地址
            ReceiveAddrInfo receiveAddress = null;
            // Takes the first address row. receiveAddress stays null if the response had no usable
            // receive_address_list.
            Iterator<OrderConfirmModel> it = view.getItems().iterator();
            while (it.hasNext()) {
                OrderConfirmModel next = it.next();
                if (next.getItemType() == OrderConfirmModel.ItemType_ReceiveAddr) {
                    receiveAddress = next.receiveAddrInfo;
                    break;
                }
            }
            //组装submit订单数据
            SaveOrderItem item = null;
            List<SaveOrderItem> confirmList = new ArrayList<>();
            // Walks backwards because each store block lists its goods before its delivery row. A
            // delivery row starts a new SaveOrderItem, and the goods met after it, which come
            // earlier in the list, are attached to it until the next delivery row. Goods seen
            // before any delivery row are skipped while item is null. Example: [storeA, goodsA1,
            // deliveryA, storeB, goodsB1, goodsB2, deliveryB] gives [B with B2, B1; A with A1].
            for (int i = view.getItems().size() - 1; i >= 0; i--) {
                OrderConfirmModel model = view.getItems().get(i);
                if (model.getItemType() == OrderConfirmModel.ItemType_ReceiveType) {
                    //商家ID
                    String partyId = model.storeInfo.party_id;
                    //配送方式
                    String deliveryCode = model.choiseReceiveType.delivery_code;
                    //配送时间
                    long beginTime = 0;
                    long endTime = 0;
                    // Begin and end times are sent only for delivery code 02 with a chosen slot.
                    // Otherwise both are sent as 0.
                    if ("02".equals(model.choiseReceiveType.delivery_code) && model.choiseOptionalDeliveryTime != null) {
                        beginTime = model.choiseOptionalDeliveryTime.beginTime;
                        endTime = model.choiseOptionalDeliveryTime.endTime;
                    }
                    //订单类型
                    String orderType = model.order_type;
                    //创建SaveOrderItem
                    item = new SaveOrderItem(partyId, deliveryCode, beginTime, endTime, orderType);
                    confirmList.add(item);
                } else if (model.getItemType() == OrderConfirmModel.ItemType_Goods && item != null) {
                    //购物车商品记录ID
                    String recordId = model.goodsInfo.cart_record_id;
                    //商品ID
                    String goodsId = model.goodsInfo.product_id;
                    //活动ID
                    String activityId = model.goodsInfo.activity_id;
                    //商家ID
                    String partyId = model.goodsInfo.party_id;
                    //购买数量
                    int quantity = model.goodsInfo.quantity;
                    //分享者ID
                    String shareUserId = model.goodsInfo.share_user_id;
                    //分享来源
                    String shareSource = model.goodsInfo.share_source;
                    //创建ProductList
                    SaveOrderItem.ProductList productList = new SaveOrderItem.ProductList(recordId, goodsId, activityId, partyId, quantity, shareUserId, shareSource);
                    item.product_list.add(productList);
                }
            }
            OrderApi.submitOrder(receiveAddress, buyerName, buyerIdCard, confirmList, new PresenterCallback<ForPayResponseInfo>(view) {
                @Override
                public void analysisSuccess(ForPayResponseInfo data) {
                    openPayPage(data);
                }

                @Override
                public void handleError(int code, int subCode, String error) {
                    showMessage(error);
                    if (code == 103) {
                        // Error code 103 with any of these six subcodes closes the screen after
                        // the message. Other errors leave the user here to try again.
                        if (subCode == 11000 || subCode == 11010 || subCode == 11020 || subCode == 11030 || subCode == 16100 || subCode == 11040) {
                            view.exit();
                        }
                    }
                }

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }

                protected void openPayPage(ForPayResponseInfo data) {
                    // Passes the payment response as the data extra, starts the pay screen, and
                    // then exits this screen.
                    Intent intent = new Intent(activity, PayActivity.class);
                    intent.putExtra("data", data);
                    activity.startActivity(intent);
                    view.exit();
                }
            });

        }

        public Double calculateTotal() {
            // Starts from the static orderAmount, passed through defaultIfNull, and adds each
            // delivery row's shipment_fee when that row's chosen type has code 03. Example:
            // orderAmount 100.0 with two stores on code 03 charging 8.0 and 5.0 gives 113.0; a
            // store on code 02 adds nothing.
            Double total = TextSpanUtil.defaultIfNull(orderAmount);
            if (adapter.getData() != null) {
                List<OrderConfirmModel> datas = adapter.getData();
                for (OrderConfirmModel data : datas) {
                    if (data.getItemType() == OrderConfirmModel.ItemType_ReceiveType) {
                        if (data.choiseReceiveType != null && "03".equals(data.choiseReceiveType.delivery_code) && data.shipmentContent != null && data.shipmentContent.shipment_fee != null) {
                            total = ArithUtil.add(total, data.shipmentContent.shipment_fee);
                        }
                    }
                }
            }
            return total;
        }

        /**
         * Any exception is logged and the rows parsed so far are returned, so a malformed response
         * gives a partial or empty list instead of an error. The static fields are written first,
         * so once the JSON object parses they reflect this response even if a later step throws.
         */
        public static ArrayList<OrderConfirmModel> parseConfirmData(String data) {
            ArrayList<OrderConfirmModel> dataList = new ArrayList<>();
            try {
                JSONObject page = JSONObject.parseObject(data);
                orderAmount = page.getDouble("order_amount");
                balancePayNotes = page.getString("balance_pay_notes");
                if (page.containsKey("receive_address_list")) {
                    JSONArray list = page.getJSONArray("receive_address_list");
                    // Only the first address in receive_address_list becomes a row.
                    if (list != null && list.size() > 0) {
                        JSONObject json = list.getJSONObject(0);
                        OrderConfirmModel model = new OrderConfirmModel(OrderConfirmModel.ItemType_ReceiveAddr);
                        model.receiveAddrInfo = json.toJavaObject(ReceiveAddrInfo.class);
                        dataList.add(model);
                    }
                }
                //买货人信息，只有当isShowBuyer==true时，才允许填写
                boolean isShowBuyer = false;//是否显示买货人信息
                // is_show_buyer must be present and true. isShowBuyer is then copied to every
                // delivery row and adds a tax row to every store block.
                if (page.containsKey("is_show_buyer") && page.getBooleanValue("is_show_buyer")) {
                    isShowBuyer = true;
                    OrderConfirmModel model = new OrderConfirmModel(OrderConfirmModel.ItemType_Buy_Person);
                    model.buyer_id_card = page.getString("buyer_id_card");
                    model.buyer_name = page.getString("buyer_name");
                    dataList.add(model);
                }
                if (page.containsKey("store_warehouse_list")) {
                    JSONArray list = page.getJSONArray("store_warehouse_list");
                    // Each store adds rows in a fixed order: store, optional tips, goods,
                    // delivery, optional discount, optional tax, subtotal. submitOrder relies on
                    // goods coming before the delivery row.
                    for(int i=0;i<list.size();i++){
                        JSONObject json=list.getJSONObject(i);
                        // 商家信息
                        OrderConfirmModel model = new OrderConfirmModel(OrderConfirmModel.ItemType_Store);
                        model.storeInfo = json.toJavaObject(StoreInfo.class);
                        model.order_type = json.getString("order_type");
                        dataList.add(model);
                        //买货条件提示
                        if (json.containsKey("buy_tips")) {
                            OrderConfirmModel tipsModel = new OrderConfirmModel(OrderConfirmModel.ItemType_Excess);
                            tipsModel.buy_tips = json.getString("buy_tips");
                            // The tips row is added only when buy_tips is present and not empty.
                            if (!TextUtils.isEmpty(tipsModel.buy_tips)) {
                                dataList.add(tipsModel);
                            }
                        }
                        // 商品获取以及数据解析
                        if (json.containsKey("product_list")) {
                            JSONArray productArray = json.getJSONArray("product_list");
                            for(int j=0;j<productArray.size();j++){
                                JSONObject productJson=productArray.getJSONObject(j);
                                OrderConfirmModel goodsModel = new OrderConfirmModel(OrderConfirmModel.ItemType_Goods);
                                goodsModel.goodsInfo = productJson.toJavaObject(GoodsInfo.class);
                                dataList.add(goodsModel);
                            }
                        }
                        //配送时间
                        OrderConfirmModel deliveryModel = new OrderConfirmModel(OrderConfirmModel.ItemType_ReceiveType);
                        deliveryModel.order_type = json.getString("order_type");
                        deliveryModel.is_show_buyer = isShowBuyer;
                        // submitOrder reads storeInfo.party_id from this row.
                        deliveryModel.storeInfo = model.storeInfo;
                        if (json.containsKey("delivery_time")) {
                            JSONArray timeArray = json.getJSONArray("delivery_time");
                            // A null delivery_time leaves optionalDeliveryTime null, which the
                            // code 02 preselection checks below handle.
                            if (timeArray != null) {
                                deliveryModel.optionalDeliveryTime = new ArrayList<>();
                                for(int k=0;k<timeArray.size();k++){
                                    JSONObject timeJson=timeArray.getJSONObject(k);
                                    deliveryModel.optionalDeliveryTime.add(timeJson.toJavaObject(OptionalDeliveryTime.class));
                                }
                            }
                        }
                        if (json.containsKey("delivery_types")) {
                            JSONArray typeArray = json.getJSONArray("delivery_types");
                            deliveryModel.delivery_types = new ArrayList<>();
                            for(int k=0;k<typeArray.size();k++){
                                JSONObject typeJson=typeArray.getJSONObject(k);
                                deliveryModel.delivery_types.add(typeJson.toJavaObject(ShipmentSupport.class));
                            }
                        }
                        // The first delivery type is the default. For code 02, the first slot of
                        // the first time group is also preselected, as the type dialog does. The
                        // selection and position fields are not set when there are no types.
                        if (deliveryModel.delivery_types != null && !deliveryModel.delivery_types.isEmpty()) {
                            deliveryModel.choiseReceiveType = deliveryModel.delivery_types.get(0);
                            if ("02".equals(deliveryModel.choiseReceiveType.delivery_code) && deliveryModel.optionalDeliveryTime != null && !deliveryModel.optionalDeliveryTime.isEmpty() && deliveryModel.optionalDeliveryTime.get(0).quantumList != null && !deliveryModel.optionalDeliveryTime.get(0).quantumList.isEmpty()) {
                                deliveryModel.choiseOptionalDeliveryTime = deliveryModel.optionalDeliveryTime.get(0).quantumList.get(0);
                            }
                        }
                        deliveryModel.delivery_info = json.getString("delivery_info");
                        if (json.containsKey("shipment_content")) {
                            // The shipment_fee read by calculateTotal comes from this object.
                            deliveryModel.shipmentContent = json.getJSONObject("shipment_content").toJavaObject(GoodsInfo.Shipment.class);
                        }
                        dataList.add(deliveryModel);
                        //优惠总额
                        OrderConfirmModel discountModel = new OrderConfirmModel(OrderConfirmModel.ItemType_Discount);
                        if (json.containsKey("discount_amount")) {
                            discountModel.discount = json.getDoubleValue("discount_amount");
                        }
                        // The discount row is added only for a positive discount. A missing key
                        // leaves discount unset, and that value goes through defaultIfNull before
                        // the comparison.
                        if (TextSpanUtil.defaultIfNull(discountModel.discount) > 0) {
                            dataList.add(discountModel);
                        }

                        //实纳税
                        if (isShowBuyer) {
                            // When the buyer is shown, the tax row is added even without a tax
                            // key, leaving tax_amt unset.
                            OrderConfirmModel taxModel = new OrderConfirmModel(OrderConfirmModel.ItemType_Taxation);
                            if (json.containsKey("tax")) {
                                taxModel.tax_amt = json.getDouble("tax");
                            }
                            dataList.add(taxModel);
                        }

                        //商品总数、总计
                        OrderConfirmModel subtotalModel = new OrderConfirmModel(OrderConfirmModel.ItemType_Subtotal);
                        if (json.containsKey("quantity")) {
                            subtotalModel.quantity = json.getIntValue("quantity");
                        }

                        if (json.containsKey("order_amount")) {
                            subtotalModel.order_amount = json.getDouble("order_amount");
                        }

                        dataList.add(subtotalModel);
                    }

                }
            } catch (Exception e) {
                Logger.error("解析订单确认错误：" + e.getMessage());
                e.printStackTrace();
            }
            return dataList;
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }
    }

    /**
     * getItems supplies the rows. showTotal receives the result of calculateTotal when the view is
     * ready and after each delivery type change.
     */
    interface OrderConfirmView extends BaseRecyclerContract.RecyclerHost {
        void showTotal(Double total);

        List<OrderConfirmModel> getItems();
    }
}
