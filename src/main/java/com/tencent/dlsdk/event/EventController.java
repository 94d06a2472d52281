/*
 * Routes each dispatched Message to the listeners registered for its what code. Listeners are held
 * by weak reference, so registering does not keep them alive. Registration and dispatch are both
 * synchronized on the single controller. Dispatch calls the listeners one after another on the
 * calling thread, which is the main thread when EventDispatcher hands a message over.
 */
package com.tencent.dlsdk.event;

import android.os.Message;

import com.tencent.dlsdk.event.listener.EventListener2;
import com.tencent.dlsdk.util.Logger2;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 主要用于分发事件监听器processor
 */
public class EventController implements EventListener2
{
    /**
     * A list is created the first time a what code gets a listener and is never taken out of the
     * map, even after all its listeners are gone.
     */
    public final Map<Integer, List<WeakReference<EventListener2>>> listeners = new TreeMap<Integer, List<WeakReference<EventListener2>>>();// key:what 类型 ,value 此类型事件的监听者列表
    /**
     * Cleared weak references from every list are queued here so that addListener can drop dead
     * entries.
     */
    protected ReferenceQueue<EventListener2> refQueue = new ReferenceQueue<EventListener2>();
    public static EventController instance;

    public synchronized static EventController getInstance()
    {
        if(instance == null)
            instance = new EventController();
        return instance;
    }

    /**
     * 添加某个事件的监听
     * @param eventWhat
     * @param eventListener
     */
    public synchronized void addListener(int eventWhat, EventListener2 eventListener) {

        if (eventListener == null)
            return;

        List<WeakReference<EventListener2>> list = listeners.get(eventWhat);

        if (list != null) {

            // Before the duplicate check, polls dead references queued since the last registration
            // and removes any that belong to this code's list.
            Reference<? extends EventListener2> ref = refQueue.poll();

            while (ref != null) {
                list.remove(ref);
                ref = refQueue.poll();
            }
        }

        if (list == null) {
            list = new ArrayList<WeakReference<EventListener2>>();
            listeners.put(eventWhat, list);
        }

        // Compares by identity: registering the same listener twice for one code does nothing, but
        // the same listener may be registered under several codes.
        for (WeakReference<EventListener2> wr : list) {
            if (wr != null && wr.get() == eventListener)
                return;
        }

        // Registering the reference with refQueue means it is queued once its listener has been
        // collected.
        WeakReference<EventListener2> wr = new WeakReference<EventListener2>(eventListener, refQueue);
        list.add(wr);
    }

    /**
     * 调用对应事件的监听器进行处理
     * @param msg
     */
    @Override
    public synchronized void onEvent(Message msg) {

        // 这里目前是全同步的执行
        if (msg == null)
            return;

        Logger2.d("EventController","[handleEvent] what = " + msg.what);
        try {
            List<WeakReference<EventListener2>> list = this.listeners.get(msg.what);

            if (list != null && !list.isEmpty()) {

                // Iterates over a copy, because a listener may call addListener during its
                // callback. The lock is reentrant, so that call would otherwise change the list
                // this loop is walking.
                list = new ArrayList<>(list);
                Logger2.trace("mile");

                for (WeakReference<EventListener2> wr : list) {
                    if (wr == null)
                        continue;

                    EventListener2 listener = wr.get();

                    if (listener == null)
                        continue;

                    // A failing listener is logged and skipped, so the listeners after it still
                    // receive the message.
                    try {
                        listener.onEvent(msg);
                    } catch (Throwable t) {
                        Logger2.e("EventDispatcher","listener :" + listener + "" + t.getMessage());
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.e("EventDispatcher","" + t.getMessage());
            t.printStackTrace();
            System.gc();
        }
    }
}
