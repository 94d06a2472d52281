/*
 * Connects the bridge to Flutter over a method channel in both directions. invoke sends an
 * "invoke" call carrying the URL, with any extra query appended, over HBFlutterPackage's channel
 * and fills the returned HBInvokeResult when Flutter answers. receiveResult answers a call that
 * came from Flutter by passing the data map to the MethodChannel.Result stored by
 * setChannelResult, so that setter must run first.
 */
package com.daltetix.bridge.target;

import android.util.Log;

import com.daltetix.bridge.adapter.HBFlutterPackage;
import com.daltetix.common.UiThreadUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.hibridge.utils.UrlUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class HBFlutterTarget implements IHBTarget {

    /**
     * Reply handle for the call from Flutter; set from outside and used by receiveResult.
     */
    private MethodChannel.Result channelResult;

    @Override
    public HBInvokeResult receiveResult(final HBData resultData) {

        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // The channel reply is posted to the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    channelResult.success(resultData.getDataMap());
                } catch (Exception e) {
                    Log.e("HiBridge", "HiBridge Error:"+e.getMessage()+" resultData:"+resultData.getRequest().toString());
                    CrashReport.postCatchedException(new Throwable("Reply already submitted, resultData:"+resultData.getRequest().toString()));
                }
            }
        });

        // The returned result holds the same data right away, whether or not the channel reply
        // succeeded.
        hbInvokeResult.setResultData(resultData);
        return hbInvokeResult;
    }

    @Override
    public HBInvokeResult invoke(String url) {

        // No extra query, so the URL is sent as given.
        return invoke(url, new HashMap<String, String>());
    }

    @Override
    public HBInvokeResult invoke(final String url, Map<String, String> additionalQuery) {
        Map<String, String> params = new HashMap<>();
        // Extra query entries go into a new map; a null map adds nothing.
        putAdditionalQuery(params, additionalQuery);
        String fullUrl = UrlUtils.appendParams(url, params);
        final HBInvokeResult invokeResult = new HBInvokeResult();
        Map<String, String> argMap = new HashMap<>();
        argMap.put("url", fullUrl);

        HBFlutterPackage.getMethodChannel().invokeMethod("invoke", argMap, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // A null reply is replaced by a plain Object so the toString calls below work.
                if (result == null) {
                    result = new Object();
                }
                // The reply string is parsed as a query map and also kept as raw text, along with
                // the URL that was called.
                HBRouteInfo hbRouteInfo = new HBRouteInfo(UrlUtils.getQueryMap(result.toString()), null, result.toString(), url);
                HBData resultData = new HBData(hbRouteInfo.infoWithJSONParsed());
                invokeResult.setResultData(resultData);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Channel errors are packed into the data with code -1, so the caller sees a
                // failure in the result data, not through onError.
                Map<String, Object> result = new HashMap<>();
                result.put("errorCode", errorCode);
                result.put("errorMessage", errorMessage);
                result.put("errorDetails", errorDetails);
                HBData resultData = new HBData();
                resultData.setCode(-1);
                resultData.setData(result);
                invokeResult.setResultData(resultData);
            }

            // With no handler on the Flutter side, the result is never filled.
            @Override
            public void notImplemented() {

            }
        });
        // Returned before Flutter replies; the callbacks above fill it later.
        return invokeResult;
    }

    private void putAdditionalQuery(Map<String, String> current, Map<String, String> additionalQuery) {
        if (additionalQuery != null) {
            current.putAll(additionalQuery);
        }
    }

    public void setChannelResult(MethodChannel.Result result) {
        this.channelResult = result;
    }
}
