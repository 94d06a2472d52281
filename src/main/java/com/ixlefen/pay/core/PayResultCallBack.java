package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.PayResultItem;

/** Answer of an order query or confirmation; type is PayResultItem.REQUEST_*. */
public interface PayResultCallBack {
    void onSuccess(int type, PayResultItem result);

    void onError(int code, String msg);
}
