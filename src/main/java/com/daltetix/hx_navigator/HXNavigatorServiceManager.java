/*
 * Process-wide singleton registry that maps an interface class to one implementation. Registering
 * the same class again replaces the earlier entry, and a lookup returns null until something
 * registers.
 */
package com.daltetix.hx_navigator;

import java.util.HashMap;
import java.util.Map;

public class HXNavigatorServiceManager {
    private static final HXNavigatorServiceManager ourInstance = new HXNavigatorServiceManager();

    Map<Class, Object> map = new HashMap<>();

    public static HXNavigatorServiceManager getInstance() {
        return ourInstance;
    }

    private HXNavigatorServiceManager() {
    }

    public <T> void register(Class<T> tClass, T service) {
        map.put(tClass, service);
    }

    public <T> T getService(Class<T> tClass) {
        return (T) map.get(tClass);
    }
}
