/*
 * Forwards performance monitoring reports from the bridge to DataRecordUtils. The static keyMap
 * and typeMap turn the caller's dataType code into a record key and a numeric type; for example
 * "101" gives "videoPlayData" with type 3. reportAPM returns an empty result at once and does the
 * parsing and reporting as a task on QDThreadPool. That task also shows the teenager limit dialog
 * when the content carries one particular buCode.
 */
package com.daltetix.bridge.plugins;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.daltetix.login.teenager.TeenagerLimitDialog;
import com.daltetix.util.apm.DataRecordUtils;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.util.HashMap;
import java.util.Map;

public class MonitorPlugin implements IHBPlugin {
    private static final String TAG = "MonitorPlugin";
    /**
     * Shared by all instances and filled once in the static block below; a code not listed there
     * looks up as null.
     */
    private static Map<String, String> keyMap = new HashMap<>();
    private static Map<String, Integer> typeMap = new HashMap<>();

    private Map<String, HBInvocation> invocationMap = new HashMap();

    static {
        keyMap.put("1", "pageData");
        keyMap.put("2", "netData");
        keyMap.put("4", "flutterApmData");
        keyMap.put("101", "videoPlayData");
        keyMap.put("102", "videoStutterData");

        typeMap.put("1", 2);
        typeMap.put("2", 2);
        typeMap.put("4", 2);
        typeMap.put("101", 3);
        typeMap.put("102", 3);
    }

    private void generateInvocation(String key, String targetMethodName) {
        invocationMap.put(key, new HBInvocation(this, targetMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/monitor/report", "reportAPM");
        return invocationMap;
    }

    private HBInvokeResult reportAPM(HBRouteInfo info) {
        Log.e(TAG, "reportAPM");
        HBInvokeResult result = new HBInvokeResult();
        Map<String, String> map = info.getQuery();
        // Without a query nothing is reported, but the caller still receives the empty result.
        if (map != null) {
            QDThreadPool.getInstance(1).submit(new Runnable() {
                @Override
                public void run() {
                    // 上报Android指标
                    String dataType = map.get("dataType");
                    // The "content" query value is parsed as a JSON object, and dataType is copied
                    // into it so the record carries its own type code.
                    JsonObject jsonObject = JsonParser.parseString(map.get("content")).getAsJsonObject();
                    jsonObject.addProperty("dataType", dataType);
                    JsonElement buCode = jsonObject.get("buCode");
                    // The dialog is shown only when buCode is present and equals -99819, over
                    // whichever activity is on top; reporting still goes ahead afterwards.
                    if (buCode != null && buCode.getAsInt() == -99819) {
                        TeenagerLimitDialog.show(ActivityManager.getTopActivity());
                    }
                    // For dataType "2" this reports type 2 under the key "netData".
                    DataRecordUtils.reportApmData(typeMap.get(dataType), keyMap.get(dataType), jsonObject);
                }
            });
        }
        result.setResultData("");
        return result;
    }
}
