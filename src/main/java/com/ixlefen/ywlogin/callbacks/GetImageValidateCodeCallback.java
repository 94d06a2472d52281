/*
 * Gives empty bodies to the login events it lists, onSuccess included, so a subclass of this
 * YWCallBack adapter writes only what it uses. It defines no onGetValidateCode, so a subclass must
 * provide it if the interface declares it.
 */
package com.ixlefen.ywlogin.callbacks;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetImageValidateCodeCallback implements YWCallBack {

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

    public void onCheckAccount(boolean hasAccount) {
    }
}
