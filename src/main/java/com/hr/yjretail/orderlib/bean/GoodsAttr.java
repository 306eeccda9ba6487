/*
 * Serializable name-value pair describing one attribute of a goods item.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class GoodsAttr implements Serializable {
    public String attr_name;
    public String attr_value;
}
