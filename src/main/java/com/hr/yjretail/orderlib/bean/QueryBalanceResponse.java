/*
 * Balance query result: whether balance is used, the amount payable from it, and the total
 * balance.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class QueryBalanceResponse implements Serializable {

    public boolean use_balance;
    public Double balance_pay_amount;
    public Double balance_amount;
}
