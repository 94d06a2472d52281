/*
 * Listens for the app's login-complete and logout-complete broadcasts through a receiver that the
 * constructor registers and onDestroy unregisters, so the two calls must be paired. Every
 * broadcast updates the analytics user id. A login also rebinds push and crash-report ids and
 * stores user info parsed from the intent's data extra. A logout stops the audio UI, clears saved
 * searches, starts a book sync and resets the reader theme.
 */
package com.belveren.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.BookSyncEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.UserInfo;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.tts.notification.NotificationUtils;
import com.daltetix.tts.util.TTSStateUtils;
import com.daltetix.util.QDSearchSetting;
import com.daltetix.util.ReadXThemeUtils;
import com.daltetix.util.ReceiverUtil;
import com.daltetix.util.YWPushUtils;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;

import skin.support.SkinCompatManager;

/**
 * 用户登陆状态变化的回调
 */
public class UserLoginChangeStrategy {

    /**
     * Used to register and unregister the receiver and to send the reconnect broadcast, so it has
     * to stay valid until onDestroy.
     */
    private Context mContext;

    public UserLoginChangeStrategy(Context context) {
        mContext = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        intentFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE");
        // The flag constants mirror the platform values so this compiles against older SDKs.
        // RECEIVER_NOT_EXPORTED, and before it the signature permission that only this app holds,
        // stops other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            mContext.registerReceiver(mReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, intentFilter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /** Build.VERSION_CODES.TIRAMISU */
    private static final int SDK_TIRAMISU = 33;

    /** Context.RECEIVER_NOT_EXPORTED */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);

            // The id is read from QDUserManager when each broadcast arrives, for both actions.
            UserAction.setUserID(String.valueOf(QDUserManager.getInstance().getQDUserId()));

            String action = intent.getAction();
            // 登录成功
            if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(action)) {
                YWPushUtils.bindAlias(ApplicationContext.getInstance(),String.valueOf(QDUserManager.getInstance().getQDUserId()));
                // Both branches send this broadcast to ask for the socket connection to be
                // reopened.
                mContext.sendBroadcast(new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION"));
                CrashReport.setUserId(String.valueOf(QDUserManager.getInstance().getQDUserId()));
                // The data extra is applied only while QDUserManager still reports a logged-in
                // user.
                if (QDUserManager.getInstance().isLogin()) {
                    String data = intent.getStringExtra("data");
                    if (!TextUtils.isEmpty(data)) {
                        Type type = new TypeToken<ServerResponse<UserInfo>>(){}.getType();
                        // The extra is parsed as JSON of a ServerResponse wrapping UserInfo. Only
                        // code 0 is applied, and the nested data and user fields are null-checked
                        // before use.
                        ServerResponse<UserInfo> serverResponse = GsonWrap.buildGson().fromJson(data, type);
                        if (serverResponse.code == 0) {
                            UserInfo userInfo = serverResponse.data;
                            if (userInfo != null) {
                                if (userInfo.user != null) {
                                    WelfareState.getInstance().setNewUser(userInfo.user.isNew);
                                }
                                QDUserManager.getInstance().setUserInfoString(userInfo.userInfoString);
                            }
                        }
                    }
                }
            }
            // 注销用户
            if ("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE".equals(action)) {
                YWPushUtils.unbindAlias(ApplicationContext.getInstance());
                // Posts a TTSEvent built from TTSStateUtils' STOP map, and then removes the
                // floating window and the audio notification.
                BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
                FloatWindowControler.dismissWindowNotShowAgain(mContext.getApplicationContext());
                NotificationUtils.cancelAudioNotification(mContext.getApplicationContext());
                QDSearchSetting.getInstance().clearSearchKeys(0);
                mContext.sendBroadcast(new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION"));
                BusProvider.getInstance().post(new BookSyncEvent(1));
                // The flowable starts its work only when subscribed; its result and errors are not
                // handled here.
                DeviceReportStrategy.getDeviceReportFlowable().subscribe();
                ImgStrategyManager.getInstance().getConfig();
                ThemeManager.getInstance().setCurrentReaderBg(null);
                resetTheme(context);
            }
        }
    };

    /**
     * 当前主题不是 -2 时，按主题深浅切换为 -2 或 -1 皮肤
     * @param context
     */
    private static void resetTheme(Context context) {
        // A missing theme or theme "-2" is left unchanged; otherwise a dark theme loads skin "-2"
        // and a light one loads "-1". For example, a light theme with id "5" loads "-1". The RN
        // side is told about the change before the skin loads.
        ThemeBean themeBean = ThemeManager.getInstance().getCurrentTheme(context);
        if (themeBean == null || themeBean.getThemeId().equalsIgnoreCase("-2")) {
            return;
        }

        boolean isDark = themeBean.isDark();
        String themeID = "-1";
        if (isDark) {
            themeID = "-2";
        }
        ReadXThemeUtils.sendRNChangeTheme(isDark);   // 同步 RN 颜色
        SkinCompatManager.getInstance().loadSkin(themeID, ThemeManager.getInstance(), -1);
    }

    public void onDestroy() {
        // Undoes the registration made in the constructor.
        ReceiverUtil.unRegisterReceiver(mContext, mReceiver);
    }
}
