/*
 * Builds the pay-server endpoint addresses. initUrl writes one of four environment hosts into
 * shared static state. Each getter then appends "/paysdk/" and its own path to that host, unless
 * the system property supplies a different host. If initUrl is never called, the getters use the
 * online host.
 */
package com.ixlefen.pay.core;

/**
 * Addresses of the pay server by environment (YWPayCore.TYPE_*). The system property "ywpay.host"
 * (e.g. "http://127.0.0.1:8080") overrides the host for every environment, so the library can be
 * pointed at a server on this machine.
 */
public class Urls {
    public static final String HOST_PROPERTY = "ywpay.host";
    private static final String HOST_ONLINE = "https://pay.payserver.example";
    private static final String HOST_PRE = "https://prepay.payserver.example";
    private static final String HOST_DEBUG = "https://oapay.payserver.example";
    private static final String HOST_DEV = "https://devpay.payserver.example";

    /**
     * Starts as the online host, so the getters work even before initUrl runs.
     */
    private static String sHost = HOST_ONLINE;

    public static void initUrl(int type) {
        switch (type) {
            case YWPayCore.TYPE_DEBUG:
                sHost = HOST_DEBUG;
                break;
            case YWPayCore.TYPE_PRE:
                sHost = HOST_PRE;
                break;
            case YWPayCore.TYPE_DEV:
                sHost = HOST_DEV;
                break;
            // Any type not matched above, including unknown values, falls back to the online host.
            default:
                sHost = HOST_ONLINE;
                break;
        }
    }

    private static String url(String path) {
        // The property is read on every call, so setting or clearing it takes effect without
        // calling initUrl again. An empty value counts as unset.
        String override = System.getProperty(HOST_PROPERTY);
        // For example, with no override and TYPE_PRE chosen, getQueryOrderUrl returns the pre host
        // followed by "/paysdk/queryOrder".
        return (override != null && override.length() > 0 ? override : sHost) + "/paysdk/" + path;
    }

    public static String getPayInfoUrl() { return url("getPayInfo"); }
    public static String getActivityConfigUrl() { return url("getActivityConfig"); }
    public static String getPlaceOrderUrl() { return url("placeOrder"); }
    public static String getContractOrderUrl() { return url("contractOrder"); }
    public static String getConfirmPay() { return url("confirmPay"); }
    public static String getQueryOrderUrl() { return url("queryOrder"); }
    public static String getQueryContractUrl() { return url("queryContract"); }
    public static String getDeleteContractUrl() { return url("deleteContract"); }
    public static String getScoreOrderUrl() { return url("scoreOrder"); }
    public static String getCloseScoreUrl() { return url("closeScoreOrder"); }
    public static String getDeleteQuickPayContractUrl() { return url("deleteQuickPayContract"); }
    public static String getQueryQuickPayContractUrl() { return url("queryQuickPayContract"); }
}
