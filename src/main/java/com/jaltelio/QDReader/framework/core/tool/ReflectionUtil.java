/*
 * Thin wrappers over Java reflection that return null or swallow errors instead of throwing
 * checked exceptions.
 */
package com.jaltelio.QDReader.framework.core.tool;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtil {
    public static Field getField(Class clazz, String fieldName) {
        try {
            // Only fields declared on clazz itself are found, not inherited ones; a missing field
            // returns null.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static Object getValue(Field field, Object obj) {
        try {
            // null is returned both for an access failure and for a field whose value is null.
            return field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static void setValue(Field field, Object obj, Object newValue) {
        try {
            field.set(obj, newValue);
        } catch (IllegalAccessException e) {

        }
    }

    public static Method getMethod(Class clazz, String name) {
        // Searches public methods, inherited ones included, and returns the first one with the
        // given name regardless of its parameters.
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method;
            }
        }

        return null;
    }

    public static void invokeMethod(Object obj, Method method, Object... params) {
        if (method == null)
            return;
        try {
            // The return value is discarded and any exception is logged.
            method.invoke(obj, params);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
