/*
 * Tests the membership card screen and its records list against ShopServer: the balance and the
 * first records, opening a record's detail, paging in 20s with a refresh, and the empty and
 * offline views. records reaches into the server's private per-user state by reflection, so a test
 * can add or clear records before the screen loads. open then builds the activity and idles until
 * the first page is in.
 */
package com.hr.yjretail.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.server.ShopServer;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecords.BalanceChangePageResponseVO.RecordBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MembershipCardActivityTest extends AppTestBase {

    /** The member's balance records in the server's state (it offers no call that adds records in bulk). */
    static JSONArray records(ShopServer server) throws Exception {
        // Reflection on the private mUsers map, which is keyed by phone; the tests change the
        // returned array in place and expect the server's next answer to reflect it.
        Field users = ShopServer.class.getDeclaredField("mUsers");
        users.setAccessible(true);
        return ((Map<String, JSONObject>) users.get(server)).get(PHONE).getJSONArray("records");
    }

    /**
     * Builds a record with the field names the server stores; every record gets the same
     * change_time.
     */
    static JSONObject record(String id, String type, String typeName, double amt, String title) {
        return new JSONObject().fluentPut("record_id", id).fluentPut("change_type", type).fluentPut("change_type_name", typeName)
                .fluentPut("change_amt", amt).fluentPut("change_title", title).fluentPut("change_time", "2024-06-01 10:00:00");
    }

    /** UserFragment's membership-card row opens the card with this Intent. */
    private MembershipCardActivity open() {
        MembershipCardActivity card = Robolectric.buildActivity(MembershipCardActivity.class,
                new Intent(App.getInstance(), MembershipCardActivity.class)).setup().get();
        idle(1000);
        return card;
    }

    private static List<RecordBean> rows(MembershipCardActivity card) {
        // getData holds only the records, so comparing it with the adapter's item count shows
        // whether any extra row has been added.
        return ((BaseQuickAdapter) ((RecyclerView) card.findViewById(R.id.recyclerView_refresh_layout)).getAdapter()).getData();
    }

    @Test
    public void balanceRecordsAndDetail() {
        login();
        MembershipCardActivity card = open();
        String screen = screenText(card);
        assertEquals(String.format("%.2f", server.balance(PHONE)), ((TextView) card.findViewById(R.id.tvAmt_activity_membership_card)).getText().toString());
        // Two of the server's seed records in list order, each shown as title, time, amount and
        // type.
        assertTrue(screen, screen.contains("门店充值\n2024-05-01 10:00:00\n¥600.00\n充值\n订单支付\n2024-05-03 18:20:00\n¥49.00\n消费"));
        assertEquals(3, rows(card).size());

        ((RecyclerView) card.findViewById(R.id.recyclerView_refresh_layout)).getChildAt(1).performClick();
        // The second row (index 1) is record R2, and a row click passes its id as recordId.
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals("R2", intent.getStringExtra("recordId"));
        MembershipCardConsumeRecordsDetailActivity detail = Robolectric.buildActivity(MembershipCardConsumeRecordsDetailActivity.class, intent).setup().get();
        idle(1000);
        assertEquals("消费\n¥49.00\n6688000012345678\n城东便利店\n时间\n2024-05-03 18:20:00\n订单编号\n202405030001\n"
                + "全脂纯牛奶 250ml×12盒\nx1\n¥49.00\n", screenText(detail));
    }

    @Test
    public void pagesOf20EndOnAShortPageAndRefresh() throws Exception {
        login();
        // Three seeded records plus R4 to R45 make 45 in order: two full pages of 20 and a page of
        // 5.
        for (int i = 4; i <= 45; i++) {
            records(server).add(record("R" + i, "02", "消费", i, "订单支付"));
        }
        MembershipCardActivity card = open();
        RecyclerView list = card.findViewById(R.id.recyclerView_refresh_layout);
        // Each scroll to the last item loads the next page, so the count goes 20, then 40, then
        // 45; the short last page ends the loading.
        for (int shown : new int[]{20, 40, 45}) {
            assertEquals(shown, rows(card).size());
            assertEquals("R" + shown, rows(card).get(shown - 1).record_id);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(1000);
        }
        assertEquals("no load-more row after the short page", 45, list.getAdapter().getItemCount());

        // Inserting at index 0 makes R46 the record the refresh must show first.
        records(server).add(0, record("R46", "03", "退款", 8, "订单取消退款"));
        list.scrollToPosition(0);
        idle(100);
        pull(card.findViewById(R.id.easyRefreshLayout_refresh_layout));
        idle(2000);
        // The refresh replaces the list with the first page only, 20 rows instead of the 45 loaded
        // before.
        assertEquals(20, rows(card).size());
        assertEquals("R46", rows(card).get(0).record_id);
        assertTrue(screenText(card).contains("订单取消退款"));
    }

    private static void pull(View v) {
        // A downward drag from y=50 to y=650 in steps of 30 px, with event times spaced in step
        // with y, far enough to set off the refresh.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    @Test
    public void emptyAndNoNetworkViews() throws Exception {
        login();
        records(server).clear();
        // With no records, the list shows its empty text under the balance.
        assertTrue(screenText(open()).endsWith("500.00\n暂无数据\n"));

        // Stopping the server and clearing the active network make the next open fail, so the
        // balance falls back to 0.00 and the list shows its no-network text.
        server.stop();
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(screenText(open()).endsWith("0.00\n网络不给力\n"));
    }
}
