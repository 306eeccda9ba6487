/*
 * Personal-centre tab. It shows the login phone, order counts per state, the referral code, the
 * member interest, the membership card balance and the app version. Rows open the order list
 * filtered by OrderState, the address editor or the membership card screen. Data is requested from
 * the presenter whenever the tab becomes visible or resumes while visible, and comes back through
 * showOrderNum and showUserData. Dialogs handle binding a referral code, logout, and dialing
 * customer service. Dialing runs only after the CALL_PHONE permission result arrives in
 * onPermissionGranted or onPermissionDenied, matched by callPhoneRequestCode.
 */
package com.hr.yjretail.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.duxl.mobileframe.util.NumberUtils;
import com.duxl.mobileframe.util.PhoneUtils;
import com.hr.lib.util.DeviceInfo;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.App;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.UserContract;
import com.hr.yjretail.orderlib.bean.OrderNum;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.bean.UserData;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.EditReceiveAddressActivity;
import com.hr.yjretail.orderlib.view.OrderListActivity;
import com.hr.yjretail.orderlib.view.dialog.AlertDialog2;
import com.hr.yjretail.orderlib.view.fragment.BaseFragment;
import com.hr.yjretail.orderlib.widget.WhitelistInputFilter;
import com.hr.yjretail.view.LoginActivity;
import com.hr.yjretail.view.MembershipCardActivity;

/**
 * 个人中心
 */

public class UserFragment extends BaseFragment<UserContract.Presenter> implements UserContract.UserView {

    @BindView(R.id.tvLoginPhone_fragment_user)
    TextView mTvLoginPhone;

    @BindView(R.id.tvMembershipCard_fragment_user)
    TextView mTvMembershipCard;

    @BindView(R.id.tvReferralCode_fragment_user)
    TextView mTvReferralCode;

    @BindView(R.id.tvNotPayNum_fragment_user)
    TextView mTvNotPayNum;

    @BindView(R.id.tvNotSendNum_fragment_user)
    TextView mTvNotSendNum;

    @BindView(R.id.tvSendYetNum_fragment_user)
    TextView mTvSendYetNum;

    @BindView(R.id.tvReturningNum_fragment_user)
    TextView mTvReturningNum;

    @BindView(R.id.llMembershipCard_fragment_user)
    LinearLayout mLlMembershipCard;// 会员卡

    @BindView(R.id.llInterest_fragment_user)
    LinearLayout mLlInterest;

    @BindView(R.id.tvInterest_fragment_user)
    TextView mTvInterest;

    @BindView(R.id.ivInterestIcon_fragment_user)
    ImageView mIvInterest;

    @BindView(R.id.tvVersion_fragment_user)
    TextView mTvVersion;

    /**
     * Request code the permission callbacks compare against, to tell the phone-call request apart
     * from others.
     */
    private final int callPhoneRequestCode = 1000;

    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Passing null renders the empty state before any data arrives: default counts, a blank
        // referral code with an arrow, and the interest and card rows hidden.
        showOrderNum(null);
        showUserData(null);
        mTvVersion.setText("V" + DeviceInfo.getVersionName());
        // The phone number comes from the "login_phone_num" preference, formatted for display.
        mTvLoginPhone.setText(PhoneUtils.formatPhone(PrefsUtils.getString("login_phone_num")));
        mLlMembershipCard.setVisibility(View.GONE);
        mLlInterest.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads counts and profile each time the pager shows this tab.
        if (isVisibleToUser) {
            presenter.loadOrderNum();
            presenter.loadUserData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint does not fire again when returning from another activity, such as an
        // order list. This reload covers that case, but only if the tab is the one currently
        // shown.
        if (getUserVisibleHint()) {
            presenter.loadOrderNum();
            presenter.loadUserData();
        }
    }

    /**
     * 点击头像
     */
    @OnClick({R.id.ivHead_fragment_user, R.id.llMsg_fragment_user})
    public void onClickHead() {
    }

    /**
     * 点击全部订单
     */
    @OnClick(R.id.tvAllOrder_fragment_user)
    public void onClickAllOrder() {
        // No orderState extra is set, so the list is opened for all orders.
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        startActivity(intent);
    }

    /**
     * 点击未付款
     */
    @OnClick(R.id.llNotPay_fragment_user)
    public void onClickNotPay() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        // The chosen state travels as the "orderState" extra. The next three handlers differ only
        // in the state they pass.
        intent.putExtra("orderState", OrderState.NotPay);
        startActivity(intent);
    }

    /**
     * 点击未发货
     */
    @OnClick(R.id.llNotSend_fragment_user)
    public void onClickNotSend() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("orderState", OrderState.NotSend);
        startActivity(intent);
    }

    /**
     * 点击已发货
     */
    @OnClick(R.id.llSendYet_fragment_user)
    public void onClickSendYet() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("orderState", OrderState.SendYet);
        startActivity(intent);
    }

    /**
     * 点击退换货
     */
    @OnClick(R.id.llReturning_fragment_user)
    public void onClickReturning() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("orderState", OrderState.ReturnApplyIng);
        startActivity(intent);
    }

    /**
     * 点击会员卡
     */
    @OnClick(R.id.llMembershipCard_fragment_user)
    public void onClickMembershipCard() {
        startActivity(new Intent(getActivity(), MembershipCardActivity.class));
    }

    /**
     * 点击地址管理
     */
    @OnClick(R.id.llAddrMgr_fragment_user)
    public void onClickAddrMgr() {
        startActivity(new Intent(getActivity(), EditReceiveAddressActivity.class));
    }

    /**
     * 点击推荐码
     */
    @OnClick(R.id.llReferralCode_fragment_user)
    public void onClickReferralCode() {
        // The code text is filled by showUserData; an empty text means no code is bound yet, so
        // only then does the dialog open.
        if (mTvReferralCode.getText().length() > 0)// 推荐码只能输入一次
            return;

        AlertDialog2 dialog = new AlertDialog2(getActivity());
        dialog.setTitle(R.string.recommend_code);
        final EditText input = dialog.showInputField();
        input.setHint(R.string.recommend_code_hint);

        // Input is limited to ASCII letters and digits, and to at most 6 characters.
        InputFilter[] inputFilters = new InputFilter[2];
        inputFilters[0] = new WhitelistInputFilter("abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        inputFilters[1] = new InputFilter.LengthFilter(6);
        input.setFilters(inputFilters);

        dialog.setLeftButton(R.string.back, null);
        dialog.setRightButton(R.string.commit, new AlertDialog2.ButtonClickListener() {
            @Override
            public void onClick(AlertDialog2 dialog) {
                // With the 6-character cap, this check requires exactly 6 characters. A shorter
                // code only shows a message and leaves the dialog open. A valid code goes to the
                // presenter together with the dialog, which is not dismissed here.
                if (input.getText().length() < 6)
                    showMessage(getString(R.string.recommend_code_invalid));
                else
                    presenter.bindReferralCode(dialog, input.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * 点击客服电话
     */
    @OnClick(R.id.llCustomerServiceTel_fragment_user)
    public void onClickCustomerServiceTel() {
        AlertDialog2 dialog = new AlertDialog2(getActivity());
        dialog.setTitle(R.string.customer_phone);
        dialog.setMessage(R.string.customer_service_tel);
        dialog.setLeftButton(R.string.cancel, null);
        dialog.setRightButton(R.string.dial, new AlertDialog2.ButtonClickListener() {
            @Override
            public void onClick(AlertDialog2 dialog) {
                // The dialog closes first. The call itself waits for the permission result,
                // handled by the callbacks below.
                dialog.dismiss();
                String[] permissions = new String[]{ Manifest.permission.CALL_PHONE };
                requestPermissionsWithMessageRes(permissions, R.string.permission_phone_call, callPhoneRequestCode);
            }
        });

        dialog.show();
    }

    @Override
    public boolean onPermissionGranted(int requestCode) {
        if (requestCode == callPhoneRequestCode) {
            // ACTION_CALL dials at once, without the dialer confirmation, using the same number
            // string shown in the dialog message.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.customer_service_tel))));
            // true reports the request as handled here. Other request codes return false.
            return true;
        }
        return false;
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        if (requestCode == callPhoneRequestCode) {
            // Only tells the user the permission failed; nothing is dialed.
            showMessage(getString(R.string.permission_fail));
            return true;
        }
        return false;
    }

    /**
     * 点击检查版本更新
     */
    @OnClick(R.id.llCheckVersion_fragment_user)
    public void onClickCheckVersion() {
        presenter.checkVersion();
    }

    /**
     * 点击退出登录
     */
    @OnClick(R.id.btnLogout_fragment_user)
    public void onClickLogout() {
        AlertDialog2 dialog = new AlertDialog2(getActivity());
        dialog.setTitle(R.string.logout_confirm);
        dialog.setLeftButton(R.string.cancel, null);
        dialog.setRightButton(R.string.logout, new AlertDialog2.ButtonClickListener() {
            @Override
            public void onClick(AlertDialog2 dialog) {
                dialog.dismiss();

                // The stored token is removed before exitApp and the login screen, so the next
                // start is not treated as logged in.
                PrefsUtils.remove("login_token");
                App.getInstance().exitApp(false);

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    @Override
    public TextView getReferralCodeView() {
        // Gives the presenter direct access to the referral code text view.
        return mTvReferralCode;
    }

    @Override
    public void showOrderNum(OrderNum orderNum) {
        // A null result is replaced by a fresh OrderNum, so the code below never dereferences
        // null.
        if (orderNum == null)
            orderNum = new OrderNum();

        mTvNotPayNum.setText(String.valueOf(orderNum.unpay));
        mTvNotSendNum.setText(String.valueOf(orderNum.wait_send));
        mTvSendYetNum.setText(String.valueOf(orderNum.already_send));
        mTvReturningNum.setText(String.valueOf(orderNum.return_midway));

        // A badge is shown only for a count above 0. For example, unpay 3 shows "3", while 0 hides
        // the badge. INVISIBLE keeps its layout space, so the row does not shift.
        mTvNotPayNum.setVisibility(orderNum.unpay > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvNotSendNum.setVisibility(orderNum.wait_send > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvSendYetNum.setVisibility(orderNum.already_send > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvReturningNum.setVisibility(orderNum.return_midway > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showUserData(UserData data) {
        // Null data gives an empty code. The emptiness check below then decides whether the entry
        // arrow is shown.
        mTvReferralCode.setText(data == null ? "" : data.referral_code);
        if (mTvReferralCode.getText().length() == 0) {
            Drawable arrow_right = getResources().getDrawable(R.mipmap.more);
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
            // to the intrinsic size first, or the arrow would not appear at its natural size.
            arrow_right.setBounds(0, 0, arrow_right.getIntrinsicWidth(), arrow_right.getIntrinsicHeight());
            mTvReferralCode.setCompoundDrawables(null, null, arrow_right, null);
        }
        else {
            // Once a code exists, the arrow is removed, matching the click handler, which then
            // refuses to open the input dialog.
            mTvReferralCode.setCompoundDrawables(null, null, null, null);
        }

        // The interest row appears only when data carries an interest object. Its description and
        // mark image are shown, with the image loaded by Glide.
        if (data != null && data.userInterestResponseVO != null) {
            mLlInterest.setVisibility(View.VISIBLE);
            mTvInterest.setText(data.userInterestResponseVO.thru_limit_desc);
            Glide.with(getActivity()).load(data.userInterestResponseVO.title_mark_image).into(mIvInterest);
        }
        else {
            mLlInterest.setVisibility(View.INVISIBLE);
        }
        if (data != null && data.userMemberCardBalanceResponseVO != null) {
            mLlMembershipCard.setVisibility(View.VISIBLE);
            // balance_amt passes through TextSpanUtil.defaultIfNull before doubleValue. It is then
            // formatted by NumberUtils.formatAmount, prefixed with "¥", and styled by formatPrice.
            String balance = "¥" + NumberUtils.formatAmount(TextSpanUtil.defaultIfNull(data.userMemberCardBalanceResponseVO.balance_amt).doubleValue());
            mTvMembershipCard.setText(TextSpanUtil.formatPrice(balance));
        }
        else {
            // GONE, unlike the interest row's INVISIBLE, frees the card row's space when there is
            // no card.
            mLlMembershipCard.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }
}
