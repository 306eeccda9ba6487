/*
 * Serializable delivery slot bounded by a beginTime and an endTime.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

/**
 * 配送时间段(毫秒)
 */
public class Quantum implements Serializable {
    public long beginTime;
    public long endTime;
}
