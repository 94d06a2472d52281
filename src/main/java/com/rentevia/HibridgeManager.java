/*
 * A process-wide registry that maps each PluginType to one Plugin. Registering the same type again
 * replaces the earlier plugin, and getPlugin returns null for a type that was never registered.
 */
package com.rentevia;

import java.util.HashMap;

public class HibridgeManager {
    private volatile static HibridgeManager instance;

    private HibridgeManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static HibridgeManager getInstance() {
        if (instance == null) {
            synchronized (HibridgeManager.class) {
                if (instance == null) {
                    instance = new HibridgeManager();
                }
            }
        }
        return instance;
    }

    private HashMap<PluginType, Plugin> pluginMap = new HashMap<>();

    public void registerPlugin(PluginType type, Plugin plugin) {
        pluginMap.put(type, plugin);
    }

    public Plugin getPlugin(PluginType type) {
        return pluginMap.get(type);
    }

}
