/*
 * Envelope serialised to JSON for replies to H5, holding a code, a message and a payload; it
 * defaults to code "1000" and "success".
 */
package com.hr.yjretail.orderlib.jsbridge;

public class BridgeResponse<R> {
    public String code = "1000";
    public String message = "success";

    public R data;

    /**
     * 默认返回成功
     */
    public BridgeResponse(R data) {
        this.data = data;
    }

    /**
     * 错误返回
     */
    public BridgeResponse(String code, String message, R data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

}
