/*
 * Presenter for an order list screen that shows a flat, paged list of orders and, for unpaid
 * orders, lets the user tick orders and pay them together from a bottom bar. loadOrders requests a
 * page, parseOrders flattens each order into a store row, its goods rows and an option row, and
 * the adapter displays them. Row clicks open order detail, while option buttons cancel, pay, apply
 * for return or confirm receipt. The fields page and totalPages drive load-more, and the bottom
 * bar, check-all toggle and total label all read the isChecked flags of store rows. onViewReady
 * must run first, because every other method uses the adapter and bottom-bar views it sets up.
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duxl.mobileframe.util.DecimalUtils;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.NetworkUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.OrderListAdapter;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.OrderListModel;
import com.hr.yjretail.orderlib.bean.OrderOption;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.view.OrderDetailActivity;
import com.hr.yjretail.orderlib.view.OrderReturnApplyActivity;
import com.hr.yjretail.orderlib.view.PayActivity;
import com.hr.yjretail.orderlib.view.dialog.AlertDialog2;
import com.hr.yjretail.orderlib.view.dialog.SplitOrderDialog;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;

import java.util.ArrayList;
import java.util.List;

public interface OrderListContract {
    /**
     * Holds the list adapter, the paging counters and the bottom-bar views; the base presenter
     * receives the adapter through createAdapter.
     */
    public class Presenter extends BaseRefreshContract.Presenter<OrderListView> implements View.OnClickListener {
        private OrderListAdapter orderListAdapter;
        /**
         * Number of the last page successfully loaded, starting at 1; it is only updated in
         * onSuccess2, so a failed load-more leaves it unchanged.
         */
        private int page = 1;
        private final int pageSize = 20;
        /**
         * Page count from the last response; it is reset to 0 before each request, so a response
         * without total_page ends load-more at once.
         */
        private int totalPages = 0;
        private View checkAllView;
        private TextView totalMoneyView;

        @Override
        public void onViewReady() {
            // The adapter must exist before super.onViewReady(), which calls createAdapter() and
            // returns this instance.
            orderListAdapter = new OrderListAdapter(activity, new ArrayList<OrderListModel>());
            orderListAdapter.setEmptyView(EmptyViewFactory.create(context).getView());
            super.onViewReady();

            checkAllView = view.getBottomBar()  .findViewById(R.id.tvCheckAll_activity_order_list);
            checkAllView.setOnClickListener(this);
            totalMoneyView = (TextView) view.getBottomBar()  .findViewById(R.id.tvTotalMoney_activity_order_list);
            view.getBottomBar()  .findViewById(R.id.tvCommit_activity_order_list).setOnClickListener(this);
            // The bottom-bar views are looked up before refresh(), because the load callbacks
            // write to checkAllView and totalMoneyView.
            refresh();
        }

        public void refresh() {
            // Only unpaid orders can be ticked for combined payment.
            orderListAdapter.setSelectable(view.getOrderState() == OrderState.NotPay);
            // Hides the empty view while the first load is in flight; onFinish2 turns it back on,
            // so "no orders" does not flash before data arrives.
            orderListAdapter.isUseEmpty(false);
            clearAdapter();
            // Stays hidden until onFinish2 knows whether there are unpaid orders to show.
            view.getBottomBar()  .setVisibility(View.GONE);
            loadOrders(true);
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        protected void onRefresh() {
            loadOrders(true);
        }

        @Override
        protected void onLoadMore() {
            loadOrders(false);
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            return orderListAdapter;
        }

        @Override
        protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
            // Toggles the store row's checkbox, then recomputes check-all: it is selected only if
            // every store row is checked, and updateTotal refreshes the sum.
            if (view.getId() == R.id.ivCheck_adapter_orderlist_store_item_layout) {
                orderListAdapter.getItem(position).isChecked =
                        !orderListAdapter.getItem(position).isChecked;
                orderListAdapter.notifyDataSetChanged();

                boolean isCheckAll = true;
                for (OrderListModel model : orderListAdapter.getData()) {
                    if (model.getItemType() == OrderListModel.ItemType_Store) {
                        if (!model.isChecked) {
                            isCheckAll = false;
                            break;
                        }
                    }
                }
                checkAllView.setSelected(isCheckAll);
                updateTotal();
            } else if (view.getId() == R.id.tvOpt01_adapter_orderlist_option_item_layout
                    || view.getId() == R.id.tvOpt02_adapter_orderlist_option_item_layout) {
                // Option buttons without an OrderOption tag do nothing.
                if (view.getTag() == null) {
                    return;
                }
                OrderOption option = (OrderOption) view.getTag();
                // The clicked row is an option row, which parseOrders builds from the whole order
                // object, so order_id and order_num can be read from it directly.
                String orderId = orderListAdapter.getItem(position).data.getString("order_id");
                String orderNum = orderListAdapter.getItem(position).data.getString("order_num");
                if (option == OrderOption.Cancel) {
                    cancelOrder(orderId);
                } else if (option == OrderOption.GoPay) {
                    payOrders(orderNum);
                } else if (option == OrderOption.ApplyReturn) {
                    applyReturn(orderId);
                } else if (option == OrderOption.Receive) {
                    confirmReceive(orderId);
                }
            }
        }

        @Override
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
            OrderListModel model = orderListAdapter.getItem(position);
            // 非店铺项时向上查找所属订单的店铺项
            if (model.getItemType() != OrderListModel.ItemType_Store) {
                for (int i = position - 1; i >= 0; i--) {
                    if (orderListAdapter.getItem(i).getItemType() == OrderListModel.ItemType_Store) {
                        model = orderListAdapter.getItem(i);
                        break;
                    }
                }
            }
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            intent.putExtra("orderId", model.data.getString("order_id"));
            // Request codes are 0 for detail, 1 for return and 2 for payment.
            activity.startActivityForResult(intent, 0);
        }

        public void loadOrders(final boolean refresh) {
            totalPages = 0;
            PresenterCallback<String> callback = new PresenterCallback<String>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(String json) {
                    // A refresh resets to page 1, a load-more moves one page on; for example, with
                    // page=2 the request asks for page 3 and success sets page to 3.
                    page = refresh ? 1 : page + 1;
                    // Clears again here because onRefresh reaches this without going through
                    // refresh(); the selection and total are reset since the old rows are gone.
                    if (refresh) {
                        clearAdapter();
                        tryRefresh();
                        checkAllView.setSelected(false);
                        totalMoneyView.setText("0.00");
                    }
                    List<OrderListModel> list = parseOrders(json);
                    getAdapter().addData(list);
                    // With totalPages=3 and page=3 this passes false, and on page 2 it passes
                    // true.
                    if (page >= totalPages) {
                        finishLoadMore(false);
                    } else {
                        finishLoadMore(true);
                    }
                }

                @Override
                public void onError2(int code, int subCode, String message) {
                    showMessage(message);
                    if (refresh) {
                        tryRefresh();
                    }
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                    orderListAdapter.isUseEmpty(true);
                    // Once loading ends, the empty view is set up for either no orders or no
                    // network, depending on connectivity at that moment.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setIconRes(R.mipmap.empty_order)
                                .setMessage(R.string.order_empty_msg)
                                .setSubMessage(R.string.order_empty_sub_msg)
                                .setOptVisible(false);
                    } else {
                        EmptyViewFactory.wrap(adapter.getEmptyView())
                                .setIconRes(R.mipmap.no_network)
                                .setMessage(R.string.no_network)
                                .setSubMessage(R.string.no_network_sub_msg)
                                .setOptVisible(false);
                    }
                    orderListAdapter.notifyDataSetChanged();
                    // The bottom bar appears only on the unpaid tab and only when the list has
                    // rows.
                    if (view.getOrderState() == OrderState.NotPay && !orderListAdapter.getData().isEmpty()) {
                        view.getBottomBar()  .setVisibility(View.VISIBLE);
                    } else {
                        view.getBottomBar()  .setVisibility(View.GONE);
                    }
                }
            };

            // The unpaid list is fetched without page arguments; other states pass pageNumber and
            // pageSize, where pageNumber is computed the same way as page in onSuccess2.
            if (view.getOrderState() == OrderState.NotPay) {
                OrderApi.getUnpaidOrders(callback);
            } else {
                int pageNumber = refresh ? 1 : page + 1;
                OrderApi.getOrderList(view.getOrderState(), pageNumber, pageSize, callback);
            }
        }

        /**
         * Flattens each record into one store row, one goods row per product and one option row,
         * and stores total_page in totalPages as a side effect. Any exception stops parsing and
         * returns the rows built so far, so a bad response gives a short or empty list rather than
         * an error.
         */
        private List<OrderListModel> parseOrders(String json) {
            List<OrderListModel> result = new ArrayList<>();
            try {
                JSONObject orderPage = JSONObject.parseObject(json);
                if (orderPage.containsKey("total_page")) {
                    totalPages = orderPage.getInteger("total_page");
                }
                if (orderPage.containsKey("records")) {
                    com.alibaba.fastjson.JSONArray records = orderPage.getJSONArray("records");
                    OrderListModel model;
                    for (int i = 0; i < records.size(); i++) {
                        JSONObject order = records.getJSONObject(i);
                        // 店铺信息
                        model = new OrderListModel(OrderListModel.ItemType_Store, order);
                        result.add(model);
                        if (order.containsKey("orderProductList")) {
                            com.alibaba.fastjson.JSONArray orderProductList = order.getJSONArray("orderProductList");
                            // 产品列表
                            for (int j = 0; j < orderProductList.size(); j++) {
                                JSONObject product = orderProductList.getJSONObject(j);
                                model = new OrderListModel(OrderListModel.ItemType_Goods, product);
                                result.add(model);
                            }
                        }
                        // 操作按钮
                        model = new OrderListModel(OrderListModel.ItemType_Option, order);
                        result.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Asks for confirmation first; only the right button sends the cancel request, and on
         * success the whole list reloads from page 1.
         */
        private void cancelOrder(final String orderId) {
            AlertDialog2 dialog = new AlertDialog2(activity);
            dialog.setTitle(R.string.friendly_msg);
            dialog.setMessage(R.string.order_cancel_msg);
            dialog.setLeftButton(R.string.cancel, null);
            dialog.setRightButton(R.string.confirm, new AlertDialog2.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog1) {
                    dialog1.dismiss();
                    OrderApi.cancelOrder(orderId, new PresenterCallback<String>(view) {

                        @Override
                        public void onStart2() {
                            view.showLoading();
                        }

                        @Override
                        public void onSuccess2(String result) {
                            loadOrders(true);
                        }

                        @Override
                        public void onError2(int code, int subCode, String message) {
                            showMessage(message);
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
         * Takes one order number from an option button or several from the bottom bar; on success
         * the server's payment info is passed to the payment screen.
         */
        private void payOrders(String... orderNums) {
            PresenterCallback<ForPayResponseInfo> callback = new PresenterCallback<ForPayResponseInfo>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(ForPayResponseInfo data) {
                    openPayPage(data);
                }

                @Override
                public void onError2(int code, int subCode, String message) {
                    showMessage(message);
                }

                @Override
                public void onFinish2() {view .hideLoading();
                }
            };
            OrderApi.selectOrdersForPayment(callback, orderNums);
        }

        private void openPayPage(ForPayResponseInfo data) {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("data", data);
            activity.startActivityForResult(intent, 2);
        }

        /**
         * Same flow as cancelOrder: confirm, then call the API, and reload from page 1 on success.
         */
        private void confirmReceive(final String orderId) {
            AlertDialog2 dialog = new AlertDialog2(activity);
            dialog.setTitle(R.string.friendly_msg);
            dialog.setMessage(R.string.order_receive_msg);
            dialog.setLeftButton(R.string.cancel, null);
            dialog.setRightButton(R.string.confirm, new AlertDialog2.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog1) {
                    dialog1.dismiss();
                    OrderApi.confirmReceive(orderId, new PresenterCallback<String>(view) {

                        @Override
                        public void onStart2() {
                            view.showLoading();
                        }

                        @Override
                        public void onSuccess2(String result) {
                            loadOrders(true);
                        }

                        @Override
                        public void onError2(int code, int subCode, String message) {
                            showMessage(message);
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

        private void applyReturn(String orderId) {
            Intent intent = new Intent(activity, OrderReturnApplyActivity.class);
            intent.putExtra("orderId", orderId);
            activity.startActivityForResult(intent, 1);
        }

        @Override
        public void onClick(View v) {
            // Flips check-all and copies its new state onto every store row, so it can check or
            // uncheck all of them.
            if (v.getId() == R.id.tvCheckAll_activity_order_list) {
                checkAllView.setSelected(!checkAllView.isSelected());
                for (OrderListModel model : orderListAdapter.getData()) {
                    if (model.getItemType() == OrderListModel.ItemType_Store) {
                        model.isChecked = checkAllView.isSelected();
                    }
                }
                orderListAdapter.notifyDataSetChanged();
                updateTotal();
            } else if (v.getId() == R.id.tvCommit_activity_order_list) {
                // Splits the checked orders by isCrossOrder on order_type. If nothing is checked,
                // a message is shown. If both groups are non-empty, SplitOrderDialog lets the user
                // pay one group, where index 0 is cross orders and any other index is normal
                // orders. Otherwise the one non-empty group is paid directly.
                List<String> crossOrderNums = new ArrayList<>();
                List<String> normalOrderNums = new ArrayList<>();
                for (OrderListModel model : orderListAdapter.getData()) {
                    if (model.getItemType() == OrderListModel.ItemType_Store) {
                        if (model.isChecked) {
                            String orderType = model.data.getString("order_type");
                            String orderNum = model.data.getString("order_num");
                            if (OrderListModel.isCrossOrder(orderType)) {
                                crossOrderNums.add(orderNum);
                            } else {
                                normalOrderNums.add(orderNum);
                            }
                        }
                    }
                }
                if (crossOrderNums.isEmpty() && normalOrderNums.isEmpty()) {
                    showMessage(R.string.order_list_2_buy_empty);
                } else if (!crossOrderNums.isEmpty() && !normalOrderNums.isEmpty()) {
                    SplitOrderDialog dlg = new SplitOrderDialog(activity, 1);
                    dlg.setCounts(crossOrderNums.size(), normalOrderNums.size());
                    dlg.setListener(new SplitOrderDialog.OnSplitSelectListener() {
                        @Override
                        public void onSplitSelect(int index) {
                            String[] orderNums = index == 0 ? toStringArray(crossOrderNums) : toStringArray(normalOrderNums);
                            payOrders(orderNums);
                        }
                    });
                    dlg.showDialog();
                } else {
                    String orderNums[] = crossOrderNums.isEmpty() ? toStringArray(normalOrderNums) : toStringArray(crossOrderNums);
                    payOrders(orderNums);
                }
            }
        }

        private String[] toStringArray(List<String> list) {
            String[] result = new String[list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = list.get(i);
            }
            return result;
        }

        /**
         * Adds total_amount over checked store rows with DecimalUtils.add and skips rows without
         * an amount; for example, checked orders of 12.5 and 7.3 give 19.8 before formatting.
         */
        private void updateTotal() {
            double total = 0;
            for (OrderListModel model : orderListAdapter.getData()) {
                if (model.getItemType() == OrderListModel.ItemType_Store) {
                    if (model.isChecked) {
                        Double amount = model.data.getDouble("total_amount");
                        if (amount != null) {
                            total = DecimalUtils.add(total, amount);
                        }
                    }
                }
            }
            totalMoneyView.setText(DecimalUtils.format(total));
        }

    }

    /**
     * Implemented by the screen, which supplies the order state tab and the bottom bar that hosts
     * the check-all, total and commit views.
     */
    public interface OrderListView extends BaseRefreshContract.RefreshView {
        OrderState getOrderState();
        View getBottomBar();
    }

}
