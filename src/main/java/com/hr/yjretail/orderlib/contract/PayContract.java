/*
 * Drives the payment screen. A presenter asks the server to create a payment for the view's order
 * and channel, then hands the returned signed fields to the WeChat or Alipay SDK, or runs a
 * balance payment confirmed by an SMS code. Both SDK paths end in finishPay, which sets the
 * activity result to OK and queries the server using the out_trade_no saved from the pay-order
 * response, then opens a success or failure screen. The WeChat result arrives through a callback
 * that onViewReady registers on the entry activity matching the user type and onDestroy removes,
 * so those two calls must be paired.
 */
package com.hr.yjretail.orderlib.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.Logger;
import com.hr.yjretail.alipay.PayResult;
import com.hr.yjretail.orderlib.Constants;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.PayChannel;
import com.hr.yjretail.orderlib.bean.PayResultInfo;
import com.hr.yjretail.orderlib.bean.QueryBalanceResponse;
import com.hr.yjretail.orderlib.bean.SmsType;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.view.PayFaileActivity;
import com.hr.yjretail.orderlib.view.PaySuccessActivity;
import com.hr.yjretail.orderlib.view.WxPayResultActivity;
import com.hr.yjretail.orderlib.view.dialog.PayKeyboardDialog;
import com.hr.yjretail.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface PayContract {

    /**
     * The presenter reads the order id, channel and phone from this view at the moment each
     * request is built or answered, so the view must be able to supply them at any time while a
     * request runs.
     */
    interface PayView extends BaseContract.BaseView {

        /**
         * Receives the showSmsCode flag passed to payWithBalance unchanged; queryBalance passes
         * true.
         */
        void showSmsCodeInput(boolean isFirstTime);

        void showBalance(QueryBalanceResponse balance);

        @NonNull
        String getOrderId();

        @NonNull
        PayChannel getPayChannel();

        @NonNull
        String getPhone();
    }

    class Presenter extends BaseContract.Presenter<PayView> {

        /**
         * Created in onViewReady, and the same instance is removed in onDestroy. Its onPayResult
         * runs finishPay for every WeChat response whatever errCode says, so the server query
         * decides the outcome.
         */
        WxPayResultActivity.PayCallback payCallback;
        /**
         * Taken from the pay-order response in handlePayOrder and read by queryPayResult; it stays
         * null until pay() has succeeded once.
         */
        private String outTradeNo;

        @Override
        public void onViewReady() {
            super.onViewReady();
            payCallback = new WxPayResultActivity.PayCallback() {
                @Override
                public void onPayResult(BaseResp baseResp) {
                    Logger.info("微信支付返回：errCode=" + baseResp.errCode + ", errStr=" + baseResp.errStr);
                    finishPay();
                }
            };
            // Only the UserOld and Store user types register a listener; for any other type no
            // WeChat result reaches this presenter.
            if (OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld) {
                WXPayEntryActivity.addListener(payCallback);
            } else if (OrderApplication.getInstance().getUserType() == Constants.UserType.Store){
                com.hr.yjretail.store.wxapi.WXPayEntryActivity.addListener(payCallback);
            }
        }

        /**
         * Fetches the balance state for the view's order; the server's use_balance flag decides
         * whether the balance is shown or the SMS step starts at once.
         */
        public void queryBalance() {
            OrderApi.queryBalance(view.getOrderId(), new PresenterCallback<QueryBalanceResponse>(view) {

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onSuccess(QueryBalanceResponse queryBalanceResponse) {
                    handleBalance(queryBalanceResponse);
                }

                private void handleBalance(QueryBalanceResponse response) {
                    if (response != null) {
                        // When use_balance is true the balance is not displayed: an SMS is sent to
                        // the view's phone and the code input opens with the flag set to true.
                        if (response.use_balance) {
                            payWithBalance(view.getPhone(), true);
                        } else {
                            view.showBalance(response);
                        }
                    } else {
                        showMessage(R.string.error_unknow);
                    }
                }

                @Override
                public void onError(int httpCode, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }

        /**
         * Requests an SMS of type BalancePay for the phone. The returned key is not kept; on
         * success the view only opens the code input, and payWithSmsCode then completes the
         * payment with the typed code.
         */
        public void payWithBalance(String phone, final boolean showSmsCode) {
            OrderApi.sendSms(phone, SmsType.BalancePay, new PresenterCallback<String>(view) {
                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onSuccess(String s) {
                    handleSmsSent(s);
                }

                private void handleSmsSent(String smsKey) {
                    view.showSmsCodeInput(showSmsCode);
                }

                @Override
                public void onError(int httpCode, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }

        /**
         * Pays the order from balance with the code the user typed. The keyboard dialog is closed
         * on success and on one specific error pair, and left open otherwise so the user can enter
         * the code again.
         */
        public void payWithSmsCode(final PayKeyboardDialog dialog, String smsCode) {
            if (TextUtils.isEmpty(view.getOrderId()) || view.getPayChannel() == null) {
                showMessage(R.string.error_unknow);
                return;
            }

            OrderApi.payByBalance(view.getOrderId(), smsCode, new PresenterCallback<PayResultInfo>(view) {

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onSuccess(PayResultInfo payResultInfo) {
                    handlePayResult(payResultInfo);
                }

                private void handlePayResult(PayResultInfo results) {
                    dialog.dismiss();
                    // The result is set to OK before finishing, so the calling screen receives
                    // RESULT_OK while PaySuccessActivity replaces this one.
                    activity.setResult(Activity.RESULT_OK);
                    Intent intent = new Intent(activity, PaySuccessActivity.class);
                    intent.putExtra("data", results);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onError(int httpCode, int errorCode, String errorMsg) {
                    // Only this exact http/error code pair closes the dialog; every error still
                    // shows its message.
                    if (httpCode == 103 && errorCode == 12002) {
                        dialog.dismiss();
                    }
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }

        /**
         * Creates the payment on the server for the chosen channel. The returned map carries
         * out_trade_no plus the fields the channel's SDK needs.
         */
        public void pay() {
            if (TextUtils.isEmpty(view.getOrderId()) || view.getPayChannel() == null) {
                showMessage(R.string.error_unknow);
                return;
            }

            OrderApi.payOrder(view.getOrderId(), view.getPayChannel(), new PresenterCallback<Map<String, String>>(view) {

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onSuccess(Map<String, String> result) {
                    handlePayOrder(result);
                }

                private void handlePayOrder(Map<String, String> result) {
                    // remove takes out_trade_no out of the map, so it is neither read for the
                    // WeChat request nor joined into the Alipay order string; the remaining
                    // entries are the SDK payload.
                    outTradeNo = result.remove("out_trade_no");
                    // The channel is picked by comparing the view's current pay_value with each
                    // type's value, read again at response time.
                    if (PayChannel.Type.WeiXin.getValue().equals(view.getPayChannel().pay_value)) {
                        startWeChatPay(result);
                    } else if (PayChannel.Type.AliPay.getValue().equals(view.getPayChannel().pay_value)) {
                        startAliPay(result);
                    } else if (PayChannel.Type.Balance.getValue().equals(view.getPayChannel().pay_value)) {
                        //余额支付不需要调起第三方支付

                    } else {
                        showMessage("暂不支持此支付方式");
                    }
                }

                @Override
                public void onError(int httpCode, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }

        /**
         * Shared end of both SDK flows. It does not look at the SDK result; the server query
         * started here decides which screen follows.
         */
        private void finishPay() {
            activity.setResult(Activity.RESULT_OK);
            queryPayResult();
        }

        private void queryPayResult() {
            // Uses the outTradeNo stored by the last pay(). Success replaces this screen with
            // PaySuccessActivity; an error opens PayFaileActivity on top and leaves this activity
            // running.
            OrderApi.getPayResult(outTradeNo, new PresenterCallback<PayResultInfo>(view) {

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onSuccess(PayResultInfo payResultInfo) {
                    handleResult(payResultInfo);
                }

                private void handleResult(PayResultInfo results) {
                    Intent intent = new Intent(activity, PaySuccessActivity.class);
                    intent.putExtra("data", results);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onError(int httpCode, int errorCode, String errorMsg) {
                    Intent intent = new Intent(activity, PayFaileActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }

        private void startAliPay(Map<String, String> signInfo) {
            // The parameters are encoded and joined before the thread starts, so the thread only
            // reads the final string.
            final String payParams = joinParams(signInfo);
            Logger.info("调用支付宝传递参数：" + payParams);
            // payV2 blocks until the Alipay flow returns, so it runs on its own thread. finishPay
            // touches the activity and starts a request, so it is posted back to the UI thread.
            Thread payThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    final Map<String, String> result = alipay.payV2(payParams, true);
                    Logger.info("aliPay.result=" + new PayResult(result));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishPay();
                        }
                    });
                }
            };
            payThread.start();
        }

        private void startWeChatPay(Map<String, String> signInfo) {
            //step1,检查微信是否支持支付
            com.tencent.mm.opensdk.openapi.IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
            // Without the WeChat app installed, nothing is sent and a message is shown instead.
            if (!iwxapi.isWXAppInstalled()) {
                showMessage(activity.getString(R.string.wx_not_support_pay));
                return;
            }

            //step2,调起支付
            try {
                // Registers using the appid from the server response. The boolean is only logged,
                // and the request is sent whatever it is.
                boolean registerResult = iwxapi.registerApp(signInfo.get("appid"));
                Logger.debug("weixin.registerApp.success=" + registerResult);

                com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
                request.appId = signInfo.get("appid");//应用ID
                request.partnerId = signInfo.get("partnerid");//商户号
                request.prepayId = signInfo.get("prepayid");//预支付交易会话ID
                // The server's key is "packages", while the SDK field is packageValue.
                request.packageValue = signInfo.get("packages");
                request.nonceStr = signInfo.get("noncestr");//随机字符串
                request.timeStamp = signInfo.get("timestamp");//时间戳
                request.sign = signInfo.get("sign");//签名
                // sendReq only hands the request to WeChat; the payment outcome comes back later
                // through payCallback.
                boolean pay = iwxapi.sendReq(request);

                Logger.debug("iwxapi.sendReq=" + pay);
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(R.string.error_unknow);
            }
        }

        /**
         * Builds key=value pairs joined by '&' in the map's key iteration order, with every value
         * URL-encoded as UTF-8. The last pair is appended outside the loop so no '&' trails.
         * Example: keys iterating as a, b with values "1" and "x y" give a=1&b=x+y.
         */
        private static String joinParams(Map<String, String> params) {
            StringBuilder builder = new StringBuilder();
            List<String> keys = new ArrayList<>(params.keySet());
            for (int i = 0; i < keys.size() - 1; i++) {
                String key = keys.get(i);
                builder.append(buildParam(key, params.get(key), true)).append("&");
            }
            String lastKey = keys.get(keys.size() - 1);
            builder.append(buildParam(lastKey, params.get(lastKey), true));
            return builder.toString();
        }

        /**
         * With encode false, or if UTF-8 were unsupported, the raw value is appended as it is.
         */
        private static String buildParam(String key, String value, boolean encode) {
            StringBuilder builder = new StringBuilder();
            builder.append(key).append("=");
            if (encode) {
                try {
                    builder.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    builder.append(value);
                }
            } else {
                builder.append(value);
            }
            return builder.toString();
        }

        @Override
        public void onDestroy() {
            // Repeats onViewReady's user-type check so the listener is removed from the same entry
            // activity it was added to.
            if (OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld) {
                WXPayEntryActivity.removeListener(payCallback);
            } else if (OrderApplication.getInstance().getUserType() == Constants.UserType.Store){
                com.hr.yjretail.store.wxapi.WXPayEntryActivity.removeListener(payCallback);
            }
            super.onDestroy();
        }
    }

}
