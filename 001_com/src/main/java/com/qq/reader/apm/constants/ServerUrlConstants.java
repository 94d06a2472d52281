package com.qq.reader.apm.constants;

/**
 * Endpoint that report batches are sent to; public and mutable, so callers can replace it.
 */
public class ServerUrlConstants {

    public static String URL_REPORT_ISSUE = "https://applog.apm.example/log";

}
