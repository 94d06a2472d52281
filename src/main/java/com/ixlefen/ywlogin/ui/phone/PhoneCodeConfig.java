/*
 * Holds the SMS-code page settings in one process-wide instance that parseContentValues fills from
 * a ContentValues and PhoneCodeActivity reads. Each parse of a non-null ContentValues overwrites
 * every stored field except the callback, giving defaults to missing keys, so nothing from an
 * earlier parse carries over. The login-or-bind mode and skip support are not stored here but read
 * live from YWLoginAutoConfig. The result callback is supplied separately through setCallback.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.content.ContentValues;
import android.graphics.Color;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWLoginAutoConfig;

public class PhoneCodeConfig {

    /**
     * An Integer, so a missing key stays null, and the activity hides the icon in that case.
     */
    private Integer appLogoResId;
    private String ywguid;
    private String ywkey;
    private boolean darkMode = false;
    private String normalColor;
    private String disableColor;
    private int cornersRadius;
    private boolean immersiveStatusBar;
    private String agreementOneName;
    private String agreementOneUrl;
    private String agreementTwoName;
    private String agreementTwoUrl;
    /**
     * Stored as text and parsed on each call to getAgreementNameColor.
     */
    private String agreementNameColor;
    /**
     * Reset to false by every parse, so setOnlyPhoneCodeLogin must be called after
     * parseContentValues to take effect.
     */
    private boolean isOnlyPhoneCodeLogin = false;
    private DefaultYWCallback callback;

    public void parseContentValues(ContentValues contentValues){
        // A null argument leaves all earlier values in place.
        if(contentValues == null){
            return;
        }

        appLogoResId = contentValues.containsKey("extra_key_app_logo_res_id") ? contentValues.getAsInteger("extra_key_app_logo_res_id") : null;
        ywguid = contentValues.containsKey("ywguid") ? contentValues.getAsString("ywguid") : null;
        ywkey = contentValues.containsKey("ywkey") ? contentValues.getAsString("ywkey") : null;
        darkMode = contentValues.containsKey("darkMode") ? contentValues.getAsBoolean("darkMode") : false;
        // Colour defaults are hex strings that the activity passes to CommonUtil.getSelector. The
        // corner radius defaults to 45.
        normalColor = contentValues.containsKey("extra_key_themeNormalColor") ? contentValues.getAsString("extra_key_themeNormalColor") : "#3399FF";
        disableColor = contentValues.containsKey("extra_key_disableColor") ? contentValues.getAsString("extra_key_disableColor") : "#99CCFF";
        cornersRadius = contentValues.containsKey("extra_key_cornersRadius") ? contentValues.getAsInteger("extra_key_cornersRadius") : 45;
        immersiveStatusBar = contentValues.containsKey("extra_key_immersiveStatusBar") ? contentValues.getAsBoolean("extra_key_immersiveStatusBar") : false;

        // Empty defaults make the activity fall back to its two built-in agreement links.
        agreementOneName = contentValues.containsKey("extra_key_agreement_one_name") ? contentValues.getAsString("extra_key_agreement_one_name") : "";
        agreementOneUrl = contentValues.containsKey("extra_key_agreement_one_url") ? contentValues.getAsString("extra_key_agreement_one_url") : "";
        agreementTwoName = contentValues.containsKey("extra_key_agreement_two_name") ? contentValues.getAsString("extra_key_agreement_two_name") : "";
        agreementTwoUrl = contentValues.containsKey("extra_key_agreement_two_url") ? contentValues.getAsString("extra_key_agreement_two_url") : "";
        agreementNameColor = contentValues.containsKey("extra_key_agreement_name_color") ? contentValues.getAsString("extra_key_agreement_name_color") : "#FF000000";

        isOnlyPhoneCodeLogin = false;
    }

    public Integer getAppLogoResId(){
        return appLogoResId;
    }

    public String getYWGuid(){
        return ywguid;
    }

    public String getYWKey(){
        return ywkey;
    }

    public boolean isDarkMode(){
        return darkMode;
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

    public boolean isImmersiveStatusBar() {
        return immersiveStatusBar;
    }

    private PhoneCodeConfig(){}

    /**
     * The holder class creates the instance on the first getInstance call. The JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder{
        private static final PhoneCodeConfig INSTANCE = new PhoneCodeConfig();
    }

    public static PhoneCodeConfig getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void setCallback(DefaultYWCallback callback) {
        this.callback = callback;
    }

    public DefaultYWCallback getCallback() {
        // Never returns null. With no callback set, each call returns a new DefaultYWCallback, so
        // events go to its default handlers.
        return callback == null ? new DefaultYWCallback() : callback;
    }

    public boolean isPhoneCodeLogin(){
        return YWLoginAutoConfig.getInstance().isPhoneCodeLogin();
    }

    public boolean isSupportSkip(){
        return YWLoginAutoConfig.getInstance().isSupportSkip();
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

    public int getAgreementNameColor(){
        try {
            // Any colour string that parseColor rejects, including a null one, makes the link text
            // fall back to black.
            return Color.parseColor(agreementNameColor);
        } catch (Exception e){
            return Color.BLACK;
        }
    }

    public boolean isOnlyPhoneCodeLogin() {
        return isOnlyPhoneCodeLogin;
    }

    public void setOnlyPhoneCodeLogin(boolean onlyPhoneCodeLogin) {
        isOnlyPhoneCodeLogin = onlyPhoneCodeLogin;
    }
}
