/*
 * Mutable record that pairs an IPv4 host with its IPv6 partner, plus the time until which IPv6
 * stays suspended for that pair; IPDirector creates one per pair and IPv6Interceptor reads and
 * updates it.
 */
package com.ixlefen.push.ipv6;

/**
 * host ip 包装类
 */
public class HostHolder {
    private String ipv4Host;
    private String ipv6Host;
    /**
     * Epoch milliseconds; while the current time is below this value, IPv6Interceptor keeps an
     * IPv4 host on IPv4 instead of trying IPv6. It starts at zero, so IPv6 is tried at first.
     */
    private long downGradeEndTime;
    //ipv6网络降级截止时间
    private int retryCount;
    //重试次数

    public String getIpv4Host() {
        return ipv4Host;
    }

    public void setIpv4Host(String ipv4Host) {
        this.ipv4Host = ipv4Host;
    }

    public String getIpv6Host() {
        return ipv6Host;
    }

    public void setIpv6Host(String ipv6Host) {
        this.ipv6Host = ipv6Host;
    }

    public long getDownGradeEndTime() {
        return downGradeEndTime;
    }

    public void setDownGradeEndTime(long downGradeEndTime) {
        this.downGradeEndTime = downGradeEndTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
