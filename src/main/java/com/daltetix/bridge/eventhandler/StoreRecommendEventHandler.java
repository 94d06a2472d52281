/*
 * Holds one lazily created handler whose event callback waits 1000 ms and then sets the preference
 * manager's need-show-preference flag to false. The event map and target are not read.
 */
package com.daltetix.bridge.eventhandler;

import android.os.Handler;

import com.daltetix.preference.PreferenceManager;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;

import java.util.Map;

/**
 * 书城推荐事件处理：延迟一秒后不再显示偏好设置
 */


public class StoreRecommendEventHandler extends HBEventHandler {

    private static volatile StoreRecommendEventHandler instance = null;

    private StoreRecommendEventHandler() {
    }


    public static StoreRecommendEventHandler getInstance() {

        if (null == instance) {
            synchronized (StoreRecommendEventHandler.class) {
                if (null == instance) {
                    instance = new StoreRecommendEventHandler();
                    instance.result((map, hbTarget) ->
                    {
                        // The no-argument Handler binds to the Looper of the thread running the
                        // callback, so that thread must have one, and the flag is set on it one
                        // second later.
                        new Handler().postDelayed(() -> PreferenceManager.getInstance().setNeedShowPreference(false), 1000);
                    });
                }
            }
        }
        return instance;
    }

}
