/*
 * Handles the Flutter "topPage.requestPop" call by finishing the activity that MXStackService
 * reports as current, but only when it implements IMXPageManager and is not already finishing. It
 * replies with whether it finished the activity.
 */
package com.daltetix.flutter.channel;

import android.app.Activity;

import com.ixlefen.mix_stack.core.MXStackService;
import com.ixlefen.mix_stack.interfaces.IMXPageManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NavigatorChannelHandler implements MethodChannel.MethodCallHandler {
    private static final String TOPPAGE_REQUESTPOP = "topPage.requestPop";

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals(TOPPAGE_REQUESTPOP)) {
            // the Flutter page on top asks to be closed: its native container goes
            Activity top = MXStackService.getCurrentActivity();
            // The instanceof test also returns false when there is no current activity. The
            // isFinishing check stops a second finish and reports false for it.
            boolean popped = top instanceof IMXPageManager && !top.isFinishing();
            if (popped) {
                top.finish();
            }
            result.success(popped);
        }
    }
}
