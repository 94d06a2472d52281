package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.InitConfiguration;
import com.ixlefen.cooperate.adsdk.model.Error;

public class SdkUtil {

    /**
     * Why the library must not start with this configuration, or null when it may: it needs a
     * context and at least one ad network.
     */
    public static Error banRun(Context context, InitConfiguration configuration) {
        if (context == null) {
            return new Error(1, "context is null");
        }
        if (configuration.getAdPlatformBeanList() == null || configuration.getAdPlatformBeanList().isEmpty()) {
            return new Error(1, "no ad platform configured");
        }
        return null;
    }
}
