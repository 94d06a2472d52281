package com.ixlefen.push.net;

/**
 * Addresses of the push server. The system property "ywpush.host" (e.g. "http://127.0.0.1:8080")
 * replaces both hosts, so the library can be pointed at a server on this machine.
 */
public class ServerUrl {
    public static final String HOST_PROPERTY = "ywpush.host";
    private static final String HOST = "https://upush.push.example";
    private static final String LOG_HOST = "https://report.push.example";

    private static String override() {
        String host = System.getProperty(HOST_PROPERTY);
        return host != null && host.length() > 0 ? host : null;
    }

    /** Host of the push API and of message reports. */
    public static String getHost() {
        String host = override();
        return host != null ? host : HOST;
    }

    /** Where message reports (arrive, show, click) are sent in batches. */
    public static String getBasePlatformReportUrl() {
        return getHost() + "/push/reportBatchV2";
    }

    /** Where the library's own event logs go. */
    public static String getLogReportUrl() {
        String host = override();
        return (host != null ? host : LOG_HOST) + "/log/report";
    }

    public static String getBindTokenUrl() { return getHost() + "/push/bindToken"; }
    public static String getBindAliasUrl() { return getHost() + "/push/bindAlias"; }
    public static String getUnBindAliasUrl() { return getHost() + "/push/unBindAlias"; }
    public static String getBindTagsUrl() { return getHost() + "/push/bindTags"; }
    public static String getUnBindTagsUrl() { return getHost() + "/push/unBindTags"; }
}
