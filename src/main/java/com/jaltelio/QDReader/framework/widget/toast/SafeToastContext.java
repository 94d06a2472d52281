/*
 * Hands out an application context whose window service is a dynamic proxy over the real
 * WindowManager. Every proxied call goes to the real manager. A BadTokenException from addView is
 * swallowed, and other exceptions from the manager are rethrown unwrapped. Other services, and a
 * null window service, pass through unchanged.
 */
package com.jaltelio.QDReader.framework.widget.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Context for a toast's view on Android 7.1, whose window manager drops the "bad token" error
 * that a toast shown after its window went away throws there.
 */
class SafeToastContext extends ContextWrapper {

    SafeToastContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        // Each call builds a new wrapper around the base context's application context.
        return new ApplicationContextWrapper(getBaseContext().getApplicationContext());
    }

    private static final class ApplicationContextWrapper extends ContextWrapper {
        ApplicationContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            final Object service = getBaseContext().getSystemService(name);
            if (!Context.WINDOW_SERVICE.equals(name) || service == null) {
                return service;
            }
            return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // Reflection wraps whatever the real manager throws in
                                // InvocationTargetException. The catch below unwraps it so callers
                                // see the original type.
                                return method.invoke(service, args);
                            } catch (InvocationTargetException e) {
                                // Returning null is harmless because addView returns void.
                                if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                                    // The toast's window is gone; the toast is not shown.
                                    return null;
                                }
                                throw e.getCause();
                            }
                        }
                    });
        }
    }
}
