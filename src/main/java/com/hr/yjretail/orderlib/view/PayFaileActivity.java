/*
 * Payment-failure screen with two buttons, and both end by calling exit. The view-order button
 * first posts tag_to_order_detail on RxBus, which closes PayActivity. It then opens the unpaid
 * order list or an order-history screen by implicit action, depending on the user type.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.view.View;

import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.orderlib.Constants;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hwangjr.rxbus.RxBus;

/**
 * 支付失败
 */
public class PayFaileActivity extends BaseActivity<BaseContract.Presenter> implements BaseContract.BaseView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_faile;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(R.string.pay_faile);
        findViewById(R.id.tvO1pt_empty_view_layout).setOnClickListener(this);
        findViewById(R.id.tvO2pt_empty_view_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tvO1pt_empty_view_layout) { // 查看订单
            // Posted before the next screen starts, so a PayActivity subscribed to this tag
            // finishes.
            RxBus.get().post("tag_to_order_detail", "");

            // A user type other than UserOld or Store starts no screen, and this screen still
            // exits.
            if (OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld) {
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("orderState", OrderState.NotPay);
                startActivity(intent);
            } else if (OrderApplication.getInstance().getUserType() == Constants.UserType.Store) {
                Intent intent = new Intent("com.hr.yjretail.view.ORDER_HISTORY");
                intent.putExtra("position", 1);
                startActivity(intent);
            }

            exit();
        } else if (v.getId() == R.id.tvO2pt_empty_view_layout) {
            exit();
        }
    }
}
