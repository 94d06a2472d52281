package com.ixlefen.pagebenchmark.status;

/**
 * Page load state; stays PENDING until a result is known.
 */
public enum YWPageBenchmarkStatus {
    //等待加载结果
    PENDING,
    //加载成功
    NORMAL,
    //白屏
    BLANK
}
