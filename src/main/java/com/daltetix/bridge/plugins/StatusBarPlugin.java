/*
 * Lets bridge callers restyle the status bar of the activity that MXStackService reports as
 * current. One route switches between dark and light status bar content, and the other toggles
 * full-screen hiding. Each route reads a boolean path segment in which only "true", in any case,
 * counts as true. When there is no current activity, a route changes nothing and returns a result
 * with no data.
 */
package com.daltetix.bridge.plugins;

import android.app.Activity;

import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.mix_stack.core.MXStackService;
import com.ixlefen.mix_stack.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 沉浸式statusBar
 */
public class StatusBarPlugin implements IHBPlugin {
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    @Override
    public Map<String, HBInvocation> mapping() {
        // The :isDark and :isHidden placeholders are read back through getParams(), not the query
        // map.
        generateInvocation("/statusBar/fontColor/:isDark", "setStatusBarStyle");
        generateInvocation("/statusBar/hidden/:isHidden", "hideStatusBar");
        return invocationMap;
    }

    private void generateInvocation(String key, String value) {
        invocationMap.put(key, new HBInvocation(this, value));
    }

    /**
     * @param hbRouteInfo isDark
     *                    true 深色，false 白色
     */
    @SuppressWarnings("unused")
    private HBInvokeResult setStatusBarStyle(HBRouteInfo hbRouteInfo) {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        boolean statusBarColor = Boolean.parseBoolean(hbRouteInfo.getParams().get("isDark"));
        Activity activity = MXStackService.getCurrentActivity();
        if (activity == null) {
            return hbInvokeResult;
        }
        StatusBarUtil.setLightStatusBar(activity, statusBarColor, true);
        // isDark=true reports "dark"; any other value, including absent, reports "white".
        hbInvokeResult.setResultData("StatusBar's color change to->" + (statusBarColor ? "dark" : "white"));
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult hideStatusBar(HBRouteInfo hbRouteInfo) {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        boolean isHidden = Boolean.parseBoolean(hbRouteInfo.getParams().get("isHidden"));
        Activity activity = MXStackService.getCurrentActivity();
        if (activity == null) {
            return hbInvokeResult;
        }
        // Written with its full name because it is the app's own StatusBarUtil, not the mix_stack
        // one imported above.
        com.daltetix.util.StatusBarUtil.setFullScreenExtra(activity, isHidden);
        hbInvokeResult.setResultData("StatusBar's is hidden->" + isHidden);
        return hbInvokeResult;
    }
}
