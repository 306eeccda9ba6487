/*
 * Shows an order detail screen whose loading is done by the presenter. It takes the order id and a
 * hide-operations flag from the intent and exposes them, with the root view, through getOrderId,
 * isReadOnly and getRootView. When a screen started with request code 0 or 1 returns RESULT_OK, it
 * sets its own result to OK and asks the presenter to reload the detail.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.contract.OrderDetailContract;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity<OrderDetailContract.Presenter> implements OrderDetailContract.DetailView {

    private String orderId;
    private boolean hideOpt; // 隐藏底部操作

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        orderId = getIntent().getStringExtra("orderId");
        // Defaults to false, so the bottom actions stay visible unless the caller sets hideOpt to
        // true.
        hideOpt = getIntent().getBooleanExtra("hideOpt", false);

        setTitle(R.string.order_detail);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView_activity_order_detail);
    }

    @Override
    public boolean isReadOnly() {
        return hideOpt;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Passing RESULT_OK on lets whatever opened this screen see that the order
                // changed, while requestOrderDetail refreshes this screen's own view.
                setResult(RESULT_OK);
                presenter.requestOrderDetail();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                presenter.requestOrderDetail();
            }
        }
    }
}
