/*
 * init swaps the service object held in a WifiManager's mService for a dynamic proxy built over
 * the interfaces of that object's class. CachingHandler then handles every call: methods not in
 * CACHED pass straight through, and the three listed ones share one lock and two maps keyed by
 * method name. After one success, later init calls do nothing, while a skipped or failed attempt
 * can be retried.
 */
package com.daltetix;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts a proxy in front of the WifiManager's system service so that the privacy-bound queries
 * (connection info, scan results, MAC) reach the system at most once every CACHE_MS; the SDKs that
 * ask again and again get the last answer. Relies on the hidden field mService: where it is absent
 * nothing is hooked.
 */
public class WifiManagerHooker {
    private static final String TAG = "WifiManagerHooker";
    private static final long CACHE_MS = 60 * 1000L;
    private static final String[] CACHED = {"getConnectionInfo", "getScanResults", "getFactoryMacAddresses"};
    /**
     * Set only after the proxy is installed, so an early return or exception leaves init free to
     * run again.
     */
    private static boolean sHooked;

    public static synchronized void init(Context context) {
        if (sHooked || context == null) {
            return;
        }
        try {
            // Falls back to the given context when it has no application context.
            Object manager = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)
                    : context.getSystemService(Context.WIFI_SERVICE);
            if (!(manager instanceof WifiManager)) {
                return;
            }
            Field serviceField = WifiManager.class.getDeclaredField("mService");
            serviceField.setAccessible(true);
            final Object service = serviceField.get(manager);
            if (service == null) {
                return;
            }
            // Only interfaces declared directly on the service's own class are proxied. The proxy
            // can replace mService only because it implements them.
            Class<?>[] interfaces = service.getClass().getInterfaces();
            if (interfaces.length == 0) {
                return;
            }
            Object proxy = Proxy.newProxyInstance(service.getClass().getClassLoader(), interfaces,
                    new CachingHandler(service));
            serviceField.set(manager, proxy);
            sHooked = true;
        } catch (Throwable e) {
            Log.w(TAG, "WifiManager not hooked: " + e);
        }
    }

    private static class CachingHandler implements InvocationHandler {
        private final Object target;
        private final Map<String, Object> values = new HashMap<>();
        private final Map<String, Long> times = new HashMap<>();

        CachingHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            boolean cached = false;
            for (String c : CACHED) {
                if (c.equals(name)) {
                    cached = true;
                    break;
                }
            }
            try {
                if (!cached) {
                    return method.invoke(target, args);
                }
                // The lock covers both the lookup and the refresh, so concurrent callers do not
                // both reach the system. Entries are keyed by name alone, so arguments do not
                // separate them.
                synchronized (this) {
                    Long time = times.get(name);
                    long now = System.currentTimeMillis();
                    // A result stored at t=0 is returned again at 59999 ms, and a call at 60000 ms
                    // reaches the system. A null result is cached too, because only the time is
                    // checked.
                    if (time != null && now - time < CACHE_MS) {
                        return values.get(name);
                    }
                    Object value = method.invoke(target, args);
                    values.put(name, value);
                    times.put(name, now);
                    return value;
                }
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the service's own exception.
                throw e.getTargetException();
            }
        }
    }
}
