/*
 * OkHttp interceptor that passes each request straight through unless WeakNetworkSimulator is
 * active. When it is active, the chain goes to the simulation picked by its type: 1 to
 * simulateTimeOut, 2 to simulateSpeedLimit, and any other value to simulateOffNetwork.
 */
package com.ixlefen.networking.http.simulator;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class WeakNetworkInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!WeakNetworkSimulator.get().isActive()) {
            return chain.proceed(chain.request());
        }
        switch (WeakNetworkSimulator.get().getType()) {
            case 1:
                return WeakNetworkSimulator.get().simulateTimeOut(chain);
            case 2:
                return WeakNetworkSimulator.get().simulateSpeedLimit(chain);
            default:
                return WeakNetworkSimulator.get().simulateOffNetwork(chain);
        }
    }
}
