/*
 * Serializable delivery date, held as a long, with the time slots offered on it.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可选配送日期及其时间段
 */
public class OptionalDeliveryTime implements Serializable {
    public long baseDate;
    public List<Quantum> quantumList;
}
