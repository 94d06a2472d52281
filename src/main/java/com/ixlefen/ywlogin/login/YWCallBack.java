/*
 * Declares the events the login flow reports to the host app. These cover success and error,
 * settings and operator pre-login and login results, phone binding and area lists, SMS and image
 * verification, auto-login status, and teenager-mode status. Results arrive either as parsed
 * models or as raw org.json objects.
 */
package com.ixlefen.ywlogin.login;

import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method is abstract, so an implementer must either supply all of them or extend
 * DefaultYWCallback.
 */
public interface YWCallBack {

    // 成功
    public void onSuccess(JSONObject data);

    // 错误
    public void onError(int code, String msg);

    // 用户配置信息
    void onSetting(YWLoginSettingModel model);

    // 用户是否可以自动登录
    void onPhoneCanAutoLogin(IOperatorPreLogin model);

    // 用户是否可以自动登录
    void onOperatorPreLogin(IOperatorPreLogin model);

    /**
     * No-argument overload next to the IOperatorPreLogin form above; implementers must supply
     * both.
     */
    void onPhoneCanAutoLogin();

    // 用户自动登录
    void onOperatorLogin(IOperatorLogin model);

    // 取消手机号自动登录
    void onPhoneAutoLoginCancel(int id, String phoneArea);

    // 取消手机号自动绑定
    void onPhoneAutoBindCancel(int id, String phoneArea);

    // 获取配置 国家区号
    void onGetPhoneArea(JSONArray array);

    // 手机号是否绑定
    void onPhoneIsBind(boolean isBind);

    // 手机绑定
    void onPhoneBind();

    //检查手机号是否注册
    void onCheckAccount(boolean isReg);

    // 获取验证码
    void onGetValidateCode(String area, String phone, boolean success);

    // 发送手机验证码
    void onSendPhoneCode(String phone);

    // 用户手机号登录
    void onVerifyCodeLogin(String phone, String code);

    // 跳转网页链接
    void openWebPage(String url);

    // 手机号登陆状态返回
    void onAutoCheckLoginStatus(int status, String id_token, JSONObject userinfo);

    // 图形验证码
    void doValidate(ImgValidateInterface validate, String area, String phone);

    // 重新发送邮箱
    void onReSendEmail(String email);

    /** phone_auto_bind **/
    // 手机自动绑定
    void onPhoneAutoBind();


    /** phone_auto_login **/
    // 手机自动登录
    void onPhoneAutoLogin(YWLoginUserModel model);

    // 青少年模式的回调
    void onTeenagerStatus(YWTeenagerStatusModel model);
}
