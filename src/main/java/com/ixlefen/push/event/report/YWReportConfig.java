package com.ixlefen.push.event.report;

/**
 * Where and how often message reports are sent. Defaults: batches of at most 50, up to 10 kept in
 * memory before they are stored, a flush every 15 seconds, on any network.
 */
public class YWReportConfig {
    final String serverUrl;
    final int flushBulkSize;
    final int flushCacheSize;
    final long flushIntervalTime;
    final boolean wifiOnly;

    private YWReportConfig(Builder builder) {
        serverUrl = builder.serverUrl;
        flushBulkSize = builder.flushBulkSize;
        flushCacheSize = builder.flushCacheSize;
        flushIntervalTime = builder.flushIntervalTime;
        wifiOnly = builder.wifiOnly;
    }

    public static class Builder {
        private final String serverUrl;
        private int flushBulkSize = 50;
        private int flushCacheSize = 10;
        private long flushIntervalTime = 15 * 1000L;
        private boolean wifiOnly = false;

        public Builder(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public YWReportConfig build() {
            return new YWReportConfig(this);
        }
    }
}
