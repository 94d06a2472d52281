/*
 * Request body for LogReportService.reportChapterInfo; strategyId and unlockType have the same
 * names and types as in UnlockStrategyInfo.StrategyInfo.
 */
package com.daltetix.http.model.bi;

public class ChapterReportInfo {

    public long cbid;
    public long ccid;
    public long createTime;
    public String strategyId;
    public int unlockType;

    
}
