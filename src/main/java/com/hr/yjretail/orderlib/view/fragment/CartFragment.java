/*
 * Passive cart screen for CartContract: it only binds views and hands them to the presenter
 * through getters, and the presenter fills the list, totals, tips and buttons. The cart is
 * reloaded on every resume, so coming back to the screen shows fresh data. Tapping the settle
 * button calls presenter.checkout().
 */
package com.hr.yjretail.orderlib.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.contract.CartContract;
import com.hr.yjretail.orderlib.view.CartActivity;

public class CartFragment extends BaseFragment<CartContract.Presenter> implements View.OnClickListener, CartContract.CartView {
    public CartFragment(){
    }
     private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView balancePayNotes;
    private LinearLayout totalMoneyArea;
    private TextView totalMoney;
    private TextView commitButton;
    private FrameLayout bottomArea;
    private TextView checkAll;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initViews(View rootView, Bundle args) {
        super.initViews(rootView, args);
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.easyRefreshLayout_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_refresh_layout);
        balancePayNotes = (TextView) rootView.findViewById(R.id.tvBalancePayNotes_fragment_cart);
        // The tips text starts hidden; the presenter reaches it through getTipsView() and decides
        // when to show it.
        balancePayNotes.setVisibility(View.GONE);
        totalMoneyArea = (LinearLayout) rootView.findViewById(R.id.llTotalMoneyArea_fragment_cart);
        totalMoney = (TextView) rootView.findViewById(R.id.tvTotalMoney_fragment_cart);
        commitButton = (TextView) rootView.findViewById(R.id.tvCommit_fragment_cart);
        bottomArea = (FrameLayout)rootView.findViewById(R.id.flBottom_fragment_cart);
        checkAll = (TextView)rootView.findViewById(R.id.tvCheckAll_fragment_cart);
        // Only the settle button gets this listener, so onClick only has to handle that id.
        commitButton.setOnClickListener(this);
    }

    /**
     * Passes an empty arguments bundle; initViews here reads nothing from it.
     */
    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to the screen triggers a
        // reload; presenter must already be set by then or this throws.
        presenter.loadCart();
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
    public TextView getEditButton() {
        // The edit button lives in the host's menu, so it exists only when hosted by CartActivity;
        // elsewhere the presenter receives null and must cope with it.
        if(getActivity() instanceof CartActivity)
            return ((CartActivity) getActivity()).getEditMenuView();
        else
            return null;
    }

    /**
     * Returns the total-price row, not the whole bottom frame; the frame is handed out by
     * getEmptyFooter().
     */
    @Override
    public View getBottomBar() {
        return totalMoneyArea;
    }

    @Override
    public View getEmptyFooter(){
        return bottomArea;
    }

    @Override
    public TextView getTotalPriceView(){
        return totalMoney;
    }

    @Override
    public TextView getSettleButton(){
        return commitButton;
    }

    @Override
    public TextView getCheckAllView(){
        return checkAll;
    }

    @Override
    public TextView getTipsView(){
        return balancePayNotes;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvCommit_fragment_cart){
            presenter.checkout();
        }
    }
}
