/*
 * Robolectric tests of the buy-count dialog that Buy Now opens on the detail of P1001 under
 * activity A01 from S01. openBuyNow logs in, opens that detail, presses Buy Now and keeps the
 * dialog and its count field for tap and the assertions. The first test checks how the count is
 * clamped and that an empty count is refused. It then confirms with a valid count, which opens the
 * order confirm without touching the cart. The second test shows a count above the purchase limit
 * refused after the round trip, with the detail left open.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.contract.OrderConfirmContract;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.GoodsDetailActivityTest;
import com.hr.yjretail.orderlib.view.OrderConfirmActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.hr.yjretail.view.fragment.HomeFragmentTest.find;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.toast;
import static com.hr.yjretail.view.fragment.HomeFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting the width to 360dp makes the expected side margin a fixed fraction.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class BuyCountDialogTest extends AppTestBase {
    private GoodsDetailActivity detail;
    private Dialog dialog;
    private EditText count;

    /** Buy now on the detail of the apple on sale (limit 5). */
    private void openBuyNow() {
        login();
        detail = GoodsDetailActivityTest.open("P1001", "A01", "S01", null);
        detail.findViewById(R.id.tvBuyNow_activity_goods_detail).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The count field in the dialog's layout.
        count = dialog.findViewById(R.id.etBuyCount_dialog_bug_count);
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void countStaysWithinItsLimitsAndBuyNowOpensTheOrderConfirm() {
        openBuyNow();
        assertTrue(dialog.isShowing());
        // the window takes its 50dp side margin as a fraction of the 360dp screen
        assertEquals(50f / 360, dialog.getWindow().getAttributes().horizontalMargin, 0.001);
        for (String s : new String[]{"¥9.90", "库存50件", "每人限购5件"}) {
            assertTrue(s, find(dialog.getWindow().getDecorView(), s) != null);
        }
        assertEquals("1", count.getText().toString());
        // The minus key does not go below 1, and typing 0 resets the field to 1.
        tap(R.id.ivDelCount_dialog_bug_count);
        assertEquals("1", count.getText().toString());
        count.setText("0");
        assertEquals("1", count.getText().toString());
        // Typed up to 999, the plus key leaves the count at 999.
        count.setText("999");
        tap(R.id.ivAddCount_dialog_bug_count);
        assertEquals("999", count.getText().toString());
        // An empty count is refused with a toast and the dialog stays open.
        count.setText("");
        tap(R.id.tvConfirm_dialog_bug_count);
        assertEquals("请输入购买数量", toast());
        assertTrue(dialog.isShowing());

        count.setText("1");
        // Plus takes the count from 1 to 2.
        tap(R.id.ivAddCount_dialog_bug_count);
        tap(R.id.tvConfirm_dialog_bug_count);
        assertFalse(dialog.isShowing());
        // The order confirm starts after the confirm step has run, hence the polling.
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertFalse(((List<?>) confirm.getSerializableExtra("orderConfirmData")).isEmpty());
        // 特价9.9元两件
        assertEquals(19.8, OrderConfirmContract.Presenter.orderAmount, 0.001);
        // Buy Now leaves the server cart empty.
        assertEquals(0, server.cart(PHONE).size());
    }

    @Test
    public void aCountOverThePurchaseLimitIsRefusedAndTheDetailStays() {
        openBuyNow();
        count.setText("6");
        tap(R.id.tvConfirm_dialog_bug_count);
        // Six is one over the limit of 5. The refusal toast arrives only after the round trip, so
        // until polls for it.
        until(() -> "烟台红富士苹果 约1kg每人限购5件".equals(toast()));
        idle(500);
        assertFalse(detail.isFinishing());
        // No activity was started, so the refused count never reaches the order confirm.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
