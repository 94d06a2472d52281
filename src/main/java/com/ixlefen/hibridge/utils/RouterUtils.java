package com.ixlefen.hibridge.utils;

import android.util.Log;

import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Checks at registration that every route of a plugin names a method the plugin declares.
 */
public class RouterUtils {
    private static final String TAG = "HiBridge";

    /**
     * Logs each route whose method the plugin doesn't declare, and returns whether all were found.
     */
    public static boolean checkMethod(IHBPlugin plugin) {
        boolean allFound = true;
        Map<String, HBInvocation> mapping = plugin.mapping();
        Method[] methods = plugin.getClass().getDeclaredMethods();
        for (Map.Entry<String, HBInvocation> entry : mapping.entrySet()) {
            HBInvocation invocation = entry.getValue();
            if (invocation == null || invocation.getMethodName() == null) {
                continue;
            }
            boolean found = false;
            for (Method method : methods) {
                if (invocation.getMethodName().equals(method.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                allFound = false;
                Log.e(TAG, plugin.getClass().getName() + " has no method " + invocation.getMethodName()
                        + " for route " + entry.getKey());
            }
        }
        return allFound;
    }
}
