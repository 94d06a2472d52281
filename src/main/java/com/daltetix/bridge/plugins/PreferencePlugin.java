/*
 * Lets web content decide when the preference flow runs. /preference/pass only logs and returns,
 * while /preference/selected posts openDialog to the UI thread after 800 ms. openDialog opens the
 * quick reader when the A/B flags allow it; otherwise it shows the preference book dialog, but
 * only on devices that are not new. It needs the current activity to be a BaseActivity and reposts
 * itself every 300 ms until it is.
 */
package com.daltetix.bridge.plugins;

import android.app.Activity;
import android.util.Log;

import com.daltetix.MainApplication;
import com.daltetix.base.BaseActivity;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.main.DeviceReportStrategy;
import com.daltetix.pages.welfare.ReadXDialogManager;
import com.daltetix.util.AbTestUtil;
import com.daltetix.util.Navigator;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

//用来通过H5逻辑判断处理是否弹出偏好弹框逻辑
public class PreferencePlugin implements IHBPlugin {

    private static final String TAG = "PreferencePlugin";
    private Map<String, HBInvocation> invocationMap=new HashMap<>();

    /**
     * Kept as a field so the retry can repost this same instance; a null activity also falls to
     * the else branch and is retried.
     */
    private Runnable openDialog = new Runnable() {
        @Override
        public void run() {
            Activity activity = MainApplication.getInstance().getActivity();
            if(activity!=null) {
                Log.d(TAG, activity.toString());
            }
            if (activity instanceof BaseActivity) {
                if (checkQuickReaderStatus()) {
                    Navigator.quickReader(activity);
                } else if (!DeviceReportStrategy.isNewDevice()) {
                    //只有非新设备才能弹出偏好弹框
                    ReadXDialogManager.createPreferenceBookDialog((BaseActivity) activity);
                }
            } else {
                Log.e(TAG, "current activity is not baseActivity");
                UiThreadUtil.runOnUiThread(openDialog, 300);
            }
        }
    };


    private void generateInvocation(String key, String forwardMethodName) {
        invocationMap.put(key, new HBInvocation(this, forwardMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/preference/pass","preferencePass");
        generateInvocation("/preference/selected","preferenceSelected");
        return invocationMap;
    }

    private HBInvokeResult preferencePass() {
        Log.d(TAG,"preferencePass");
        HBInvokeResult result=new HBInvokeResult();
        result.setResultData("");
        return result;
    }

    private boolean checkQuickReaderStatus() {
        // True only when the launch did not come from a deep link and the quick status flag is
        // set.
        return !AbTestUtil.isDeepLink && AbTestUtil.getQuickStatus();
    }


    private HBInvokeResult preferenceSelected() {
        Log.d(TAG,"preferenceSelected");
        HBInvokeResult result=new HBInvokeResult();
        // The dialog is posted rather than run inline, so the handler returns empty data at once
        // and the dialog appears later.
        UiThreadUtil.runOnUiThread(openDialog, 800);
        result.setResultData("");
        return result;
    }
}
