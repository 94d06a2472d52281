package com.daltetix.flutter.channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NavigatorChannelHandler implements MethodChannel.MethodCallHandler {
    private static final String TOPPAGE_REQUESTPOP = "topPage.requestPop";

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Only this method name is matched; any other name falls through without touching result.
        if (methodCall.method.equals(TOPPAGE_REQUESTPOP)) {
        }
    }
}
