/*
 * Process-wide holder for a version string, created lazily with double-checked locking; the
 * volatile field makes the finished instance visible to other threads.
 */
package com.daltetix.upgrade;

import android.util.Log;

/**
 * 外部配置
 */

public class UpdateConfig {
    /**
     * Null until setVersion is called, and each call is logged.
     */
    private String version = null;
    private static volatile UpdateConfig instance;

    private UpdateConfig(){

    }

    public static UpdateConfig getInstance(){
        if (instance == null) {
            synchronized (UpdateConfig.class) {
                if (instance == null) {
                    instance = new UpdateConfig();
                }
            }
        }

        return instance;
    }

    public void setVersion(String version) {
        Log.d("UpdateConfig", "version " + version);
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
