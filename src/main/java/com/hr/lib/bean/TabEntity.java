/*
 * Holds only a tab title; both icon getters return 0, so these tabs carry no icon resources.
 */
package com.hr.lib.bean;

public class TabEntity {
    private String mTitle;

    public TabEntity(String title) {
        this.mTitle = title;
    }

    public String getTabTitle() {
        return mTitle;
    }

    public int getTabSelectedIcon() {
        return 0;
    }

    public int getTabUnselectedIcon() {
        return 0;
    }
}
