/*
 * Gives empty bodies to the login events it lists, onSuccess included, so a subclass of this
 * YWCallBack adapter overrides only what it needs. It defines no onGetPhoneArea, so a subclass
 * must implement it if the interface declares it.
 */
package com.ixlefen.ywlogin.callbacks;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONObject;

public abstract class GetPhoneAreaCallback implements YWCallBack {

    public void onGetValidateCode(String hidedMail, String valiadte, boolean result) {
    }

    @Override
    public void onSuccess(JSONObject obj) {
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
