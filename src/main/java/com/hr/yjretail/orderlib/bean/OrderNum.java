/*
 * Order counts per state. Each count defaults to 0 when absent.
 */
package com.hr.yjretail.orderlib.bean;

/**
 * 各状态订单数量
 */
public class OrderNum {
    public int unpay;
    public int wait_send;
    public int already_send;
    public int return_midway;
}
