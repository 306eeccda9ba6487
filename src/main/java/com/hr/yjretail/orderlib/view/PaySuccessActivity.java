/*
 * Shows the result of a finished payment from a PayResultInfo passed in the "data" extra, filling
 * in payment method, total and time. The order-detail button picks a destination by user type: the
 * in-module order list, or an order-history screen reached by an action string. It then closes
 * this screen. The continue button only closes it.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.orderlib.Constants;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.bean.PayResultInfo;

/**
 * @desc 支付成功页面
 */
public class PaySuccessActivity extends BaseActivity<BaseContract.Presenter> implements BaseContract.BaseView {
    /**
     * Read once in initViews, and stays null when the launching intent has no "data" extra.
     */
    private PayResultInfo payResult;

    private TextView payTypeView;
    private TextView totalMoneyView;
    private TextView timeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(R.string.pay_success);

        payResult = (PayResultInfo) getIntent().getSerializableExtra("data");

        // 信息
        payTypeView = (TextView) findViewById(R.id.tvPayType_activity_pay_success);
        totalMoneyView = (TextView) findViewById(R.id.tvTotalMoney_activity_pay_success);
        timeView = (TextView) findViewById(R.id.tvTime_activity_pay_success);

        // With no result, the three text views keep whatever text the layout gives them.
        if(payResult != null){
            payTypeView.setText(payResult.payment_method);
            totalMoneyView.setText(payResult.pay_total_amt);
            timeView.setText(payResult.update_time);
        }

        findViewById(R.id.tvOrderDetail_activity_pay_success).setOnClickListener(this);
        findViewById(R.id.tvContinueBuy_activity_pay_success).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.tvOrderDetail_activity_pay_success){
            navigateToOrders();
        } else if(v.getId() == R.id.tvContinueBuy_activity_pay_success){
            continueShopping();
        }
    }

    public void navigateToOrders(){
        // Only UserOld and Store open another screen. Any other user type matches no branch, and
        // this screen just exits.
        if (OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld) {
            Intent intent = new Intent(PaySuccessActivity.this, OrderListActivity.class);
            intent.putExtra("orderState", OrderState.ALL);
            startActivity(intent);
        } else if (OrderApplication.getInstance().getUserType() == Constants.UserType.Store) {
            // Store users get an implicit intent by action string, and position 0 goes to
            // whichever activity answers that action.
            Intent intent = new Intent("com.hr.yjretail.view.ORDER_HISTORY");
            intent.putExtra("position", 0);
            startActivity(intent);
        }

        // Runs on every path, including when no branch matched.
        exit();
    }

    public void continueShopping(){
        exit();
    }

}
