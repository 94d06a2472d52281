package com.jaltelio.QDReader.framework.widget.swipeback.core;

import android.app.Activity;
import android.app.ActivityOptions;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Turns an activity's window translucent while it is swiped away (so the page below shows) and
 * opaque again afterwards, through the platform's hidden Activity.convertToTranslucent and
 * convertFromTranslucent. Where the platform lacks them, nothing converts.
 */
public class Utils {
    private static final String LISTENER_CLASS = "android.app.Activity$TranslucentConversionListener";

    private Utils() {
    }

    /** True when this platform has both conversion methods. */
    public static boolean canConvertToTranslucentValid(Activity activity) {
        try {
            Class<?> listener = Class.forName(LISTENER_CLASS);
            Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            Activity.class.getDeclaredMethod("convertFromTranslucent");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            Logger.exception(t);
        }
    }

    /**
     * The callback (may be null) hears when the window has been drawn translucent; if the
     * conversion can't start, it is told at once that drawing is complete.
     */
    public static void convertActivityToTranslucent(Activity activity, TranslucentListenerCallback callback) {
        try {
            Class<?> listenerClass = Class.forName(LISTENER_CLASS);
            TranslucentListener handler = new TranslucentListener();
            if (callback != null) {
                handler.setCallback(callback);
            }
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, handler);
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, listener, null);
        } catch (Throwable t) {
            Logger.exception(t);
            if (callback != null) {
                callback.onDrawComplete(true);
            }
        }
    }
}
