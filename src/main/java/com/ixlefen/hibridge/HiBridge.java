/*
 * Routes URL calls to plugin methods through one shared instance. Each plugin registers its
 * pattern-to-invocation map with the router. invokeUrlWithTarget cleans the url and looks up an
 * endpoint, then does one of three things: reports not-found, invokes directly, or, for a web-view
 * target, first merges extra query data and only then invokes. Found routes pass their outcome
 * through parseFinallyResult, which copies it into one HBData carrying the request and hands that
 * to the returned result and to the target. Event calls go straight to the broadcast plugin, and
 * callback keys come from the callback plugin.
 */
package com.ixlefen.hibridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.base.HBObserver;
import com.ixlefen.hibridge.core.HBBaseWebViewTarget;
import com.ixlefen.hibridge.core.HBBroadcastPlugin;
import com.ixlefen.hibridge.core.HBCallbackPlugin;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.core.HBRouter;
import com.ixlefen.hibridge.impl.IHBComplexTarget;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.INotFoundListener;
import com.ixlefen.hibridge.impl.OnInvokeResult;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.hibridge.model.HBRouterEndPoint;
import com.ixlefen.hibridge.utils.RouterUtils;
import com.ixlefen.hibridge.utils.UrlUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * HiBridge 单例
 * invokeUrl                表现：通过HiBridge的register接口注册进来的plugin.           动作：执行plugin中对应的method
         canURLBeHandled      表现：只判断route path 是否在plugin中
         sendEvent            表现：交给广播插件发送事件
         removeEventHandler   表现：从广播插件移除事件处理器
         addEventHandler      表现：向广播插件添加事件处理器
 * </pre>
 */
@SuppressWarnings("WeakerAccess")
public class HiBridge {
    private static final String TAG = "HiBridge";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HiBridge instance = null;
    
    /**
     * Static and set only by init; getContext returns null until then.
     */
    private static Context mContext;
    
    private HBRouter router;
    /**
     * Kept in registration order; used for the identity check in registerPlugin and to list paths
     * in getRegisterPaths.
     */
    private List<IHBPlugin> plugins;
    private HBCallbackPlugin callbackPlugin;
    private HBBroadcastPlugin broadcastPlugin;
    
    private INotFoundListener notFoundListener;
    
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;

    /**
     * The unlocked check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static HiBridge getInstance() {
        if (instance == null) {
            synchronized (HiBridge.class) {
                if (instance == null) {
                    instance = new HiBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context before creating the instance; a later call replaces the context but
     * reuses the same instance.
     */
    public static void init(Context context) {
        mContext = context;
        HiBridge.getInstance();
    }
    
    public static Context getContext(){
        if (null == mContext) {
            Log.e(TAG, "You should init by HiBridge.init()");
        }
        return mContext;
    }

    /**
     * The callback and broadcast plugins are registered before any caller plugin, and their
     * references are kept for the delegating methods below.
     */
    private HiBridge () {
        router = new HBRouter();
        plugins = new ArrayList<>();
        callbackPlugin = new HBCallbackPlugin();
        broadcastPlugin = new HBBroadcastPlugin();

        //注册基本插件
        registerPlugin(callbackPlugin);
        registerPlugin(broadcastPlugin);
    }

    /**
     * Duplicates are found by reference, not equals, so an equal but distinct plugin object is
     * still added; an already registered object returns false and changes nothing.
     */
    public boolean registerPlugin(IHBPlugin plugin){
        for (IHBPlugin alreadyExistPlugin : plugins){
            if (plugin == alreadyExistPlugin){
                Log.d(TAG, alreadyExistPlugin.getClass().getSimpleName() + "already registered!");
                return false;
            }
        }
        plugins.add(plugin);
        registerMapping(plugin.mapping(),router,plugin);
        return true;
    }

    private void registerMapping(Map<String, HBInvocation> mapping, HBRouter router, IHBPlugin plugin){
        Iterator patternIterator = mapping.keySet().iterator();

        while(patternIterator.hasNext()) {
            String pattern = (String)patternIterator.next();
            HBInvocation invocation = mapping.get(pattern);
            // A null invocation gets no plugin reference, but its pattern is still registered with
            // the router.
            if (null != invocation){
                // The plugin is held weakly, so the invocation alone does not keep the plugin
                // reachable.
                invocation.pluginTarget = new WeakReference<>(plugin);
            }

            router.registerRoute(pattern,invocation);

        }
        RouterUtils.checkMethod(plugin);
    }

    /**
     * invokeUrl
     * 通过HiBridge的register接口注册进来的plugin 执行plugin中对应的method 并处理结果
     * 返回 invokeUrlWithTarget(url, null);
     *
     * @param url 调用 url
     * @return HBInvokeResult
     */
    public HBInvokeResult invokeUrl(String url) {
        return invokeUrlWithTarget(url, null);
    }

    /**
     * invokeUrlWithTarget
     *<pre>
     * 当target为null时
     *      只是invoke
     * 当target不为null时
     *      invoke && 结果通过 target.receiveResult 返回
     *
     *  target 为BaseWebViewTarget 的时候为特殊情况：
     *  先加载附加参数，再执行对应方法，结果通过返回的 result 发出
     * </pre>
     *
     * @param url 调用 url
     * @param target 执行对应 url 方法页面的 target
     * @return HBInvokeResult
     */
    public HBInvokeResult invokeUrlWithTarget(String url, IHBTarget target){
        // Whitespace at both ends and every carriage return or line feed are removed, so "
        // app/do\r\n" becomes "app/do"; this cleaned url, not the raw one, is stored in the route
        // info.
        String trimmedUrl = url.trim().replaceAll("[\r\n]", "");
        URI info = UrlUtils.getURInfo(trimmedUrl);
        HBRouterEndPoint router = this.router.endPointForPath(info);
        return resolveEndPoint(router, trimmedUrl, target);
    }

    private HBInvokeResult resolveEndPoint(HBRouterEndPoint router, String url, IHBTarget target) {
        // One route info and one HBData are made per call; parseFinallyResult fills this HBData
        // later, and it is the same object that the target and the returned result receive.
        final HBRouteInfo routeInfo = new HBRouteInfo(router.getQuery(), router.getParams(), router.getPath(), url);
        final HBData finallyResultData = new HBData();
        finallyResultData.setRequest(routeInfo);

        // Checked before the target type, so an unknown path never loads additional query data.
        if (router.isNotFound()) {
            return pluginMethodNotFound(routeInfo, url, target, finallyResultData);
        }

        // A web-view target gets an empty result back at once; its data arrives later on the
        // replay subject, after the extra query has loaded and the method has run.
        if (target instanceof HBBaseWebViewTarget){
            HBInvokeResult webViewTargetResult = new HBInvokeResult();
            handleWebTargetMethod(router, routeInfo, target, webViewTargetResult, finallyResultData);
            return webViewTargetResult;
        } else {
            HBInvokeResult result = router.invocation(routeInfo, target);

            return parseFinallyResult(result, finallyResultData, target);
        }
    }

    /**
     * invoke webTarget
     * 执行webTarget
     * 订阅返回数据
     *
     * @param router               endPoint
     * @param routeInfo            routeInfo
     * @param target               target
     * @param webViewTargetResult  just return
     * @param finallyResultData    final dealed result data
     */
    private void handleWebTargetMethod(final HBRouterEndPoint router, final HBRouteInfo routeInfo, final IHBTarget target,
                                       final HBInvokeResult webViewTargetResult, final HBData finallyResultData){

        // The invocation runs inside onNext, so it waits for handleTargetBigData to emit; if that
        // never emits, the method is never invoked and the returned result stays empty.
        handleTargetBigData(routeInfo, target)
                .getReplaySubject()
                .subscribe(new HBObserver<Object>() {
                    @Override
                    public void onNext(Object integer) {
                        HBInvokeResult targetResult = router.invocation(routeInfo, target);
                        parseFinallyResult(targetResult, finallyResultData, target)
                                .result(new OnInvokeResult() {
                                    @Override
                                    public void onResult(HBData data) {
                                        // Forwards the final HBData to the result that
                                        // resolveEndPoint already handed back.
                                        webViewTargetResult.getReplaySubject().onNext(data);
                                    }
                                });
                                        }
                                        });
    }
    

    /**
     * Signals readiness through its own result: it emits SUCCESS_CODE as data only after the
     * target's extra query has been merged into the route info.
     */
    private HBInvokeResult handleTargetBigData(final HBRouteInfo routeInfo, IHBTarget target) {
        final HBInvokeResult invokeResult = new HBInvokeResult();
        ((HBBaseWebViewTarget)target).loadAdditionalQuery(routeInfo)
            .getReplaySubject()
            .subscribe(new HBObserver<HBData>() {
                @Override
                public void onNext(HBData hbData) {
                    // A null emission is ignored, so no readiness signal is sent and the waiting
                    // invocation does not run.
                    if (null == hbData) {
                        return;
                    }

                    Map<String, String> additionalQueryInfo = new HashMap<>();
                    try {
                        // The data is parsed as a JSON object and written back to a string before
                        // Gson reads it as a map; if parsing fails the map stays empty, the route
                        // info gets no extra entries, and the invocation still proceeds.
                        String strBigData = new JSONObject(hbData.getData().toString()).toString();
                        // after two level resolve
                        additionalQueryInfo = new Gson().fromJson(strBigData, Map.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    routeInfo.additionalQuery(additionalQueryInfo);
                    // Emitting only after additionalQuery ensures the route info is complete when
                    // the waiting subscriber invokes the method.
                    invokeResult.setResultData(SUCCESS_CODE);
                }
            });

        return invokeResult;
    }

    /**
     * result处理总入口
     *
     * @param targetResult last  invoke result
     * @param finallyResultData finally result
     * @param target 接收结果的 target，可为 null
     * @return 发出最终结果的 result
     */
    private HBInvokeResult parseFinallyResult(HBInvokeResult targetResult, final HBData finallyResultData, final IHBTarget target) {
        // A new result is returned instead of targetResult, so subscribers see the merged HBData
        // with the request attached rather than the plugin's raw data.
        final HBInvokeResult thisResult = new HBInvokeResult();
        targetResult.getReplaySubject().subscribe(new Observer<HBData>() {
            @Override
            public void onSubscribe(Disposable d) {
                thisResult.getReplaySubject().onSubscribe(d);
            }

            @Override
            public void onNext(HBData hbData) {
                // A null emission is treated as an empty HBData, so the code becomes 0 and data
                // and message become null.
                if (null == hbData) {
                    hbData = new HBData();
                }

                // Copying fields instead of replacing the object keeps the request set in
                // resolveEndPoint.
                finallyResultData.setCode(hbData.getCode());
                finallyResultData.setMessage(hbData.getMessage());
                finallyResultData.setData(hbData.getData());

                thisResult.getReplaySubject().onNext(finallyResultData);

                if (target != null) {
                    target.receiveResult(finallyResultData);
                }
            }

            @Override
            public void onError(Throwable e) {
                // setResultData reads the code and message set just before it, so thisResult emits
                // an HBData with code -1, the exception's message and the exception as data; the
                // target instead gets finallyResultData, whose data field is left as it was.
                thisResult.setCode(ERROR_CODE).setMessage(e.getMessage()).setResultData(e);
                finallyResultData.setCode(ERROR_CODE);
                finallyResultData.setMessage(e.getMessage());
                if (target != null) {
                    target.receiveResult(finallyResultData);
                }
            }

            @Override
            public void onComplete() {
                // Completion is passed on so subscribers of thisResult also finish.
                thisResult.getReplaySubject().onComplete();
            }
        });

        return thisResult;
    }
    /**
     * pluginMethodNotFound
     * 找不到方法，处理，并返回一个空的result
     *
     * @param routeInfo 路由信息
     * @param url 调用 url
     * @param target 接收结果的 target，可为 null
     * @param finallyResultData 最终结果数据
     * @return 空的 HBInvokeResult
     */
    private HBInvokeResult pluginMethodNotFound(HBRouteInfo routeInfo,final String url, IHBTarget target, HBData finallyResultData) {
        // The target, if any, learns of the failure through code -1 and this message as data; the
        // returned result never emits, so listeners on it get nothing.
        String msg = url + " can't find the method and " + "notFoundListener is null.";
        finallyResultData.setCode(ERROR_CODE);
        finallyResultData.setData(msg);
        if (target != null) {
            // callback the msg
            target.receiveResult(finallyResultData);
        }
        // With a listener set, the failure goes to it instead of the log.
        if (notFoundListener != null) {
            notFoundListener.notFound(routeInfo);
        } else {
            Log.d(TAG, msg);
        }
        return new HBInvokeResult();

    }

    /**
     * canURLBeHandled
     * 只判断route path url整体 是否在plugin中
     *
     * @param url 判断url
     * @return url 是否能处理
     */
    public boolean canURLBeHandled(String url) {
        // Only the router lookup is checked; no invocation runs and no target is called.
        if (TextUtils.isEmpty(url)){
            return false;
        }
        URI info = UrlUtils.getURInfo(url);
        if (TextUtils.isEmpty(info.toString())) {
            return false;
        }
        HBRouterEndPoint router = this.router.endPointForPath(info);
        return !router.isNotFound();
    }

    /**
     * 发送事件
     *
     * @param eventName 事件类型
     * @param extraData 事件携带信息
     */
    public void sendEvent(String eventName, Map<String, String> extraData) {
        broadcastPlugin.sendEvent(eventName, extraData);
    }
    /**
     * 添加发送事件处理器
     *
     * @param handler 处理对象
     * @param eventName 需要处理的事件名称
     */
    public void addEventHandler(HBEventHandler handler, String eventName) {
        broadcastPlugin.addEventHandler(handler, eventName);
    }

    /**
     * 移除处理事件信息
     *
     * @param handler 处理对象
     */
    public void removeEventHandler(HBEventHandler handler) {
        broadcastPlugin.removeEventHandlerByHandler(handler);
    }

    /**
     * 移除处理事件信息
     *
     * @param handler 处理对象
     * @param eventName 需要移除处理的事件名称
     */
    public void removeEventHandler(HBEventHandler handler, String eventName) {
        broadcastPlugin.removeEventHandler(handler, eventName);
    }

    /**
     * 获取所有注册的路由名称
     *
     * @return 路由名称列表
     */
    public List<String> getRegisterPaths() {
        List<String> pathsList = new ArrayList<>();
        // Reads each plugin's mapping again, in registration order; a pattern shared by two
        // plugins appears twice in the list.
        for (IHBPlugin plugin : plugins) {
            Set<String> pathsSet = plugin.mapping().keySet();
            pathsList.addAll(pathsSet);
        }
        return pathsList;
    }

    /**
     * 获取target单次回调Key
     *
     * @param target 单次回调target
     * @return target 单次回调Key
     */
    public String callbackKeyForTarget(IHBComplexTarget target) {
        return callbackPlugin.callbackKeyForTarget(target);
    }

    /**
     * Replaces any earlier listener; null goes back to logging not-found calls.
     */
    public void setNotFoundListener(INotFoundListener notFoundListener) {
        this.notFoundListener = notFoundListener;
    }
}
