package com.welvitec.framework.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The context HXToast gives its toast view on Android 7.1 (API 25), where a toast whose window token has
 * already gone makes WindowManager.addView throw BadTokenException: through this context the toast's window
 * manager drops that failure (the toast is simply not shown) instead of crashing the app. In every other
 * respect it is the context it wraps.
 */
class HXToastContext extends ContextWrapper {

    HXToastContext(Context base) {
        super(base);
    }

    /** The toast looks its window manager up through the application context of its view's context. */
    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (Context.WINDOW_SERVICE.equals(name) && service instanceof WindowManager) {
            return wrap((WindowManager) service);
        }
        return service;
    }

    /** The window manager with every call passed on, where addView drops a BadTokenException. */
    private static WindowManager wrap(final WindowManager base) {
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(base, args);
                        } catch (InvocationTargetException e) {
                            if ("addView".equals(method.getName())
                                    && e.getCause() instanceof WindowManager.BadTokenException) {
                                e.getCause().printStackTrace();
                                return null;
                            }
                            throw e.getCause();
                        }
                    }
                });
    }
}
