/*
 * Shared single instance whose isEnabled always returns false; it keeps no state.
 */
package com.hr.lib.util;

/**
 * 全局开关：开启时BaseFragment销毁时不解绑ButterKnife，默认关闭
 */
public class Singleton {
    private static final Singleton INSTANCE = new Singleton();

    public static Singleton getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
