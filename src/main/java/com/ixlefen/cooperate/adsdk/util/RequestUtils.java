package com.ixlefen.cooperate.adsdk.util;

public class RequestUtils {

    /**
     * Key of one layer of one request, e.g. "uuid_2" or "uuid_2_sync" for a bid (sync) request,
     * so that the start times and timeouts of the layers are kept apart.
     */
    public static String getUniqueRequestId(String uuid, int index, boolean isSync) {
        return uuid + "_" + index + (isSync ? "_sync" : "");
    }
}
