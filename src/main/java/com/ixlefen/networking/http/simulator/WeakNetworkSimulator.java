/*
 * A single shared instance holds a switch and parameters for simulating a poor network inside
 * OkHttp interceptors. Each simulate method takes the interceptor chain. It either throws a
 * connection or timeout exception, or proceeds with the request while slowing its bodies. The
 * fields are volatile so that settings changed on one thread are seen by requests running on
 * others. This class does not branch on type itself.
 */
package com.ixlefen.networking.http.simulator;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Debug switch that makes requests behave as on a bad network: type 0 no network at all, 1 every
 * request times out after the set time, 2 request and response bodies limited to the set speeds
 * (bytes per second; 0 means unlimited).
 */
public class WeakNetworkSimulator {
    private static final WeakNetworkSimulator INSTANCE = new WeakNetworkSimulator();

    private volatile boolean active;
    private volatile int type;
    private volatile long timeoutMillis;
    private volatile long requestSpeedLimit;
    private volatile long responseSpeedLimit;

    public static WeakNetworkSimulator get() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParameter(long timeoutMillis, long requestSpeedLimit, long responseSpeedLimit) {
        this.timeoutMillis = timeoutMillis;
        this.requestSpeedLimit = requestSpeedLimit;
        this.responseSpeedLimit = responseSpeedLimit;
    }

    public Response simulateOffNetwork(Interceptor.Chain chain) throws IOException {
        throw new ConnectException("Simulated: no network for " + chain.request().url());
    }

    public Response simulateTimeOut(Interceptor.Chain chain) throws IOException {
        // Blocks the calling thread for the whole timeout before failing; a timeout of zero or
        // less throws at once.
        sleep(timeoutMillis);
        throw new SocketTimeoutException("Simulated: timeout for " + chain.request().url());
    }

    public Response simulateSpeedLimit(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() != null && requestSpeedLimit > 0) {
            long length = request.body().contentLength();
            if (length > 0) {
                // The request delay is computed up front from the declared length, and the body
                // itself is not slowed. For example, 10000 bytes at 5000 bytes per second sleeps
                // 2000 ms. An unknown length of -1 or an empty body adds no delay.
                sleep(length * 1000 / requestSpeedLimit);
            }
        }
        Response response = chain.proceed(request);
        final ResponseBody body = response.body();
        final long limit = responseSpeedLimit;
        if (body == null || limit <= 0) {
            return response;
        }
        BufferedSource throttled = Okio.buffer(new ForwardingSource(body.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Each read is capped at limit bytes, so a single read never covers more than one
                // second's worth. For example, with a limit of 1024 and a request for 8192 bytes,
                // at most 1024 are read and the thread then sleeps 1000 ms.
                long read = super.read(sink, Math.min(byteCount, Math.max(1, limit)));
                if (read > 0) {
                    sleep(read * 1000 / limit);
                }
                return read;
            }
        });
        // The wrapper keeps the original content type and length. The throttling delays happen
        // later, as the caller consumes the body.
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.contentLength(), throttled))
                .build();
    }

    private static void sleep(long millis) throws IOException {
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and turns the interruption into an IOException, which
            // the interceptor's callers can handle like any network failure.
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
    }
}
