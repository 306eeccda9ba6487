/*
 * Serializable payment channel with a value, a name and an image. Type maps each channel kind to a
 * two-digit string code read through getValue; for example, AliPay gives "02".
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class PayChannel implements Serializable {
    public String pay_value;
    public String pay_name;
    public String pay_img;

    public enum Type {
        WeiXin("01"),
        AliPay("02"),
        Balance("03");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
