package com.jaltelio.QDReader.webview.engine.webview;

/**
 * Helpers of the web views: titles, URLs for the log, domain rules.
 */
public class WebviewUtil {

    /** Cuts the text to len characters, with an ellipsis where asked. */
    public static String FixString(String str, int len, boolean ellipsis) {
        if (str == null || str.length() <= len) {
            return str;
        }
        return str.substring(0, len) + (ellipsis ? "..." : "");
    }

    /** The URL with the value of its sid parameter replaced by the mask. */
    public static String hideSidInUrl(String url, String mask) {
        if (url == null) {
            return null;
        }
        return url.replaceAll("([?&]sid=)[^&#]*", "$1" + mask);
    }

    /**
     * Whether the host matches the domain rule: any host for "*", the same host, or, for a rule
     * starting with "*." or ".", the domain or any of its sub-domains.
     */
    public static boolean isDomainMatch(String rule, String host) {
        if (rule == null || host == null) {
            return false;
        }
        rule = rule.toLowerCase();
        host = host.toLowerCase();
        if (rule.equals("*")) {
            return true;
        }
        if (rule.startsWith("*.")) {
            rule = rule.substring(1);
        }
        if (rule.startsWith(".")) {
            return host.endsWith(rule) || host.equals(rule.substring(1));
        }
        return host.equals(rule);
    }
}
