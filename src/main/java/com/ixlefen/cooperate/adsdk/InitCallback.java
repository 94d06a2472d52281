/*
 * Callback for the asynchronous init: success, or failure carrying an Error.
 */
package com.ixlefen.cooperate.adsdk;

import com.ixlefen.cooperate.adsdk.model.Error;

/**
 * 初始化回调
 */
public interface InitCallback {
    void onSuccess();
    void onError(Error error);
}
