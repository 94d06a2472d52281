/*
 * Handles the outcome of the slider verification that SendPhoneCodeTask opens when the server asks
 * for one. A pass resends the SMS code request through YWLoginManager with the server's session
 * key. A cancel or error is posted to the task's callback on its handler and recorded as analytics
 * events.
 */
package com.ixlefen.ywlogin.login;

import app.login.response.ResponseHandler;
import app.login.slider.SliderVerifyCallback;

import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

public class CaptchaVerifyListener implements SliderVerifyCallback{
  public final SendPhoneCodeTask task;
  /**
   * Session key from the server reply that asked for verification; it is sent back with the
   * retried request.
   */
  public final String sessionKey;

  public CaptchaVerifyListener(SendPhoneCodeTask task, String sessionKey) {
    this.task = task;
    this.sessionKey = sessionKey;
  }

  @Override public void onCancel() {
    // Cancelling is reported to the caller as error -20013 with an empty message, and the same
    // code is recorded against the SMS send event.
    ResponseHandler.postError(-20013, "", task.handler, task.back);
    YWLoginMtaUtil.onTrigger("phone_sms_send", "3", -20013L, "");
    YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "4", "短信登录触发风控后进行滑块登录，取消");
  }

  @Override public void onVerified(String ticket, String randstr) {
    // randstr fills the code slot and ticket the extra slot of the package-level overload, so the
    // new SendPhoneCodeTask adds both to its request; the retry gets the same nextAction handling,
    // so it can lead here again.
    YWLoginManager.getInstance().sendPhoneCode(task.context, task.keyOne, task.keyTwo
        , task.phone, task.type, sessionKey
        , randstr, ticket, task.needRegister, task.back);
    YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "2", "短信登录触发风控后进行滑块登录，成功");
  }

  @Override public void onError(int errorCode, String msg) {
    ResponseHandler.postError(errorCode, msg, task.handler, task.back);
    // Widened to long so the send-event call takes the overload with a numeric code, as the cancel
    // path does with -20013L.
    long code = errorCode;
    YWLoginMtaUtil.onTrigger("phone_sms_send", "3", code, "");
    YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "3", code, "短信登录触发风控后进行滑块登录，失败");
  }
}
