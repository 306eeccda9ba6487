/*
 * Shows an order confirmation screen and hands its data to the presenter. It reads a serialized
 * list of confirm items from the launching intent and exposes that list, with the RecyclerView,
 * through getItems and getRecyclerView. The presenter reports the total back through showTotal,
 * and the commit button forwards to presenter.submitOrder. A static balance-payment note on the
 * contract's Presenter is shown with a tip icon in front when it is non-empty, and hidden
 * otherwise.
 */
package com.hr.yjretail.orderlib.view;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duxl.mobileframe.util.NumberUtil;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.OrderConfirmModel;
import com.hr.yjretail.orderlib.contract.OrderConfirmContract;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.widget.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认
 */
public class OrderConfirmActivity extends BaseActivity<OrderConfirmContract.Presenter> implements OrderConfirmContract.OrderConfirmView {

    private RecyclerView recyclerView;
    private TextView totalMoneyView;
    private TextView balancePayNotesView;
    private ArrayList<OrderConfirmModel> orderConfirmData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(R.string.order_confirm);

        // The cast expects the extra to be an ArrayList of OrderConfirmModel; if the extra is
        // absent, the field stays null and getItems returns null.
        orderConfirmData = (ArrayList<OrderConfirmModel>) getIntent().getSerializableExtra("orderConfirmData");
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_activity_order_confirm);
        totalMoneyView = (TextView) findViewById(R.id.tvTotalMoney_activity_order_confirm);
        balancePayNotesView = (TextView) findViewById(R.id.tvBalancePayNotes_activity_order_confirm);

        findViewById(R.id.tvCommit_activity_order_confirm).setOnClickListener(this);

        if (TextUtils.isEmpty(OrderConfirmContract.Presenter.balancePayNotes)) {
            balancePayNotesView.setVisibility(View.GONE);
        } else {
            // The "icon " prefix is placeholder text: its first four characters are later covered
            // by the image span, and the space keeps the icon apart from the note.
            String str = "icon " + OrderConfirmContract.Presenter.balancePayNotes;
            SpannableString span = new SpannableString(TextSpanUtil.shrinkAllYen(str));
            // The span range 0..4 is taken from the raw placeholder, so it relies on the start of
            // the string coming out of shrinkAllYen unchanged.
            span.setSpan(new CenteredImageSpan(this, R.mipmap.tips_icon), 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            balancePayNotesView.setText(span);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tvCommit_activity_order_confirm) {
            presenter.submitOrder();
        }
    }

    @Override
    public void showTotal(Double money) {
        // The boxed total goes through defaultIfNull before doubleValue is called, and the result
        // is formatted by NumberUtil for display.
        totalMoneyView.setText(NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(money).doubleValue()));
    }

    @Override
    public List<OrderConfirmModel> getItems() {
        return orderConfirmData;
    }
}
