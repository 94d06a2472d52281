/*
 * Gives empty bodies to the login events it lists, including onSuccess, so a subclass of this
 * YWCallBack adapter overrides only the ones it uses. It defines no onCheckAccount, so a subclass
 * supplies that member whenever the interface declares it.
 */
package com.ixlefen.ywlogin.callbacks;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CheckAccountCallback implements YWCallBack {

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

    public void onReSendEmail(String email) {
    }
}
