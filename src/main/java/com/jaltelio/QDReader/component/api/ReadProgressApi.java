/*
 * Builds the reading-progress upload URL by appending a fixed path to whatever host getApiHost
 * currently returns.
 */
package com.jaltelio.QDReader.component.api;

public class ReadProgressApi {
    private static String URL_UPLOAD_READ_PROGRESS = "/api/v1/readingprogress/add";

    public static String getUploadUrl() {
        return Host.getApiHost() +  URL_UPLOAD_READ_PROGRESS;
    }
}
