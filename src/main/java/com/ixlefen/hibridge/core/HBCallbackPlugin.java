/*
 * Plugin that pairs callback keys with the complex targets waiting on them and serves the
 * /_callback route that answers them. callbackKeyForTarget hands out a counter per wrapped
 * reference and stores an HBDeallocNotifier for the target under that key. callback looks the
 * notifier up again through the target's callbackKeyForInfo, lets its target handle the reply,
 * then drops that target's notifiers.
 */
package com.ixlefen.hibridge.core;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.hibridge.base.HBException;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.impl.IHBComplexTarget;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class HBCallbackPlugin implements IHBPlugin {

    private static final String TAG = "HBCallbackPlugin";

    /**
     * Maps a wrapped reference to callback keys, and each key to the notifier holding the waiting
     * target.
     */
    private WeakHashMap<Object, Map<String, HBDeallocNotifier>> targetNotifierMap = new WeakHashMap<>();

    /**
     * Maps a wrapped reference to the next key number it will be given.
     */
    private WeakHashMap<Object, Integer> complexCallbackKeys = new WeakHashMap<>();

    private static final String CALLBACK_PREFIX = "/_callback";

    private static final String CALLBACK_METHOD_NAME = "callback";

    @Override
    public Map<String, HBInvocation> mapping() {

        Map<String, HBInvocation> invocationMap = new HashMap<>();

        invocationMap.put(CALLBACK_PREFIX, new HBInvocation(this, CALLBACK_METHOD_NAME));

        return invocationMap;
    }

    public HBInvokeResult callback(HBRouteInfo info, IHBComplexTarget target) {
        HBInvokeResult result = new HBInvokeResult();

        if (target == null) {
            result.setResultData("Error: target is empty");
            return result;
        }

        // The target argument only supplies the wrapped reference and the key; the reply is
        // handled by the target stored in the notifier.
        Map<String, HBDeallocNotifier> notifierMap = targetNotifierMap.get(target.getComplexTargetReference());

        if (notifierMap == null) {

            Log.e(TAG, "Not found callback map.");

            result.setResultData("Not found callback map.");

            return result;
        }

        String key = target.callbackKeyForInfo(info);

        if (TextUtils.isEmpty(key)) {
            result.setResultData("Callback info is empty.");
            Log.e(TAG, "Callback info is empty.");
            return result;
        }

        HBDeallocNotifier notifier = notifierMap.get(key);

        if (notifier == null || notifier.getTarget() == null) {
            return result;
        }

        // After handling, every notifier of that same target instance is removed under this
        // reference. Its other pending keys can then no longer be answered, and those notifiers
        // become collectable.
        notifier.getTarget().handleCallback(info);

        // 移除target
        removeTarget(notifier.getTarget());

        return result;
    }

    /**
     * 回调key值管理
     */
    public String callbackKeyForTarget(IHBComplexTarget target) {

        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new HBException("Need to be main thread.");
        }

        // key值生成
        Object complexTarget = target.getComplexTargetReference();

        Integer targetCurrCount = complexCallbackKeys.get(complexTarget);

        if (targetCurrCount == null) {
            targetCurrCount = 0;
        }

        // Keys count up per wrapped reference: the first call for a web view returns 0 and stores
        // 1, and the next call returns 1. Another web view starts again at 0.
        String callbackKey = String.valueOf(targetCurrCount);

        complexCallbackKeys.put(complexTarget, targetCurrCount + 1);

        if (targetNotifierMap.get(complexTarget) == null) {
            targetNotifierMap.put(complexTarget, new HashMap<String, HBDeallocNotifier>());
        }

        // A new notifier is stored on every call, even for a target that already has one under
        // another key.
        HBDeallocNotifier notifier = new HBDeallocNotifier(target);

        targetNotifierMap.get(complexTarget).put(callbackKey, notifier);

        return callbackKey;

    }

    private void removeTarget(IHBComplexTarget target) {

        Object complexTarget = target.getComplexTargetReference();

        if (targetNotifierMap.get(complexTarget) == null) {
            return;
        }

        // Matches by identity, so only notifiers of this exact target instance are removed.
        Iterator<Map.Entry<String, HBDeallocNotifier>> iterator = targetNotifierMap.get(complexTarget).entrySet().iterator();

        while (iterator.hasNext()) {
            HBDeallocNotifier deallocNotifier = iterator.next().getValue();

            if (deallocNotifier.getTarget() == target) {
                iterator.remove();
            }
        }
    }
}
