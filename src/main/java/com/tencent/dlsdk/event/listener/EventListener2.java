/*
 * Callback that EventController calls with each dispatched Message whose what code this listener
 * registered for.
 */
package com.tencent.dlsdk.event.listener;

import android.os.Message;

/**
 * 事件监听者
 */

public interface EventListener2
{
    void onEvent(Message msg);
}
