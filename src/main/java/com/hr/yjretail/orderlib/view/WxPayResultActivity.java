/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK and finishes at
 * once, and onNewIntent does the same for later intents. A pay response is logged and passed to
 * each registered PayCallback. It is then broadcast with action "com.hr.yjretail.WXPAYRESULT",
 * carrying errCode and errStr. Listeners sit in a static list shared by all instances, so a caller
 * must remove its listener to stop getting results.
 */
package com.hr.yjretail.orderlib.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hr.lib.util.Logger;
import com.hr.yjretail.orderlib.OrderApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 微信支付结果回调
 */
public class WxPayResultActivity extends Activity implements IWXAPIEventHandler {
    // 支付结果监听

    public interface PayCallback {
        void onPayResult(BaseResp resp);
    }

    /**
     * Static and unsynchronized. Duplicates are allowed, so a listener added twice is called twice
     * and removeListener drops only one entry.
     */
    private static List<PayCallback> listeners = new ArrayList<>();

    public static boolean addListener(PayCallback listener) {
        // Returns ArrayList.add's result, which is always true.
        return listeners.add(listener);
    }

    public static void removeListener(PayCallback listener) {
        listeners.remove(listener);
    }

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created for each instance from OrderApplication's app id, before the intent is handled.
        api = WXAPIFactory.createWXAPI(this, OrderApplication.getInstance().getAppId());

        api.handleIntent(getIntent(), this);

        // Finishes right after handling, so the screen only acts as the callback entry point.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 重写这个方法来接受请求
    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 重写这个方法来接受结果
    @Override
    public void onResp(BaseResp baseResp) {
        // 支付结果
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Reached only for a pay response; other responses are dropped without notice.
            String logs = "onPayFinish, errCode = " + baseResp.errCode + ", errStr=" + baseResp.errStr + "\n\n";

            // Only these three codes add text; any other code is logged with errCode and errStr
            // alone.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                logs += "支付失败。可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。";
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                logs += "用户取消。发生场景：用户不支付了，点击取消，返回APP。";
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                logs += "支付成功。";
            }

            Logger.debug(logs +"\n\n注意一定不能以客户端返回作为用户支付的结果，应以服务器端的接收的支付通知或查询API返回的结果为准");

            // A callback must not call addListener or removeListener during this loop, because
            // changing the ArrayList under its iterator can throw ConcurrentModificationException.
            // Null entries are skipped.
            for(PayCallback callback : listeners){
                if(callback != null){
                    callback.onPayResult(baseResp);
                }
            }

            // 发送广播
            Intent intent = new Intent("com.hr.yjretail.WXPAYRESULT");
            // Receivers get the raw int code and the message, after all listeners have been
            // called.
            intent.putExtra("errCode", baseResp.errCode);
            intent.putExtra("errStr", baseResp.errStr);
            sendBroadcast(intent);
        }
    }

}
