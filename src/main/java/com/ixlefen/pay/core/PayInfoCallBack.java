package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.PayInfoRespItem;

/** Answer of YWPayCore.getPayInfo; loadType is HttpResp's (1 cache, 2 network). */
public interface PayInfoCallBack {
    void onSuccess(int loadType, PayInfoRespItem item);

    void onError(int code, String msg);
}
