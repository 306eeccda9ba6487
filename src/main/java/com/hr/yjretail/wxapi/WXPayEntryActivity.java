package com.hr.yjretail.wxapi;

import com.hr.yjretail.orderlib.view.WxPayResultActivity;

/**
 * 微信支付结果回调，微信按 应用包名.wxapi.WXPayEntryActivity 找到这个类
 */
public class WXPayEntryActivity extends WxPayResultActivity {

}
