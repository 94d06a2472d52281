/*
 * Empty implementation of every YWCallBack method, so a subclass such as LoginCallback overrides
 * only the events it needs. No body does any work and no state is kept. Two extra hooks,
 * onPhoneCodeLoginError and onPhoneAutoLoginUIStart, are not declared in the interface, so they
 * can only be called through this class type.
 */
package com.ixlefen.ywlogin.callbacks;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * YWLogin 默认的回调实现
 */
public class DefaultYWCallback implements YWCallBack {

    // 成功
    @Override
    public void onSuccess(JSONObject data) {

    }

    // 错误
    @Override
    public void onError(int code, String msg) {

    }

    // 获取用户配置信息
    @Override
    public void onSetting(YWLoginSettingModel model) {

    }

    /**
     * Overload that receives the pre-login result; the no-argument form below is a separate
     * interface method with its own empty body.
     */
    @Override
    public void onPhoneCanAutoLogin(IOperatorPreLogin model) {

    }

    // 用户是否可以自动登录
    @Override
    public void onOperatorPreLogin(IOperatorPreLogin model) {

    }

    /**
     * No-argument variant; it receives no operator data at all.
     */
    @Override
    public void onPhoneCanAutoLogin() {

    }

    // 用户登录
    @Override
    public void onOperatorLogin(IOperatorLogin model) {

    }

    @Override
    public void onPhoneAutoLoginCancel(int id, String phone) {

    }

    public void onPhoneCodeLoginError(int type, String url){

    }

    // 手机号快速登录状态
    public void onPhoneAutoLoginUIStart(boolean isOneKey){

    }

    @Override
    public void onPhoneAutoBindCancel(int id, String phone) {

    }

    // 获取国家区号
    @Override
    public void onGetPhoneArea(JSONArray jsonArray) {

    }

    // 获取用户是否已经绑定手机号
    @Override
    public void onPhoneIsBind(boolean isBind) {

    }

    // 手机绑定
    @Override
    public void onPhoneBind() {

    }

    @Override
    public void onCheckAccount(boolean isRegister){

    }

    @Override
    public void onGetValidateCode(String phoneArea, String phone, boolean isAutoAction) {

    }

    // 发送短信验证码
    @Override
    public void onSendPhoneCode(String phoneArea) {

    }

    // 用户手机号登录
    @Override
    public void onVerifyCodeLogin(String phoneArea, String phone) {

    }

    /**
     * LoginCallback overrides this again with another empty body.
     */
    @Override
    public void openWebPage(String url) {

    }

    @Override
    public void onAutoCheckLoginStatus(int status, String sessionKey, JSONObject guidKey){

    }

    /**
     * The ImgValidateInterface is never called here, so a subclass that supports image validation
     * has to call it itself.
     */
    @Override
    public void doValidate(final ImgValidateInterface callback, String account, String type) {

    }

    @Override
    public void onReSendEmail(String email) {

    }

    @Override
    public void onPhoneAutoBind() {

    }

    /**
     * The user model passed in is ignored; override this to read its ticket and session keys.
     */
    @Override
    public void onPhoneAutoLogin(YWLoginUserModel model) {

    }

    // 青少年模式
    @Override
    public void onTeenagerStatus(YWTeenagerStatusModel model){

    }
}
