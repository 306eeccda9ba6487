/*
 * Serializable card summary: card number, balance and a nested page of balance change records,
 * each with type, amount, time, id and title.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;
import java.util.List;

public class MembershipCardConsumeRecords implements Serializable {

    public String card_num;
    public Double balance_amt;

    public BalanceChangePageResponseVO balanceChangePageResponseVO;

    public static class BalanceChangePageResponseVO implements Serializable {
        /**
         * Nothing here initializes records, so it stays null unless it is assigned.
         */
        public List<RecordBean> records;

        public static class RecordBean implements Serializable {
            public String change_type;
            public String change_type_name;
            public Double change_amt;
            public String change_time;
            public String record_id;
            public String change_title;
        }
    }
}
