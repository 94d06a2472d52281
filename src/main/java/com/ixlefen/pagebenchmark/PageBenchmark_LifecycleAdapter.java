/*
 * Routes Lifecycle events to a PageBenchmark: ON_RESUME calls onResume, ON_PAUSE calls onPause,
 * and other events do nothing. When a MethodCallsLogger is supplied, a call runs only if
 * approveCall allows it for that method name.
 */
package com.ixlefen.pagebenchmark;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PageBenchmark_LifecycleAdapter implements GeneratedAdapter {

    final PageBenchmark mReceiver;

    PageBenchmark_LifecycleAdapter(PageBenchmark receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // PageBenchmark has no ON_ANY handler, so the on-any pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
    }
}
