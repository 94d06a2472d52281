// Stand-in for the old Weibo SDK (com.sina.weibo.sdk, not served for this API). Helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
