/*
 * Acts as the singleton entry point that starts the mix_stack Flutter container, keeps its engine
 * and wires native-to-Dart communication over it. init must run first with the Application. It
 * initialises MXStackService, takes its engine, gives the engine's messenger to HBFlutterPackage,
 * then creates the method channels through HxMethodChannelFactory, a debug string channel and the
 * route handler. sendFlutterMessage later reuses the cached channels and moves the call onto the
 * main thread. onDestroy clears the channel cache, the package, the root activity and the tab-bar
 * sink, then destroys the stack service.
 */
package com.daltetix.flutter.mixstack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.MainApplication;
import com.daltetix.bridge.adapter.HBFlutterPackage;
import com.daltetix.flutter.bridge.HxIpc;
import com.daltetix.router.FlutterRouteHandler;
import com.ixlefen.mix_stack.core.MXStackService;
import com.ixlefen.mix_stack.utils.StatusBarUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.util.Arrays;
import java.util.List;

/**
 * 本类是 flutter 主入口类
 */
public class HxFlutterManager {
    //region 常量定义 channelName
    private static final String TAG = "HxFlutterManager";
    /**
     * These channel names and route paths are shared with the Dart side; only the four names in
     * methodList get handlers from HxMethodChannelFactory.
     */
    public static final String TAG_APP_CHANNEL = "app.channel";
    public static final String CHANNEL_FONT = "font.channel";
    public static final String THEME_CHANNEL = "theme.channel";
    public static final String NAVIGATOR_CHANNEL = "navigator.channel";
    public static final String METHOD_THEME_CHANGED = "theme.changed";
    public static final String EVENT_HX_TABBAR = "hx_tabbar.event";
    public static final String METHOD_USER_VOLUME = "user.volume";
    public static final String AGREEMENT_UPDATE_DATE = "/agreement/update";
    public static final String Individualize_Advertisement = "/privacy/individualizeAdvertisement";
    public static final String Individualize_Recommend = "/privacy/individualizeRecommend";
    public static final String TABBAR_SNAPSHOT = "tabbar.snapshot";

    //endregion

    //region 属性定义
    private static volatile HxFlutterManager instance;
    private EventChannel.EventSink mTabBarEventSink;
    private FlutterEngine defaultEngine;
    private Activity mRootActivity;
    private Application application;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * These channels are created during init; each name needs a matching case in
     * HxMethodChannelFactory to receive a handler.
     */
    private List<String> methodList = Arrays.asList(TAG_APP_CHANNEL
            , THEME_CHANNEL
            , NAVIGATOR_CHANNEL
            , CHANNEL_FONT
    );

    //endregion

    //region 常量定义

    /**
     * 测试用的
     */
    private static final String DEBUG_CHANNEL = "debug.channel";


    //endregion

    private HxFlutterManager() {

    }

    /**
     * Uses double-checked locking on the class; the volatile field lets other threads see only a
     * fully built instance.
     */
    public static HxFlutterManager getInstance() {
        if (instance == null) {
            synchronized (HxFlutterManager.class) {
                if (instance == null) {
                    instance = new HxFlutterManager();
                }
            }
        }
        return instance;
    }

    public void setRootActivity(Activity rootActivity) {
        mRootActivity = rootActivity;
    }

    public Activity getRootActivity() {
        return mRootActivity;
    }

    /**
     * Clears the cached channels along with the service, so a later init builds fresh channels on
     * the new engine instead of reusing old ones.
     */
    public void onDestroy() {
        Log.e(TAG, "flutter manager onDestory");
        HxMethodChannelFactory.getInstance().clear();
        HBFlutterPackage.onDestroy();
        mRootActivity = null;
        mTabBarEventSink = null;
        MXStackService.getInstance().destroy();/*释放flutter通道*/
    }

    public Fragment getCommunityFragment() {
        return getFragment("/community");
    }

    /**
     * Creates a new fragment on each call and passes the route as its "route" argument, e.g.
     * getCommunityFragment passes "/community".
     */
    public Fragment getFragment(String route) {
        HxFlutterFragment fragment = new HxFlutterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("route", route);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void init(Application app) {
        this.application = app;
        // The service is initialised first because the next line reads the engine from that same
        // service.
        MXStackService.init(application);/*初始化flutter容器*/
        defaultEngine = MXStackService.getInstance().getFlutterEngine();
        HBFlutterPackage.initWithBinaryMessenger(defaultEngine.getDartExecutor().getBinaryMessenger());
        //注册方法通道
        registerMethodChannel();

    }

    private void registerMethodChannel() {
        BinaryMessenger binaryMessenger = defaultEngine.getDartExecutor().getBinaryMessenger();
        // Each name is requested once so the factory builds and caches its channel with a handler;
        // the return value is dropped because the factory's map holds the channel.
        for (String channel : methodList) {
            HxMethodChannelFactory.getInstance().getMethodChannel(binaryMessenger, channel);
        }

        BasicMessageChannel<String> channel = new BasicMessageChannel<>(binaryMessenger, DEBUG_CHANNEL, StringCodec.INSTANCE);
        // Strings that Dart sends on the debug channel are only logged, and reply is never called.
        channel.setMessageHandler((o, reply) -> Log.e(TAG, "flutter: " + o));

        //注册路由通道
        HxIpc.getInstance().setRouteHandler(new FlutterRouteHandler());
    }


    public void sendFlutterMessage(String channelName, String method, Object arguments, MethodChannel.Result result) {
        ensureInMainCall(() -> {
            // Unknown names are created on demand without a handler; if the factory returns null,
            // the call is skipped and result is never invoked.
            MethodChannel methodChannel = HxMethodChannelFactory.getInstance().getMethodChannel(defaultEngine.getDartExecutor().getBinaryMessenger(), channelName);
            if (methodChannel != null) {
                methodChannel.invokeMethod(method, arguments, result);
            }
        });
    }

    /**
     * 强制刷新flutter页面
     */
    public void forceRefreshFragment() {
        MXStackService.getInstance().forceRefresh();
    }


    /**
     * 切换主线程
     */
    private void ensureInMainCall(Runnable runnable) {
        // Compares loopers: off the main thread the runnable is posted to run later, and on it the
        // runnable runs at once, so channel calls always run on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }


    public FlutterEngine getDefaultEngine() {
        return defaultEngine;
    }

    /**
     * 获取context对应的activity，取不到时使用MainApplication当前的activity
     */
    public Activity getSafeActivity(Context context) {
        // When the context chain holds no Activity, falls back to MainApplication's current
        // activity.
        Activity activity = getActivity(context);
        if (activity != null) {
            return activity;
        } else {
            return MainApplication.getInstance().getActivity();
        }
    }

    public Application getContext() {
        return application;
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity appears, e.g. an Application
     * unwraps to its base context, which is neither an Activity nor a wrapper, giving null.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public void setStatusBarTheme(Activity activity) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        StatusBarUtil.setTransparencyStatusBar(activity);
        // Passes !isNight, so day mode requests the light status bar style and night mode does
        // not.
        StatusBarUtil.setLightStatusBar(activity, !isNight, true);
    }
}
