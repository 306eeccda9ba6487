/*
 * Drives the goods list screen for one category against the test server. After login it starts the
 * activity with a Category extra and waits until the adapter holds the first page. It then checks
 * that a short page stops paging and that member prices appear only on the item that has them.
 * Finally it switches the default store and pulls to refresh, expecting the list to be replaced
 * rather than appended to. The helpers until, drag and defaultStore come from HomeFragmentTest;
 * login, idle and screenText come from AppTestBase.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static com.hr.yjretail.view.fragment.HomeFragmentTest.defaultStore;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.drag;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen lets every row be laid out at once, so all their texts reach screenText.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class GoodsListActivityTest extends AppTestBase {

    @Test
    public void aShortPageEndsPagingAndRefreshReplacesTheList() {
        login();
        Category fruit = new Category();
        fruit.category_id = "C11";
        fruit.category_name = "时令水果";
        GoodsListActivity g = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("category", fruit)).setup().get();
        RecyclerView list = g.findViewById(R.id.recycleView_activity_goods_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        until(() -> adapter.getData().size() == 2);
        // 两件不满一页（20件）：没有加载更多行，也不再请求下一页
        assertEquals(0, adapter.getLoadMoreViewCount());
        // The test waits a further 500 ms and counts again to show that no second page arrived to
        // append rows.
        idle(500);
        assertEquals(2, adapter.getData().size());
        assertTrue(screenText(g).contains("海南香蕉"));
        // 只有香蕉带会员价和会员卡价
        assertTrue(screenText(g).contains("¥6.50\n¥5.90\n¥6.20\n"));
        // split counts occurrences: a text holding the price once splits into two parts, so length
        // minus one gives 1.
        assertEquals(1, screenText(g).split("¥5.90").length - 1);

        // The default store is switched before the drag so that the refresh fetches that store's
        // goods.
        defaultStore("S02");
        drag(g.findViewById(R.id.easyRefreshLayout_activity_goods_list), 200, 900);
        // The list must shrink to exactly one row, which proves the refresh replaced the two old
        // rows instead of adding to them.
        until(() -> adapter.getData().size() == 1 && screenText(g).contains("¥12.80"));
        assertEquals(0, adapter.getLoadMoreViewCount());
        assertFalse(screenText(g).contains("海南香蕉"));
        assertFalse(screenText(g).contains("¥9.90"));
    }
}
