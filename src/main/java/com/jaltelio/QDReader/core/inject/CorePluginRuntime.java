package com.jaltelio.QDReader.core.inject;

/**
 * Holds the {@link CoreBridge} that the program hands the core at start.
 */
public class CorePluginRuntime {
    private static final CorePluginRuntime sInstance = new CorePluginRuntime();
    private CoreBridge mBridge;

    public static CorePluginRuntime getInstance() {
        return sInstance;
    }

    public void setBridge(CoreBridge bridge) {
        mBridge = bridge;
    }

    public CoreBridge getBridge() {
        return mBridge;
    }
}
