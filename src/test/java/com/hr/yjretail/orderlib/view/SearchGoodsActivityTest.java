/*
 * Robolectric test of the goods search screen, in one sequence with the same adapter. A blank
 * keyword is refused with a toast and no results. "奶" lists two goods, and tapping one opens its
 * detail with the goods and party ids. A keyword with no match shows the empty result and clears
 * the previous list.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.hr.yjretail.view.fragment.HomeFragmentTest.click;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.toast;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchGoodsActivityTest extends AppTestBase {

    @Test
    public void searchChecksTheKeywordFindsGoodsAndShowsAnEmptyResult() {
        login();
        SearchGoodsActivity s = Robolectric.buildActivity(SearchGoodsActivity.class, new Intent()).setup().get();
        EditText keyword = s.findViewById(R.id.etKeywords_search_title_layout);
        RecyclerView list = s.findViewById(R.id.recycleView_activity_search);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();

        // Two spaces count as no keyword.
        keyword.setText("  ");
        s.findViewById(R.id.tvSearch_search_title_layout).performClick();
        assertEquals("请输入搜索关键词", toast());
        // The idle gives any request time to run, so the zero count shows that none was made.
        idle(300);
        assertEquals(0, adapter.getData().size());

        // 名称或分类名含“奶”：全脂纯牛奶（牛奶酸奶）和奶粉
        keyword.setText("奶");
        s.findViewById(R.id.tvSearch_search_title_layout).performClick();
        // Both goods are matched on name or category, as the comment above says.
        until(() -> adapter.getData().size() == 2 && screenText(s).contains("进口婴幼儿配方奶粉"));
        assertTrue(screenText(s).contains("全脂纯牛奶"));
        // No load-more footer is shown because the two hits fit on one page.
        assertEquals(0, adapter.getLoadMoreViewCount());
        click(list, "进口婴幼儿配方奶粉");
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped product's id and party are passed on as extras; P9001 is sold by W01.
        assertEquals("P9001", detail.getStringExtra("goodsId"));
        assertEquals("W01", detail.getStringExtra("partyId"));

        keyword.setText("榴莲");
        s.findViewById(R.id.tvSearch_search_title_layout).performClick();
        until(() -> screenText(s).contains("没有找到相关结果"));
        // The empty search also clears the two earlier results.
        assertEquals(0, adapter.getData().size());
    }
}
