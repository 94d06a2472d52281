/*
 * Binds a route to a method name on a weakly held plugin object and calls that method by
 * reflection. invokeMethod finds the method and passes it zero, one or two arguments according to
 * its parameter count. Any outcome that is not an HBInvokeResult becomes a result carrying an
 * error.
 */
package com.ixlefen.hibridge.core;

import android.util.Log;

import com.ixlefen.hibridge.base.HBException;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HBInvocation {

    /**
     * Held weakly, so a plugin object must be kept alive elsewhere for its routes to keep working.
     */
    public WeakReference<Object> pluginTarget;

    private String methodName;

    public HBInvocation(Object pluginTarget, String methodName) {
        this.pluginTarget = new WeakReference<>(pluginTarget);
        this.methodName = methodName;
    }

    public HBInvokeResult invokeMethod(HBRouteInfo route, IHBTarget target) {

        Object plugin = pluginTarget.get();

        // HBRouter returns HBInvocation(null, null) for an empty path; that instance also lands
        // here and reports this error instead of failing on the null method name.
        if (plugin == null) {
            Log.e("HBInvocation", "Plugin target maybe recycled.");

            HBInvokeResult result = new HBInvokeResult();

            result.setResultData("Error: Plugin target maybe recycled.");

            return result;
        }

        boolean isFinded = false;

        // 返回执行结果
        Object methodInvokeObject = null;

        // 反射调用方法
        Method[] methods = plugin.getClass().getDeclaredMethods();

        // Only methods declared on the plugin's own class are searched. The first one with a
        // matching name is used whatever its parameters, so overloads of a route method are
        // ambiguous.
        for (Method method : methods) {

            // 通过命名寻找对应方法
            if (methodName.equals(method.getName())) {

                isFinded = true;

                methodInvokeObject = doRealInvoke(method, plugin, route, target);

                break;
            }

        }

        if (!isFinded) {
            throw new HBException(pluginTarget.get().getClass().getName() + " not found this method-> " + methodName);
        }

        if (methodInvokeObject instanceof HBInvokeResult) {
            return (HBInvokeResult) methodInvokeObject;
        }

        String logStr = "Can't get plugin result data, because return result maybe null," +
                "exception occurred in plugin:" + plugin.getClass().getSimpleName() + "->" + methodName;

        Log.e("HiBridge", logStr);

        HBInvokeResult invokeResult = new HBInvokeResult();

        invokeResult.onError(new Throwable(logStr));

        return invokeResult;
    }

    private Object doRealInvoke(Method method, Object plugin, HBRouteInfo routeInfo, IHBTarget hbTarget) {
        try {
            method.setAccessible(true);

            Class[] params = method.getParameterTypes();

            int paramsLength = params.length;

            // Arguments are chosen by count alone and always passed in the order route info, then
            // target. A parameter of another type makes method.invoke throw.
            if (paramsLength == 0) {
                return method.invoke(plugin);
            } else if (paramsLength == 1) {
                return method.invoke(plugin, routeInfo);
            } else if (paramsLength == 2) {
                return method.invoke(plugin, routeInfo, hbTarget);
            } else {
                throw new HBException("Method parameter's number are wrong, must be empty or one->(HBRouteInfo) or two(HBRouteInfo, IHBTarget).");
            }

        } catch (IllegalAccessException e) {
            // Access and invocation failures are printed and end as null, which invokeMethod
            // reports as an error result.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }


    public String getMethodName() {
        return methodName;
    }

}
