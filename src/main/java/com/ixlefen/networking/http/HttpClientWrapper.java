/*
 * Holds the process-wide HTTP configuration: the default OkHttpClient, the log level and logger,
 * the dispatcher that picks a client for each request, and the weak-network simulation settings.
 * An instance is made only by Builder.rebuild, which applies the settings, builds the client and
 * then swaps the new instance in as the singleton. A static initializer runs one rebuild with
 * defaults, so the singleton exists once the class is loaded. To change settings, callers take
 * newBuilder(), which copies the current instance, adjust it and call rebuild again; the static
 * accessors read whichever instance was published last.
 */
package com.ixlefen.networking.http;

import com.ixlefen.networking.http.dispatcher.HttpClientDefaultDispatcher;
import com.ixlefen.networking.http.simulator.WeakNetworkInterceptor;
import com.ixlefen.networking.http.simulator.WeakNetworkSimulator;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttpClient Wrapper.Use {@link Builder} build. Manage dispatch the OkHttpClient.
 */
public class HttpClientWrapper {
    private OkHttpClient mDefaultHttpClient;
    /**
     * volatile so that an instance published by rebuild on one thread is seen by readers on other
     * threads.
     */
    private static volatile HttpClientWrapper mInstance;
    private int mLogLevel = 5;
    private HttpLog.ILog mLogImp;
    private IClientDispatcher mClientDispatcher;

    private boolean mSimulateNetwork = false;
    /**
     * The simulation fields mirror the Builder's values at the last rebuild, so newBuilder can
     * carry them forward.
     */
    private int mSimulateType;
    private long mSimulateRequestSpeedLimit;
    private long mSimulateResponseSpeedLimit;
    private long mSimulateTimeoutMillis;
    /**
     * Kept across rebuilds so the same interceptor object is recognized and not added twice.
     */
    private WeakNetworkInterceptor mWeakNetworkInterceptor;

    // SDK initialize the default OkHttpClient instance.
    static {
        // Runs at class load, so mInstance is set before any static method of this class can
        // return.
        new Builder().rebuild();
    }

    public static HttpClientWrapper getInstance(){
        return mInstance;
    }

    public static OkHttpClient dispatchOkHttpClient(Request request) {
        // Every request passes through the current dispatcher; Http's req and reqAsync methods
        // depend on this.
        return HttpClientWrapper.mInstance.mClientDispatcher.dispatch(request);
    }

    public static OkHttpClient defaultOkHttpClient() {
        return HttpClientWrapper.mInstance.mDefaultHttpClient;
    }

    public static IClientDispatcher dispatcher(){
        return mInstance.mClientDispatcher;
    }

    public static Builder newBuilder() {
        // Starts from the current instance, so after rebuild only the values changed on the
        // builder differ.
        return new Builder(mInstance);
    }

    /**
     * Extends Call.Factory, so a dispatcher can also create calls directly.
     */
    public interface IClientDispatcher extends Call.Factory {
        /**
         * OkHttpClient dispatched for the request. <p>
         * You can new custom OkHttpClient and set it.
         */
        OkHttpClient dispatch(Request request);

        /**
         * Call when HttpClientWrapper call rebuild
         */
        void onRebuild();

        /**
         * Set or update default OkHttpClient
         * @param defaultOkHttpClient OkHttp default client
         */
        void setDefaultOkHttpClient(OkHttpClient defaultOkHttpClient);
    }

    public static final class Builder {
        /**
         * Same defaults as Http.CON_TIME_OUT and Http.READ_TIME_OUT.
         */
        private long mConTimeOutInMillis = 20 * 1000L;
        private long mReadTimeOutInMillis = 25 * 1000L;
        private int mLogLevel = 5;
        private HttpLog.ILog mLogImp;
        private IClientDispatcher mClientDispatcher;

        private boolean mSimulateNetwork = false;
        private int mSimulateType;
        private long mSimulateRequestSpeedLimit;
        private long mSimulateResponseSpeedLimit;
        private long mSimulateTimeoutMillis;
        private WeakNetworkInterceptor mWeakNetworkInterceptor;

        /**
         * Null until set or copied, in which case rebuild creates a fresh OkHttpClient.Builder.
         */
        private OkHttpClient.Builder mOkHttpBuilder;

        /**
         * Package-private; the static initializer uses it for an all-defaults build.
         */
        Builder(){}

        Builder(HttpClientWrapper otherImpl) {
            // Deriving from the current client keeps its interceptors, including any weak-network
            // interceptor, and its other settings.
            mOkHttpBuilder = otherImpl.mDefaultHttpClient.newBuilder();
            mLogLevel = otherImpl.mLogLevel;
            mLogImp = otherImpl.mLogImp;
            mClientDispatcher = otherImpl.mClientDispatcher;

            // Timeouts are read back from the client, so they reflect what it actually uses.
            mConTimeOutInMillis = otherImpl.mDefaultHttpClient.connectTimeoutMillis();
            mReadTimeOutInMillis = otherImpl.mDefaultHttpClient.readTimeoutMillis();

            mSimulateNetwork = otherImpl.mSimulateNetwork;
            mSimulateType = otherImpl.mSimulateType;
            mSimulateRequestSpeedLimit = otherImpl.mSimulateRequestSpeedLimit;
            mSimulateResponseSpeedLimit = otherImpl.mSimulateResponseSpeedLimit;
            mSimulateTimeoutMillis = otherImpl.mSimulateTimeoutMillis;
            mWeakNetworkInterceptor = otherImpl.mWeakNetworkInterceptor;
        }

        public Builder setOkHttpClientBuilder(OkHttpClient.Builder okClientBuilder){
            // Replaces the base builder; the timeouts held here still override its own timeouts in
            // rebuild.
            mOkHttpBuilder = okClientBuilder;
            return this;
        }

        public Builder setReadTimeOutInMillis(long readTimeOutInMillis) {
            mReadTimeOutInMillis = readTimeOutInMillis;
            return this;
        }

        public Builder setConTimeOutInMillis(long conTimeOutInMillis) {
            mConTimeOutInMillis = conTimeOutInMillis;
            return this;
        }

        public Builder setDebugLogLevel(int debugLogLevel) {
            this.mLogLevel = debugLogLevel;
            return this;
        }

        public Builder setDebugLogImp(HttpLog.ILog debugLogImp) {
            this.mLogImp = debugLogImp;
            return this;
        }

        public Builder setClientDispatcher(IClientDispatcher clientDispatcher) {
            this.mClientDispatcher = clientDispatcher;
            return this;
        }

        // simulate type 2: speed limit
        public Builder simulateSpeedLimit(long requestSpeedLimit, long responseSpeedLimit) {
            mSimulateNetwork = true;
            mSimulateType = 2;
            this.mSimulateRequestSpeedLimit = requestSpeedLimit;
            this.mSimulateResponseSpeedLimit = responseSpeedLimit;
            return this;
        }

        // simulate type 1: timeout
        public Builder simulateTimeOut(long timeoutMillis){
            mSimulateNetwork = true;
            mSimulateType = 1;
            this.mSimulateTimeoutMillis = timeoutMillis;
            return this;
        }

        // simulate type 0: off network
        public Builder simulateOffNetwork() {
            mSimulateNetwork = true;
            mSimulateType = 0;
            return this;
        }

        /**
         * The stored type and limits stay; rebuild then only deactivates the simulator.
         */
        public Builder simulateNone(){
            mSimulateNetwork = false;
            return this;
        }

        public void rebuild() {
            if (mOkHttpBuilder == null) {
                mOkHttpBuilder = new OkHttpClient.Builder();
            }
            // Applied to the builder in place, so a builder passed to setOkHttpClientBuilder is
            // changed too.
            mOkHttpBuilder.connectTimeout(mConTimeOutInMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(mReadTimeOutInMillis, TimeUnit.MILLISECONDS);
            // The logging settings are global and take effect before the new instance is
            // published.
            HttpLog.setLevel(this.mLogLevel);
            HttpLog.setLogImp(mLogImp);

            if (mSimulateNetwork) {
                WeakNetworkSimulator.get().setActive(true);
                // Type 1 passes only the timeout and type 2 only the two speed limits, with the
                // other parameters zero; an unknown type falls back to type 0.
                switch (mSimulateType) {
                    case 0:
                        WeakNetworkSimulator.get().setType(0);
                        break;
                    case 1:
                        WeakNetworkSimulator.get().setType(1);
                        WeakNetworkSimulator.get().setParameter(mSimulateTimeoutMillis, 0, 0);
                        break;
                    case 2:
                        WeakNetworkSimulator.get().setType(2);
                        WeakNetworkSimulator.get().setParameter(0, mSimulateRequestSpeedLimit, mSimulateResponseSpeedLimit);
                        break;
                    default:
                        WeakNetworkSimulator.get().setType(0);
                        break;
                }

                if (mWeakNetworkInterceptor == null) {
                    mWeakNetworkInterceptor = new WeakNetworkInterceptor();
                }
                // Repeated rebuilds from newBuilder start from a client that already carries the
                // interceptor, so this check keeps copies from stacking.
                if (!mOkHttpBuilder.networkInterceptors().contains(mWeakNetworkInterceptor)) {
                    mOkHttpBuilder.addNetworkInterceptor(mWeakNetworkInterceptor);
                }
            } else {
                // An interceptor added earlier stays in the chain; only the simulator is made
                // inactive.
                WeakNetworkSimulator.get().setActive(false);
            }

            HttpClientWrapper instance = new HttpClientWrapper();
            // Built after the interceptor is added, so the new client includes it.
            instance.mDefaultHttpClient = mOkHttpBuilder.build();
            instance.mLogLevel = this.mLogLevel;
            instance.mLogImp = this.mLogImp;

            instance.mSimulateNetwork = mSimulateNetwork;
            instance.mSimulateType = mSimulateType;
            instance.mSimulateRequestSpeedLimit = this.mSimulateRequestSpeedLimit;
            instance.mSimulateResponseSpeedLimit = this.mSimulateResponseSpeedLimit;
            instance.mSimulateTimeoutMillis = this.mSimulateTimeoutMillis;
            instance.mWeakNetworkInterceptor = mWeakNetworkInterceptor;

            // Without a dispatcher, a default one is created; one set here or carried over by
            // newBuilder gets the new default client and then onRebuild.
            if (mClientDispatcher == null) {
                mClientDispatcher = new HttpClientDefaultDispatcher();
                mClientDispatcher.setDefaultOkHttpClient(instance.mDefaultHttpClient);
            } else {
                mClientDispatcher.setDefaultOkHttpClient(instance.mDefaultHttpClient);//must first set default
                mClientDispatcher.onRebuild();
            }
            instance.mClientDispatcher = mClientDispatcher;

            // Assigned only after every field is filled, so no reader sees a half-built instance.
            mInstance = instance;
        }

    }

    private HttpClientWrapper(){}

    /**
     * The getters report values captured at the last rebuild; changes made on a Builder show only
     * after its rebuild.
     */
    public int getLogLevel() {
        return mLogLevel;
    }

    public HttpLog.ILog getLogImp() {
        return mLogImp;
    }

    public boolean isSimulateNetwork() {
        return mSimulateNetwork;
    }

    public int getSimulateType() {
        return mSimulateType;
    }

    public long getSimulateRequestSpeedLimit() {
        return mSimulateRequestSpeedLimit;
    }

    public long getSimulateResponseSpeedLimit() {
        return mSimulateResponseSpeedLimit;
    }

    public long getSimulateTimeoutMillis() {
        return mSimulateTimeoutMillis;
    }
}
