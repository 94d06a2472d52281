/*
 * Keeps one shared Flutter engine (a FlutterNativeView) and one reused FlutterViewWrapper for the
 * whole process. The engine starts the Dart "main" entrypoint only when it is not already running,
 * registers plugins by reflection, and opens method, message and event channels. Activities call
 * attach to borrow the view, which is then retargeted to their activity and lifecycle.
 * pushPageStack and removePageStack drive Dart navigation and mirror it in the stacks list, so
 * removeAllStack can send one pop per pushed page. Outgoing messages are moved onto the main
 * looper, and onDestroy drops everything so the next initEngine or attach builds afresh.
 */
package com.daltetix.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.bridge.adapter.HBFlutterPackage;
import com.daltetix.flutter.bridge.HxIpc;
import com.daltetix.pages.main.MainBottomBarView;
import com.daltetix.router.FlutterRouteHandler;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StringCodec;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final FlutterManager ourInstance = new FlutterManager();

    /**
     * ---------- 发towFlutter --------------
     */
    public static final String TABBAR_SNAPSHOT = "tabbar.snapshot";
    public static final String METHOD_THEME_CHANGED = "theme.changed";
    public static final String METHOD_USER_VOLUME = "user.volume";

    /**
     * ---------   channel -----------
     */
    public static final String NAVIGATOR_CHANNEL = "navigator.channel";
    public static final String THEME_CHANNEL = "theme.channel";
    public static final String TAG_APP_CHANNEL = "app.channel";
    public static final String HX_TABBAR_CHANNEL = "hx_tabbar.method";
    public static final String DEBUG_CHANNEL = "debug.channel";

    // tabbar event
    public static final String EVENT_HX_TABBAR = "hx_tabbar.event";

    public static FlutterManager getInstance() {
        return ourInstance;
    }

    private FlutterManager() {
        stacks = new ArrayList<>();
    }

    /**
     * ---------------   公共环境 -----------
     */
    private FlutterNativeView mSingletonNativeView;
    private MainBottomBarView mBottomBarView;
    private Activity mRootActivity;
    private Handler mMainHandler;
    /**
     * Set only in registerMethodChannel, so it stays null until the engine first starts; until
     * then push and pop change only the local stack.
     */
    private MethodChannel mNavigatorMethodChannel;
    /**
     * Filled when the Dart side starts listening on EVENT_HX_TABBAR; while it is null,
     * sendTabBarEventChannel drops the event.
     */
    private EventChannel.EventSink mTabBarEventSink;


    public void setRootActivity(Activity activity) {
        mRootActivity = activity;
    }

    public Activity getRootActivity() {
        return mRootActivity;
    }

    public FlutterFragment getFlutterFragment() {
        return new FlutterFragment();
    }

    // 初始化Engine
    public void initEngine(Activity activity) {
        // Flutter's native resources must be loaded before a FlutterNativeView can be built, and
        // ensureInitializationComplete blocks until they are.
        FlutterMain.startInitialization(activity);
        FlutterMain.ensureInitializationComplete(activity, null);
        // The first call builds the engine and a view and keeps that view as mCurrFlutterView, so
        // later attach calls reuse it instead of creating a second one.
        if (mSingletonNativeView == null) {
            mSingletonNativeView = new FlutterNativeView(activity.getApplicationContext());
            FlutterViewWrapper flutterView = createView(activity, null);
            ensureInit(flutterView);
            mCurrFlutterView = flutterView;
        }
        // On later calls this only re-checks the running state; ensureInit does nothing once the
        // Dart app is running.
        ensureInit(mCurrFlutterView);
    }

    private void ensureInit(FlutterView flutterView) {
        // Runs setup only while the engine is not running. With a null view the channels are
        // registered but Dart is not started, so the check stays false and a later call with a
        // view still starts it.
        if (!mSingletonNativeView.isApplicationRunning()) {
            HxIpc.getInstance().setRouteHandler(new FlutterRouteHandler());
            registerMethodChannel(mSingletonNativeView);
            FlutterRunArguments arguments = new FlutterRunArguments();
            arguments.bundlePath = FlutterMain.findAppBundlePath();
            arguments.entrypoint = "main";
            if (flutterView != null) {
                // Plugins are registered before runFromBundle so their channels already exist when
                // Dart's main first runs.
                manualRegister(flutterView.getPluginRegistry());
                flutterView.runFromBundle(arguments);
            }
            Logger.e("flutter","ensureInit");
        }
    }

    /**
     * Each plugin is looked up by its fully qualified class name through registerPlugins. A class
     * that cannot be loaded only logs, and the remaining names are still tried.
     */
    private void manualRegister(FlutterPluginRegistry pluginRegistry) {
        // connectivity
        registerPlugins("io.flutter.plugins.connectivity.ConnectivityPlugin", pluginRegistry);
        // hx data
        registerPlugins("com.welvitec.hx_data.HxDataPlugin", pluginRegistry);
        // hx_logger
        registerPlugins("m.Readx.HXReader.hx_logger.HxLoggerPlugin", pluginRegistry);
        // hx navigator
        registerPlugins("com.daltetix.hx_navigator.HxNavigatorPlugin", pluginRegistry);
        // hx tabbar
        registerPlugins("m.Readx.HXReader.hx_tabbar.HxTabbarPlugin", pluginRegistry);
        // path provider
        registerPlugins("io.flutter.plugins.pathprovider.PathProviderPlugin", pluginRegistry);
        // share preference
        registerPlugins("io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin", pluginRegistry);
        // sqflit
        registerPlugins("com.tekartik.sqflite.SqflitePlugin", pluginRegistry);
        // fijk player
        registerPlugins("com.befovy.fijkplayer.FijkPlayer", pluginRegistry);
        registerPlugins("com.befovy.fijkplayer.FijkPlugin", pluginRegistry);
        //video player
        registerPlugins("com.yw.yw_video_player.YWVideoPlayerPlugin", pluginRegistry);
        //package_info
        registerPlugins("io.flutter.plugins.packageinfo.PackageInfoPlugin", pluginRegistry);
        // webview
        registerPlugins("io.flutter.plugins.webviewflutter.WebViewFlutterPlugin", pluginRegistry);
    }
    private void registerPlugins(String className, FlutterPluginRegistry pluginRegistry) {
        try {
            Class<?> clazz = Class.forName(className);
            // getDeclaredMethod finds only the static registerWith(Registrar) declared on the
            // class itself, not one it inherits. The null receiver in invoke relies on that method
            // being static.
            Method method = clazz.getDeclaredMethod("registerWith", PluginRegistry.Registrar.class);
            method.invoke(null,pluginRegistry.registrarFor(className));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("flutter","registerPlugins error :" + className);
        }
    }

    /**
     * The single view shared by every Flutter screen; it is null before initEngine or attach and
     * after onDestroy.
     */
    private FlutterViewWrapper mCurrFlutterView;
    /**
     * Route names sent to Dart with pageStack.push, with the last entry being the top page.
     */
    private List<String> stacks;

    //页面管理
    private static final String pushPageStack = "pageStack.push";
    private static final String popPageStack = "pageStack.pop";

    /**
     * Unwraps nested ContextWrappers through getBaseContext until it reaches an Activity. An
     * Application context unwraps to a base context that is neither an Activity nor a wrapper, so
     * the result is null.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public Activity getSafeActivity(Context context) {
        Activity activity = getActivity(context);
        // Falls back to the root activity, which is itself null before setRootActivity and after
        // onDestroy.
        return activity == null ? mRootActivity : activity;
    }

    public Context getContext() {
        Activity activity = null;
        if (mCurrFlutterView != null && mCurrFlutterView.getActivity() != null) {
            activity = mCurrFlutterView.getActivity();
        }
        return activity == null ? mRootActivity : activity;
    }

    //attach到该view的activity
    FlutterViewWrapper attach(Activity activity, Lifecycle lifecycle, String route) {
        //整个flutterActivity 无  创建一个
        if (mCurrFlutterView == null) {
            // This is reached when no view exists yet, for example after onDestroy. The route is
            // only applied to a newly created view.
            mCurrFlutterView = createView(activity, route);
        }
        ensureInit(mCurrFlutterView);
        // The view is rebound when no lifecycle has been registered yet or when it was last used
        // by another activity. registerLifeCycle moves the observer, so events from the previous
        // activity stop arriving.
        if (mCurrFlutterView.getLifecycle() == null || mCurrFlutterView.getActivity() != activity) {
            mCurrFlutterView.reAttach(activity);
            mCurrFlutterView.registerLifeCycle(lifecycle);
        }
        return mCurrFlutterView;
    }


    private FlutterViewWrapper createView(Activity activity, String route) {
        FlutterMain.startInitialization(activity.getApplicationContext());
        FlutterMain.ensureInitializationComplete(activity.getApplicationContext(), null);
        // The engine is created only if it does not exist yet, so every view built here runs on
        // the same Dart isolate.
        if (mSingletonNativeView == null)
            mSingletonNativeView = new FlutterNativeView(activity.getApplication());
        FlutterViewWrapper flutterView = new FlutterViewWrapper(activity, null, mSingletonNativeView);
        if (null != route) {
            flutterView.setInitRoute(route);
        }
        Logger.e("flutter","create flutter view: " + flutterView + "   activity: " + activity);
        flutterView.setZOrderMediaOverlay(true);
        flutterView.setBackgroundColor(Color.TRANSPARENT);
        // A transparent background and zero alpha keep the surface invisible until
        // FlutterViewWrapper.onFirstFrame sets alpha to 1, so an empty surface is not shown.
        flutterView.setAlpha(0);
        return flutterView;
    }

    /**
     * --------  底部导航栏  ----------------
     */
    public void setBottomBarView(MainBottomBarView bottomBarView) {
        mBottomBarView = bottomBarView;
    }

    public MainBottomBarView getBottomBarView() {
        return mBottomBarView;
    }


    private void registerMethodChannel(FlutterNativeView flutterView) {
        HBFlutterPackage.initWithBinaryMessenger(flutterView);
        // Only the navigator channel is kept. The others are requested from the same factory by
        // name so they are set up on the engine before Dart runs, and sendFlutterMessage later
        // looks them up by name.
        mNavigatorMethodChannel = MethodChannelFactory.getInstance().getMethodChannel(flutterView, NAVIGATOR_CHANNEL);
        MethodChannelFactory.getInstance().getMethodChannel(flutterView, TAG_APP_CHANNEL);
        MethodChannelFactory.getInstance().getMethodChannel(flutterView, THEME_CHANNEL);
        MethodChannelFactory.getInstance().getMethodChannel(flutterView, HX_TABBAR_CHANNEL);
        MethodChannelFactory.getInstance().getMethodChannel(flutterView, "font.channel");
        BasicMessageChannel<String> debugChannel = new BasicMessageChannel<String>(flutterView, DEBUG_CHANNEL, StringCodec.INSTANCE);
        // Every string Dart sends on the debug channel is written to the log.
        debugChannel.setMessageHandler((message, reply) -> Logger.e("flutter :", message));
        EventChannel eventChannel = new EventChannel(flutterView, EVENT_HX_TABBAR);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                mTabBarEventSink = eventSink;
            }

            @Override
            public void onCancel(Object o) {

            }
        });
    }


    public void detachTopView() {
        // Clears the whole page stack and, when hosted in FlutterActivity, hides the shared view.
        FlutterManager.getInstance().removeAllStack();
    }

    public void finishActivity() {
        if (mCurrFlutterView != null) {
            // mCurrFlutterView.getActivity is already an Activity, so getActivity returns it
            // unchanged, or null if none is set.
            Activity activity = getActivity(mCurrFlutterView.getActivity());
            if (activity != null) {
                activity.finish();
            }
        }
    }

    //触发Dart 页面
    public void pushPageStack(String routeName) {
        // The route is recorded before the channel check, so it counts toward later pops even if
        // it was never sent. For example, pushing "a" sends pageStack.push with {"initialRoute":
        // "a"}.
        stacks.add(routeName);
        Map<String, Object> stack = new HashMap<>();
        stack.put("initialRoute", routeName);
        if (mNavigatorMethodChannel != null) {
            mNavigatorMethodChannel.invokeMethod(pushPageStack, stack);
        }
        Logger.e("flutter","pushPageStack: " + routeName);
    }

    public void removePageStack(String routeName) {
        // routeName is used only for logging; the top entry is always the one removed. With stacks
        // ["a", "b"], removePageStack("a") pops once and leaves ["a"]. On an empty stack nothing
        // is sent.
        if (this.stacks.size() > 0) {
            if (mNavigatorMethodChannel != null)
                mNavigatorMethodChannel.invokeMethod(popPageStack, null);
            this.stacks.remove(stacks.size() - 1);
            Logger.e("flutter","removePageStack: " + routeName);
        }
    }

    private void removeAllStack() {
        // Marks the view to pop its route on stop and hides it again, but only while it is hosted
        // by a FlutterActivity.
        if (mCurrFlutterView != null && mCurrFlutterView.getActivity() instanceof FlutterActivity) {
            mCurrFlutterView.markPopRoute(true);
            mCurrFlutterView.setAlpha(0);
        }
        if (mNavigatorMethodChannel != null) {
            // Sends one pageStack.pop per recorded route, so three pushed routes give three pops.
            for (int i = stacks.size() - 1; i >= 0; i--) {
                String stack = stacks.get(i);
                mNavigatorMethodChannel.invokeMethod(popPageStack, null);
            }
        }
        // Cleared even when no channel exists, so local state never keeps routes after a reset.
        stacks.clear();
        Logger.e("flutter","removeAllStack: " );
    }


    /**
     * ---------  发消息给 Flutter ----------
     */
    public void sendFlutterMessage(String channel, String methodName, Object obj, MethodChannel.Result result) {
        ensureInMainCall(() -> {
            // The channel is resolved on the main thread against the shared engine. If the factory
            // returns null, nothing is sent and the result callback is never called.
            MethodChannel methodChannel = MethodChannelFactory.getInstance().getMethodChannel(mSingletonNativeView, channel);
            if (methodChannel != null) {
                methodChannel.invokeMethod(methodName, obj, result);
            }
        });
    }

    public void sendTabBarEventChannel() {
        ensureInMainCall(() -> {
            if (mTabBarEventSink != null) {
                mTabBarEventSink.success(TABBAR_SNAPSHOT);
            }
        });
    }

    /**
     * On the main thread the runnable runs at once. From any other thread it is posted, so the
     * caller returns before it runs.
     */
    private void ensureInMainCall(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post(runnable);
            return;
        }
        runnable.run();
    }

    public void onDestroy() {
        Logger.d("flutter manager", "onDestroy");
        if (mCurrFlutterView != null) {
            // The view is destroyed before the engine reference is dropped. Clearing the channels,
            // the factory and the stack lets the next initEngine build a new engine with fresh
            // registrations.
            mCurrFlutterView.destroy();
            mCurrFlutterView = null;
        }
        mSingletonNativeView = null;
        mNavigatorMethodChannel = null;
        MethodChannelFactory.getInstance().clear();
        HBFlutterPackage.onDestroy();
        mRootActivity = null;
        mTabBarEventSink = null;
        stacks.clear();

    }

    private Handler getMainHandler() {
        // Returns a Handler bound to the main looper, which ensureInMainCall posts to.
        return mMainHandler == null ? new Handler(Looper.getMainLooper()) : mMainHandler;
    }


}
