/*
 * Plugin that serves three routes for named events: one lets a target listen, one cancels a
 * listen, and one passes an incoming event to native handlers. Listener bookkeeping is kept per
 * event name. It is keyed by the target's class or, for complex targets, by the object they wrap,
 * with a count per class. sendEvent walks that bookkeeping and, because no target instances are
 * kept, builds a fresh target for each listening class and invokes its /_event route. handleEvent
 * instead hands an event raised by a target to the HBEventHandler objects added with
 * addEventHandler.
 */
package com.ixlefen.hibridge.core;

import android.text.TextUtils;

import com.ixlefen.hibridge.base.HBComplexBaseTarget;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class HBBroadcastPlugin implements IHBPlugin {
    private static final String TAG = "HBBroadcastPlugin";

    /**
     * Maps an event name to a weak map. Its keys are either a target Class with an Integer listen
     * count as value, or a complex target's wrapped reference with a Map of Class to count as
     * value. The weak keys let a wrapped object such as a web view drop out once nothing else
     * holds it.
     */
    private Map<String, WeakHashMap<Object, Object>> eventListeners = new ConcurrentHashMap<>();
    /**
     * Maps an event name to the native handlers that handleEvent notifies; a handler added twice
     * is notified twice.
     */
    private Map<String, List<HBEventHandler>> eventHandlerMap = new ConcurrentHashMap<>();

    @Override
    public Map<String, HBInvocation> mapping() {

        Map<String, HBInvocation> invocationMap = new HashMap<>();

        // The :event_name segment is captured by the router, and each method reads it back from
        // the route params.
        invocationMap.put("/_listen/:event_name", new HBInvocation(this, "listen"));

        // 注销监听
        invocationMap.put("/_cancel_listen/:event_name", new HBInvocation(this, "cancelListen"));

        invocationMap.put("/_event/:event_name", new HBInvocation(this, "handleEvent"));

        return invocationMap;
    }

    public HBInvokeResult listen(HBRouteInfo route, IHBTarget target) {

        // Counts are kept per target class, not per instance, so two instances of one class
        // listening to the same event share one counter.
        Class clazz = target.getClass();

        HBInvokeResult result = new HBInvokeResult();

        String eventName = route.getParams().get("event_name");

        if (TextUtils.isEmpty(eventName)) {
            result.setResultData(false);
            return result;
        }

        //////// 添加监听
        WeakHashMap<Object, Object> listenerMap = eventListeners.get(eventName);

        if (listenerMap == null) {
            listenerMap = new WeakHashMap<>();
            eventListeners.put(eventName, listenerMap);
        }

        // Complex targets are recorded under their wrapped reference, so each wrapped object gets
        // its own class counts; two web views listening to login give two keys.
        if (target instanceof HBComplexBaseTarget) {
            HBComplexBaseTarget complexTarget = (HBComplexBaseTarget) target;

            Object complexTargetRef = complexTarget.getComplexTargetReference();

            Map<Class, Integer> listenCounts = (Map<Class, Integer>) listenerMap.get(complexTargetRef);

            if (listenCounts == null) {
                listenCounts = new HashMap<>();
                listenerMap.put(complexTargetRef, listenCounts);
            }

            if (listenCounts.get(clazz) == null) {
                listenCounts.put(clazz, 1);
            } else {
                listenCounts.put(clazz, listenCounts.get(clazz) + 1);
            }

        } else {

            // Plain targets are counted directly under their class. A second listen by the same
            // class stores 2, and sendEvent still delivers the event only once for that class.
            Integer listenCount = (Integer) listenerMap.get(clazz);

            if (listenCount == null) {
                listenerMap.put(clazz, 1);
            } else {
                listenerMap.put(clazz, listenCount + 1);
            }
        }

        result.setResultData(true);

        return result;
    }

    /**
     * 注销监听
     */
    public HBInvokeResult cancelListen(HBRouteInfo route, IHBTarget target) {

        HBInvokeResult result = new HBInvokeResult();

        // Every early return below reports false; true is set only after a matching count has been
        // decremented or removed.
        result.setResultData(false);

        Class clazz = target.getClass();

        String eventName = route.getParams().get("event_name");

        if (TextUtils.isEmpty(eventName)) {
            return result;
        }

        WeakHashMap<Object, Object> listenerMap = eventListeners.get(eventName);

        if (listenerMap == null || listenerMap.isEmpty()) {
            return result;
        }

        if (target instanceof HBComplexBaseTarget) {
            HBComplexBaseTarget complexTarget = (HBComplexBaseTarget) target;

            Object complexTargetRef = complexTarget.getComplexTargetReference();

            Map<Class, Integer> listenCounts = (Map<Class, Integer>) listenerMap.get(complexTargetRef);

            if (listenCounts == null) {
                return result;
            }

            if (listenCounts.get(clazz) == null) {
                return result;
            }

            // Each cancel undoes one listen: a count of 2 becomes 1 and is kept, while a count of
            // 1 removes the class. The per-reference map stays in listenerMap even when it is
            // empty.
            Integer count = listenCounts.get(clazz);

            if (count != null) {
                count--;

                if (count <= 0) {
                    ((Map) listenerMap.get(complexTargetRef)).remove(clazz);
                } else {
                    ((Map) listenerMap.get(complexTargetRef)).put(clazz, count);
                }
            } else {
                ((Map) listenerMap.get(complexTargetRef)).remove(clazz);
            }

        } else {
            // For a plain target that never listened, the count is null and removing the absent
            // class key changes nothing.
            Integer count = (Integer) listenerMap.get(clazz);

            if (count != null) {
                count--;

                if (count <= 0) {
                    eventListeners.get(eventName).remove(clazz);
                } else {
                    eventListeners.get(eventName).put(clazz, count);
                }
            } else {
                eventListeners.get(eventName).remove(clazz);
            }
        }

        result.setResultData(true);

        return result;
    }

    /**
     * 发送全局事件
     *
     * @param eventName 事件名称
     * @param data      数据
     */
    public void sendEvent(String eventName, Map<String, String> data) {

        // Events with no recorded listeners are dropped without notice.
        WeakHashMap<Object, Object> listenMap = eventListeners.get(eventName);

        if (listenMap == null || listenMap.isEmpty()) {
            return;
        }

        // Keys are told apart by type. A Class key is a plain target; any other key is a wrapped
        // reference whose value holds the listening classes.
        for (Object targetClassOrComplexRef : listenMap.keySet()) {

            if (targetClassOrComplexRef instanceof Class) {

                invokeMethod(targetClassOrComplexRef, eventName, data);

            } else {

                // 复杂target，例如含有WebView的给这种类型的Target发送消息
                Map complexMap = (Map) listenMap.get(targetClassOrComplexRef);

                for (Object complexClass : complexMap.keySet()) {
                    invokeComplexMethod(complexClass, eventName, data, targetClassOrComplexRef);
                }

            }

        }
    }

    /**
     * target 为包装类需要构建对包装类的对象构建
     */
    private void invokeComplexMethod(Object complexClass, String eventName, Object data, Object complexTargetRef) {

        // The class needs a declared constructor whose one parameter takes the reference, e.g. a
        // WebView parameter for a WebView subclass. Otherwise the failure is printed and the event
        // is skipped for that class.
        Class clazz = (Class) complexClass;

        if (clazz == null) {
            return;
        }

        Map<String, String> actualData = new HashMap<>();
        // The whole data object is sent as its String.valueOf text under the single key data; for
        // a HashMap holding a=1 the value is {a=1}.
        actualData.put("data", String.valueOf(data));

        try {
            Constructor constructor = null;
            // Scans every declared constructor; if more than one accepts the reference, the last
            // one in getDeclaredConstructors order is used.
            for (Constructor declared : clazz.getDeclaredConstructors()) {
                if (declared.getParameterTypes().length == 1 && declared.getParameterTypes()[0].isInstance(complexTargetRef)) {
                    constructor = declared;
                }
            }
            if (constructor == null) {
                throw new NoSuchMethodException(clazz.getName() + ".<init>(" + complexTargetRef.getClass().getName() + ")");
            }

            // Allows private or package-private constructors to be used.
            constructor.setAccessible(true);

            IHBTarget hbTarget = (IHBTarget) constructor.newInstance(complexTargetRef);

            hbTarget.invoke("/_event/" + eventName, actualData);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    private void invokeMethod(Object targetClass, String eventName, Map<String, String> data) {

        Class clazz = (Class) targetClass;

        if (clazz == null) {
            return;
        }

        try {
            // Needs a no-argument constructor. The new instance shares nothing with the instance
            // that listened, and it receives the data map unchanged.
            IHBTarget hbTarget = (IHBTarget) clazz.newInstance();

            hbTarget.invoke("/_event/" + eventName, data);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }


    /**
     * 监听触发事件
     */
    public HBInvokeResult handleEvent(HBRouteInfo route, IHBTarget target) {

        // The result is returned with no data set; handlers get the event through their own
        // objects instead.
        HBInvokeResult result = new HBInvokeResult();

        String eventName = route.getParams().get("event_name");

        if (TextUtils.isEmpty(eventName)) {
            return result;
        }

        List<HBEventHandler> handlerList = eventHandlerMap.get(eventName);

        if (handlerList == null || handlerList.isEmpty()) {
            return result;
        }

        for (HBEventHandler handler : handlerList) {

            HBEventHandler.EventInfo info = new HBEventHandler.EventInfo();

            // Each handler gets its own EventInfo, holding the route's query map and the target
            // that raised the event.
            info.setData(route.getQuery());
            info.setTarget(target);

            handler.setResultData(info);
        }

        return result;
    }

    /**
     * Creates the list on first use; the trailing put stores the same list again.
     */
    public void addEventHandler(HBEventHandler handler, String eventName) {

        List<HBEventHandler> handlerList = eventHandlerMap.get(eventName);

        if (handlerList == null) {
            handlerList = new ArrayList<>();
            eventHandlerMap.put(eventName, handlerList);
        }

        handlerList.add(handler);

        eventHandlerMap.put(eventName, handlerList);
    }

    public void removeEventHandler(HBEventHandler handler, String eventName) {

        List<HBEventHandler> handlerList = eventHandlerMap.get(eventName);

        if (handlerList == null || handlerList.isEmpty()) {
            return;
        }

        // Removes only the first equal entry, so a handler added twice needs two removals.
        handlerList.remove(handler);
    }

    /**
     * Removes the handler's first occurrence from the list of every event name.
     */
    public void removeEventHandlerByHandler(HBEventHandler handler) {
        for (String eventName : eventHandlerMap.keySet()) {
            if (eventHandlerMap.get(eventName) != null) {
                eventHandlerMap.get(eventName).remove(handler);
            }
        }
    }
}
