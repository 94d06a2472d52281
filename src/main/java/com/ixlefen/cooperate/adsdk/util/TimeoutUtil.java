package com.ixlefen.cooperate.adsdk.util;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

/**
 * How long one ad request may take before the next strategy is tried.
 */
public class TimeoutUtil {

    /** The strategy's own positive timeout (ms), else the default. */
    public static long getTimeOutDelay(AdConfigDataResponse.StrategyProperties properties, long defTimeOut) {
        if (properties != null && properties.getTimeout() > 0) {
            return properties.getTimeout();
        }
        return defTimeOut;
    }

    /** The position's whole-request timeout: its "timeout" property (ms) when positive, else the default. */
    public static long getTimeOutDelay(AdConfigDataResponse.AdPositionBean adPositionBean, long defTimeOut) {
        if (adPositionBean != null && adPositionBean.getProperties() != null
                && adPositionBean.getProperties().has("timeout")) {
            try {
                long timeout = adPositionBean.getProperties().get("timeout").getAsLong();
                if (timeout > 0) {
                    return timeout;
                }
            } catch (RuntimeException ignored) {
                // not a number: the default applies
            }
        }
        return defTimeOut;
    }
}
