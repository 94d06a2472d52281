package com.qq.reader.apm.constants;

/**
 * Endpoint that report batches are sent to; public and mutable, so callers can replace it. The
 * system property "apm.host" (e.g. "http://127.0.0.1:8080") points it at another server.
 */
public class ServerUrlConstants {

    public static String URL_REPORT_ISSUE = System.getProperty("apm.host", "https://applog.apm.example") + "/log";

}
