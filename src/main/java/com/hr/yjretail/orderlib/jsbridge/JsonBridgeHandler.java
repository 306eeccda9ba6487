/*
 * Base for bridge handlers: it turns the raw JSON string from H5 into the subclass's parameter
 * type, calls handle, and sends back a BridgeResponse serialised with fastjson. Exceptions from
 * parsing or from handle are caught. A JSONException gets "3000" bad request, and any other
 * exception gets "4000".
 */
package com.hr.yjretail.orderlib.jsbridge;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonBridgeHandler<T, R> implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction jsCallback) {
        try {
            // 取子类声明的参数类型，用于解析H5传入的JSON
            Type type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // A Void parameter type skips parsing, so whatever data H5 sent is ignored.
            if (Void.class.equals(type)) {
                handle(null, new ResponseCallback(jsCallback));
            } else {
                T params = JSON.parseObject(data, type);
                handle(params, new ResponseCallback(jsCallback));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof JSONException) {
                jsCallback.onCallBack(JSON.toJSONString(new BridgeResponse("3000", "bad request", null)));
            } else {
                jsCallback.onCallBack(JSON.toJSONString(new BridgeResponse("4000", "internal client error", null)));
            }
        }
    }

    public abstract void handle(@NonNull T params, ResponseCallback responseCallback);

    /**
     * Declared as an inner, non-static class so that respond is typed by the enclosing handler's
     * R.
     */
    public class ResponseCallback {

        private CallBackFunction callback;

        public ResponseCallback(CallBackFunction callback) {
            this.callback = callback;
        }

        public void respond(R data) {
            // Uses the success constructor, so every respond call reports code "1000" even when
            // the data is null.
            BridgeResponse response = new BridgeResponse(data);
            callback.onCallBack(JSON.toJSONString(response));
        }

        /**
         * 错误响应
         */
        public void respondError(String code, String message) {
            BridgeResponse<R> response = new BridgeResponse(code, message, null);
            callback.onCallBack(JSON.toJSONString(response));
        }

        /**
         * 错误的请求
         */
        public void respondBadRequest() {
            BridgeResponse<R> response = new BridgeResponse("3000", "bad request", null);
            callback.onCallBack(JSON.toJSONString(response));
        }

    }

}
