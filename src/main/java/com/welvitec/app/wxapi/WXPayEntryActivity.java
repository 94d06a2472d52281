package com.welvitec.app.wxapi;

import com.ixlefen.pay.core.callback.wxapi.WXPayCallbackActivity;

/**
 * WeChat Pay's callback screen (WeChat calls back <application id>.wxapi.WXPayEntryActivity); the
 * pay library's callback does the work.
 */
public class WXPayEntryActivity extends WXPayCallbackActivity {
}
