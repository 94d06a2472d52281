/*
 * Runs a callback object's single Invoke method, doing nothing when the invoker is null.
 */
package com.jaltelio.QDReader.framework.core.tool;

public class InvokerUtil {
    public static void invokeMethod(Invoker invoker) {
        if (invoker != null) {
            invoker.Invoke();
        }
    }
    public interface Invoker
    {
        void Invoke();
    }
}
