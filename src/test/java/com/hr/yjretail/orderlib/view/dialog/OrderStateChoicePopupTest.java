/*
 * Logs in, opens the order list, taps its title to open the state popup, checks the popup's eight
 * rows, picks the second row and checks the list that comes back. OrderListActivityTest supplies
 * the helpers that open the activity, read a RecyclerView's texts and read the adapter rows;
 * AppTestBase supplies login, idle and waitFor.
 */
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list's title filter: the popup's states and the list a pick loads. */
@Config(qualifiers = "h2000dp")
public class OrderStateChoicePopupTest extends AppTestBase {

    @Test
    public void aPickedStateFiltersTheList() {
        login();
        OrderListActivity list = OrderListActivityTest.open(new Intent(App.getInstance(), OrderListActivity.class)).get();
        list.findViewById(R.id.tvTitle_layout_titlebar).performClick();
        // Gives the main looper time so the popup exists before the newest popup window is
        // fetched.
        idle(100);
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rv = popup.getContentView().findViewById(R.id.recyclerView_dialog_order_state_choise_layout);
        assertEquals("全部订单\n待付款\n待发货\n待取货\n已发货\n退货中\n退货成功\n已完成\n", OrderListActivityTest.screenOf(rv));
        // Position 1 is the second row; picking a state must close the popup before the list
        // reloads.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(popup.isShowing());

        // 服务端种子数据里待付款的订单只有一个
        waitFor(() -> OrderListActivityTest.storeRows(list) == 1);
        assertTrue(screenText(list).startsWith("待付款\n"));
        // Every row of item type 0 must carry order status "01"; rows of any other item type pass
        // the first half of the condition and are not checked.
        for (OrderListModel m : OrderListActivityTest.rows(list)) {
            assertTrue(m.getItemType() != 0 || "01".equals(m.data.getString("order_status")));
        }
        assertEquals(View.VISIBLE, list.findViewById(R.id.flBottom_activity_order_list).getVisibility());
    }
}
