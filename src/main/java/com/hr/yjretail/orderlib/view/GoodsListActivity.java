/*
 * Lists the goods of one category. initViews takes the Category from the launching intent and
 * shows its name as the title. The presenter reads the refresh layout, the RecyclerView and the
 * category through the view getters to load and show the list.
 */
package com.hr.yjretail.orderlib.view;

import android.support.v7.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.contract.GoodsListContract;

public class GoodsListActivity extends BaseActivity<GoodsListContract.Presenter> implements GoodsListContract.GoodsListView {
    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        category = (Category) getIntent().getSerializableExtra("category");
        setTitleText(category.category_name);
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.easyRefreshLayout_activity_goods_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_activity_goods_list);
    }

    /**
     * Set once in initViews from the "category" extra and returned by getCategory.
     */
    Category category;

    @Override
    public Category getCategory() {
        return category;
    }
}
