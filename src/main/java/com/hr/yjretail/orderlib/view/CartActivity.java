/*
 * Cart screen that puts a CartFragment into its container and adds an edit text to the title bar
 * menu, which other code can reach through getEditMenuView.
 */
package com.hr.yjretail.orderlib.view;

import android.widget.TextView;

import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.view.fragment.CartFragment;

/**
 * 购物车
 */
public class CartActivity extends BaseActivity<BaseContract.Presenter> implements BaseContract.BaseView {
    private TextView editMenuView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(R.string.cart);
        // The listener is null, so the menu text does nothing until a click listener is attached
        // to it.
        editMenuView = addMenuText(R.string.edit, null);
        getSupportFragmentManager().beginTransaction().add(R.id.flContainer_activity_cart, CartFragment.newInstance()).commit();
    }

    public TextView getEditMenuView() {
        return editMenuView;
    }
}
