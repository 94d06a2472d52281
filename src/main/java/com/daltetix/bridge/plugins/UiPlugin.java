/*
 * Turns bridge routes about the go-to-top control into bus events. Both routes take the :name path
 * segment and post a QDRNEvent only when it equals "store", with id 901 for enable and 902 for
 * disable. Other names are accepted and ignored, and each call returns empty data.
 */
package com.daltetix.bridge.plugins;

import android.util.Log;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.event.QDRNEvent;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * UI模块业务插件
 */
public class UiPlugin implements IHBPlugin {

    private static final String TAG = "UiPlugin";

    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    private void generateInvocation(String key, String value) {
        invocationMap.put(key, new HBInvocation(this, value));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        // The :name placeholder reaches the handlers as the "name" entry of getParams().
        generateInvocation("/gototop/:name/enable", "enableGoToTop");
        generateInvocation("/gototop/:name/disable", "disableGoToTop");
        return invocationMap;
    }

    /**
     * route url: "/gototop/:name/enable"
     */
    @SuppressWarnings("unused")
    private HBInvokeResult enableGoToTop(HBRouteInfo hbRouteInfo) {
        Log.d(TAG, "enableGoToTop");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, String> map = hbRouteInfo.getParams();
        // The comparison is case-sensitive, so "Store" posts nothing. Putting the constant first
        // makes a missing name give false instead of an exception.
        if (map != null && "store".equals(map.get("name"))) {  //书城
            QDRNEvent event = new QDRNEvent();
            event.setEventId(901);
            // A new event is posted on each call, and receivers can tell enable from disable only
            // by its id.
            BusProvider.getInstance().post(event);
        }
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * route url: "/gototop/:name/disable"
     */
    @SuppressWarnings("unused")
    private HBInvokeResult disableGoToTop(HBRouteInfo hbRouteInfo) {
        Log.d(TAG, "disableGoToTop");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, String> map = hbRouteInfo.getParams();
        // Same guard as enableGoToTop; only the event id differs.
        if (map != null && "store".equals(map.get("name"))) { //书城
            QDRNEvent event = new QDRNEvent();
            event.setEventId(902);
            BusProvider.getInstance().post(event);
        }
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }
}
