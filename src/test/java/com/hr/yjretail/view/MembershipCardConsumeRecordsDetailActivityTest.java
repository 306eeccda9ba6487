/*
 * Opens the record detail screen by record id for four record types and checks the type name, the
 * amount, the operator or order-number row, whether the goods block shows, and the amount's
 * colour. R1 to R3 come from the server's seed data. R9, a refund with an order number, is added
 * to the server's records first.
 */
package com.hr.yjretail.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MembershipCardConsumeRecordsDetailActivityTest extends AppTestBase {

    private MembershipCardConsumeRecordsDetailActivity open(String recordId) {
        Intent intent = new Intent(App.getInstance(), MembershipCardConsumeRecordsDetailActivity.class).putExtra("recordId", recordId);
        MembershipCardConsumeRecordsDetailActivity detail = Robolectric.buildActivity(MembershipCardConsumeRecordsDetailActivity.class, intent).setup().get();
        // Gives the screen time to load the record before its fields are read.
        idle(1000);
        return detail;
    }

    private static String text(MembershipCardConsumeRecordsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Types 01 and 04 show the operator without goods, the others the order number with goods; 02 and 04 are grey, the others green. */
    @Test
    public void recordTypes() throws Exception {
        login();
        MembershipCardActivityTest.records(server).add(MembershipCardActivityTest.record("R9", "03", "退款", 12.5, "订单取消退款")
                .fluentPut("order_num", "202405090003"));
        // Each case lists the record id, type name, amount, row label, row value, goods block
        // state, and amount colour as ARGB hex.
        String[][] cases = {
                {"R1", "充值", "¥600.00", "操作人", "王店长", "gone", "#FF1EAD66"},
                {"R2", "消费", "¥49.00", "订单编号", "202405030001", "shown", "#FF222222"},
                {"R3", "门店消费", "¥51.00", "操作人", "王店长", "gone", "#FF222222"},
                {"R9", "退款", "¥12.50", "订单编号", "202405090003", "shown", "#FF1EAD66"}};
        for (String[] c : cases) {
            MembershipCardConsumeRecordsDetailActivity detail = open(c[0]);
            assertEquals(c[1], text(detail, R.id.tvChangeType_activity_membership_card_consume_records_detail));
            assertEquals(c[2], text(detail, R.id.tvChangeAmt_activity_membership_card_consume_records_detail));
            assertEquals(c[3], text(detail, R.id.tvOperateLabel_activity_membership_card_consume_records_detail));
            assertEquals(c[4], text(detail, R.id.tvOperateValue_activity_membership_card_consume_records_detail));
            // The record id is the assertion message, so a failure names its case.
            assertEquals(c[0], c[5].equals("shown") ? View.VISIBLE : View.GONE,
                    detail.findViewById(R.id.llGoods_activity_membership_card_consume_records_detail).getVisibility());
            // %08X prints the colour as eight upper-case hex digits with alpha first, matching the
            // strings in cases.
            assertEquals(c[0], c[6], String.format("#%08X", ((TextView) detail.findViewById(R.id.tvChangeAmt_activity_membership_card_consume_records_detail)).getCurrentTextColor()));
        }
    }
}
