/*
 * Sets up the login SDK and refreshes a stored login. loginInit packs app and device identifiers
 * into ContentValues and initializes YWLogin against the PTLOGIN host. autoCheckLoginStatus acts
 * only when a user is logged in: it sends the stored guid and key to YWLogin for checking. When
 * the response carries data, the returned guid and key replace the values stored under
 * SettingYWGuid and SettingYWKey, and the HTTP cookies are resynced.
 */
package com.daltetix.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.ixlefen.ywlogin.HostType;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUtil {

    public static void loginInit(Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("appid", QDAppInfo.getInstance().getLoginAppId());
        contentValues.put("areaid", QDAppInfo.getInstance().getAreaId());
        contentValues.put("source", QDAppInfo.getInstance().getApkSource());
        contentValues.put("imei", QDAppInfo.getInstance().getIMEI());
        contentValues.put("qimei", QDAppInfo.getQIMEI());
        // version and sdkversion are fixed literals, the same on every call.
        contentValues.put("version", "7.0.0");
        contentValues.put("devicetype", Build.MODEL);
        contentValues.put("osversion", "Android" + Build.VERSION.RELEASE);
        contentValues.put("sdkversion", "120");
        QDLog.d("appid|areaid|imei|qimei", String.valueOf(QDAppInfo.getInstance().getLoginAppId()) + "|" + String.valueOf(QDAppInfo.getInstance().getAreaId()) + "|" + QDAppInfo.getInstance().getIMEI() + "|" + QDAppInfo.getQIMEI());
        // isOnline is a local constant set to true, so init always uses HostType.PTLOGIN.
        boolean isOnline = true;
        if (isOnline)
            YWLogin.init(ApplicationContext.getInstance(), contentValues, HostType.PTLOGIN);
        else
            YWLogin.init(ApplicationContext.getInstance(), contentValues, HostType.OAPTLOGIN);
    }

    public static void autoCheckLoginStatus(){
        if (QDUserManager.getInstance().isLogin()) {
            // The guid is stored as text and parsed with Long.valueOf, so a non-numeric stored
            // value throws NumberFormatException here. When nothing is stored, the guid is 0 and
            // the key is an empty string.
            YWLogin.autoCheckLoginStatus(Long.valueOf(QDConfig.getInstance().GetSetting("SettingYWGuid", "0")), QDConfig.getInstance().GetSetting("SettingYWKey", ""), new YWCallBack() {
                // Only onAutoCheckLoginStatus does anything; every other callback of this
                // interface is left empty.
                @Override
                public void onVerifyCodeLogin(String phone, String appid) {

                }

                @Override
                public void doValidate(ImgValidateInterface i, String loginName, String thirdhostid) {

                }

                @Override
                public void onGetValidateCode(String phone, String areaId, boolean isSuccess) {

                }

                @Override
                public void onSendPhoneCheckCode(String phone, String areaId) {

                }

                @Override
                public void onCheckAccount(boolean isRegist) {

                }

                @Override
                public void onGetPhoneArea(JSONArray array) {

                }

                @Override
                public void onReSendEmail(String email) {

                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onSuccess(JSONObject obj) {

                }

                @Override
                public void onAutoCheckLoginStatus(int code, String message, JSONObject data) {
                  // Null data stores nothing, and the code and message are never consulted.
                  // optLong and optString return 0 and an empty string for missing fields, and
                  // those values are then stored as they are.
                  if (data != null) {
                      long ywguid = data.optLong("ywGuid");
                      String ywkey = data.optString("ywKey");
                      QDConfig.getInstance().SetSetting("SettingYWKey", ywkey);
                      QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(ywguid));
                      // Cookies are resynced only after both new values have been written.
                      QDHttpCookie.getInstance().syncCookies();
                  }
                }
            });
        }
    }
}
