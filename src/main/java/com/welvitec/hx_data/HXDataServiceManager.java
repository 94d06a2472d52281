package com.welvitec.hx_data;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the services the hx_data plugin answers from, one per interface class.
 */
public class HXDataServiceManager {
    private static final HXDataServiceManager INSTANCE = new HXDataServiceManager();

    private final Map<Class<?>, Object> map = new HashMap<>();

    public static HXDataServiceManager getInstance() {
        return INSTANCE;
    }

    private HXDataServiceManager() {
    }

    public synchronized <T> void register(Class<T> tClass, T service) {
        map.put(tClass, service);
    }
}
