/*
 * One share target for ShareAdapter: a label, a drawable resource id checked by @DrawableRes, and
 * a Type. Type gives each target a two-digit string code; for example, QZone is "04".
 */
package com.hr.yjretail.orderlib.bean;

import android.support.annotation.DrawableRes;

public class ShareItem {
    public String name;
    @DrawableRes
    public int icon;
    public Type type;

    public ShareItem(String name, @DrawableRes int icon, Type type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public enum Type {
        WeiXin("01"),
        WxZone("02"),
        QQ("03"),
        QZone("04"),
        SinaWeibo("05");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
