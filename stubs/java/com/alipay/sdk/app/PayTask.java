// Stand-in for the Alipay SDK (billing through the Alipay app/servers, not here): every payment answers not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 回答 resultStatus 6001（用户中途取消），即未支付。只有测试自己调用 answerNextPayForTest
 * 才能让下一次 payV2 回答别的状态（如 9000）。
 */
public class PayTask {
    private static final String NOT_PAID = "6001";
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    public static synchronized void answerNextPayForTest(String resultStatus) {
        nextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : NOT_PAID;
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", NOT_PAID.equals(status) ? "用户中途取消" : "");
        return result;
    }
}
