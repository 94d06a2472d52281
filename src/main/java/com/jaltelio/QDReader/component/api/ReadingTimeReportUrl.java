/*
 * Builds the reading-time report URL by appending its path to the current API host; no request is
 * sent here.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.Host;

public class ReadingTimeReportUrl {
    private static final String READ_TIME_URL = "/api/v1/readDuration/reportReadingTime";

    public static String getReadingTimeReportUrl() {
        return Host.getApiHost() + READ_TIME_URL;
    }

}
