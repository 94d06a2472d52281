/*
 * Tells the membership reader whether the coupon card may pop up by invoking a Flutter route
 * through HBFlutterTarget on the main thread. The Flutter reply is a boolean, and it is turned
 * into the callback's success or failure.
 */
package com.daltetix.bridge.plugins;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daltetix.bridge.target.HBFlutterTarget;
import com.rentevia.plugin.AbstractMemberShipPlugin;
import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;

import java.util.HashMap;
import java.util.Map;

public class MemberShipPlugin extends AbstractMemberShipPlugin {
    private static final String TAG = "MemberShipPlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap();
    /**
     * Bound to the main looper in the constructor, so work posted through it runs on the UI
     * thread.
     */
    private Handler handler;

    public MemberShipPlugin() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void generateInvocation(String key, String targetMethodName) {
        invocationMap.put(key, new HBInvocation(this, targetMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        return invocationMap;
    }

    @Override
    public void hasCouponCardPoppedUp(MemberShipCouponCallback callback) {
        HBFlutterTarget target = new HBFlutterTarget();
        // The target is built on the calling thread but invoked inside the posted task, so the
        // Flutter call runs on the main thread whichever thread called this method.
        handler.post(() -> {
            HBInvokeResult<?> invokeResult = target.invoke("/membership/reader/canShowCouponTipsButton");
            Log.d(TAG, "hasCouponCardPoppedUp start");
            invokeResult.result(result -> {
                Log.d(TAG, "hasCouponCardPoppedUp onResult");
                // The reply is unwrapped twice: the result data is an HBData whose own data is
                // cast to Boolean; true leads to onSuccess, false to onFailed.
                boolean couponEntry = (Boolean) ((HBData) result.getData()).getData();
                if (couponEntry) {
                    Log.d(TAG, "hasCouponCardPoppedUp success");
                    callback.onSuccess();
                } else {
                    Log.d(TAG, "hasCouponCardPoppedUp failed");
                    callback.onFailed();
                }
            });
        });
    }
}
