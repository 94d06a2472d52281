/*
 * Lazily creates the shared static string map on the first getExtraInfo call. The public field
 * stays null until then.
 */
package com.qq.reader.apm.info;

import java.util.HashMap;
import java.util.Map;

public class ExtraInfo {

    public static Map<String, String> infoMap;

    public static Map<String, String> getExtraInfo() {
        if (infoMap == null) {
            infoMap = new HashMap<String, String>();
        }

        return infoMap;
    }
}
