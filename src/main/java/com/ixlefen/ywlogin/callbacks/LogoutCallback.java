/*
 * Gives empty bodies to the login events it lists, so a subclass of this YWCallBack adapter
 * overrides only what it needs. Unlike most sibling adapters it defines no onSuccess, so any
 * subclass must implement that interface method itself.
 */
package com.ixlefen.ywlogin.callbacks;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LogoutCallback implements YWCallBack {

    public void onGetValidateCode(String hidedMail, String valiadte, boolean result) {
    }

    public void onGetPhoneArea(JSONArray area) {
    }

    public void onSendPhoneCheckCode(String phone, String areaCode) {
    }

    public void onVerifyCodeLogin(String phone, String areaCode) {
    }

    public void onAutoCheckLoginStatus(int ywStatus, String token, JSONObject infoJson) {
    }

    public void doValidate(ImgValidateInterface vi, String imgUrl, String token) {
    }

    public void onReSendEmail(String email) {
    }

    public void onCheckAccount(boolean hasAccount) {
    }
}
