package com.seldavan.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信付款入口类
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
