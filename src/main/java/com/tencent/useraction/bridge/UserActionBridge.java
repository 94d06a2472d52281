/*
 * Forwards user-action reporting calls to a proxy implementation that is loaded at run time
 * through a DexClassLoader, and keeps calls in static fields until that proxy exists.
 * setClassLoader keeps the first loader it is given and creates the proxy by reflection through
 * initProxy. If init was already called, setClassLoader then replays the saved init arguments.
 * When a proxy exists, the first initWithListener call pushes the cached settings to it, calls
 * proxy.init, and then replays the cached reportEvent and up to 100 cached records. Setters
 * forward to the proxy when it is present; otherwise they keep only the latest value.
 */
package com.tencent.useraction.bridge;

import android.content.Context;

import com.tencent.useraction.api.ActionCallback;
import com.tencent.useraction.api.ActionConfig;
import com.tencent.useraction.core.AppConfig;
import com.tencent.useraction.core.CoreSettings;
import com.tencent.useraction.core.UserActionProxy;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.Map;

public class UserActionBridge {

    /**
     * Assigned only while still null, so once a loader is kept, later setClassLoader calls are
     * ignored.
     */
    private static DexClassLoader classLoader;
    /**
     * Every public method checks this to choose between forwarding and caching; recordWithFlags
     * checks it again inside the pendingCalls lock.
     */
    private static volatile UserActionProxy proxy;
    /**
     * Becomes true after the first initWithListener call that finds a proxy, so the flush of
     * cached settings and events runs once; later init calls only reach proxy.init.
     */
    private static boolean initialized = false; // 是否已初始化
    /**
     * Starts the AppConfig init task at most once, however many times init is called before the
     * proxy loads.
     */
    private static boolean threadStarted = false; // 初始化线程是否已启动
    // 代理未加载时缓存的参数
    private static Context context;
    private static boolean enabled = true;
    private static long delay;
    private static ActionConfig config;
    private static ActionCallback listener;
    /**
     * Boxed so that null means "not set"; the debug pair is replayed only when both values are
     * non-null, and setDebugMode always sets them together.
     */
    private static Boolean pendingDebugMode;
    private static Boolean pendingSwitch;
    private static Boolean pendingSecondFlag;
    private static String appKey;
    private static String deviceId;
    private static String userId;
    private static String channelId;
    private static String processName;
    private static Map<String, String> extras;
    private static String customKey;
    private static String customValue;
    private static String sessionId;
    private static Boolean pendingEventFlag;
    /**
     * Has no null marker of its own; it only counts while pendingEventFlag is non-null.
     */
    private static long pendingEventTime;
    private static Map<String, String> pendingEventParams;
    /**
     * Doubles as the lock between caching and replay; it never holds more than 100 entries.
     */
    private static final ArrayList<PendingCall> pendingCalls = new ArrayList();

    // 用于设置ClassLoader，延后初始化
    public static void setClassLoader(DexClassLoader classLoader1) {
        if (classLoader == null) {
            classLoader = classLoader1;
            // If loading fails, the cached init arguments stay in place. A null context means init
            // was not called yet, so there is nothing to replay, and a later init call forwards
            // directly.
            if (initProxy() && context != null) {
                initWithListener(context, enabled, delay, config, listener); // 上下文有效的话，则初始化
                context = null;
            }
        }
    }

    /**
     * 装载类
     *
     * @return 是否已装载
     */
    private static boolean initProxy() {
        if (proxy != null) {
            return true;
        }
        if (classLoader == null) {
            return false;
        }
        try {
            // Instantiated with the no-arg constructor. A missing class, a failed cast or a
            // constructor error is caught and printed, which leaves proxy null so that callers
            // keep caching.
            Class<?> impl = classLoader.loadClass("com.tencent.beacon.core.UserActionProxyImpl");
            proxy = (UserActionProxy) impl.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return proxy != null;
    }

    /**
     * 初始化配置，代理未加载时先缓存参数
     *
     * @param context 传入的context
     */
    public static void init(Context context,
            boolean enabled, long delay, ActionConfig config) {
        initWithListener(context, enabled, delay, config, null);
    }

    /**
     * 初始化配置，代理已加载时先下发缓存的设置和事件，未加载时先缓存参数
     *
     * @param context 传入的context
     */
    public static void initWithListener(Context context,
            boolean enabled, long delay, ActionConfig config, ActionCallback listener) {
        if (proxy != null) {
            // Cached settings go to the proxy before proxy.init, so it starts with them. The
            // public setters are reused here and forward directly, because proxy is non-null at
            // this point.
            if (!initialized && proxy != null) {
                if (pendingDebugMode != null && pendingSecondFlag != null) { // 设置DEBUG模式
                    setDebugMode(pendingDebugMode, pendingSecondFlag);
                    pendingDebugMode = null;
                    pendingSecondFlag = null;
                }
                if (pendingSwitch != null) { // 设置实时上报
                    setRealtime(pendingSwitch);
                    pendingSwitch = null;
                }
                if (extras != null) { // 设置自定义键值
                    setExtras(extras);
                    extras = null;
                }
                if (appKey != null) { // 设置应用的APPKEY
                    setAppKey(appKey);
                    appKey = null;
                }
                if (deviceId != null) { // 设置应用的Device
                    setDeviceId(deviceId);
                    deviceId = null;
                }
                if (userId != null) { // 设置应用的UserId
                    setUserId(userId);
                    userId = null;
                }
                if (channelId != null) { // 设置应用的ChannelId
                    setChannelId(channelId);
                    channelId = null;
                }
                if (processName != null) { // 设置应用的ProcessName
                    setProcessName(processName);
                    processName = null;
                }
                if (sessionId != null) { // 设置应用的SessionId
                    if (proxy != null) {
                        proxy.setSessionId(sessionId);
                    } else {
                        UserActionBridge.sessionId = sessionId;
                    }
                    sessionId = null;
                }
                // Only one pair is kept, so if setCustom was called several times before loading,
                // only the last key and value are applied.
                if (customKey != null && customValue != null) { // 设置自定义键值
                    setCustom(customKey, customValue);
                    customKey = null;
                    customValue = null;
                }
            }
            // Runs on every initWithListener call while a proxy exists, not only the first.
            proxy.init(context, enabled, delay, config, listener ); // 进入到Proxy中
            if (!initialized) { // 之前没有初始化过，可以上报事件
                // Only the most recent reportEvent made before loading is replayed; earlier ones
                // were overwritten.
                if (pendingEventFlag != null) { // 上报事件
                    reportEvent(pendingEventFlag, pendingEventTime, pendingEventParams);
                    pendingEventFlag = null;
                    pendingEventParams = null;
                }
                // Replay runs in insertion order under the lock that recordWithFlags uses for
                // caching, so nothing can be added between the loop and clear.
                synchronized (pendingCalls) {
                    for (PendingCall pending : pendingCalls) { // 进行事件上报
                        // Each replayed record passes the usedTime stored with it.
                        // The proxy is already set here, so these calls go straight to it
                        // and never add to the list being iterated.
                        recordWithFlags(pending.eventName, pending.flag, pending.timestamp, pending.usedTime, pending.params,
                                pending.realtime, pending.immediate);
                    }
                    pendingCalls.clear();
                }
            }
            initialized = true;
        } else {
            // 初始化模块
            if (!threadStarted) {
                // The task runs on its own thread, and init returns without waiting for it.
                new Thread(AppConfig.createInitTask(context)).start();
                threadStarted = true;
            }
            // Overwritten on each call before loading, so setClassLoader replays only the last
            // init call's arguments.
            UserActionBridge.context = context;
            UserActionBridge.enabled = enabled;
            UserActionBridge.delay = delay;
            UserActionBridge.config = config;
            UserActionBridge.listener = listener;
        }
    }

    /**
     * 事件记录接口
     *
     * @return 代理的返回值，代理未加载时为false
     */
    public static boolean recordWithFlags(String eventCode, boolean enable, long realCode, long usedTime,
            Map<String, String> eventMap, boolean realtime) {
        // This overload always passes false for immediate.
        return recordWithFlags(eventCode, enable, realCode, usedTime, eventMap, realtime, false);
    }

    /**
     * 事件记录接口，代理未加载时最多缓存100条
     *
     * @return 代理的返回值，代理未加载时为false
     */
    public static boolean recordWithFlags(String eventCode, boolean enable, long realCode, long usedTime,
            Map<String, String> eventMap, boolean realtime, boolean immediate) {
        // The return value comes from the proxy only when it is loaded; a cached or dropped record
        // returns false.
        if (proxy != null) {
            return proxy.recordWithFlags(eventCode, enable, realCode, usedTime, eventMap, realtime, immediate);
        } else { // 先把数据存储到缓存中去
            PendingCall pending = new PendingCall();
            pending.eventName = eventCode;
            pending.flag = enable;
            pending.timestamp = realCode;
            pending.usedTime = usedTime;
            // Only the map reference is stored, so changes the caller makes to the map before
            // replay are included in the replayed record.
            pending.params = eventMap;
            pending.realtime = realtime;
            pending.immediate = immediate;
            synchronized (pendingCalls) {
                // Checked again under the lock, in case the proxy was set after the unlocked
                // check; this record is then forwarded rather than added to a list that replay has
                // already cleared.
                if (proxy != null) {
                    return proxy.recordWithFlags(eventCode, enable, realCode, usedTime, eventMap, realtime, immediate);
                }
                // Extra records are dropped without notice: for example, 150 calls before loading
                // keep the first 100 and all return false.
                if (pendingCalls.size() < 100) {
                    pendingCalls.add(pending);
                }
            }
        }
        return false;
    }

    /**
     * 上报事件，代理未加载时先缓存参数
     *
     * @return 代理的返回值，代理未加载时为false
     */
    public static boolean reportEvent(boolean realtime, long code, Map<String, String> params) {
        // Only one event is cached; each call before loading replaces the previous one and returns
        // false.
        if (proxy != null) {
            return proxy.reportEvent(realtime, code, params);
        } else {
            pendingEventFlag = realtime;
            pendingEventTime = code;
            pendingEventParams = params;
        }
        return false;
    }

    /**
     * 设置调试模式
     *
     * @param debug 是否调试模式
     */
    public static void setDebugMode(boolean debug, boolean logger){
        // Updated immediately whether or not the proxy is loaded.
        CoreSettings.debug = debug;
        if (proxy != null) {
            proxy.setDebugMode(debug, logger);
        } else { // 先把数据存储到缓存中去
            pendingDebugMode = debug;
            pendingSecondFlag = logger;
        }
    }

    /**
     * 设置是否实时上报事件
     */
    public static void setRealtime(boolean realtime){
        // Before loading, repeated calls keep only the last value.
        if (proxy != null) {
            proxy.setRealtime(realtime);
        } else {
            pendingSwitch = realtime;
        }
    }

    /**
     * 设置设备序列号，用于上报
     *
     * @param device 设备序列号
     */
    public static void setDeviceId(String device){
        // AppConfig.deviceId is set in both branches; the cached copy is only for forwarding to
        // the proxy later.
        AppConfig.deviceId = device;
        if (proxy != null) {
            proxy.setDeviceId(device);
        } else {
            deviceId = device;
        }
    }

    /**
     * 设置用户信息，用于上报
     *
     * @param user 用户序列号
     */
    public static void setUserId(String user){
        // Before loading, only the latest value is kept for replay.
        if (proxy != null) {
            proxy.setUserId(user);
        } else {
            userId = user;
        }
    }

    /**
     * 设置进程信息，用于上报
     *
     * @param name 进程名
     */
    public static void setProcessName(String name){
        if (proxy != null) {
            proxy.setProcessName(name);
        } else {
            processName = name;
        }
    }

    /**
     * 设置渠道号，用于上报
     *
     * @param channel 渠道号
     */
    public static void setChannelId(String channel){
        if (proxy != null) {
            proxy.setChannelId(channel);
        } else {
            channelId = channel;
        }
    }

    /**
     * 设置自定义键值数据
     *
     * @param map 键值
     */
    public static void setExtras(Map<String, String> map){
        // The map reference itself is cached, not its entries at call time.
        if (proxy != null) {
            proxy.setExtras(map);
        } else {
            extras = map;
        }
    }

    /**
     * 设置单个自定义键值数据
     *
     * @param key 键
     * @param value 值
     */
    public static void setCustom(String key, String value){
        if (proxy != null) {
            proxy.setCustom(key, value);
        } else {
            customKey = key;
            customValue = value;
        }
    }

    /**
     * 设置AppKey
     *
     * @param key AppKey
     */
    @Deprecated
    public static void setAppKey(String key) {
        // Like setDeviceId, AppConfig.appKey is updated at once and the cached value is forwarded
        // during the init flush.
        AppConfig.appKey = key;
        if (proxy != null) {
            proxy.setAppKey(key);
        } else {
            appKey = key;
        }
    }

    /**
     * 延迟初始化事件记录参数
     */
    private static final class PendingCall {
        /**
         * The fields mirror the seven-argument recordWithFlags parameters: eventName holds
         * eventCode, flag holds enable and timestamp holds realCode.
         */
        String eventName;
        boolean flag;
        long timestamp;
        long usedTime;
        Map<String, String> params;
        boolean realtime;
        boolean immediate;
    }
}
