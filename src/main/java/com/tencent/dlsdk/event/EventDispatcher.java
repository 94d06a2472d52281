/*
 * A main-thread Handler that passes every message it receives to the EventController singleton.
 * Posting from any thread therefore ends with the listeners running on the main thread. The
 * constructor throws when it runs off the main thread, so the first getInstance call must come
 * from the main thread.
 */
package com.tencent.dlsdk.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.dlsdk.event.listener.EventListener2;
import com.tencent.dlsdk.util.Logger2;

/**
 * 事件的分发
 * 单例类，并将需要执行的事件分发给eventController执行
 */

public class EventDispatcher extends Handler
{

    public EventListener2 controller = null;
    public static EventDispatcher instance;

    public static EventDispatcher getInstance()
    {
        if (instance == null)
            instance = new EventDispatcher();
        return instance;
    }

    public EventDispatcher()
    {
        Logger2.d("EventDispatcher", "<init> thread:" + Thread.currentThread().getName());
        // The no-argument Handler constructor binds to the current thread's Looper. Comparing
        // thread ids here makes sure that Looper is the main one.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId())
            throw new RuntimeException("EventDispatcher must init int main thread!!!!");
    }

    @Override
    public void handleMessage(Message msg)
    {
        Logger2.d("EventDispatcher","[handleMessage] msg.what:" + msg.what + ", thread:" + Thread.currentThread().getName());
        (EventController.getInstance()).onEvent(msg);
    }

}
