/*
 * Exposes device and app-version facts under /device routes, each answered synchronously from a
 * singleton or a Build constant. mapping pairs each route with the private method of the same
 * name. versionUpdate also asks the upgrade manager to show its dialog and returns an empty
 * string.
 */
package com.daltetix.bridge.plugins;

import android.os.Build;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.daltetix.upgrade.UpdateConfig;
import com.daltetix.upgrade.VersionUpgradeManager;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

public class PlatformPlugin implements IHBPlugin {
    private Map<String, HBInvocation> invocationMap=new HashMap<>();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/device/header","header");
        generateInvocation("/device/systemVersion","systemVersion");
        generateInvocation("/device/versionCode","versionCode");
        generateInvocation("/device/versionUpdate","versionUpdate");
        return invocationMap;
    }

    private HBInvokeResult header() {
        HBInvokeResult result = new HBInvokeResult();
        result.setResultData(QDAppInfo.getInstance().getQDInfoEncrypt());
        return result;
    }

    /**
     * Returns a map with "localVersion", a fixed literal in this method, and "newVersion", read
     * from UpdateConfig, so the caller can compare the two itself.
     */
    private HBInvokeResult versionCode() {
        HBInvokeResult result = new HBInvokeResult();
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("localVersion", "8.29.30");
        stringStringHashMap.put("newVersion", UpdateConfig.getInstance().getVersion());
        result.setResultData(stringStringHashMap);
        return result;
    }

    private HBInvokeResult systemVersion() {
        HBInvokeResult result = new HBInvokeResult();
        // This is the user-visible Android release string, such as "13", not the SDK integer.
        result.setResultData(Build.VERSION.RELEASE);
        return  result;
    }

    private HBInvokeResult versionUpdate() {
        HBInvokeResult result=new HBInvokeResult();
        // Data is set before the dialog is requested, so the call returns an empty string without
        // waiting for any user choice.
        result.setResultData("");
        VersionUpgradeManager.getInstance().showDialog();
        return result;
    }

    private void generateInvocation(String key, String forwardMethodName) {
        invocationMap.put(key, new HBInvocation(this, forwardMethodName));
    }
}
