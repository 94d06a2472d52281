/*
 * Process-wide holder for the one-key login page's look and behavior, reached through getInstance.
 * parseContentValues fills it from ContentValues and uses a built-in default for each key that is
 * absent. The getters then expose those values, and the two text-color getters convert their
 * strings into color ints. isPhoneCodeLogin and isSupportSkip are never read by parseContentValues
 * and change only through their setters. isDialogTheme and isLandscape are overwritten by every
 * parse, so their setters must run after it for their values to last.
 */
package com.ixlefen.ywlogin.model;

import android.content.ContentValues;
import android.graphics.Color;

public class YWLoginAutoConfig {
    // logo
    public Integer appLogoResId;
    public String appLogoResFileName;
    // 接入方getKey
    public String ywkey;
    public String ywguid;
    // 协议一、协议二名称、协议链接
    public String agreementOneName;
    public String agreementOneUrl;
    public String agreementTwoName;
    public String agreementTwoUrl;

    public String loginBtnDrawable;
    public boolean checkboxSelect;
    public String checkboxDrawableNormal;
    public String checkboxDrawableSelected;

    // 更多登录方式按钮字体颜色
    public String changeBtnTextColor;
    // 协议名称字体颜色
    public String agreementNameColor;
    // 主题颜色
    public String normalColor;
    // 不可点击的按钮颜色
    public String disableColor;
    // 圆角
    public int cornersRadius;
    // 使用手机快捷登录的跳转
    public boolean isPhoneCodeLogin;
    // 沉浸式状态栏
    public boolean immersiveStatusBar;

    // 自定义弹窗样式
    public boolean isDialogTheme;
    // 是否支持横屏
    public boolean isLandscape;
    // 一键登陆加载是否支持skip取消登录流程
    public boolean isSupportSkip;

    public boolean remoteEnable;
    /**
     * The initializer matters only before the first parse, which sets this back to false when the
     * key is absent.
     */
    public boolean darkMode=false;

    /**
     * Private so that the holder's INSTANCE is the only object ever created.
     */
    private YWLoginAutoConfig() {
    }

    /**
     * Returns the same object on every call, so a change made by one reader is seen by all others.
     */
    public static YWLoginAutoConfig getInstance() {
        return YWLoginAutoConfig.SingletonHolder.INSTANCE;
    }


    /**
     * The JVM creates INSTANCE when this nested class is first initialized, which the first
     * getInstance call triggers; this gives lazy creation without explicit locking.
     */
    public static class SingletonHolder {
        public static final YWLoginAutoConfig INSTANCE = new YWLoginAutoConfig();
    }

    /**
     * Every key is optional. A null argument leaves all fields unchanged. Otherwise each field
     * handled here is overwritten with the value stored under its key or with its default, so a
     * second call with fewer keys resets the values set by the first.
     */
    public void parseContentValues(ContentValues values) {
        if (values == null) {
            return;
        }

        // Logo id and file name stay null when their keys are absent, so callers of
        // getAppLogoResId must handle a null Integer.
        appLogoResId = values.containsKey("extra_key_app_logo_res_id") ? values.getAsInteger("extra_key_app_logo_res_id") : null;
        appLogoResFileName = values.containsKey("extra_key_app_logo_res_file_name") ? values.getAsString("extra_key_app_logo_res_file_name") : null;
        ywguid = values.containsKey("ywguid") ? values.getAsString("ywguid") : null;
        ywkey = values.containsKey("ywkey") ? values.getAsString("ywkey") : null;
        darkMode = values.containsKey("darkMode") ? values.getAsBoolean("darkMode") : false;

        // Theme colors are kept as strings, and no getter in this class parses them, so a
        // malformed value is passed on unchanged.
        normalColor = values.containsKey("extra_key_themeNormalColor") ? values.getAsString("extra_key_themeNormalColor") : "#3399FF";
        disableColor = values.containsKey("extra_key_disableColor") ? values.getAsString("extra_key_disableColor") : "#99CCFF";
        // Defaults to 45; this class does not fix the unit.
        cornersRadius = values.containsKey("extra_key_cornersRadius") ? values.getAsInteger("extra_key_cornersRadius") : 45;
        immersiveStatusBar = values.containsKey("extra_key_immersiveStatusBar") ? values.getAsBoolean("extra_key_immersiveStatusBar") : false;

        // Drawable defaults are resource file names, not resource ids.
        loginBtnDrawable = values.containsKey("extra_key_auth_page_login_btn_drawable_file_name") ? values.getAsString("extra_key_auth_page_login_btn_drawable_file_name") : "ct_bg_login_btn";
        // The agreement checkbox starts ticked unless the key sets it to false.
        checkboxSelect = values.containsKey("extra_key_checkbox_select") ? values.getAsBoolean("extra_key_checkbox_select") : true;
        checkboxDrawableNormal = values.containsKey("extra_key_checkbox_drawable_normal") ? values.getAsString("extra_key_checkbox_drawable_normal") : "ct_check_box_normal";
        checkboxDrawableSelected = values.containsKey("extra_key_checkbox_drawable_selected") ? values.getAsString("extra_key_checkbox_drawable_selected") : "ct_check_box_selected";
        // Agreement names and links default to empty strings, never null.
        agreementOneName = values.containsKey("extra_key_agreement_one_name") ? values.getAsString("extra_key_agreement_one_name") : "";
        agreementOneUrl = values.containsKey("extra_key_agreement_one_url") ? values.getAsString("extra_key_agreement_one_url") : "";
        agreementTwoName = values.containsKey("extra_key_agreement_two_name") ? values.getAsString("extra_key_agreement_two_name") : "";
        agreementTwoUrl = values.containsKey("extra_key_agreement_two_url") ? values.getAsString("extra_key_agreement_two_url") : "";

        // Both defaults are opaque black written as ARGB: alpha FF, then zero for red, green and
        // blue.
        changeBtnTextColor = values.containsKey("extra_key_change_btn_text_color") ? values.getAsString("extra_key_change_btn_text_color") : "#FF000000";
        agreementNameColor = values.containsKey("extra_key_agreement_name_color") ? values.getAsString("extra_key_agreement_name_color") : "#FF000000";

        remoteEnable = values.containsKey("extra_key_remote_enable") ? values.getAsBoolean("extra_key_remote_enable") : false;
        isDialogTheme = values.containsKey("extra_key_is_dialog_theme") ? values.getAsBoolean("extra_key_is_dialog_theme") : false;
        isLandscape = values.containsKey("extra_key_is_landscape") ? values.getAsBoolean("extra_key_is_landscape") : false;

    }

    /**
     * The dialog-theme check also reads this flag.
     */
    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public Integer getAppLogoResId() {
        return appLogoResId;
    }

    public String getAppLogoResFileName() {
        return appLogoResFileName;
    }

    /**
     * Color.parseColor throws on a malformed or null string, and any exception falls back to
     * Color.BLACK. For example, "#FF000000" parses to opaque black, while "#12" has a bad length,
     * throws, and also ends up as black.
     */
    public int getAgreementNameColor() {
        int color;
        try {
            color = Color.parseColor(agreementNameColor);
        } catch (Exception e){
            color = Color.BLACK;
        }
        return color;
    }

    public String getYwkey() {
        return ywkey;
    }

    public String getYwguid() {
        return ywguid;
    }

    public String getAgreementOneName() {
        return agreementOneName;
    }

    public String getAgreementOneUrl() {
        return agreementOneUrl;
    }

    public String getAgreementTwoName() {
        return agreementTwoName;
    }

    public String getAgreementTwoUrl() {
        return agreementTwoUrl;
    }

    public boolean isCheckboxSelect() {
        return checkboxSelect;
    }

    public String getCheckboxDrawableNormal() {
        return checkboxDrawableNormal;
    }

    public String getCheckboxDrawableSelected() {
        return checkboxDrawableSelected;
    }

    public String getLoginBtnDrawable() {
        return loginBtnDrawable;
    }

    /**
     * Uses the same fallback as getAgreementNameColor: any value that cannot be parsed becomes
     * Color.BLACK.
     */
    public int getChangeBtnTextColor() {
        int color;
        try {
            color = Color.parseColor(changeBtnTextColor);
        } catch (Exception e){
            color = Color.BLACK;
        }
        return color;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public String getDisableColor() {
        return disableColor;
    }

    public int getCornersRadius() {
        return cornersRadius;
    }

    public boolean isPhoneCodeLogin() {
        return isPhoneCodeLogin;
    }

    public boolean isImmersiveStatusBar() {
        return immersiveStatusBar;
    }

    public boolean isRemoteEnable() {
        return remoteEnable;
    }

    /**
     * True when either flag is set, so a landscape configuration always uses the dialog theme even
     * if isDialogTheme is false.
     */
    public boolean isDialogTheme() {
        return isDialogTheme || isLandscape();
    }

    /**
     * Not touched by parseContentValues, so the value survives a later parse.
     */
    public void setPhoneCodeLogin(boolean phoneCodeLogin) {
        isPhoneCodeLogin = phoneCodeLogin;
    }

    public boolean isSupportSkip() {
        return isSupportSkip;
    }

    /**
     * Also not touched by parseContentValues.
     */
    public void setSupportSkip(boolean supportSkip) {
        isSupportSkip = supportSkip;
    }

    public void setDialogTheme(boolean dialogTheme) {
        isDialogTheme = dialogTheme;
    }

    public boolean isDarkMode() {
        return darkMode;
    }
}
