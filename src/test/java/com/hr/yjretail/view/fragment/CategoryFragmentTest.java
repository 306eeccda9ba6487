/*
 * Checks MainActivity's category tab against the test server. A category in the grid opens the
 * sliding sub-category screen, a sub-category opens the goods list for the current store, and a
 * product opens its detail. The second test stops the server and then removes the network to check
 * the grid's empty and offline states. openCategoryTab logs in and waits for the grid, and the
 * view helpers come from HomeFragmentTest.
 */
package com.hr.yjretail.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.GoodsListActivity;
import com.hr.yjretail.orderlib.view.SlideCategoryActivity;
import com.hr.yjretail.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static com.hr.yjretail.view.fragment.HomeFragmentTest.click;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.drag;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.find;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.frames;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.toast;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1600 dp height lets the RecyclerView lay out every category row the tests search for.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class CategoryFragmentTest extends AppTestBase {

    private MainActivity openCategoryTab() {
        login();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.llTabCategory_activity_main).performClick();
        // The tab loads its categories asynchronously, and it counts as ready once a known
        // category has been bound in the grid.
        until(() -> find(a.findViewById(R.id.recyclerView_fragment_category), "跨境进口") != null);
        return a;
    }

    @Test
    public void categoryOpensItsSubCategoriesAndTheirGoods() {
        MainActivity a = openCategoryTab();
        View grid = a.findViewById(R.id.recyclerView_fragment_category);
        for (String name : new String[]{"生鲜水果", "乳品烘焙", "粮油饮料"}) {
            assertTrue(name, find(grid, name) != null);
        }
        // A tap puts the chosen Category into the "category" extra of the SlideCategoryActivity
        // Intent; the second category carries id C2.
        click(grid, "乳品烘焙");
        Intent slide = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideCategoryActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("C2", ((Category) slide.getSerializableExtra("category")).category_id);

        // The same Intent builds the sliding screen, which then loads that category's children
        // from the server.
        SlideCategoryActivity s = Robolectric.buildActivity(SlideCategoryActivity.class, slide).setup().get();
        until(() -> find(s.getWindow().getDecorView(), "牛奶酸奶") != null);
        assertTrue(screenText(s).contains("乳品烘焙"));
        // Choosing a sub-category starts the goods list and finishes the sliding screen in the
        // same step.
        click(s.getWindow().getDecorView(), "面包蛋品");
        Intent list = shadowOf(s).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(s.isFinishing());

        GoodsListActivity g = Robolectric.buildActivity(GoodsListActivity.class, list).setup().get();
        until(() -> screenText(g).contains("散养土鸡蛋"));
        assertTrue(screenText(g).contains("面包蛋品"));
        // 城西的全麦吐司不在城东的货架上
        assertTrue(!screenText(g).contains("全麦吐司"));
        // Tapping a product passes its id in "goodsId".
        click(g.findViewById(R.id.recycleView_activity_goods_list), "散养土鸡蛋");
        Intent detail = shadowOf(g).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1005", detail.getStringExtra("goodsId"));

        // 关闭抽屉即关闭页面
        SlideCategoryActivity again = Robolectric.buildActivity(SlideCategoryActivity.class, slide).setup().get();
        again.onBackPressed();
        // onBackPressed does not finish the screen at once; frames runs 20 rounds of 20 ms and a
        // draw, about 400 ms, before finishing is checked.
        frames(again, 20);
        assertTrue(again.isFinishing());
    }

    @Test
    public void gridShowsNoDataOrNoNetworkWhenTheCategoriesFailToLoad() {
        MainActivity a = openCategoryTab();
        // With the server stopped the refresh fails, so the grid shows the no-data text, the error
        // toast appears and the categories are gone.
        server.stop();
        // Dragging from y 200 to 900 pulls the refresh layout down by 700 px.
        drag(a.findViewById(R.id.easyRefreshLayout_fragment_category), 200, 900);
        until(() -> screenText(a).contains("暂无数据"));
        assertEquals("未知错误，请稍后重试", toast());
        assertTrue(find(a.findViewById(R.id.recyclerView_fragment_category), "跨境进口") == null);

        // With no active network, leaving the tab and coming back reloads the grid, and it now
        // shows the offline text instead.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.llTabHome_activity_main).performClick();
        a.findViewById(R.id.llTabCategory_activity_main).performClick();
        until(() -> screenText(a).contains("网络不给力"));
    }
}
