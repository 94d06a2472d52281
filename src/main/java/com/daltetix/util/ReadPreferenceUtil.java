/*
 * Decides whether to open the reading-preference page for the current user. Two per-user flags in
 * QDConfig, keyed by the YW guid plus preferenceList or preferenceOpen, end the check early.
 * Otherwise the list is fetched on a pool thread. An empty user list opens
 * /preference?source=native on the main thread and sets preferenceOpen, while any other successful
 * reply sets preferenceList, so either flag stops later checks.
 */
package com.daltetix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.component.api.ReadPreferenceApi;
import com.jaltelio.QDReader.component.entity.PreferenceList;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.daltetix.login.user.QDUserManager;

public class ReadPreferenceUtil {
    public static void checkPreference(Context context){
        if("true".equals(QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid()+"preferenceList", "false"))){
            return;
        }
        if("true".equals(QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid()+"preferenceOpen", "false"))){
            return;
        }
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // A null reply or a non-zero code sets no flag, so the next call fetches again.
                PreferenceList preferenceList = ReadPreferenceApi.getPreferenceList();
                if(preferenceList != null){
                    if(preferenceList.getCode() == 0){
                        if(context == null){
                            return;
                        }
                        // A null user list goes to the else branch and sets preferenceList.
                        if(preferenceList.getData().getUserList() != null && preferenceList.getData().getUserList().size() == 0){
                            // Navigation and the flag write run on the main looper, and navigation
                            // uses the application context.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Navigator.to(context.getApplicationContext(), "/preference?source=native");
                                    QDConfig.getInstance().SetSetting(QDUserManager.getInstance().getYWGuid()+"preferenceOpen", "true");
                                }
                            });
                        }else {
                            QDConfig.getInstance().SetSetting(QDUserManager.getInstance().getYWGuid()+"preferenceList", "true");
                        }
                    }
                }
            }
        });
    }
}
