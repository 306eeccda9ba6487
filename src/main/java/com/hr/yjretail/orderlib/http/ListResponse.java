/*
 * Generic wrapper for list data. records is null if absent.
 */
package com.hr.yjretail.orderlib.http;

import java.util.List;

/**
 * 列表接口的data: {records:[...]}
 */
public class ListResponse<T> {
    public List<T> records;
}
