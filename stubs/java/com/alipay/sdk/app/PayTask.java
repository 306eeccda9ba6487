// Stand-in for the Alipay SDK (billing through the Alipay app/servers, not here): every payment answers not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 回答 resultStatus 6001（用户中途取消），即未支付。
 */
public class PayTask {
    private static final String NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored and the call returns at once, whereas Alipay's payV2 blocks while
     * the payment runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", NOT_PAID);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
