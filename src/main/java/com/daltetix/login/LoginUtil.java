/*
 * Static setup and session helpers around the YWLogin library. loginInit hands the library app and
 * device identity, the server type and theme colours. autoCheckLoginStatus asks the library to
 * check the stored session and writes any returned guid and key back into QDConfig before syncing
 * cookies. bindPhoneNumber reads those same settings to start the phone-binding screen, styled
 * with the brand colour fields.
 */
package com.daltetix.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.ywlogin.HostType;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.ui.helper.LoginHelper;

import java.util.Locale;

import org.json.JSONObject;

public class LoginUtil {

    //一键登录 品牌颜色
    private static String sNormalColor = "#ff6188";
    /**
     * Derived once at class load from sNormalColor by prefixing an 80 alpha byte: "#ff6188" loses
     * its hash to become "ff6188", giving "#80ff6188", the brand colour at about half opacity.
     */
    public static String sDisableColor = "#80" + sNormalColor.replace("#", "");


    public static void loginInit(final Context context) {
        // Packs app and device identity into plugValues for YWLogin.init; the UI colours are sent
        // separately afterwards.
        ContentValues plugValues = new ContentValues();
        plugValues.put("appid", QDAppInfo.getInstance().getLoginAppId());
        plugValues.put("areaid", QDAppInfo.getInstance().getAreaId());
        plugValues.put("source", QDAppInfo.getInstance().getApkSource());
        plugValues.put("imei", QDAppInfo.getInstance().getIMEI());
        plugValues.put("qimei", QDAppInfo.getQIMEI());
        plugValues.put("version", "8.29.30");
        plugValues.put("devicetype", Build.MODEL);
        plugValues.put("osversion", "Android" + Build.VERSION.RELEASE);
        plugValues.put("sdkversion", "120");
        QDLog.d("appid|areaid|imei|qimei", String.valueOf(QDAppInfo.getInstance().getLoginAppId())
                + "|" + String.valueOf(QDAppInfo.getInstance().getAreaId())
                + "|" + QDAppInfo.getQIMEI());
        // When Host.isDebugHost is true the OAPTLOGIN host type is used, otherwise PTLOGIN; the
        // choice is fixed at init.
        HostType serverType = Host.isDebugHost() ? HostType.OAPTLOGIN : HostType.PTLOGIN;
        YWLogin.init(ApplicationContext.getInstance(), plugValues, serverType);//Set param and login server type

        ContentValues uiValues = new ContentValues();
        //Set parameter of UI
        uiValues.put("slideBarColor", "ff0000");
        uiValues.put("submitBtnBgColor", "#FF6188");
        uiValues.put("submitBtnTextColor", "#FFFFFF");

        //Set UI-Plug
        YWLogin.setThemeColorValues(uiValues);
    }

    public static void autoCheckLoginStatus() {
        CosXLog.i("HXLogTag_Login", "autoCheckLoginStatus start");
        // Does nothing unless a user is logged in. The stored guid must be numeric text, since
        // Long.parseLong would throw before the library is called; a missing guid becomes 0 and a
        // missing key an empty string.
        if (QDUserManager.getInstance().isLogin()) {
            CosXLog.i("HXLogTag_Login", "autoCheckLoginStatus isLogin");

            YWLogin.autoCheckLoginStatus(Long.parseLong(QDConfig.getInstance().GetSetting("SettingYWGuid", "0")), QDConfig.getInstance().GetSetting("SettingYWKey", ""), new DefaultYWCallback() {
                // Built once when the callback is created, so it holds the guid as stored then;
                // onError appends to it, so errors with codes -2 and then -3 leave both
                // ",i(-2),s(...)" and ",i(-3),s(...)" in later logs.
                String autoCheckLoginContent = String.format(Locale.CHINA, "autoCheckLoginContent:YWGuid(%s)",
                        QDConfig.getInstance().GetSetting("SettingYWGuid", "0"));

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    CosXLog.i("HXLogTag_Login", "autoCheckLoginStatus onSuccess autoCheckLoginContent: " + autoCheckLoginContent);//login success
                }

                @Override
                public void onError(int i, String s) {
                    autoCheckLoginContent += String.format(Locale.CHINA, ",i(%d),s(%s)", i, s);
                    CosXLog.e("HXLogTag_Login", "autoCheckLoginStatus code: " + i + " message: " + s + " autoCheckLoginContent: " + autoCheckLoginContent);//login failure
                }

                @Override
                public void onAutoCheckLoginStatus(int i, String s, JSONObject jsonObject) {
                    CosXLog.i("HXLogTag_Login", "autoCheckLoginStatus i: " + i + ", s: " + s + ", hasData: " + (jsonObject != null));
                    // getJSONObject throws when data is absent, and the catch prints the trace
                    // with settings left unchanged; if data exists, optLong and optString fall
                    // back to 0 and empty text, and those defaults are stored. The key is saved
                    // before the guid, and cookies are synced only after both are written.
                    if (jsonObject != null) {
                        try {
                            long ywGuid_ = jsonObject.getJSONObject("data").optLong("ywGuid");
                            String ywKey_ = jsonObject.getJSONObject("data").optString("ywKey");
                            QDConfig.getInstance().SetSetting("SettingYWKey", ywKey_);
                            QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(ywGuid_));
                            QDHttpCookie.getInstance().syncCookies();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 从需要绑定手机号的Activity里面调用此方法就可以了
     *
     */
    public static void bindPhoneNumber(final Activity activity, DefaultYWCallback managerCallback) {
        CosXLog.i("HXLogTag_Login", "bindPhoneNumber called");
        // Both guards report -1 through managerCallback and return before any screen opens, so the
        // caller hears back on either early exit.
        if (!QDUserManager.getInstance().isLogin()) {
            CosXLog.e("HXLogTag_Login", "bindPhoneNumber no login!");
            managerCallback.onError(-1, "bindPhoneNumber no login!");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            CosXLog.e("HXLogTag_Login", "bindPhoneNumber | activity == null || activity.isFinishing()");
            managerCallback.onError(-1, "activity == null || activity.isFinishing()");
            return;
        }
        String agreementUrl = ServerUrl.USER_AGREEMENT_URL;
        String privacyUrl = ServerUrl.USER_PRIVACY_URL;
        // Unlike autoCheckLoginStatus, a missing guid defaults to empty text here, not 0; both
        // values go to LoginHelper as text.
        String ywGuid = QDConfig.getInstance().GetSetting("SettingYWGuid", "");
        String ywKey = QDConfig.getInstance().GetSetting("SettingYWKey", "");

        ContentValues cv = new ContentValues();
        //品牌色
        cv.put("extra_key_themeNormalColor", sNormalColor);
        //应用logo图片id
        cv.put("extra_key_app_logo_res_id", R.drawable.app_icon);
        //应用logo图片名称
        cv.put("extra_key_app_logo_res_file_name", "icon");
        //非勾选的可点击的协议复选框图片名称
        cv.put("extra_key_checkbox_drawable_normal", "user_agreement_uncheck");
        //勾选的协议复选框图片名称
        cv.put("extra_key_checkbox_drawable_selected", "user_agreement_check");
        //第一个协议名称
        cv.put("extra_key_agreement_one_name", activity.getString(R.string.user_protocol_server));
        //第一个协议url
        cv.put("extra_key_agreement_one_url", agreementUrl);
        //第二个协议名称
        cv.put("extra_key_agreement_two_name", activity.getString(R.string.user_protocol_private));
        // Second agreement url, paired with the name above.
        cv.put("extra_key_agreement_two_url", privacyUrl);
        //协议名称颜色，取品牌色
        cv.put("extra_key_agreement_name_color", sNormalColor);
        //切换号码等文字颜色，取品牌色
        cv.put("extra_key_change_btn_text_color", sNormalColor);
        // The half-transparent colour derived from sNormalColor.
        cv.put("extra_key_disableColor", sDisableColor);
        cv.put("ywguid", ywGuid);
        cv.put("ywkey", ywKey);
        // Hands the activity, styling values and session to LoginHelper; the result goes straight
        // to managerCallback, not through this class.
        LoginHelper.phoneAutoBind(activity, cv, managerCallback);
    }
}
