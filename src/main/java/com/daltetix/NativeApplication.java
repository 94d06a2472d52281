/*
 * Abstract Application base that sets up process-wide state. attachBaseContext installs multidex,
 * registers the context, and decides from the process name whether this is the main process.
 * onCreate initializes Hawk, MMKV and the runtime manager in every process. Only the main process
 * runs doCreate, which injects the bridges, sets up skins and themes, runs the boot helpers and
 * sets the reading-time context. Theme setup reconciles the stored theme with the system night
 * mode and the saved night setting, then installs a global RxJava error handler.
 */
package com.daltetix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.system.ErrnoException;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.welvitec.framework.RunTimeManager;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.Init;
import com.jaltelio.QDReader.core.config.channel.ChannelGenerator;
import com.jaltelio.QDReader.core.inject.CorePluginRuntime;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.channel.ChannelReaderImpl;
import com.daltetix.fixer.HookUtils;
import com.daltetix.flutter.mixstack.FlutterFontManager;
import com.daltetix.manager.ShortCutsManager;
import com.daltetix.permissions.inject.PermissionsRuntime;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.util.CoreBridgeImpl;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.PermissionsBridgeImpl;
import com.daltetix.util.ProcessUtil;
import com.daltetix.util.ReadXSkinAppCompatViewInflater;
import com.daltetix.util.ReadXThemeUtils;
import com.daltetix.view.topic.TopicSdcardLoader;
import com.tencent.mmkv.MMKV;
import com.ixlefen.library.http.QDHttpClient;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.utils.Slog;

public abstract class NativeApplication extends Application {
    /**
     * The app version name is appended to this key prefix, so the dark-theme reset is tracked
     * separately for each version.
     */
    private static final String DARK_THEME_RESETED = "dark_theme_reseted_";

    /**
     * True only when the process name equals the package name, that is, in the main process. Every
     * other process, including one whose name cannot be read, keeps false.
     */
    private boolean isQDReaderPKG = false;
    private String processName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before code in secondary dex files is loaded.
        MultiDex.install(this);
        WifiManagerHooker.init(base);
        ApplicationContext.setApplicationContext(this);
        Init.setApp(this);

        processName = ProcessUtil.getProcessName(this);
        String packageName = getPackageName();
        // When the process name cannot be determined, the flag stays false and onCreate skips
        // doCreate.
        if (processName == null) {
            return;
        }
        if (processName.equals(packageName)) {
            isQDReaderPKG = true;
        } else {
            isQDReaderPKG = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hawk is initialized before doCreate because initSkin reads and writes Hawk keys.
        Hawk.init(this).build();
        MMKV.initialize(this);
        RunTimeManager.instance().init(this, DeviceUtil.getVersionName(), CmfuTracker.APP_NAME);
        // Only the main process gets the full setup; other processes get storage and the runtime
        // manager only.
        if (processName != null && isQDReaderPKG) {
            doCreate();
        }

        // Runs in every process because it sits outside the main-process check.
        FlutterFontManager.initFontManager(this);

        // 华为
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Runs only on Huawei devices above Android 9, that is, API 29 and later.
            UniException.getInstance().init();
        }
    }

    @Override
    public void onTerminate() {
        QDHttpClient.releaseCallback(this);
        super.onTerminate();
    }

    private void doCreate() {
        //项目Channel注入
        ChannelGenerator.getInstance().injectChannelIdReader(new ChannelReaderImpl());

        //Core模块注入Bridge
        CorePluginRuntime.getInstance().setBridge(new CoreBridgeImpl());

        // The context is set before the bridge.
        PermissionsRuntime.getInstance().setContext(getApplicationContext());
        PermissionsRuntime.getInstance().setBridge(new PermissionsBridgeImpl());

        //===================切肤功能初始化 start===================
        initSkin(this);
        //===================切肤功能初始化 end===================

        // 快速初始化APP信息
        FastBootUtil.getInstance(this).initWithOutPrivacyStatus();
        FastBootUtil.getInstance(this).init();

        // 语音播放悬浮框
        FloatWindowControler.init(this);
        // 桌面快捷方式
        ShortCutsManager.init(this);
        // 读书时长
        HXReadTimeManager.getInstance().setApplicationContext(this);

        // android 9 支持
        fixAndroid9RemoteException();
    }

    private void fixAndroid9RemoteException() {
        // Applies only on API 28 exactly. Any Throwable from the hook is printed and ignored so
        // startup carries on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            try {
                HookUtils.hookAms(getApplicationContext());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 皮肤相关
     */
    private void initSkin(Application application) {
        // Skin logging is turned on whatever the build type.
        Slog.DEBUG = true;
        //换肤
        SkinCompatManager.withoutActivity(application)
                .addInflater(new ReadXSkinAppCompatViewInflater())
                .addInflater(new SkinAppCompatViewInflater())           // 基础控件换肤初始化
                .setSkinStatusBarColorEnable(false)  // 关闭状态栏换肤
                .setSkinWindowBackgroundEnable(false)//关闭windowBackground换肤
                .addStrategy(new TopicSdcardLoader())
                .loadSkin();

        //追随系统则需要手动判断一下系统uimode
        if (ThemeManager.getInstance().isFollowSystemDarkMode()) {
            // Keeps only the night bits of uiMode, so a night-mode configuration compares equal to
            // UI_MODE_NIGHT_YES.
            int mNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            ThemeBean themeBean = ThemeManager.getInstance().getCurrentTheme(getApplicationContext());
            // While following the system, system night with a missing or light theme switches to
            // theme "-2". System day with a dark theme switches to the theme returned by
            // getLastThemeByOptions.
            if (mNightMode == Configuration.UI_MODE_NIGHT_YES) {
                if (themeBean == null || !themeBean.isDark()) {
                    // 跟随系统开，切为深色
                    setTheme(ThemeManager.getInstance().getThemeConfig(getApplicationContext(), "-2"));
                }
            } else {
                if (themeBean != null && themeBean.isDark()) {
                    String themeId = ThemeManager.getInstance().getLastThemeByOptions(getApplicationContext(), false);
                    setTheme(ThemeManager.getInstance().getThemeConfig(getApplicationContext(), themeId));
                }
            }
        }

        // Read after the follow-system step, so it already reflects any night-setting change that
        // setTheme made.
        boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        RunTimeManager.instance().setNightNightMode(isNightMode);

        //如果当前保留的是夜间模式,升级后首次启动时切换为深色主题
        if (isNightMode) {
            // For version 8.29.30 the key is "dark_theme_reseted_8.29.30", which is unset (false)
            // on the first launch after an upgrade.
            boolean isReset = Hawk.get(DARK_THEME_RESETED + DeviceUtil.getVersionName(), false);
            if (!isReset) {
                ThemeBean themeBean = ThemeManager.getInstance().getCurrentTheme(this);
                if (themeBean == null || !themeBean.isDark()) {
                    // A failure to apply theme "-2" is printed and ignored, so startup continues.
                    try {
                        ThemeManager.getInstance().setTheme("-2", ThemeManager.getInstance().getThemeConfig(this, "-2"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Set even when night mode is off, so the reset can only happen on the first launch of a
        // version.
        Hawk.put(DARK_THEME_RESETED + DeviceUtil.getVersionName(), true);
        ReadXThemeUtils.setAppTheme(isNightMode);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //处理rxjava异常
        setRxJavaErrorHandler();
    }

    private void setRxJavaErrorHandler() {
        // RxJava routes errors that cannot reach a subscriber to this handler; without one it
        // rethrows them.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                // Unwraps one level so the checks below see the real cause. If there is no cause,
                // e becomes null, every instanceof check fails, and the error is ignored.
                e = e.getCause();
            }
            if ((e instanceof IOException) || (e instanceof SocketException)) {
                // fine, irrelevant network problem or API that throws on cancellation
                return;
            }
            if (e instanceof InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                return;
            }
            if ((e instanceof EOFException) || (e instanceof SSLException) || (e instanceof SocketTimeoutException)) {
                return;
            }
            // On API 21 and later, system-call errors are ignored.
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    && e instanceof android.system.ErrnoException) {
                // system call error, ignored
                return;
            }
            // NullPointerException, IllegalArgumentException and IllegalStateException go to the
            // current thread's uncaught-exception handler. Every other type reaching the end of
            // the lambda is silently dropped.
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // that's a bug in RxJava or in a custom operator
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
            if (e instanceof IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
        });
    }

    /**
     * Applies the theme, then updates the night setting, the app theme and the reader background
     * only when its darkness differs from the current theme's. A missing current theme counts as
     * light.
     */
    private void setTheme(ThemeBean themeBean) {
        ThemeBean currentThemeBean = ThemeManager.getInstance().getCurrentTheme(getApplicationContext());
        boolean ischange = false;
        if (currentThemeBean != null) {
            ischange = currentThemeBean.isDark();
        }

        ThemeManager.getInstance().setTheme(themeBean.getThemeId(), themeBean);

        if (themeBean.isDark() != ischange) {
            QDReaderUserSetting.getInstance().setSettingIsNight(themeBean.isDark() ? 1 : 0);

            ReadXThemeUtils.setAppTheme(themeBean.isDark());
            // Moving from light to dark stores night = 1 and back image 1 and clears the reader
            // background with null. Moving to light restores the last day background by its id.
            if (themeBean.isDark()) {
                QDReaderUserSetting.getInstance().setSettingBackImage(1);
                ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(null);
            } else {
                String dayBgId = ThemeManager.getInstance().getLastDayReaderBgById();
                ThemeManager.getInstance().setCurrentReaderBg(dayBgId);
            }
        }

    }
}
