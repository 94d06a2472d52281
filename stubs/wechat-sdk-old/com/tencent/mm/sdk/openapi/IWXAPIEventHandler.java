// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; the newer com.tencent.mm.opensdk is another
// generation). Receives what the WeChat app hands back.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
