/*
 * Holds one lazily created handler whose callback turns a tab bar event's index and url entries
 * into a TabbarEvent and posts it on the shared bus provider.
 */
package com.daltetix.bridge.eventhandler;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.event.TabbarEvent;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;

import java.util.Map;

/**
 * 底部导航栏点击事件处理类
 */


public class TabbarEventHandler extends HBEventHandler {

    private static volatile TabbarEventHandler instance = null;


    private TabbarEventHandler() {
    }


    public static TabbarEventHandler getInstance() {
        if (null == instance) {
            synchronized (TabbarEventHandler.class) {
                if (null == instance) {
                    instance = new TabbarEventHandler();
                    // Attached once, when the instance is created under the lock.
                    instance.result(new OnEventResult() {

                        @Override
                        public void onEventResult(Map<String, String> map, IHBTarget hbTarget) {
                            // A null map posts nothing. Missing keys still post an event with null
                            // fields, and index is passed on as the raw string without parsing;
                            // for example, {"index":"2"} gives index "2" and url null.
                            if (map != null) {
                                String index = map.get("index");
                                String url = map.get("url");
                                TabbarEvent event = new TabbarEvent();
                                event.setIndex(index);
                                event.setUrl(url);
                                BusProvider.getInstance().post(event);
                            }
                        }
                    });

                }
            }
        }
        return instance;
    }

}
