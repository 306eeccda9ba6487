package com.hr.yjretail.orderlib.view.dialog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.OrderListModel;
import com.hr.yjretail.orderlib.view.OrderListActivity;
import com.hr.yjretail.orderlib.view.OrderListActivityTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list's title filter: each state of the popup and the list it loads. */
@Config(qualifiers = "h2000dp")
public class OrderStateChoicePopupTest extends AppTestBase {

    @Test
    public void eachStateFiltersTheList() {
        login();
        OrderListActivity list = OrderListActivityTest.open(new Intent(App.getInstance(), OrderListActivity.class)).get();
        View title = list.findViewById(R.id.tvTitle_layout_titlebar);
        View bar = list.findViewById(R.id.flBottom_activity_order_list);
        List<String> names = Arrays.asList("全部订单", "待付款", "待发货", "待取货", "已发货", "退货中", "退货成功", "已完成");
        String[] codes = {null, "01", "02", "03", "04", "05", "06", "08"};
        // 服务端种子数据里各状态的订单数
        int[] counts = {7, 1, 1, 1, 1, 1, 0, 1};
        for (int p = names.size() - 1; p >= 0; p--) {
            title.performClick();
            idle(100);
            PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            RecyclerView rv = popup.getContentView().findViewById(R.id.recyclerView_dialog_order_state_choise_layout);
            assertEquals(String.join("\n", names) + "\n", OrderListActivityTest.screenOf(rv));
            rv.findViewHolderForAdapterPosition(p).itemView.performClick();
            assertFalse(popup.isShowing());

            int count = counts[p];
            waitFor(() -> OrderListActivityTest.storeRows(list) == count && (count > 0 || screenText(list).contains("暂无相关订单")));
            assertTrue(screenText(list).startsWith(names.get(p) + "\n"));
            for (OrderListModel m : OrderListActivityTest.rows(list)) {
                assertTrue(p == 0 || m.getItemType() != 0 || codes[p].equals(m.data.getString("order_status")));
            }
            assertEquals(p == 1 ? View.VISIBLE : View.GONE, bar.getVisibility());
        }
    }
}
