// Stand-in for Huawei HMS / AppGallery Connect (com.huawei.hms, com.huawei.agconnect), which no registry serves.
// Push service: the app's service settings file is absent, so no value is set.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
