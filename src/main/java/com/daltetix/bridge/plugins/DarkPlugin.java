/*
 * Answers the bridge route "ui/darkMode" with whether the reader's night setting is on, read from
 * QDReaderUserSetting each time the route is called.
 */
package com.daltetix.bridge.plugins;

import android.util.Log;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

public class DarkPlugin implements IHBPlugin {
    private static final String TAG = "DarkPlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("ui/darkMode", "darkMode");
        return invocationMap;
    }

    private void generateInvocation(String api, String method) {
        invocationMap.put(api, new HBInvocation(this, method));
    }

    private HBInvokeResult darkMode() {
        Log.d(TAG, "darkMode");
        HBInvokeResult<Integer> result = new HBInvokeResult<>();
        // Only a setting value of exactly 1 maps to 1; any other value, for example 2, is reported
        // as 0.
        result.setResultData(QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? 1 : 0);
        return result;
    }
}
