/*
 * Callback that receives the SendAuth response broadcast by WechatObservable.
 */
package com.welvitec.app.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface WechatObserver {
    void onResult(SendAuth.Resp resp);
}
