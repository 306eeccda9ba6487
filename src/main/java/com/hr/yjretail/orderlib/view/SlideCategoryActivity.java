/*
 * Shows a category in a right-side drawer that opens as soon as the screen is built. The Category
 * comes from the "category" extra, and its name is the drawer title. The close icon and the back
 * key both close the drawer, and the drawer listener then ends the activity with no transition
 * animation. The presenter reads the category and fills the recycler view through the getters.
 */
package com.hr.yjretail.orderlib.view;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.contract.SlideCategoryContract;
import com.jaeger.library.StatusBarUtil;

/**
 * @desc 商品侧边栏分类
 */
public class SlideCategoryActivity extends BaseActivity<SlideCategoryContract.Presenter> implements SlideCategoryContract.SlideCategoryView {
    private DrawerLayout drawer;
    private TextView categoryTitleView;
    private RecyclerView recyclerView;

    /**
     * Package-private; getCategory also returns it to the presenter.
     */
    Category category; // 分类

    @Override
    public int getLayoutId() {
        return R.layout.activity_slide_category;
    }

    @Override
    protected void setPortrait() {
        // Overrides the base orientation hook, and nothing here sets an orientation.
        int sdkInt = Build.VERSION.SDK_INT;
    }

    @Override
    protected void initViews() {
        // Views are looked up before super.initViews. initStatusBar reads drawer, so drawer must
        // be assigned before that hook can run.
        drawer = (DrawerLayout) findViewById(R.id.drawerLayout_activity_slide_category);
        categoryTitleView = (TextView) findViewById(R.id.tvTitle_slide_category_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_slide_category_layout);
        findViewById(R.id.ivClose_slide_category_layout).setOnClickListener(this);
        category = (Category) getIntent().getSerializableExtra("category");
        // Opened before the listener is added; of the listener's callbacks, only onDrawerClosed
        // acts.
        drawer.openDrawer(Gravity.RIGHT);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Every drawer close ends the screen.
                exit();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        super.initViews();

        setActionBarVisible(false);
        // category must be non-null here, and its only source is the intent extra.
        categoryTitleView.setText(category.category_name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.ivClose_slide_category_layout) {
            closeDrawer();
        }
    }

    public void closeDrawer() {
        drawer.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void exit() {
        super.exit();
        // Zero resources turn off the activity animation, so the drawer slide is the only motion.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer instead of finishing, and the close listener then exits.
        closeDrawer();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setLightMode(this);
        // Applies white to the drawer layout's status bar area with zero alpha.
        StatusBarUtil.setColorForDrawerLayout(this, drawer, Color.WHITE, 0);
    }

    @Override
    public Category getCategory() {
        return category;
    }

}
