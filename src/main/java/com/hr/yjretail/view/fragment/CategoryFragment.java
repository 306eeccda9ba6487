/*
 * Shows the category tab: a pull-to-refresh container around a RecyclerView, under a title bar.
 * The getters expose both views through the CategoryContract view so the presenter can fill them.
 * Each time the tab becomes visible, the fragment asks the presenter to load the categories.
 */
package com.hr.yjretail.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.CategoryContract;
import com.hr.yjretail.orderlib.view.fragment.BaseFragment;

/**
 * 分类Fragment
 */

public class CategoryFragment extends BaseFragment<CategoryContract.Presenter> implements CategoryContract.CategoryView {

    @BindView(R.id.easyRefreshLayout_fragment_category)
    EasyRefreshLayout mEasyRefreshLayout;

    @BindView(R.id.recyclerView_fragment_category)
    RecyclerView mRecyclerView;

    @BindView(R.id.tvTitle_layout_titlebar)
    TextView mTvTitle;

    /**
     * The arguments Bundle is empty. It is still attached, so the fragment always has non-null
     * arguments after creation.
     */
    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A pager adapter calls this as tabs switch, so the categories are reloaded every time the
     * user comes back to this tab, not only the first time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            presenter.loadCategories();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return mEasyRefreshLayout;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The shared title bar layout has a back button; it is hidden here, so only the category
        // title remains.
        view.findViewById(R.id.ivBack_layout_titlebar).setVisibility(View.GONE);
        mTvTitle.setText(R.string.category);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }
}
