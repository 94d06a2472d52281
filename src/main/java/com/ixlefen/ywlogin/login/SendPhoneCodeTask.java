/*
 * Requests an SMS verification code on a worker thread, building the request from YWLoginManager's
 * default parameters plus this task's fields. The response's nextAction picks the outcome: 11
 * opens a slider verification whose CaptchaVerifyListener resubmits through the manager, 8 or 10
 * report error -20012, and any other value posts SendPhoneCodeSuccessTask to the handler.
 * CaptchaVerifyListener and SendPhoneCodeSuccessTask read this task's public fields, including the
 * main-looper handler and callback it carries.
 */
package com.ixlefen.ywlogin.login;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.login.http.HttpManager;
import app.login.http.HttpResult2;
import app.login.response.ResponseHandler;
import app.login.slider.SliderVerifyHelper;

import com.ixlefen.ywlogin.Urls;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SendPhoneCodeTask implements Runnable{
  public final YWLoginManager manager;
  public final String keyOne;
  public final String keyTwo;
  public final String phone;
  public final int type;
  public final String sessionKey;
  public final String code;
  public final String extra;
  public final int needRegister;
  public final Handler handler;
  public final YWCallBack back;
  public final Context context;

  public SendPhoneCodeTask(YWLoginManager manager, String keyOne, String keyTwo, String phone,
      int type, String sessionKey, String code, String extra, int needRegister, Handler handler,
      YWCallBack back, Context context) {
    this.manager = manager;
    this.keyOne = keyOne;
    this.keyTwo = keyTwo;
    this.phone = phone;
    this.type = type;
    this.sessionKey = sessionKey;
    this.code = code;
    this.extra = extra;
    this.needRegister = needRegister;
    this.handler = handler;
    this.back = back;
    this.context = context;
  }

  @Override public void run() {
    // getDefaultParameters returns a new copy on each call, so the puts below never change the
    // shared defaults.
    ContentValues contentValues = manager.getDefaultParameters();
    contentValues.put("", keyOne);
    contentValues.put("", keyTwo);
    try {
      // UTF-8 is a charset every Java platform must support, so this catch is not expected to run;
      // if it did, the phone field would be missing and the request would still be sent.
      contentValues.put("phone", URLEncoder.encode(phone, "utf-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    contentValues.put("type", type);
    // TextUtils.isEmpty treats null and "" alike, so optional fields are sent only when they hold
    // text.
    if (!TextUtils.isEmpty(sessionKey)) {
      contentValues.put("sessionKey", sessionKey);
    }

    if (!TextUtils.isEmpty(code)) {
      contentValues.put("code", code);
    }

    if (!TextUtils.isEmpty(extra)) {
      contentValues.put("", extra);
    }
    contentValues.put("needRegister", needRegister);

    HttpResult2 result = new HttpManager().post(Urls.getSendPhoneCodeUrl(), contentValues);
    // On a false result this method only records an analytics event, so telling the caller about
    // the failure is left to checkResponse, which receives the handler and callback.
    boolean success = ResponseHandler.checkResponse(result, handler, back, true);
    if (success) {
      JSONObject obj = result.getJson();
      int nextAction = obj.optInt("nextAction");
      if (nextAction == 11) { //滑块
        YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "1", "短信登录触发风控后进行滑块登录，触发");
        String gCaptchaUrl = obj.optString("imgSrc");
        // The sessionKey from this reply becomes the listener's session key, which is sent with
        // the retried request once verification passes.
        String appId = obj.optString("sessionKey");
        // The captcha is shown through the helper's main-thread method because this code runs on a
        // pool thread; its URL is the reply's imgSrc value.
        SliderVerifyHelper.getInstance().showCaptchaOnMainThread(context,
            gCaptchaUrl, new CaptchaVerifyListener(this, appId));
      } else if (nextAction == 8) {
        ResponseHandler.postError(-20012, "", handler, back);
        YWLoginMtaUtil.onTrigger("phone_sms_send", "3", -20012L, "");
      } else if (nextAction == 10) {
        ResponseHandler.postError(-20012, "", handler, back);
        YWLoginMtaUtil.onTrigger("phone_sms_send", "3", -20012L, "");
      } else { //校验成功
        YWLoginMtaUtil.onTrigger("phone_sms_send", "2", "发送短信验证码成功");
        // Posted through the main-looper handler so the success callback runs on the main thread.
        handler.post(new SendPhoneCodeSuccessTask(this, obj));
      }
    } else {
      YWLoginMtaUtil.onTrigger("phone_sms_send", "3", result.getElapsedTime(), "");
    }
  }
}
