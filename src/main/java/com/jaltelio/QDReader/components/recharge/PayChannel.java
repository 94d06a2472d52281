package com.jaltelio.QDReader.components.recharge;

import android.content.Context;

/**
 * A way to pay an order: through a pay SDK in the app (payService, or payHandler for apps that
 * must be installed), or through a pay page (pluginUrl). errorMessage tells why neither is there.
 */
public class PayChannel {
    public PayService payService;
    public PayHandler payHandler;
    public String pluginUrl;
    public String errorMessage;

    public interface PayService {
        void pay(Context context, String payData, HandlerInstanceCallback callback);
    }

    public interface PayHandler {
        boolean isInstalled(Context context, String appId);

        boolean isVersionSupported(Context context, String appId);

        void pay(Context context, String payData, HandlerInstanceCallback callback);
    }
}
