/*
 * Gives empty bodies to the login events it lists, onSuccess included, so a subclass of this
 * YWCallBack adapter overrides only what it needs. It defines no onReSendEmail, so a subclass must
 * supply it if the interface declares it.
 */
package com.ixlefen.ywlogin.callbacks;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ResendEmailCallback implements YWCallBack {

    public void onGetValidateCode(String hidedMail, String valiadte, boolean result) {
    }

    public void onGetPhoneArea(JSONArray area) {
    }

    public void onSendPhoneCheckCode(String phone, String areaCode) {
    }

    @Override
    public void onSuccess(JSONObject obj) {
    }

    public void onVerifyCodeLogin(String phone, String areaCode) {
    }

    public void onAutoCheckLoginStatus(int ywStatus, String token, JSONObject infoJson) {
    }

    public void doValidate(ImgValidateInterface vi, String imgUrl, String token) {
    }

    public void onCheckAccount(boolean hasPhone) {
    }
}
