// Stand-in for Huawei HMS / AppGallery Connect (com.huawei.hms, com.huawei.agconnect), which no registry serves.
// Push service: no token is issued without the service.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        return null;
    }
}
