/*
 * List screen base that uses the activity_refresh layout and hands its EasyRefreshLayout and
 * RecyclerView to the presenter through the refresh contract.
 */
package com.hr.lib.views;

import android.support.v7.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.lib.R;
import com.hr.lib.contract.BaseRefreshContract;

public class BaseRefreshActivity<P extends BaseRefreshContract.Presenter> extends BaseActivity<P> implements BaseRefreshContract.RefreshView {

    protected EasyRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    @Override
    protected void initViews() {
        super.initViews();
        // Looked up in initViews, before the presenter exists. A subclass overriding getLayoutId
        // must keep these ids, or both getters return null.
        refreshLayout = findViewById(R.id.easyRefreshLayout_activity_refresh);
        recyclerView = findViewById(R.id.recycleView_activity_refresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh;
    }

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
