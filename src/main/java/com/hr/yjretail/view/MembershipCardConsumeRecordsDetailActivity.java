/*
 * Detail screen for one membership card balance change, identified by the recordId intent extra.
 * showDetail fills the type, amount, card number, store, time and an operator or order row from
 * the detail object. It shows the goods list only for change types other than 01 and 04. The goods
 * section starts hidden in initViews, so it stays out of view until a detail decides whether it
 * applies.
 */
package com.hr.yjretail.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.duxl.mobileframe.util.NumberUtil;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.MembershipCardConsumeRecordsDetailContract;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecordsDetail;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.BaseActivity;

/**
 * 会员卡消费明细详情
 */
public class MembershipCardConsumeRecordsDetailActivity extends BaseActivity<MembershipCardConsumeRecordsDetailContract.Presenter> implements MembershipCardConsumeRecordsDetailContract.DetailView {




    @BindView(R.id.tvChangeAmt_activity_membership_card_consume_records_detail)
    TextView mTvChangeAmt;

    @BindView(R.id.tvCardNum_activity_membership_card_consume_records_detail)
    TextView mTvCardNum;

    @BindView(R.id.tvChangeType_activity_membership_card_consume_records_detail)
    TextView mTvChangeType;

    @BindView(R.id.tvStoreName_activity_membership_card_consume_records_detail)
    TextView mTvStoreName;

    @BindView(R.id.tvTimeLabel_activity_membership_card_consume_records_detail)
    TextView mTvTimeLabel;

    @BindView(R.id.tvTimeValue_activity_membership_card_consume_records_detail)
    TextView mTvTimeValue;

    @BindView(R.id.tvOperateLabel_activity_membership_card_consume_records_detail)
    TextView mTvOperateLabel;

    @BindView(R.id.tvOperateValue_activity_membership_card_consume_records_detail)
    TextView mTvOperateValue;

    @BindView(R.id.recyclerViewGoods_activity_membership_card_consume_records_detail)
    RecyclerView mRecyclerViewGoods;

    @BindView(R.id.llGoods_activity_membership_card_consume_records_detail)
    LinearLayout mLlGoods;

    @Override
    protected void initViews() {
        super.initViews();

        mLlGoods.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_membership_card_consume_records_detail;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerViewGoods;
    }


    @Override
    public String getRecordId() {
        // Returns null when the extra is missing, and the screen has no fallback id.
        return getIntent().getStringExtra("recordId");
    }

    @Override
    public void showDetail(MembershipCardConsumeRecordsDetail detail) {
        // A null detail leaves every view as it was, including the hidden goods section.
        if (detail != null) {

            mTvChangeType.setText(detail.change_type_name);
            // The amount is formatted to a number string, prefixed with ¥, and then passed through
            // formatPrice.
            mTvChangeAmt.setText(TextSpanUtil.formatPrice("¥" + NumberUtil.formatAmount(TextSpanUtil.defaultIfNull(detail.change_amt).doubleValue())));
            mTvCardNum.setText(detail.card_num);
            mTvStoreName.setText(detail.operate_store_name);

            mTvTimeLabel.setText("时间");
            mTvTimeValue.setText(detail.change_time);


            // Example: type 04 takes this branch, showing the staff name and hiding goods, and
            // also gets the first text colour below. Type 02 shows the order number and goods but
            // shares that colour with 04.
            if ("01".equals(detail.change_type) || "04".equals(detail.change_type)) {
                mTvOperateLabel.setText("操作人");
                mTvOperateValue.setText(detail.operate_staff_name);
                mLlGoods.setVisibility(View.GONE);
            } else {
                mTvOperateLabel.setText("订单编号");
                mTvOperateValue.setText(detail.order_num);
                mLlGoods.setVisibility(View.VISIBLE);
            }


            if ("02".equals(detail.change_type) || "04".equals(detail.change_type)) {
                mTvChangeAmt.setTextColor(Color.parseColor("#222222"));
            } else {
                mTvChangeAmt.setTextColor(Color.parseColor("#1EAD66"));
            }


        }
    }
}
