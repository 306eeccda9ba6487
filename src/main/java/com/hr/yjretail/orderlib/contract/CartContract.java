/*
 * Drives the shopping cart screen. The presenter fetches the cart through OrderApi and flattens
 * the JSON into one list, where each store header row (item type 0) is followed by its goods rows
 * (item type 1). It binds that list to a CartAdapter, together with an invalid-goods footer, a
 * tips line, the total price and the check-all state. Every action that changes the cart (checking
 * rows, changing a quantity, deleting, clearing invalid goods) calls the server and feeds the
 * returned cart back through bindCartData, so the list is rebuilt from the server's reply rather
 * than edited locally. The edit button switches between checkout mode and delete mode, and
 * checkout() reads the bottom bar's visibility to tell which mode is active.
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duxl.mobileframe.util.NumberUtils;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.NetworkUtils;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.CartAdapter;
import com.hr.yjretail.orderlib.adapter.CartInvalidAdapter;
import com.hr.yjretail.orderlib.bean.CartModel;
import com.hr.yjretail.orderlib.bean.GoodsActivities;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.OrderConfirmModel;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.OrderConfirmActivity;
import com.hr.yjretail.orderlib.view.dialog.AlertDialog2;
import com.hr.yjretail.orderlib.view.dialog.BuyCountDialog;
import com.hr.yjretail.orderlib.view.dialog.SplitOrderDialog;
import com.hr.yjretail.orderlib.widget.CenteredImageSpan;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public interface CartContract {

    /**
     * Keeps the cart adapter and the footer views. The click handlers rely on the header/child
     * order built by bindCartData: they scan forward from a store header to find its goods, or
     * backward from a goods row to find its store.
     */
    class Presenter extends BaseRefreshContract.Presenter<CartView> implements View.OnClickListener {
        /**
         * May be null when the view supplies none, so every use is guarded. Its tag is also the
         * edit-mode flag: null means checkout mode and an empty string means delete mode.
         */
        private TextView editButton;
        /**
         * Inflated once in onViewReady and reused. bindCartData attaches it as the adapter footer
         * only while invalid goods exist.
         */
        private View invalidGoodsFooter;
        private RecyclerView invalidGoodsRecyclerView;
        /**
         * The single list adapter for the screen. Its data is cleared and refilled on every bind.
         */
        private CartAdapter cartAdapter;


        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public void onViewReady() {
            // Created before super.onViewReady() because createAdapter() returns this field, so
            // any request for the adapter during base setup gets a real instance.
            cartAdapter = new CartAdapter(new ArrayList<CartModel>());
            super.onViewReady();
            editButton = view.getEditButton();
            if (editButton != null) {
                editButton.setOnClickListener(this);
                // Stays hidden until a non-empty cart has been bound.
                editButton.setVisibility(View.INVISIBLE);
            }
            // Hidden until bindCartData knows whether the cart has any rows.
            view.getEmptyFooter().setVisibility(View.GONE);
            view.getCheckAllView().setOnClickListener(this);
            // Inflated without a parent because it is attached later as an adapter footer, not
            // added to a layout.
            invalidGoodsFooter = activity.getLayoutInflater().inflate(R.layout.cart_invalid_goods_layout, null);
            invalidGoodsFooter.findViewById(R.id.tvClear_cart_invalid_goods_layout).setOnClickListener(this);
            invalidGoodsRecyclerView = (RecyclerView) invalidGoodsFooter.findViewById(R.id.recyclerView_cart_invalid_goods_layout);
            invalidGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

            // The whole cart comes from one request, so paging is switched off and onLoadMore does
            // nothing.
            setLoadMoreEnabled(false);
            loadCart();
        }

        @Override
        protected void onRefresh() {
            loadCart();
        }

        @Override
        protected void onLoadMore() {

        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            return cartAdapter;
        }

        /**
         * Fetches the full cart and binds it. Pull-to-refresh comes here, and so does the reload
         * after the checkout errors listed in goToConfirmOrder.
         */
        public void loadCart() {
            OrderApi.getCartList(new PresenterCallback<String>(view) {
                @Override
                public void onSuccess2(String data) {
                    onCartLoaded(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();

                    // Suppresses the empty placeholder while the request runs so it does not show
                    // before data arrives. updateEmptyView decides again in onFinish2.
                    cartAdapter.isUseEmpty(false);
                    adapter.notifyDataSetChanged();
                }

                public void onCartLoaded(String data) {
                    bindCartData(data);
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    tryRefresh();
                    view.hideLoading();
                    // Rebuilds the empty view after each load, so the message matches connectivity
                    // at that moment.
                    updateEmptyView();
                }
            });
        }

        /**
         * Creates the empty view only once and then refills it on each call. It shows the
         * empty-cart text when a network is available and the no-network text when it is not.
         */
        public void updateEmptyView() {
            if (adapter.getEmptyViewCount() == 0) {
                adapter.setEmptyView(EmptyViewFactory.create(context).getView());
            }
            if (NetworkUtils.isNetworkAvailable(activity)) {
                EmptyViewFactory.wrap(adapter.getEmptyView())
                        .setIconRes(R.mipmap.empty_cart)
                        .setMessage(R.string.cart_empty_msg)
                        .setSubMessage(R.string.cart_empty_msg_sub)
                        .setOptVisible(false);
            } else {
                EmptyViewFactory.wrap(adapter.getEmptyView())
                        .setIconRes(R.mipmap.no_network)
                        .setMessage(R.string.no_network)
                        .setSubMessage(R.string.no_network_sub_msg)
                        .setOptVisible(false);
            }
            // The empty placeholder is allowed only while no footer is attached. A cart whose only
            // content is invalid goods therefore shows the invalid-goods footer instead of the
            // empty message.
            cartAdapter.isUseEmpty(cartAdapter.getFooterLayoutCount() == 0);
            cartAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onItemChildClick2(BaseQuickAdapter adapter, View itemView, final int position) {
            final CartModel cartModel = cartAdapter.getItem(position);
            if (itemView.getId() == R.id.ivCheck_adapter_cart_store_item_layout
                    || itemView.getId() == R.id.ivCheck_adapter_cart_goods_item_layout) {
                // A store checkbox flips its goods to the opposite of the store's own state,
                // sending only the goods whose state still matches the store's. Example: an
                // unchecked store whose goods A is checked and B is unchecked sends only B, with
                // true.
                if (itemView.getId() == R.id.ivCheck_adapter_cart_store_item_layout) {
                    List<String> recordIds = new ArrayList<>();
                    // Scans forward from the store header and stops at the next header (type 0),
                    // so only this store's goods are collected.
                    for (int i = position + 1; i < cartAdapter.getData().size(); i++) {
                        CartModel childModel = cartAdapter.getItem(i);
                        if (childModel.getItemType() == 0) {
                            break;
                        } else if (childModel.getItemType() == 1) {
                            if (childModel.isChecked == cartModel.isChecked) {
                                recordIds.add(childModel.goodsInfo.cart_record_id);
                            }
                        }
                    }
                    setItemsChecked(recordIds, !cartModel.isChecked);
                } else if (itemView.getId() == R.id.ivCheck_adapter_cart_goods_item_layout) {
                    setItemChecked(cartModel.goodsInfo.cart_record_id, !cartModel.isChecked);
                }
            } else if (itemView.getId() == R.id.ivDelCount_adapter_cart_goods_item_layout) {
                // Minus is ignored at quantity 1, so this button never takes a quantity below 1.
                if (cartModel.goodsInfo.quantity > 1) {
                    // Walks backwards to the nearest store header, which owns this goods row and
                    // supplies the party_id for the update request.
                    for(int i = position - 1; i >= 0; --i) {
                        CartModel theStore = cartAdapter.getItem(i);
                        if (theStore.getItemType() == 0) {

                            updateGoodsCount(cartModel.goodsInfo, theStore.storeInfo, cartModel.goodsInfo.quantity - 1);
                            break;
                        }
                    }
                }
            } else if (itemView.getId() == R.id.ivAddCount_adapter_cart_goods_item_layout) {
                // Plus is ignored at 999. Example: 998 becomes 999, and a further tap sends
                // nothing.
                if (cartModel.goodsInfo.quantity < 999) {
                    for(int i = position - 1; i >= 0; --i) {
                        CartModel theStore = cartAdapter.getItem(i);
                        if (theStore.getItemType() == 0) {
                            updateGoodsCount(cartModel.goodsInfo, theStore.storeInfo, cartModel.goodsInfo.quantity + 1);
                            break;
                        }
                    }
                }
            } else if (itemView.getId() == R.id.tvCount_adapter_cart_goods_item_layout) {
                // Tapping the count opens a dialog for entering a quantity directly. The dialog is
                // filled with the name, image, price breakdown, stock and restriction text taken
                // from the goods info.
                final BuyCountDialog d = new BuyCountDialog(activity);
                d.setGoodsName(TextSpanUtil.buildProductName(context, cartModel.goodsInfo));
                d.setCount(cartModel.goodsInfo.quantity);
                d.loadGoodsImage(cartModel.goodsInfo.list_image_url);
                double yuanjia = 0;
                double youhui = 0;
                Double icecream = null;
                String icecreamIcon = null;
                Double minijinku = null;
                String minijinkuIcon = null;
                // The activity price takes precedence over the normal price. The interest and
                // balance_pay values stay null when absent, unlike the base price, which starts at
                // 0.
                if (cartModel.goodsInfo.product_price_handler != null) {
                    if (cartModel.goodsInfo.product_price_handler.activity != null) {
                        youhui = TextSpanUtil.defaultIfNull(cartModel.goodsInfo.product_price_handler.activity.value);
                    } else if (cartModel.goodsInfo.product_price_handler.normal != null) {
                        youhui = TextSpanUtil.defaultIfNull(cartModel.goodsInfo.product_price_handler.normal.value);
                    }
                    // yuanjia always ends up equal to youhui, and only yuanjia is passed to the
                    // dialog.
                    yuanjia = youhui;
                    if (cartModel.goodsInfo.product_price_handler.interest != null) {
                        icecream = cartModel.goodsInfo.product_price_handler.interest.value;
                        icecreamIcon = cartModel.goodsInfo.product_price_handler.interest.image;
                    }
                    if (cartModel.goodsInfo.product_price_handler.balance_pay != null) {
                        minijinku = cartModel.goodsInfo.product_price_handler.balance_pay.value;
                        minijinkuIcon = cartModel.goodsInfo.product_price_handler.balance_pay.image;
                    }
                }
                d.setPrices(yuanjia, icecream, icecreamIcon, minijinku, minijinkuIcon);
                d.setInventory(cartModel.goodsInfo.inventory_quantity,
                        cartModel.goodsInfo.getRestrictionDesc());
                d.setConfirmListener(new BuyCountDialog.CountConfirmListener() {
                    @Override
                    public void onConfirm(BuyCountDialog dialog, int count) {
                        // The confirmed count is sent using the same backward store lookup as the
                        // plus and minus buttons.
                        for(int i = position - 1; i >= 0; --i) {
                            CartModel theStore = cartAdapter.getItem(i);
                            if (theStore.getItemType() == 0) {
                                updateGoodsCount(cartModel.goodsInfo, theStore.storeInfo, count);
                                break;
                            }
                        }
                    }
                });
                d.show();
            } else if (itemView.getId() == R.id.llAll_adapter_cart_goods_item_layout) {
                // Opens goods detail with the product, activity and party ids. It returns early so
                // the list is not redrawn.
                GoodsInfo info = cartModel.goodsInfo;
                if (info != null) {
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", info.product_id);
                    intent.putExtra("activityId", info.activity_id);
                    intent.putExtra("partyId", info.party_id);
                    activity.startActivity(intent);
                }
                return;
            }
            this.adapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // Edit mode is tracked by the button's tag. Entering it relabels the settle button as
            // delete and hides the bottom bar, which is the signal checkout() reads; leaving it
            // restores both.
            if (v == editButton) {
                if (v.getTag() == null) {
                    editButton.setTag("");
                    editButton.setText(R.string.complete);
                    view.getSettleButton().setText(R.string.del);
                    view.getBottomBar().setVisibility(View.INVISIBLE);
                } else {
                    editButton.setTag(null);
                    editButton.setText(R.string.edit);
                    view.getSettleButton().setText(R.string.to_jiesuan);
                    view.getBottomBar().setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.tvClear_cart_invalid_goods_layout) {
                clearInvalidGoods();
            } else if (v == view.getCheckAllView()) {
                List<String> recordIds = new ArrayList<>();
                for (int i = 0; i < cartAdapter.getData().size(); i++) {
                    CartModel model = cartAdapter.getItem(i);
                    if (model.getItemType() == 1) {
                        recordIds.add(model.goodsInfo.cart_record_id);
                    }
                }
                setItemsChecked(recordIds, !view.getCheckAllView().isSelected());
            }
        }

        /**
         * @param deliveryType 0:全部, 1:海淘，2：国内发货
         */
        private List<String> getCheckedRecordIds(int deliveryType) {
            // Collects checked goods rows, filtered by the type described in the javadoc; a
            // product_type_id of "bonded" separates type 1 from type 2. Example: checked rows A
            // (bonded) and B (other) give [A] for type 1, [B] for type 2 and [A, B] for type 0;
            // any other type gives an empty list.
            List<String> recordIds = new ArrayList<>();
            for (int i = 0; i < cartAdapter.getData().size(); i++) {
                CartModel model = cartAdapter.getItem(i);
                if (model.getItemType() == 1 && model.isChecked) {
                    if (deliveryType == 1
                            && "bonded".equals(model.goodsInfo.product_type_id)) {
                        recordIds.add(model.goodsInfo.cart_record_id);
                    } else if (deliveryType == 2
                            && !"bonded".equals(model.goodsInfo.product_type_id)) {
                        recordIds.add(model.goodsInfo.cart_record_id);
                    } else if (deliveryType == 0) {
                        recordIds.add(model.goodsInfo.cart_record_id);
                    }
                }
            }
            return recordIds;
        }

        /**
         * Performs either checkout or deletion, depending on whether the bottom bar is visible; a
         * hidden bar means edit mode.
         */
        public void checkout() {
            if (view.getBottomBar().getVisibility() == View.VISIBLE) {
                // Counts checked goods as bonded versus any other product type.
                int domesticCount = 0;
                int hitaoCount = 0;
                for (int i = 0; i < cartAdapter.getData().size(); i++) {
                    CartModel model = cartAdapter.getItem(i);
                    if (model.getItemType() == 1 && model.isChecked) {
                        if ("bonded".equals(model.goodsInfo.product_type_id)) {
                            ++hitaoCount;
                        } else {
                            ++domesticCount;
                        }
                    }
                }
                final int totalCount = domesticCount + hitaoCount;
                if (totalCount == 0) {
                    showMessage(ResourceUtils.getString(R.string.cart_2_buy_empty));
                } else if (domesticCount > 0 && hitaoCount > 0) {
                    SplitOrderDialog d = new SplitOrderDialog(activity, 0);
                    d.setCounts(hitaoCount, domesticCount);
                    d.setListener(new SplitOrderDialog.OnSplitSelectListener() {
                        @Override
                        public void onSplitSelect(int index) {
                            if (index == 0) {
                                List<String> recordIds = getCheckedRecordIds(1);
                                goToConfirmOrder(recordIds);
                            } else {
                                List<String> recordIds = getCheckedRecordIds(2);
                                goToConfirmOrder(recordIds);
                            }
                        }
                    });
                    d.showDialog();
                } else {
                    // Only one kind is checked, so all checked ids go into a single order.
                    List<String> recordIds = getCheckedRecordIds(0);
                    goToConfirmOrder(recordIds);
                }
            } else {
                // In delete mode the ids are captured before the dialog opens, so confirming
                // deletes exactly what was checked at that moment.
                final List<String> checkedRecordIds = getCheckedRecordIds(0);
                if (checkedRecordIds.isEmpty()) {
                    showMessage(ResourceUtils.getString(R.string.cart_2_del_empty));
                } else {
                    AlertDialog2 d = new AlertDialog2(activity);
                    d.setTitle(R.string.del);
                    d.setMessage(R.string.cart_del_confirm_msg);
                    d.setLeftButton(R.string.cancel, null);
                    d.setRightButton(R.string.confirm, new AlertDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog2 alertDialog) {
                            alertDialog.dismiss();
                            deleteCarts(checkedRecordIds);
                        }
                    });
                    d.show();
                }
            }
        }

        /**
         * Requests confirmation data for the given record ids. On success it opens
         * OrderConfirmActivity with the parsed list as the orderConfirmData extra.
         */
        private void goToConfirmOrder(List<String> recordIds) {
            OrderApi.getOrderConfirmData(recordIds, new PresenterCallback<String>(view) {
                @Override
                public void onSuccess2(String data) {
                    openConfirmOrder(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                public void openConfirmOrder(String data) {
                    ArrayList<OrderConfirmModel> confirmData = OrderConfirmContract.Presenter.parseConfirmData(data);
                    Intent intent = new Intent(activity, OrderConfirmActivity.class);
                    intent.putExtra("orderConfirmData", confirmData);
                    activity.startActivity(intent);
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                    // these errors mean the cart content changed on the server, so it is reloaded
                    if (code == 103
                            && (subCode == 11000
                            || subCode == 11010
                            || subCode == 11020
                            || subCode == 11030
                            || subCode == 16100
                            || subCode == 11040)) {
                        loadCart();
                    }
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        /**
         * The delete response is bound as a full cart, so the list shows the server's state after
         * removal.
         */
        private void deleteCarts(List<String> recordIds) {
            OrderApi.deleteCartItems(recordIds, new PresenterCallback<String>(view) {
                @Override
                public void onSuccess2(String data) {
                    onCartLoaded(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                public void onCartLoaded(String data) {
                    bindCartData(data);
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                    updateEmptyView();
                }
            });
        }

        /**
         * Clears invalid items on the server. The returned cart rebinds the list, and an empty or
         * missing invalid list removes the footer.
         */
        private void clearInvalidGoods() {
            OrderApi.clearInvalidCartItems(new PresenterCallback<String>(view) {

                @Override
                public void onSuccess2(String data) {
                    onCartLoaded(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }


                public void onCartLoaded(String data) {
                    bindCartData(data);
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                    updateEmptyView();
                }
            });
        }

        /**
         * Wraps a single id in a list for setItemsChecked.
         */
        private void setItemChecked(String cartId, boolean isChecked) {
            List<String> recordIds = new ArrayList<>();
            recordIds.add(cartId);
            setItemsChecked(recordIds, isChecked);
        }

        /**
         * Sends the new checked state for the given ids and rebinds the returned cart. An empty
         * list is still sent, for example when no goods under a store share the store's current
         * state.
         */
        private void setItemsChecked(List<String> recordIds, boolean isChecked) {
            OrderApi.checkCartItems(recordIds, isChecked, new PresenterCallback<String>(view) {

                @Override
                public void onSuccess2(String data) {
                    onCartLoaded(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }


                public void onCartLoaded(String data) {
                    bindCartData(data);
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                    updateEmptyView();
                }
            });
        }

        /**
         * The activity id comes from current_prom_ifn, which bindCartData fills for every parsed
         * goods row; it is null only when that object is missing. The store supplies the party_id.
         */
        private void updateGoodsCount(GoodsInfo goodsInfo, StoreInfo storeInfo, int count) {
            String activityId = null;
            if (goodsInfo.current_prom_ifn != null) {
                activityId = goodsInfo.current_prom_ifn.activity_id;
            }
            OrderApi.updateCartQuantity(activityId, storeInfo.party_id, goodsInfo.product_id, count, new PresenterCallback<String>(view) {
                @Override
                public void onSuccess2(String data) {
                    onCartLoaded(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                public void onCartLoaded(String data) {
                    bindCartData(data);
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                    updateEmptyView();
                }
            });

        }

        /**
         * Parses the cart JSON into the flat header/goods list and refreshes every cart-level
         * widget. Any exception is printed and the remaining steps are skipped, so the steps
         * already applied stay in place.
         */
        private void bindCartData(String data) {
            try {
                List<CartModel> items = new ArrayList<>();
                JSONObject cartJson = JSONObject.parseObject(data);
                if (cartJson.containsKey("cartList")) {
                    JSONArray array = cartJson.getJSONArray("cartList");
                    for (int i = 0; i < array.size(); ++i) {
                        JSONObject tempStore = array.getJSONObject(i);
                        CartModel storeModel = new CartModel(0);
                        storeModel.storeInfo = new StoreInfo();
                        storeModel.storeInfo.dept_type = tempStore.getString("dept_type");
                        storeModel.storeInfo.party_address = tempStore.getString("party_address");
                        storeModel.storeInfo.party_contact_name = tempStore.getString("party_contact_name");
                        storeModel.storeInfo.party_contact_phone = tempStore.getString("party_contact_phone");
                        storeModel.storeInfo.party_id = tempStore.getString("party_id");
                        storeModel.storeInfo.party_name = tempStore.getString("party_name");
                        storeModel.storeInfo.user_id = tempStore.getString("user_id");
                        // The store checkbox comes from its own hit_status, where "1" means
                        // checked. Any other value, including a missing key, means unchecked.
                        storeModel.isChecked = "1".equals(tempStore.getString("hit_status"));
                        items.add(storeModel);

                        // The key must match the payload exactly as 'cartPorductList'; if it does
                        // not, no goods rows are added under the store.
                        if (tempStore.containsKey("cartPorductList")) {
                            JSONArray tempArray = tempStore.getJSONArray("cartPorductList");
                            for (int j = 0; j < tempArray.size(); ++j) {
                                JSONObject tempGoods = tempArray.getJSONObject(j);
                                CartModel goodsModel = new CartModel(1);
                                goodsModel.isChecked = "1".equals(tempGoods.getString("hit_status"));
                                goodsModel.goodsInfo = tempGoods.toJavaObject(GoodsInfo.class);
                                if (goodsModel.goodsInfo != null) {
                                    // Promotion fields arrive flat on each goods object and are
                                    // copied into a fresh current_prom_ifn, which is where
                                    // updateGoodsCount reads activity_id from.
                                    goodsModel.goodsInfo.current_prom_ifn = new GoodsActivities();
                                    goodsModel.goodsInfo.current_prom_ifn.activity_id = tempGoods.getString("activity_id");
                                    goodsModel.goodsInfo.current_prom_ifn.activity_mark_image = tempGoods.getString("activity_mark_image");
                                    goodsModel.goodsInfo.current_prom_ifn.activity_name = tempGoods.getString("activity_name");
                                    goodsModel.goodsInfo.current_prom_ifn.promotion_price = tempGoods.getDouble("activity_price");
                                    goodsModel.goodsInfo.current_prom_ifn.activity_type = tempGoods.getString("activity_type");
                                }
                                items.add(goodsModel);
                            }
                        }
                    }
                }
                // Replaces the adapter data wholesale. The check-all box is reset here and set
                // again only from the top-level hit_status further down.
                cartAdapter.getData().clear();
                cartAdapter.addData(items);
                view.getCheckAllView().setSelected(false);
                // With no rows, the edit button and the bottom footer are hidden; otherwise both
                // are shown.
                if (items.isEmpty()) {
                    if (editButton != null) {
                        editButton.setVisibility(View.INVISIBLE);
                    }
                    view.getEmptyFooter().setVisibility(View.GONE);
                } else {
                    if (editButton != null) {
                        editButton.setVisibility(View.VISIBLE);
                    }
                    view.getEmptyFooter().setVisibility(View.VISIBLE);
                }

                List<GoodsInfo> invalidGoods = null;
                if (cartJson.containsKey("invalidCartList")) {
                    invalidGoods = JSONArray.parseArray(cartJson.getString("invalidCartList"), GoodsInfo.class);
                    CartInvalidAdapter invalidAdapter = new CartInvalidAdapter(activity, invalidGoods);
                    invalidGoodsRecyclerView.setAdapter(invalidAdapter);
                }
                // The footer is added at most once, and it is removed when the invalid list is
                // absent or empty. updateEmptyView uses the footer count to decide whether the
                // empty placeholder may show.
                if (invalidGoods != null && !invalidGoods.isEmpty()) {
                    if (adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(invalidGoodsFooter);
                    }
                } else {
                    if (adapter.getFooterLayoutCount() > 0) {
                        adapter.removeAllFooterView();
                    }
                }
                if (cartJson.containsKey("tips")) {
                    String moneyValue = cartJson.getString("tips");
                    if (TextUtils.isEmpty(moneyValue)) {
                        view.getTipsView().setVisibility(View.GONE);
                    } else {
                        view.getTipsView().setVisibility(View.VISIBLE);
                        // Prefixes the text with "icon " and replaces the first four characters
                        // with the tips image. Example: tips "X" becomes "icon X", with the span
                        // over indices 0 to 4 (exclusive), so the image sits just before the
                        // space.
                        SpannableString span = new SpannableString(TextSpanUtil.shrinkAllYen("icon " + moneyValue));
                        span.setSpan(new CenteredImageSpan(context, R.mipmap.tips_icon), 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        view.getTipsView().setText(span);
                    }
                }
                // A missing total_price leaves the previous text in place. A present value gets
                // the yen sign prepended before formatting.
                if (cartJson.containsKey("total_price")) {
                    double moneyDouble = TextSpanUtil.defaultIfNull(cartJson.getDouble("total_price")).doubleValue();
                    String moneyValue = "\u00A5" + NumberUtils.format(moneyDouble);
                    view.getTotalPriceView().setText(TextSpanUtil.formatPrice(moneyValue));
                }

                String hitStatus = null;
                if (cartJson.containsKey("hit_status")) {
                    hitStatus = cartJson.getString("hit_status");
                }
                view.getCheckAllView().setSelected(!TextUtils.isEmpty(hitStatus) && "1".equals(hitStatus));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The views the presenter reads and updates. Of these, the presenter null-checks only the edit
     * button.
     */
    interface CartView extends BaseRefreshContract.RefreshView
    {
        TextView getEditButton();

        @Nullable
        View getBottomBar();

        @Nullable
        TextView getTotalPriceView();

        @Nullable
        TextView getSettleButton();

        @Nullable
        View getEmptyFooter();

        @Nullable
        TextView getCheckAllView();

        @Nullable
        TextView getTipsView();
    }
}
