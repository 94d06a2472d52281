/*
 * Serves six bridge routes for bottom tab gesture state, keyboard height and two flags kept by
 * AbTestUtil. The gesture routes read or flip one flag on the HxIpc singleton, so an enable or
 * disable from any caller shows in later status queries. The keyboard route asks the current
 * activity and falls back to 0. The recommend routes read flags from AbTestUtil or store a status
 * value in it.
 */
package com.daltetix.bridge.plugins;

import com.daltetix.MainApplication;
import com.daltetix.base.BaseActivity;
import com.daltetix.flutter.bridge.HxIpc;
import com.daltetix.util.AbTestUtil;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;
import java.util.Map;

public class TabbarPlugin implements IHBPlugin {
    private Map<String, HBInvocation> invocationMap = new HashMap<>();


    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/tabbar/gesture/status", "tabbarGestureStatus");
        generateInvocation("/tabbar/gesture/disable", "tabbarGestureDisable");
        generateInvocation("/tabbar/gesture/enable", "tabbarGestureEnable");
        generateInvocation("/keyboard/getHeight", "getKeyBoardHeight");
        generateInvocation("/recommend/quick/status","getQuickStatus");
        generateInvocation("/recommend/quick/isTopStack","isTopStack");
        return invocationMap;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult isTopStack(HBRouteInfo hbRouteInfo){
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String,String> map = hbRouteInfo.getQuery();
        // A missing query map stores nothing. A map without "status" passes null to
        // putTopStackStatus.
        if(map != null){
          String status = map.get("status");
          AbTestUtil.putTopStackStatus(status);
        }
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult getQuickStatus(){
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        boolean quickStatus = AbTestUtil.getQuickStatus();
        boolean bFreeChannel = AbTestUtil.getChannelStatus();
        // True when either flag is set; for example, quick false and channel true gives true.
        hbInvokeResult.setResultData(quickStatus || bFreeChannel);
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult getKeyBoardHeight(){
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String,Object> map = new HashMap<>();
        // Any activity that is not a BaseActivity, including none, reports height 0, the same
        // value a closed keyboard may give.
        if(MainApplication.getInstance().getActivity() instanceof BaseActivity){
            map.put("height", ((BaseActivity)MainApplication.getInstance().getActivity()).getKeyBoardHeight());
        }else {
            map.put("height",0);
        }
        hbInvokeResult.setResultData(map);
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult tabbarGestureStatus() {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Inverts the disabled flag, so the reported status reads as availability.
        boolean isDisable = HxIpc.getInstance().isDisableTabGesture();
        Map<String, Object> stringObjectMap = new HashMap<>();
        // 1 表示手势可用，0 表示已禁用
        stringObjectMap.put("status", isDisable ? 0 : 1);
        hbInvokeResult.setResultData(stringObjectMap);
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult tabbarGestureDisable() {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Neither disable nor enable checks the previous state, so repeated calls just set the
        // same value and return empty data.
        HxIpc.getInstance().disableTabGesture(true);
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult tabbarGestureEnable() {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        HxIpc.getInstance().disableTabGesture(false);
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * Used only by mapping(); each path maps to the handler method named by value.
     */
    private void generateInvocation(String key, String value) {
        invocationMap.put(key, new HBInvocation(this, value));
    }
}
