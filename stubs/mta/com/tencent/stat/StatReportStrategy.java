// Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mta), which no registry serves. Analytics:
// calls are accepted and dropped. When reports would be sent.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT,
    ONLY_WIFI,
    BATCH,
    APP_LAUNCH,
    DEVELOPER,
    PERIOD
}
