/*
 * Lists orders filtered by an OrderState. The state comes from the launching intent, from a
 * redelivered intent in onNewIntent, or from a dropdown popup opened by tapping the title; a
 * missing state becomes ALL. The presenter reads the state through getOrderState and works with
 * the refresh layout, recycler and bottom bar exposed here, and each state change is followed by
 * presenter.refresh. The title shows the current filter with an arrow that flips while the popup
 * is open. A RESULT_OK from request codes 0 to 2 triggers loadOrders(true).
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.contract.OrderListContract;
import com.hr.yjretail.orderlib.view.dialog.OrderStateChoicePopup;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity<OrderListContract.Presenter> implements OrderListContract.OrderListView {

    /**
     * Not null once initViews or onNewIntent has run, because both fall back to ALL.
     */
    private OrderState orderState;
    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout bottomLayout;
    private OrderStateChoicePopup filterPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Runs when an existing instance receives a new intent; initViews does not run again, so the
     * filter, title and list must be updated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the intent passed in rather than getIntent(), which keeps returning the original
        // intent unless setIntent is called.
        orderState = (OrderState) intent.getSerializableExtra("orderState");
        if (orderState == null) {
            orderState = OrderState.ALL;
        }

        updateTitle();
        presenter.refresh();
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderState = (OrderState) getIntent().getSerializableExtra("orderState");

        if (orderState == null) {
            orderState = OrderState.ALL;
        }

        refreshLayout = (EasyRefreshLayout) findViewById(R.id.easyRefreshLayout_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_refresh_layout);
        bottomLayout = (FrameLayout) findViewById(R.id.flBottom_activity_order_list);

        titleView.setOnClickListener(this);

        // The popup is created once and reused, while its dismiss and choice listeners are set
        // again on each show.
        filterPopup = new OrderStateChoicePopup(this);
        titleView.setCompoundDrawablePadding(10);

        updateTitle();
    }

    /**
     * Maps the current state to its title string. A state with no branch here, such as NotGet,
     * Finish or ReturnSuccess, leaves the previous title text in place.
     */
    private void updateTitle() {
        if (orderState == OrderState.ALL) {
            setFilterText(getString(R.string.ordre_all), false);
        } else if (orderState == OrderState.NotPay) {
            setFilterText(getString(R.string.order_not_pay), false);
        } else if (orderState == OrderState.NotSend) {
            setFilterText(getString(R.string.order_not_send), false);
        } else if (orderState == OrderState.SendYet) {
            setFilterText(getString(R.string.order_send_yet), false);
        } else if (orderState == OrderState.ReturnApplyIng) {
            setFilterText(getString(R.string.order_return_apply_ing), false);
        }
    }

    @Override
    public OrderState getOrderState() {
        return orderState;
    }

    @Override
    public View getBottomBar() {
        return bottomLayout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == titleView) {
            showFilterPopup();
        }
    }

    /**
     * isShow true picks triangle_down and false picks triangle_up. setBounds is needed because
     * setCompoundDrawables draws using the drawable's own bounds rather than its intrinsic size.
     */
    public void setFilterText(String text, boolean isShow) {
        titleView.setText(text);
        Drawable arrowDrawable = ResourceUtils.getDrawable(isShow ? R.mipmap.triangle_down : R.mipmap.triangle_up);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        titleView.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    private void showFilterPopup() {
        // Passes the current title text back in so that only the arrow changes while the popup is
        // open.
        setFilterText(titleView.getText().toString(), true);
        filterPopup.showAsDropDown(actionBarRoot);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup without a choice restores the closed arrow and keeps the
                // existing filter.
                setFilterText(titleView.getText().toString(), false);
            }
        });
        filterPopup.setListener(new OrderStateChoicePopup.StateChoiceListener() {
            @Override
            public void onStateChoose(OrderStateChoicePopup popup, int position, String stateName) {
                // The title comes from the popup's own label for the row, so every row gets a
                // title, including those updateTitle does not cover.
                setFilterText(stateName, false);
                popup.dismiss();

                // Positions follow the popup's row order: 0 ALL, 1 NotPay, 2 NotGet is 3, and so
                // on up to 7 Finish. For example, tapping row 4 selects SendYet. A position
                // outside 0 to 7 keeps the old state, but the list is still refreshed.
                if (position == 0) {
                    orderState = OrderState.ALL;
                } else if (position == 1) {
                    orderState = OrderState.NotPay;
                } else if (position == 2) {
                    orderState = OrderState.NotSend;
                } else if (position == 3) {
                    orderState = OrderState.NotGet;
                } else if (position == 4) {
                    orderState = OrderState.SendYet;
                } else if (position == 5) {
                    orderState = OrderState.ReturnApplyIng;
                } else if (position == 6) {
                    orderState = OrderState.ReturnSuccess;
                } else if (position == 7) {
                    orderState = OrderState.Finish;
                }

                presenter.refresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 0, 1 and 2 with RESULT_OK all reload through loadOrders(true) rather than
        // refresh(); other codes and results are ignored.
        if ((requestCode == 0 ||
                requestCode == 1 ||
                requestCode == 2) && resultCode == RESULT_OK) {
            // 刷新
            presenter.loadOrders(true);
        }
    }
}
