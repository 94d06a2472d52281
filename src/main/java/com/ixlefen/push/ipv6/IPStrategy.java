/*
 * Mutable settings for the IP retry policy: the active strategy, how many fallback retries, the
 * pause before each, and how long IPv6 stays downgraded after a fallback. IPv6Interceptor reads
 * them on every request through YWPushParam.sIpStrategy.
 */
package com.ixlefen.push.ipv6;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 重试策略
 */
public class IPStrategy {

    private long retryCount = RETRY_COUNT;
    //重试次数

    private long retryIntervalTime = RETRY_INTERVAL_TIME;
    //重试间隔

    private @StrategyValue
    String ipStrategy = IPV4_STRATEGY;

    private long downGradeTime = DOWNGRADE_TIME;
    //降级时长

    private final static long RETRY_COUNT = 1L;
    /**
     * Milliseconds passed to Thread.sleep before each fallback attempt.
     */
    private final static long RETRY_INTERVAL_TIME = 1000;
    /**
     * Common tries IPv6 first and falls back to IPv4; IPV4_STRATEGY rewrites an IPv6 host to IPv4
     * and sends once. Any other value sends the URL unchanged.
     */
    public static final String COMMON_STRATEGY = "1";

    public static final String IPV4_STRATEGY = "2";
    /**
     * 30 minutes, in milliseconds.
     */
    private final static long DOWNGRADE_TIME = 30 * 60 * 1000L;


    public long getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public long getRetryIntervalTime() {
        return retryIntervalTime;
    }

    public void setRetryIntervalTime(long retryIntervalTime) {
        this.retryIntervalTime = retryIntervalTime;
    }

    public String getIpStrategy() {
        return ipStrategy;
    }

    public void setIpStrategy(String ipStrategy) {
        this.ipStrategy = ipStrategy;
    }

    public long getDownGradeTime() {
        return downGradeTime;
    }

    public void setDownGradeTime(long downGradeTime) {
        this.downGradeTime = downGradeTime;
    }

    /**
     * With SOURCE retention and no members, this marker has no effect on compiled code and does
     * not limit which strings are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrategyValue {

    }
}
