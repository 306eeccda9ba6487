/*
 * Holds one parsed server reply; data stays untyped for callers to convert.
 */
package com.hr.lib.bean;

/**
 * 服务器返回的数据格式 {code, biz_code, msg, data}
 */
public class ResponseBody {
    public int code;
    public int biz_code;
    public String msg;
    public Object data;
}
