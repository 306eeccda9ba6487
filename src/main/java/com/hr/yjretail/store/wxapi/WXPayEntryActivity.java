/*
 * Reuses WxPayResultActivity unchanged under this package's wxapi activity class.
 */
package com.hr.yjretail.store.wxapi;

import com.hr.yjretail.orderlib.view.WxPayResultActivity;

public class WXPayEntryActivity extends WxPayResultActivity {


}
