/*
 * Holds one process-wide context and bridge, created lazily with double-checked locking, so
 * library code can reach the host's resources and dialogs. Both getters return null until the
 * matching setter has run.
 */
package com.daltetix.permissions.inject;

import android.content.Context;

public final class PermissionsRuntime {

    /**
     * volatile makes a thread that sees a non-null reference also see a fully constructed
     * instance.
     */
    private volatile static PermissionsRuntime runtime;

    private Context context = null;

    private PermissionsBridge bridge;

    private PermissionsRuntime() {
    }

    public static PermissionsRuntime getInstance() {
        if (runtime == null) {
            synchronized (PermissionsRuntime.class) {
                // The second check stops two threads that both passed the first check from each
                // creating an instance.
                if (runtime == null) {
                    runtime = new PermissionsRuntime();
                }
            }
        }
        return runtime;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void setBridge(PermissionsBridge bridge) {
        this.bridge = bridge;
    }

    public PermissionsBridge getBridge() {
        return this.bridge;
    }
}
