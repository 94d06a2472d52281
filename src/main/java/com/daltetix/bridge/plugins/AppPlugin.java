/*
 * Exposes app-level queries to the bridge. mapping() pairs each route with this instance and the
 * name of one of the private methods below, and returns the shared table. The version and channel
 * answers are filled in before returning. upgrade hands back a result that the update callback
 * completes later.
 */
package com.daltetix.bridge.plugins;

import android.util.Log;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.daltetix.MainApplication;
import com.daltetix.pages.chapterdownload.UpdateDownload;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

public class AppPlugin implements IHBPlugin {
    private static final String TAG = "AppPlugin";
    /**
     * Route-to-invocation table, filled by mapping(). Calling mapping() again overwrites the same
     * three keys rather than adding entries.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    private void generateInvocation(String route, String methodName){
        invocationMap.put(route, new HBInvocation(this, methodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/app/version", "getVersion");
        generateInvocation("/app/upgrade", "upgrade");
        generateInvocation("/app/channel", "getChannel");
        return invocationMap;
    }

    /**
     * Answers with the fixed string literal below, not a value read from the installed package.
     */
    private HBInvokeResult getVersion(){
        Log.d(TAG, "getVersion");
        HBInvokeResult invokeResult = new HBInvokeResult();
        invokeResult.setResultData("8.29.30");
        return invokeResult;
    }

    /**
     * Returns right after calling getAndroidUpdate(), so the caller gets a pending result. The
     * callback later sets empty data on success or an error on failure, and the result stays empty
     * until then.
     */
    private HBInvokeResult upgrade(){
        Log.d(TAG, "upgrade");
        final HBInvokeResult invokeResult = new HBInvokeResult();
        UpdateDownload updateDownload = new UpdateDownload(MainApplication.getInstance());
        updateDownload.setCallBack(new UpdateDownload.APPUpdateCallback() {
            @Override
            public void onUpdateSuccess() {
                invokeResult.setResultData("");
            }

            @Override
            public void onUpdateFailure() {
                invokeResult.onError(new Throwable("升级失败"));
            }
        });
        updateDownload.getAndroidUpdate();
        return invokeResult;
    }

    private HBInvokeResult getChannel(){
        Log.d(TAG, "getChannel");
        HBInvokeResult invokeResult = new HBInvokeResult();
        Map<String, String> resultMap = new HashMap<>();
        // The channel is wrapped in a map under the key "channel", so the caller receives an
        // object rather than the bare string getVersion sends.
        resultMap.put("channel",QDAppInfo.getInstance().getApkSource());
        invokeResult.setResultData(resultMap);
        return invokeResult;
    }
}
