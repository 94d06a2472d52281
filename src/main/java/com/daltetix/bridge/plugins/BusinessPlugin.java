/*
 * Registers a single route that launches a mini program through WeiXinUtil. It first checks that
 * the required app is installed and that its version is supported. A failed check, a bad env value
 * or a failed launch answers with an error, and a successful launch answers with true.
 */
package com.daltetix.bridge.plugins;

import android.text.TextUtils;

import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.login.WeiXinUtil;
import com.daltetix.login.WeiXinUtilInstance;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;
import java.util.Map;

public class BusinessPlugin implements IHBPlugin {

    /**
     * Route-to-invocation table filled by mapping; repeated calls overwrite the same key.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/wechat/gotoapplet", "gotoApplet");
        return invocationMap;
    }

    private HBInvokeResult gotoApplet(HBRouteInfo hbRouteInfo) {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        WeiXinUtilInstance weiXinUtilInstance = new WeiXinUtilInstance();
        // Both failed checks report the same low-version message, so the caller cannot tell a
        // missing install from an old one.
        if (!weiXinUtilInstance.isInstalled(MainApplication.getInstance())) {
            hbInvokeResult.onError(new Throwable(MainApplication.getInstance().getString(R.string.weixing_low_version)));
            return hbInvokeResult;
        }

        if (!weiXinUtilInstance.isVersionSupported(MainApplication.getInstance())) {
            hbInvokeResult.onError(new Throwable(MainApplication.getInstance().getString(R.string.weixing_low_version)));
            return hbInvokeResult;
        }
        // A null query makes the first get inside the try throw, and that is reported through
        // onError like any other failure.
        Map<String, String> query = hbRouteInfo.getQuery();
        try {
            // appletid and path are passed on exactly as received, even when absent.
            String appletid = query.get("appletid");
            String path = query.get("path");
            String envString = query.get("env");
            // env defaults to 0 when absent. A non-numeric env, or a failed launch, is
            // reported as an error.
            int env = 0;
            if (!TextUtils.isEmpty(envString)) {
                env = Integer.parseInt(envString);
            }
            WeiXinUtil weiXinUtil = new WeiXinUtil();
            weiXinUtil.gotoApplet(MainApplication.getInstance(), appletid, path, env);
        } catch (Exception e) {
            e.printStackTrace();
            hbInvokeResult.onError(e);
            return hbInvokeResult;
        }

        // True is returned when both checks pass and the launch above did not throw.
        hbInvokeResult.setResultData(true);

        return hbInvokeResult;
    }

    /**
     * The method name must match a handler in this class exactly; a repeated route replaces the
     * earlier entry.
     */
    private void generateInvocation(String route, String methodName) {
        invocationMap.put(route, new HBInvocation(this, methodName));
    }

}
