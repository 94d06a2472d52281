/*
 * Marks whether benchmarked page data came from cache or was fetched in real time.
 */
package com.ixlefen.pagebenchmark.status;

public enum YWPageBenchmarkDataStatus {
    //数据来自缓存
    CACHE,
    //数据来自实时
    REALTIME
}
