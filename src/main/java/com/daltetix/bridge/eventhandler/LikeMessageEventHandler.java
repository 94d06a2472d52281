/*
 * Holds one lazily created handler whose event callback calls
 * CommunityPoller.sendAlreadyRead(true, false, false, 0) and ignores the event map and target.
 * Only the second argument differs from the comment handler's call.
 */
package com.daltetix.bridge.eventhandler;

import com.daltetix.pages.main.CommunityPoller;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;

import java.util.Map;

/**
 * 社区点赞消息点击事件处理类
 */


public class LikeMessageEventHandler extends HBEventHandler {

    /**
     * volatile so that the check outside the lock sees a fully constructed instance.
     */
    private static volatile LikeMessageEventHandler instance = null;


    private LikeMessageEventHandler() {
    }


    public static LikeMessageEventHandler getInstance() {
        if (null == instance) {
            synchronized (LikeMessageEventHandler.class) {
                if (null == instance) {
                    instance = new LikeMessageEventHandler();
                    // Registered once, at creation inside the lock, so repeated getInstance calls
                    // add no second callback.
                    instance.result(new OnEventResult() {

                        @Override
                        public void onEventResult(Map<String, String> map, IHBTarget hbTarget) {
                            // 请求服务端 把 点赞 消息 设置已读
                            CommunityPoller.getInstance().sendAlreadyRead(true, false, false, 0);

                        }
                    });

                }
            }
        }
        return instance;
    }


}
