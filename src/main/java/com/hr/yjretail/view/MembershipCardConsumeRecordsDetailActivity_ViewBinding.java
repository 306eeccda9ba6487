/*
 * Connects the consume-records detail screen to its layout. The constructor looks up ten views in
 * the source view by id, checks each against its expected widget type, and stores it in the
 * matching field of the target activity. unbind() reverses this: it clears the stored target and
 * nulls every one of those fields, so the activity stops holding references to its views. The
 * constructor must run before the activity reads any of these fields, and unbind() may run only
 * once per binding.
 */
package com.hr.yjretail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hr.yjretail.R;

public class MembershipCardConsumeRecordsDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, and that null is how a later
   * unbind() call knows the binding is already released.
   */
  private MembershipCardConsumeRecordsDetailActivity target;

  @UiThread
  public MembershipCardConsumeRecordsDetailActivity_ViewBinding(
      MembershipCardConsumeRecordsDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is not a TextView. A layout
    // change that drops or retypes a view therefore breaks here at bind time rather than later.
    target.mTvChangeType = Utils.findRequiredViewAsType(source, R.id.tvChangeType_activity_membership_card_consume_records_detail, "field 'mTvChangeType'", TextView.class);
    target.mTvChangeAmt = Utils.findRequiredViewAsType(source, R.id.tvChangeAmt_activity_membership_card_consume_records_detail, "field 'mTvChangeAmt'", TextView.class);
    target.mTvCardNum = Utils.findRequiredViewAsType(source, R.id.tvCardNum_activity_membership_card_consume_records_detail, "field 'mTvCardNum'", TextView.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.tvStoreName_activity_membership_card_consume_records_detail, "field 'mTvStoreName'", TextView.class);
    target.mTvTimeLabel = Utils.findRequiredViewAsType(source, R.id.tvTimeLabel_activity_membership_card_consume_records_detail, "field 'mTvTimeLabel'", TextView.class);
    target.mTvTimeValue = Utils.findRequiredViewAsType(source, R.id.tvTimeValue_activity_membership_card_consume_records_detail, "field 'mTvTimeValue'", TextView.class);
    target.mTvOperateLabel = Utils.findRequiredViewAsType(source, R.id.tvOperateLabel_activity_membership_card_consume_records_detail, "field 'mTvOperateLabel'", TextView.class);
    target.mTvOperateValue = Utils.findRequiredViewAsType(source, R.id.tvOperateValue_activity_membership_card_consume_records_detail, "field 'mTvOperateValue'", TextView.class);
    target.mLlGoods = Utils.findRequiredViewAsType(source, R.id.llGoods_activity_membership_card_consume_records_detail, "field 'mLlGoods'", LinearLayout.class);
    target.mRecyclerViewGoods = Utils.findRequiredViewAsType(source, R.id.recyclerViewGoods_activity_membership_card_consume_records_detail, "field 'mRecyclerViewGoods'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipCardConsumeRecordsDetailActivity target = this.target;
    // A second unbind() call finds target already null and throws, instead of silently repeating
    // the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChangeType = null;
    target.mTvChangeAmt = null;
    target.mTvCardNum = null;
    target.mTvStoreName = null;
    target.mTvTimeLabel = null;
    target.mTvTimeValue = null;
    target.mTvOperateLabel = null;
    target.mTvOperateValue = null;
    target.mLlGoods = null;
    target.mRecyclerViewGoods = null;
  }
}
