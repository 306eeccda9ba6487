/*
 * Runs the payment screen from the pay info passed in the intent. It shows the amount due, an
 * optional membership-card amount, and the pay methods in a PayTypeAdapter. Confirming with a
 * non-balance channel calls presenter.pay. With the balance channel it queries the balance first,
 * unless a stored SMS send time shows a countdown, in which case it reopens the SMS code dialog.
 * The presenter continues the balance flow through showBalance and showSmsCodeInput, and a full
 * six-digit code goes to payWithSmsCode. Back press asks before leaving, an RxBus
 * tag_to_order_detail event closes the screen, and onDestroy resets the static send timer.
 */
package com.hr.yjretail.orderlib.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.lib.adapter.BaseRecyclerDivider;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.PayTypeAdapter;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.PayChannel;
import com.hr.yjretail.orderlib.bean.QueryBalanceResponse;
import com.hr.yjretail.orderlib.contract.PayContract;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.dialog.AlertDialog2;
import com.hr.yjretail.orderlib.view.dialog.PayKeyboardDialog;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * 支付中心
 */
public class PayActivity extends BaseActivity<PayContract.Presenter> implements PayContract.PayView {

    private TextView totalMoneyView;
    private LinearLayout membershipLayout;
    private TextView memberPayAmtView;
    private TextView confirmPayButton;

    private RecyclerView payTypeRecycler;
    /**
     * Null when the intent has no "data" extra; then no adapter is built, getPayChannel returns
     * null, and confirmPay does nothing.
     */
    private ForPayResponseInfo payInfo;
    private PayTypeAdapter payTypeAdapter;
    /**
     * Created only by showSmsCodeInput(true); a call with false reuses it, so a true call must
     * come first.
     */
    private PayKeyboardDialog smsCodeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(R.string.pay_order);

        payInfo = (ForPayResponseInfo) getIntent().getSerializableExtra("data");

        payTypeRecycler = (RecyclerView) findViewById(R.id.recyclerViewPayType_activity_pay);
        // 垂直的线性布局管理器
        payTypeRecycler.setLayoutManager(new LinearLayoutManager(this));
        payTypeRecycler.addItemDecoration(new BaseRecyclerDivider(true, getResources().getDimensionPixelSize(R.dimen.px001_to_dp)));

        totalMoneyView = (TextView) findViewById(R.id.tvTotalMoney_activity_order_confirm);
        membershipLayout = (LinearLayout) findViewById(R.id.llMembership_activity_pay);
        memberPayAmtView = (TextView) findViewById(R.id.tvMemberPayAmt_activity_order_confirm);
        confirmPayButton = (TextView) findViewById(R.id.tvConfirmPay_activity_pay);

        confirmPayButton.setOnClickListener(this);

        if (payInfo != null) {
            totalMoneyView.setText(NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(payInfo.pay_amt).doubleValue()));

            // A null member amount hides the membership row; otherwise the row shows the formatted
            // amount.
            if (payInfo.member_pay_amt == null) {
                membershipLayout.setVisibility(View.GONE);
            } else {
                membershipLayout.setVisibility(View.VISIBLE);
                memberPayAmtView.setText(NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(payInfo.member_pay_amt).doubleValue()));
            }

            if (payInfo.pay_method_list != null && !payInfo.pay_method_list.isEmpty()) {
                payTypeAdapter = new PayTypeAdapter(this, payInfo.pay_method_list, payInfo.total_balance);
                payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        refreshPayState();
                    }
                });
                payTypeRecycler.setAdapter(payTypeAdapter);

                refreshPayState();
            }
        }
    }

    /**
     * Called once after the adapter is set up, on every pay-method click, and after showBalance.
     * Each caller runs only once payTypeAdapter exists. The method never hides the membership row.
     */
    private void refreshPayState() {
        // 余额到达后显示会员卡支付金额，并刷新余额支付行的可用额度
        if (payInfo.member_pay_amt != null) {
            membershipLayout.setVisibility(View.VISIBLE);
            // The boxed amount is passed directly here; the null case is already excluded by the
            // check above.
            memberPayAmtView.setText(NumberUtil.formatAmount(payInfo.member_pay_amt));
        }
        // Rebinds every row so that the balance row reflects the current balance and selection.
        payTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public PayChannel getPayChannel() {
        return payTypeAdapter == null ? null : payTypeAdapter.getSelectedItem();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tvConfirmPay_activity_pay) {
            confirmPay();
        }
    }

    /**
     * 点击立即支付
     */
    public void confirmPay() {
        PayChannel payChannel = getPayChannel();
        if (payChannel == null) {
            return;
        }
        // Putting the enum value first means a null pay_value compares false instead of throwing.
        if (PayChannel.Type.Balance.getValue().equals(payChannel.pay_value)) {
            // 是否在倒计时
            long lastSendTime = PayKeyboardDialog.getLastSendTime();
            if (lastSendTime > 0) {
                showSmsCodeInput(true);
            } else {
                presenter.queryBalance();
            }
        } else {
            presenter.pay();
        }
    }

    /**
     * 支付密码
     */
    @Override
    public void showSmsCodeInput(boolean firstTime) {
        if (firstTime) {
            smsCodeDialog = new PayKeyboardDialog(this);
            smsCodeDialog.setPhoneNumber(getPhone());
            smsCodeDialog.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.payWithBalance(getPhone(), false);
                }
            });
            smsCodeDialog.setInputListener(new PayKeyboardDialog.OnInputChangeListener() {
                @Override
                public void onInputChanged(PayKeyboardDialog dialog, String smsCode) {
                    // Submits only when exactly six characters have been entered; shorter or empty
                    // input is ignored.
                    if (!TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
                        presenter.payWithSmsCode(dialog, smsCode);
                    }
                }
            });
            smsCodeDialog.show();

        } else {
            // A later call restarts the countdown on the existing dialog instead of building a new
            // one.
            smsCodeDialog.startCountdown();
        }
    }

    @NonNull
    @Override
    public String getPhone() {
        return PrefsUtils.getString("login_phone_num");
    }

    @Override
    public String getOrderId() {
        if (payInfo != null) {
            return payInfo.order_num_str;
        }

        return null;
    }

    @Override
    public void showBalance(QueryBalanceResponse result) {
        // Updates payInfo in place so that refreshPayState shows the new member amount, and the
        // adapter receives the new total balance.
        payInfo.member_pay_amt = result.balance_pay_amount;
        payInfo.total_balance = result.balance_amount;
        payTypeAdapter.setBalance(payInfo.total_balance);

        refreshPayState();
    }

    /**
     * 放弃支付
     */
    @Override
    public void exit() {
        AlertDialog2 dialog = new AlertDialog2(this);
        dialog.setTitle(R.string.friendly_msg);
        dialog.setMessage(R.string.give_up_pay_msg);
        dialog.setLeftButton(R.string.give_up_pay, new AlertDialog2.ButtonClickListener() {
            @Override
            public void onClick(AlertDialog2 dialog) {
                dialog.dismiss();
                // Giving up closes both the dialog and this screen.
                finish();
            }
        });
        dialog.setRightButton(R.string.go_on_pay, null);

        dialog.show();
    }

    /**
     * Fired when PayFaileActivity's view-order button is tapped, so this payment screen closes;
     * delivery is on the main thread.
     */
    @Subscribe(tags = @Tag("tag_to_order_detail"), thread = EventThread.MAIN_THREAD)
    public void onClickToOrderDetail(String s) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static send time so that a later payment screen does not treat an old
        // countdown as running.
        PayKeyboardDialog.resetSendTimer();
    }
}
