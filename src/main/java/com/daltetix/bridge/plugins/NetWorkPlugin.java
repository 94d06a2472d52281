/*
 * Gives the bridge the book cover host through the single route "/app/baseUrl/cover". The route
 * returns that host string as its result data straight away.
 */
package com.daltetix.bridge.plugins;

import android.util.Log;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

public class NetWorkPlugin implements IHBPlugin {
    private static final String TAG = "NetWorkPlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap();

    private void generateInvocation(String key, String targetMethodName) {
        invocationMap.put(key, new HBInvocation(this, targetMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/app/baseUrl/cover", "coverBaseUrl");
        return invocationMap;
    }

    private HBInvokeResult coverBaseUrl() {
        Log.d(TAG, "coverBaseUrl");
        HBInvokeResult result = new HBInvokeResult();
        // Read anew from Host on each call, not cached by the plugin.
        String coverBaseUrl = Host.getBookCoverHost();
        result.setResultData(coverBaseUrl);
        return result;
    }
}
