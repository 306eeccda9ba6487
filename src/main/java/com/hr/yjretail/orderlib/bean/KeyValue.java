/*
 * Serializable code/name pair. Row selection compares it by code_value.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class KeyValue implements Serializable {
    public String code_value;
    public String code_name;
}
