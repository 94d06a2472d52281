/*
 * Reflectively swaps the process-wide activity manager held in ActivityManager's
 * IActivityManagerSingleton for a dynamic proxy. Later calls through ActivityManager.getService()
 * reach the proxy, which forwards every method to the real manager and changes only how a failing
 * reportSizeConfigurations call behaves. Any reflection failure, such as a platform without these
 * private members, leaves hookAms as the thrown exception, and the swap is not made.
 */
package com.daltetix.fixer;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookUtils {
    // Replaces the IActivityManager singleton with a proxy that swallows failures of reportSizeConfigurations
    public static void hookAms(Context context) throws Exception {
        Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");
        if (activityManagerClass == null) {
            return;
        }
        Field singletonField = activityManagerClass.getDeclaredField("IActivityManagerSingleton");
        if (singletonField == null) {
            return;
        }
        singletonField.setAccessible(true);
        Object singleton = singletonField.get(null);
        if (singleton == null) {
            return;
        }
        Class<?> singletonClass = Class.forName("android.util.Singleton");
        if (singletonClass == null) {
            return;
        }
        Field instanceField = singletonClass.getDeclaredField("mInstance");
        if (instanceField == null) {
            return;
        }
        instanceField.setAccessible(true);
        final Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
        if (iActivityManagerClass == null) {
            return;
        }
        // getService runs before the swap, so target is the real manager and not the proxy. A
        // second hookAms call would find the first proxy here and wrap it again.
        Method getServiceMethod = activityManagerClass.getDeclaredMethod("getService");
        if (getServiceMethod == null) {
            return;
        }
        Object activityManager = getServiceMethod.invoke(null);
        if (activityManager == null) {
            return;
        }
        final Object target = activityManager;
        // The proxy implements only IActivityManager and is defined in the context's class loader.
        // Overwriting mInstance makes every later getService return it.
        instanceField.set(singleton, Proxy.newProxyInstance(context.getClassLoader(), new Class[] {iActivityManagerClass},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("reportSizeConfigurations".equals(method.getName())) {
                        try {
                            // Any throwable from the real call, including a wrapped failure of the
                            // call itself, is printed and becomes a null result instead of an
                            // exception.
                            return method.invoke(target, args);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    // All other calls pass through unchanged; their failures still propagate,
                    // as the original exception thrown by the manager.
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }));
    }
}
