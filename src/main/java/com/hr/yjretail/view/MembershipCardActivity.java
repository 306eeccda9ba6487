/*
 * Membership card screen that hides the action bar, lays the status bar translucently over the
 * header in dark mode, and shows the card balance passed to showRecords. The refresh layout and
 * list are looked up by id on each call rather than bound, and the back icon is the only click it
 * handles.
 */
package com.hr.yjretail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ajguan.library.EasyRefreshLayout;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.MembershipCardContract;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecords;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.BaseActivity;
import com.jaeger.library.StatusBarUtil;

/**
 * 会员卡
 */
public class MembershipCardActivity extends BaseActivity<MembershipCardContract.Presenter> implements MembershipCardContract.MembershipCardView {



    @BindView(R.id.tvAmt_activity_membership_card)
    TextView mTvAmt;

    @Override
    protected void initViews() {
        super.initViews();

        setActionBarVisible(false);


        // The listener is set by hand because the back icon has no bound field, and onClick below
        // relies on it.
        findViewById(R.id.ivBack_activity_membership_card).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_membership_card;
    }


    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, null);
        StatusBarUtil.setDarkMode(this);

    }



    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return findViewById(R.id.easyRefreshLayout_refresh_layout);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return findViewById(R.id.recyclerView_refresh_layout);
    }

    /**
     * super.onClick is not called, so only the back icon reacts to clicks routed here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack_activity_membership_card) {
            exit();
        }
    }

    @Override
    public void showRecords(MembershipCardConsumeRecords records) {
        // A null records object shows 0.00 instead of a formatted balance.
        if (records == null) {
            mTvAmt.setText("0.00");
        } else {
            mTvAmt.setText(NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(records.balance_amt).doubleValue()));
        }
    }
}
