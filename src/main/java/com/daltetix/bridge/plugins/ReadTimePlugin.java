/*
 * Forwards two reader routes to HXReadTimeManager. It starts reading-time recording on
 * /reader/startReadParagraph and stops it on /reader/pauseReadParagraph. Both return a result with
 * no data set, so the caller learns only that the call completed.
 */
package com.daltetix.bridge.plugins;

import com.daltetix.HXReadTimeManager;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;
import java.util.Map;

public class ReadTimePlugin implements IHBPlugin {
    private static final String TAG = "ReadTimePlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    private void generateInvocation(String key, String forwardMethodName) {
        invocationMap.put(key, new HBInvocation(this, forwardMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/reader/startReadParagraph","startReadParagraph");
        generateInvocation("/reader/pauseReadParagraph","pauseReadParagraph");
        return invocationMap;
    }

    private HBInvokeResult startReadParagraph(HBRouteInfo info) {
        HBInvokeResult result=new HBInvokeResult();
        // Query values are not read; each call simply starts recording on the shared manager
        // instance.
        HXReadTimeManager.getInstance().startRecord();
        return  result;
    }


    private HBInvokeResult pauseReadParagraph(HBRouteInfo info) {
        HBInvokeResult result=new HBInvokeResult();
        HXReadTimeManager.getInstance().stopRecord();
        return  result;

    }
}
