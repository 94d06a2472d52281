/*
 * Holds one lazily created handler whose event callback calls
 * CommunityPoller.sendAlreadyRead(true, true, false, 0) and ignores the event map and target. The
 * call differs from LikeMessageEventHandler's only in the second argument.
 */
package com.daltetix.bridge.eventhandler;

import com.daltetix.pages.main.CommunityPoller;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;

import java.util.Map;

/**
 *  社区评论消息点击事件处理类
 */

public class CommentMessageEventHandler extends HBEventHandler {

    private static volatile CommentMessageEventHandler instance = null;


    private CommentMessageEventHandler() {
    }


    public static CommentMessageEventHandler getInstance() {
        if (null == instance) {
            synchronized (CommentMessageEventHandler.class) {
                if (null == instance) {
                    instance = new CommentMessageEventHandler();
                    // The callback is attached only inside the lock when the instance is first
                    // made, so later getInstance calls never register it twice.
                    instance.result(new OnEventResult() {

                        @Override
                        public void onEventResult(Map<String, String> map, IHBTarget hbTarget) {
                            // 请求服务端 把 评论 消息 设置已读
                            CommunityPoller.getInstance().sendAlreadyRead(true, true, false, 0);

                        }
                    });


                }
            }
        }
        return instance;
    }


}
