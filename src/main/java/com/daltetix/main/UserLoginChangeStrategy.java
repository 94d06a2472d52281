/*
 * Reacts to login and logout broadcasts sent inside the app, using a receiver registered in the
 * constructor that stays active until onDestroy is called. Every broadcast first updates the
 * report user ID. A completed login reopens the socket connection and reads the "data" extra as a
 * ServerResponse of UserInfo, which records the new-user flag and the user info string. A
 * completed logout clears the playback, search and reader-background state, reopens the
 * connection, starts a book sync and a device report, and rebuilds the theme from the stored night
 * setting.
 */
package com.daltetix.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.BookSyncEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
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
import com.ixlefen.hibridge.HiBridge;

import java.util.HashMap;

public class UserLoginChangeStrategy {
    /**
     * This is the context given to the constructor. It sends the broadcasts and is later used to
     * unregister; the receiver's own context parameter is passed only to resetTheme.
     */
    private Context mContext;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This runs before the action is checked, so for both actions the report user ID
            // follows whatever QDUserManager holds at the moment the broadcast arrives.
            BeaconReportManager.getInstance().setUserID(String.valueOf(QDUserManager.getInstance().getQDUserId()));

            String action = intent.getAction();
            if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(action)) {
                // The reopen broadcast goes out before the isLogin check, so it is sent even when
                // the user manager does not report a login.
                mContext.sendBroadcast(new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION"));
                if (QDUserManager.getInstance().isLogin()) {
                    String data = intent.getStringExtra("data");
                    if (!TextUtils.isEmpty(data)) {
                        // The TypeToken makes Gson build UserInfo for data, which is why the cast
                        // below holds. The fields are read only when code is 0.
                        ServerResponse serverResponse = GsonWrap.buildGson().fromJson(data,
                                new TypeToken<ServerResponse<UserInfo>>() {
                                }.getType());
                        if (serverResponse.code == 0) {
                            UserInfo userInfo = (UserInfo) serverResponse.data;
                            if (userInfo != null) {
                                if (userInfo.user != null) {
                                    // The new-user flag is set only when the nested user object
                                    // exists, but userInfoString is stored whenever userInfo
                                    // itself is not null.
                                    WelfareState.getInstance().setNewUser(userInfo.user.isNew);
                                }
                                QDUserManager.getInstance().setUserInfoString(userInfo.userInfoString);
                            }
                        }
                    }
                }
            }

            if ("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE".equals(action)) {
                HiBridge.getInstance().sendEvent("logout", new HashMap<>());
                // Posts a stop event for text-to-speech before the float window and the audio
                // notification are removed.
                BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
                FloatWindowControler.dismissWindowNotShowAgain(mContext.getApplicationContext());
                NotificationUtils.cancelAudioNotification(mContext.getApplicationContext());
                QDSearchSetting.getInstance().clearSearchKeys(0);
                mContext.sendBroadcast(new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION"));

                BusProvider.getInstance().post(new BookSyncEvent(1));
                // Only subscribes to start the device report flow; its result is not used here.
                DeviceReportStrategy.getDeviceReportFlowable().subscribe();
                ThemeManager.getInstance().setCurrentReaderBg(null);
                // Passes the receiver's context rather than mContext, so the UI step in resetTheme
                // runs only when that context is an Activity.
                resetTheme(context);
            }
        }
    };

    public UserLoginChangeStrategy(Context context) {
        this.mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE");
        // The receiver is not exported: on Android 13 and later by its flag, before that by the
        // signature permission that only this app holds, so broadcasts from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Picks theme "-2" when the stored night setting is 1 and "-1" otherwise, then writes the
     * setting back as 1 or 0. For example, a stored value of 2 gives isNight false, theme "-1",
     * and a stored value of 0.
     */
    private static void resetTheme(Context context) {
        final boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;

        String themeID = isNight ? "-2" : "-1";
        ThemeManager.getInstance().setTheme(themeID, ThemeManager.getInstance().getThemeConfig(context, themeID));
        ReadXThemeUtils.sendRNChangeTheme(isNight);
        QDReaderUserSetting.getInstance().setSettingIsNight(isNight ? 1 : 0);
        // Applying the app theme needs the UI thread. With a non-Activity context, this step is
        // skipped and only the theme manager, the bridge and the setting are updated.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    ReadXThemeUtils.setAppTheme(isNight);
                }
            });
        }
    }

    /**
     * Must be called to detach the receiver registered in the constructor; until then, login
     * broadcasts keep reaching it.
     */
    public void onDestroy() {
        ReceiverUtil.unRegisterReceiver(mContext, mReceiver);
    }
}
