package com.ixlefen.pagebenchmark.status;

/**
 * Which measurement a report carries: a launch time or a page outcome.
 */
public enum YWPageBenchmarkReportType {
    //首次启动时间
    COLD_LAUNCH_TIME,
    //热启动时间
    HOT_LAUNCH_TIME,
    //正常
    NORMAL,
    //白屏
    BLANK
}
