/*
 * Starts payment through QDReChargeUtil.startYWPay, which takes neither the context nor the URL,
 * and completes every matched request with 200.
 */
package com.daltetix.router.handler.internal;

import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class RechargeHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        QDReChargeUtil.startYWPay();
        callback.onComplete(200);
    }
}
