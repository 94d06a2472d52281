/*
 * Exposes trial mode to the bridge. /tryMode/status returns ProbationManager's current mode flag,
 * and /tryMode/showGuide starts its guide with the application context. The guide's callback
 * writes true on agree or false on refuse into the result that showGuide has already returned.
 * That data is present only once the callback has run.
 */
package com.daltetix.bridge.plugins;

import com.daltetix.MainApplication;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

public class ProbationPlugin implements IHBPlugin {
    private static final String TAG = "ProbationPlugin";
    private Map<String, HBInvocation> invocationMap=new HashMap<>();

    private void generateInvocation(String key, String forwardMethodName) {
        invocationMap.put(key, new HBInvocation(this, forwardMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/tryMode/status","status");
        generateInvocation("/tryMode/showGuide","showGuide");
        return invocationMap;
    }

    private HBInvokeResult status() {
        HBInvokeResult result=new HBInvokeResult();
        // The flag is read from the manager on every call, not stored in this plugin.
        result.setResultData(ProbationManager.getInstance().isProbationMode());
        return  result;
    }

    private HBInvokeResult showGuide() {
        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        ProbationManager.getInstance().individualProbationGuide(MainApplication.getInstance().getApplicationContext(), new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
              hbInvokeResult.setResultData(true);
            }

            @Override
            public void onRefuse() {
                hbInvokeResult.setResultData(false);
            }
        });
        return hbInvokeResult;
    }
}
