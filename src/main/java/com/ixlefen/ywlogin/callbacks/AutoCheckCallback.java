/*
 * Gives empty bodies to the login events it lists, onSuccess among them, so a subclass of this
 * YWCallBack adapter overrides only what it needs. It defines no onAutoCheckLoginStatus, so a
 * subclass must supply it if the interface declares it.
 */
package com.ixlefen.ywlogin.callbacks;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AutoCheckCallback implements YWCallBack {

    public void onGetValidateCode(String hidedMail, String validate, boolean result) {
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

    public void doValidate(ImgValidateInterface vi, String imgUrl, String token) {
    }

    public void onReSendEmail(String email) {
    }

    public void onCheckAccount(boolean hasPhone) {
    }
}
