/*
 * Home-list navigation row in which each record holds a name, an icon and a link. It leaves
 * itemType at 0 unless it is assigned.
 */
package com.hr.yjretail.orderlib.bean;

import java.util.List;

/**
 * 首页导航
 */
public class IndexNavigation extends HomeModel {
    public List<RecordsBean> records;

    public static class RecordsBean {
        public String navigation_name;
        public String navigation_icon;
        public String navigation_link;
    }
}
