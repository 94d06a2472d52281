/*
 * Retries a request inside the okhttp interceptor chain, treating both IOExceptions and non-2xx
 * responses as failures, and sleeps with exponential backoff plus random jitter between attempts.
 * The optional OnRetryListener is told before each retry and can veto one through isRetry. With
 * the defaults of 3 retries, a 3000 ms base and 1000 ms jitter, a request makes at most 4
 * attempts. It waits about 3000, 6000 and 12000 ms, each shifted by up to 999 ms either way.
 */
package com.ixlefen.networking.http.autoretry;

import android.os.SystemClock;

import com.ixlefen.networking.http.HttpLog;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自动重试拦截器
 */
public class AutoRetryInterceptor implements Interceptor {

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_COUNT_LIMIT = 10;

    private OnRetryListener mOnRetryListener;

    private int maxRetryTimes;

    private long baseIntervalMillis;

    private long maxRandomInterval;

    private Random mRandom = new Random();

    private static String TAG = "AutoRetryInterceptor";

    public AutoRetryInterceptor() {
        this(3, 3000, 1000, null);
    }

    /**
     * Throws a RuntimeException when maxTime exceeds 10 or randomInterval exceeds baseInterval, so
     * negative jitter can never make a wait negative.
     */
    public AutoRetryInterceptor(int maxTime, long baseInterval, long randomInterval, OnRetryListener onRetryListener) {
        maxRetryTimes = maxTime;
        baseIntervalMillis = baseInterval;
        maxRandomInterval = randomInterval;
        mOnRetryListener = onRetryListener;

        if (maxTime > MAX_RETRY_COUNT_LIMIT) {
            throw new RuntimeException("增加重试次数会导致连续失败等待过长，最大重试次数不要超过 " + MAX_RETRY_COUNT_LIMIT + " 次");
        }

        if (baseInterval < randomInterval) {
            throw new RuntimeException("随机抖动时间间隔不应超过基础时间间隔");
        }
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;
        int maxRetryTime = maxRetryTimes;
        // Wall-clock time of the first attempt, handed to isRetry so a listener can judge total
        // elapsed time.
        long start = System.currentTimeMillis();
        while (true) {
            try {
                // onRetry sees the 1-based number of the retry about to run, while isRetry earlier
                // saw the count before incrementing.
                if (retryCount > 0 && mOnRetryListener != null) {
                    mOnRetryListener.onRetry(retryCount, maxRetryTime, request);
                }

                Response response = chain.proceed(request);

                // Failed responses are closed and turned into IOExceptions only while retries
                // remain; on the last allowed attempt an unsuccessful response is returned to the
                // caller as is.
                if (!response.isSuccessful() && retryCount < maxRetryTime) {
                    response.close();
                    throw new IOException(String.format("request failed, code = %d, message = %s", response.code(), response.message()));
                }
                return response;
            } catch (IOException e) {
                // retryCount here is still the number of retries already made, so the first wait
                // uses base times 2^0.
                long waitInterval = getWaitIntervalMillis(baseIntervalMillis, retryCount, maxRandomInterval, mRandom);
                // 达到最大重试次数，或 mOnRetryListener.isRetry 返回 false 时，直接抛出异常
                if (chain.call().isCanceled() || retryCount >= maxRetryTime || (mOnRetryListener != null && !mOnRetryListener.isRetry(retryCount, maxRetryTime, start, waitInterval, e.getMessage(), request))) {
                    throw e;
                }

                // The ++retryCount inside the format arguments is the only increment of the
                // counter and runs whatever the log level, so moving it out of this call would
                // need a separate increment.
                HttpLog.i(TAG, String.format(Locale.CHINESE, "request failed, auto retry the %dth time after %d milliseconds", ++retryCount, waitInterval));

                SystemClock.sleep(waitInterval);
            }
        }
    }

    /**
     * 根据基础时长、重试次数、随机抖动范围计算下次重试的时间间隔
     */
    public static long getWaitIntervalMillis(long base, int retryCount, long maxRandomInterval, Random random) {
        long exponentialInterval = (long) (base * Math.pow(2, retryCount));
        long randomInterval = random.nextInt((int) maxRandomInterval) * (random.nextBoolean() ? 1 : -1);
        long waitInterval = exponentialInterval + randomInterval;

        HttpLog.i(TAG, String.format("calculate next waitInterval, baseInterval : %d, retryCount : %d,  randomInterval : %d, result : %d",
                base, retryCount, randomInterval, waitInterval));
        return waitInterval;
    }

    public interface OnRetryListener {
        /**
         * 重试之前的回调
         *
         * @param reqRetryTime 当前重试次数
         * @param maxResetTime 设置的最大重试次数
         * @param request      请求对象
         */
        void onRetry(int reqRetryTime, int maxResetTime, Request request);

        /**
         * 是否继续重试
         *
         * @param reqRetryTime      当前重试次数
         * @param maxResetTime      设置的最大重试次数
         * @param startReqTimeStamp 开始请求时间
         * @param waitMills         重试前需要等待的时间
         * @param errorInfo         失败信息
         * @param request           请求对象
         * @return true 时继续重试
         */
        boolean isRetry(int reqRetryTime, int maxResetTime, long startReqTimeStamp, long waitMills, String errorInfo, Request request);
    }
}
