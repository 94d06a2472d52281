/*
 * Process-wide holder for the logged-in guid and key, filled from a login JSON result and reset by
 * clearCache.
 */
package com.ixlefen.ywlogin;

import org.json.JSONObject;

public class YWLoginCache {

    /**
     * -1 marks that no login is cached, and clearCache sets it back to -1.
     */
    public long guid = -1;
    public String key;

    public YWLoginCache() {
    }

    public static class InstanceHolder {
        public static final YWLoginCache INSTANCE = new YWLoginCache();

        public static YWLoginCache getInstance() {
            return INSTANCE;
        }
    }

    public static YWLoginCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public void clearCache() {
        guid = -1;
        key = null;
    }

    public long getGuid() {
        return guid;
    }

    public String getKey() {
        return key;
    }

    public void interceptData(JSONObject result){
        // A null or field-less result still overwrites the cache. optLong gives 0 and optString
        // gives an empty string, so guid becomes 0, not -1.
        if (result == null) {
            result = new JSONObject();
        }

        this.guid = result.optLong("ywGuid");
        this.key = result.optString("ywKey");
    }
}
