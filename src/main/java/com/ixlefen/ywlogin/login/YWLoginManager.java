/*
 * Runs the login SDK's network operations: password, SMS, verified, social and guest login,
 * registration, teenager-mode passwords, phone binding, logout, settings and session renewal. A
 * public method does any argument checks on the calling thread, then submits a Runnable to
 * ThreadPools.getPool(0) that adds its fields to getDefaultParameters(), posts them with a new
 * HttpManager and passes the HttpResult2 to ResponseHandler with a main-looper Handler.
 * setDefaultParameters should run first: it stores the Context used by LoginStorage and the
 * parameters, imei and qimei that requests are built from.
 */
package com.ixlefen.ywlogin.login;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.login.LoginStorage;
import app.login.core.PasswordEncryptor;
import app.login.SignUtil;
import app.login.http.HttpManager;
import app.login.http.HttpResult2;
import app.login.http.ThreadPools;
import app.login.response.ResponseHandler;

import com.ixlefen.ywlogin.Urls;
import com.ixlefen.ywlogin.YWLoginCache;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.verify.VerifyCallBackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class YWLoginManager {

  /**
   * LoginStorage key for the time of the last renewal, read by both autoCheckLoginStatus overloads
   * and compared against System.currentTimeMillis(), so it is in milliseconds.
   */
  public static final String LAST_AUTO_LOGIN_TIME = "LastAutoLoginTime";
  /**
   * Returned by getREFERER and sent as the referer field by getDefaultParameters.
   */
  public static final String REFERER = "http://android.jaltelio.com";
  /**
   * Returned by getReturnUrl and sent as returnurl by getDefaultParameters and getPublicParms.
   */
  public static final String RETURN_URL = "http://www.jaltelio.com";
  public static YWLoginManager mInstance = null;
  /**
   * Defaults to true; in this class it is only read by isSimplified and written by setSimplified.
   */
  public boolean isSimplified = true;
  public int mType;
  /**
   * Taken out of the parameters passed to setDefaultParameters, so it is never sent as its own
   * field; it feeds the signature source text and the guest uuid.
   */
  public String imei;
  /**
   * Taken out of the parameters by setDefaultParameters as imei is, and used in the signature
   * source text next to imei.
   */
  public String qimei;
  public ParamsSignCallback mSignCallback;
  /**
   * Set by setDefaultParameters and used for every LoginStorage read and write, so it is null
   * until that call.
   */
  public Context mContext;
  public String mPhone;
  /**
   * Base fields for requests; getDefaultParameters copies it per request, while
   * getCommonParamaters and resetParameter expose and change this object itself.
   */
  public ContentValues mDefaultParameters = new ContentValues();

  private String getImei() {
    return imei;
  }

  private String getQimei() {
    return qimei;
  }

  /**
   * 自动登录错误码
   * 50000: 无法续期, 离上次续期时间不足1天
   * 50001: 无法续期, 续期key为空
   **/
  public static final int ERROR_CODE_AUTO_LOGIN_LESS_TIME = 50000;
  public static final int ERROR_CODE_AUTO_LOGIN_ALK_NULL = 50001;
  public static final int ERROR_CODE_AUTO_LOGIN_ALK_AVAIABLE = 50002;


  /**
   * 获取登录管理的类对象
   *
   * @return 登录管理的类对象
   */
  public static YWLoginManager getInstance() {
    // Created on first call; later calls get the same instance, so parameters set once stay in
    // effect for all operations.
    if (mInstance == null) {
      mInstance = new YWLoginManager();
    }
    return mInstance;
  }

  /**
   * 获取短信验证码
   *
   * @param context 上下文对象
   * @param phone   手机号码
   * @param type    验证码类型
   */
  public void sendPhoneCode(Context context, String phone, int type, int needRegister,
      YWCallBack back) {
    // Unlike the seven-argument overload, this entry also sets the analytics start type, and it
    // passes empty strings for both keys and no session key, code or extra.
    YWLoginMtaUtil.START_TYPE = YWLoginMtaUtil.StartType.SEND_PHONE_CODE;
    YWLoginMtaUtil.onTrigger("phone_sms_send", "1", "");
    sendPhoneCode(context, "", "", phone, type, null, null, null, needRegister, back);
  }

  public void sendPhoneCode(Context context, String keyOne, String keyTwo, String phone, int type,
      int needRegister, YWCallBack back) {
    YWLoginMtaUtil.onTrigger("phone_sms_send", "1", "");
    sendPhoneCode(context, keyOne, keyTwo, phone, type, null, null, null, needRegister,
        back);
  }

  /**
   * Package-level entry also used by CaptchaVerifyListener for the verified retry, so it records
   * no start event. The Handler is bound to the main looper whatever thread calls this, which is
   * how callbacks reach the main thread.
   */
  final void sendPhoneCode(Context context, String keyOne, String keyTwo
      , String phone, int type, String sessionKey
      , String code, String extra, int needRegister, YWCallBack back) {
    Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new SendPhoneCodeTask(this, keyOne, keyTwo, phone
        , type, sessionKey, code, extra, needRegister, handler, back, context));
  }

  /**
   * 密码登录
   *
   * @param username 用户名
   * @param password 密码
   */
  public void pwdLogin(final Activity activity, final String username, final String password,
      final YWCallBack callBack) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Empty input is reported on the calling thread with -20001 and no request is sent; with a
    // null callback the method just returns.
    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
      if (callBack != null) {
        callBack.onError(-20001, "user name or password is empty");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {

      @Override
      public void run() {
        ContentValues values = getDefaultParameters();
        try {
          values.put("username", URLEncoder.encode(username, "utf-8"));
          // The password is encrypted by PasswordEncryptor first, and the result is then
          // URL-encoded like the username.
          values.put("password",
              URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        HttpManager httpManager = new HttpManager();
        // The static start type is set on the worker thread just before the request, so the
        // response handling that follows can read PWD_LOGIN.
        YWLoginMtaUtil.START_TYPE = YWLoginMtaUtil.StartType.PWD_LOGIN;
        HttpResult2 httpResult = httpManager
            .post(Urls.getAccountLoginUrl(), values);
        // Unlike imageVerifyLogin and sliderVerifyLogin, the real username and plain password are
        // passed on to the response handler.
        ResponseHandler.handleLoginResponse(activity, username, password, httpResult, handler,
            callBack);
      }
    });
  }

  /**
   * 发送手机验证码登陆
   *
   * @param phoneKey  手机验证码标识
   * @param phoneCode 手机验证码
   * @param phone
   * @param callback
   */
  public void phoneLogin(final String phoneKey, final String phoneCode, final String phone,
      final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // A missing phone key is reported as -20015 and a missing code as -20016, both on the calling
    // thread; the phone number itself is not checked before submission.
    if (TextUtils.isEmpty(phoneKey)) {
      if (callback != null) {
        callback.onError(-20015, "请点击发送验证码");
      }
      return;
    }
    if (TextUtils.isEmpty(phoneCode)) {
      if (callback != null) {
        callback.onError(-20016, "");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("phonekey", phoneKey);
        contentValues.put("phonecode", phoneCode);
        try {
          contentValues.put("phone", URLEncoder.encode(phone, "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        HttpResult2 httpResult = new HttpManager().post(Urls.getPhoneLoginUrl(), contentValues);
        ResponseHandler.handleDefaultResponse(httpResult, handler, callback);
      }
    });
  }

  /**
   * 获取图形验证码
   *
   * @param callback
   */

  public void getValidateCode(final YWCallBack callback) {
    // Posts only the default parameters; the reply is interpreted by handleValidateCode.
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValue = getDefaultParameters();
        HttpResult2 httpResult = new HttpManager().post(Urls.getValidateCodeUrl(), contentValue);
        ResponseHandler.handleValidateCode(httpResult, handler, callback);
      }
    });
  }

  /**
   * 校验青少年密码
   *
   * @param callback
   */
  public void checkTeenagerPwd(final String keyOne, final String keyTwo,
      final String password, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Only the password is checked; keyOne and keyTwo are sent as given.
    if (TextUtils.isEmpty(password)) {
      if (callback != null) {
        callback.onError(-20001, "password is empty");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", keyOne);
        contentValues.put("", keyTwo);
        try {
          contentValues.put("password",
              URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getTeenagerCheckPwdUrl(), contentValues);
        // All five teenager-mode operations (check, status, set, change, close) deliver their
        // result through handleTeenagerStatus.
        ResponseHandler.handleTeenagerStatus(httpResult, handler, callback);
      }
    });
  }

  /**
   * 获取当前青少年模式状态
   *
   * @param callback
   */
  public void getTeenagerStatus(final String keyOne, final String keyTwo,
      final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {

        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", keyOne);
        contentValues.put("", keyTwo);
        HttpResult2 httpResult = new HttpManager().post(Urls.getTeenagerStatusUrl(), contentValues);
        ResponseHandler.handleTeenagerStatus(httpResult, handler, callback);
      }
    });
  }

  /**
   * 设置青少年密码
   *
   * @param callback
   */
  public void setTeenagerPwd(final String keyOne, final String keyTwo, final String password,
      final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    if (TextUtils.isEmpty(password)) {
      if (callback != null) {
        callback.onError(-20001, "password is empty");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", keyOne);
        contentValues.put("", keyTwo);
        try {
          contentValues.put("password",
              URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getTeenagerSetPwdUrl(), contentValues);
        ResponseHandler.handleTeenagerStatus(httpResult, handler, callback);
      }
    });
  }

  /**
   * 修改青少年密码
   *
   * @param callback
   */

  public void changeTeenagerPwd(final String keyOne, final String keyTwo, final String password,
      final String teenagerPwd, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Only the new password is checked here; teenagerPwd is sent without a check.
    if (TextUtils.isEmpty(password)) {
      if (callback != null) {
        callback.onError(-20001, "password is empty");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", keyOne);
        contentValues.put("", keyTwo);
        try {
          contentValues.put("password",
              URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        // teenagerPwd is sent under the sessionKey field, as given, without the encryption applied
        // to password.
        contentValues.put("sessionKey", teenagerPwd);
        HttpResult2 httpResult = new HttpManager().post(Urls.getTeenagerChangePwdUrl(), contentValues);
        ResponseHandler.handleTeenagerStatus(httpResult, handler, callback);
      }
    });
  }

  /**
   * 关闭青少年密码
   *
   * @param callback
   */
  public void closeTeenagerPwd(final String keyOne, final String keyTwo, final String password,
      final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    if (TextUtils.isEmpty(password)) {
      if (callback != null) {
        callback.onError(-20001, "password is empty");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", keyOne);
        contentValues.put("", keyTwo);
        try {
          contentValues.put("password",
              URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getTeenagerClosePwdUrl(), contentValues);
        ResponseHandler.handleTeenagerStatus(httpResult, handler, callback);
      }
    });
  }


  /**
   * 绑定手机号
   *
   * @param keyOne
   * @param keyTwo
   * @param phone
   * @param phoneCode
   * @param sessionKey
   * @param callback
   */
  public void phoneBind(final String keyOne, final String keyTwo, final String phone,
      final String phoneCode, final String sessionKey, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // No argument checks: the phone is URL-encoded, while the phone code and session key are sent
    // as given.
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", keyOne);
        contentValues.put("", keyTwo);
        try {
          contentValues.put("phone", URLEncoder.encode(phone, "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        contentValues.put("phonecode", phoneCode);
        contentValues.put("sessionKey", sessionKey);
        HttpResult2 httpResult = new HttpManager().post(Urls.getBindPhoneUrl(), contentValues);
        ResponseHandler.handlePhoneBind(httpResult, handler, callback);
      }
    });
  }

  /**
   * 手机号是否绑定
   *
   * @param keyOne
   * @param keyTwo
   * @param callback
   */
  public void phoneIsBind(final String keyOne, final String keyTwo, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", keyOne);
        contentValues.put("", keyTwo);
        HttpResult2 httpResult = new HttpManager().post(Urls.getIsBindPhoneUrl(), contentValues);
        ResponseHandler.handlePhoneIsBind(httpResult, handler, callback);
      }
    });
  }

  /**
   * 带验证码的账号密码登录
   */
  public void imageVerifyLogin(final Context context, final String username
      , final String password, final String sessionKey
      , final String code, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Session key, code and context are required, each failure giving -20001; username and
    // password are not checked.
    if (TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(code)
        || context == null) {
      if (callback != null) {
        callback.onError(-20001, "phone key or phone code is empty");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("sessionkey", sessionKey);
        contentValues.put("code", code);
        contentValues.put("loginType", 8);
        try {
          contentValues.put("username", URLEncoder.encode(username, "utf-8"));
          contentValues.put("password",
              URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        HttpResult2 httpResult = new HttpManager().post(Urls.getVerifyLoginUrl(), contentValues);
        // This flag is set to false here, while sliderVerifyLogin sets it to true for results from
        // the same verify-login endpoint.
        httpResult.setCached(false);
        // Empty strings are passed instead of the username and password, unlike pwdLogin.
        ResponseHandler.handleLoginResponse(context, "", ""
            , httpResult, handler, callback);
      }
    });
  }


  /**
   * 滑块验证后登录
   */
  public void sliderVerifyLogin(final Context context, final ContentValues parmters
      , final YWCallBack callback, final String source) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Null parameters or context give -20001 on the calling thread, and nothing is submitted.
    if (parmters == null || context == null) {
      if (callback != null) {
        callback.onError(-20001, "context or paramters is null");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        Object value;
        // Each caller entry is stored as its toString() form, with null becoming "", and replaces
        // any default with the same key; an Integer 5 is sent as "5".
        for (String key : parmters.keySet()) {
          value = parmters.get(key);
          contentValues.put(key, value == null ? "" : value.toString());
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getVerifyLoginUrl(), contentValues);
        // The source tag travels to the response handler in the result's message field.
        httpResult.setMessage(source);
        httpResult.setCached(true);
        ResponseHandler.handleLoginResponse(context, "", ""
            , httpResult, handler, callback);
      }
    });
  }

  public void submitSmsVerifyLogin(final ContentValues parmters
      , final YWCallBack callback, final VerifyCallBackListener sliderCallback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Null parameters are reported only through sliderCallback.onFail(); callback is not called.
    if (parmters == null) {
      if (sliderCallback != null) {
        sliderCallback.onFail();
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        Object value;
        for (String key : parmters.keySet()) {
          value = parmters.get(key);
          contentValues.put(key, value == null ? "" : value.toString());
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getSmsVerifyLoginUrl(), contentValues);
        // Both the login callback and the verification listener are passed, so the response
        // handler can report to either one.
        ResponseHandler.handleVerifyResponse(httpResult, handler, callback, sliderCallback);
      }
    });
  }

  /**
   * 获取公共参数
   *
   * @return
   */
  public ContentValues getDefaultParameters() {
    // The copy constructor gives each request its own map. The fields added below replace any
    // default with the same key, and the signature is recomputed per call from the current second.
    ContentValues contentValues = new ContentValues(mDefaultParameters);
    try {
      contentValues.put("signature", getSignature());
      contentValues.put("returnurl", getReturnUrl());
      contentValues.put("format", "json");
      contentValues.put("referer", getREFERER());
      // The Bluetooth adapter's name is sent as devicename: no adapter means no field, and a null
      // name is sent as "". Any exception here is printed and the values built so far are
      // returned.
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter != null) {
        String name = adapter.getName();
        contentValues.put("devicename", name == null ? "" : name);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return contentValues;
  }

  public ContentValues getCommonParamaters() {
    // Returns the live map, not a copy, so changes made through it affect every later request.
    return mDefaultParameters;
  }

  /**
   * 获取web接口的公共参数
   *
   * @return
   */
  public String getPublicParms() {
    // Returns "" if any step throws. Values missing from mDefaultParameters appear as the text
    // "null", because Java string concatenation turns null into "null".
    String parmasGroup = "";
    try {
      // The signature source is imei, qimei and the current time in whole seconds joined by "|",
      // so 12345678 ms contributes 12345; it is encoded by SignUtil and then by Uri.encode.
      String signture = Uri.encode(SignUtil.encode(
          getImei() + "|" + getQimei() + "|" + System.currentTimeMillis() / 1000));
      Object object = mDefaultParameters.get("source");
      String source = URLEncoder.encode(object == null ? "" : object.toString(), "utf-8");
      // The version field is read from the sdkversion default, and ticket is sent as stored,
      // without encoding.
      parmasGroup = "&appid=" + mDefaultParameters.get("appid")
          + "&areaid=" + mDefaultParameters.get("areaid")
          + "&source=" + source
          + "&signature=" + signture
          + "&version=" +
          mDefaultParameters.get("sdkversion")
          + "&returnurl=" + URLEncoder.encode(getReturnUrl(), "utf-8")
          + "&format=json&ticket=" + mDefaultParameters.get("ticket");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return parmasGroup;
  }


  /**
   * 获取签名
   *
   * @return
   */
  public String getSign() {
    // Same imei|qimei|seconds source text as getSignature, but encrypted with PasswordEncryptor
    // and escaped with URLEncoder instead of SignUtil and Uri.encode.
    String sign = PasswordEncryptor.encrypt(
        getImei() + "|" + getQimei() + "|" + System.currentTimeMillis() / 1000);
    try {
      sign = URLEncoder.encode(sign, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return sign;
  }

  public ParamsSignCallback getSignCallback() {
    return mSignCallback;
  }

  /**
   * 设置签名回调
   */
  public void setSignCallback(ParamsSignCallback mSignCallback) {
    this.mSignCallback = mSignCallback;
  }

  /**
   * 获取签名信息
   *
   * @return
   */
  public String getSignature() {
    // Seconds resolution means two calls within the same second encode the same text.
    String uuid = (getImei() + "|" + getQimei() + "|" + System.currentTimeMillis() / 1000);
    String signature = SignUtil.encode(uuid);
    signature = Uri.encode(signature);
    return signature;
  }

  /**
   * 获取返回地址
   *
   * @return
   */
  public String getReturnUrl() {
    return RETURN_URL;
  }

  /**
   * 获取请求携带内容
   *
   * @return
   */
  public String getREFERER() {
    return REFERER;
  }


  /**
   * 保存登录状态
   *
   * @param value
   */
  public void saveLoginStatus(String key, Object value) {
    // Uses mContext, so setDefaultParameters must have run for storage to have a context.
    LoginStorage.put(mContext, key, value);
  }

  /**
   * 保存登录状态信息
   *
   * @param jsonObj
   */
  public void saveLoginStatus(JSONObject jsonObj) {

    // interceptData runs even for a null object; the renewal values below are stored only when the
    // object is non-null.
    YWLoginCache.getInstance().interceptData(jsonObj);
    if (jsonObj != null) {
      // optString and optLong give "" and 0 for missing fields, so a reply without them overwrites
      // the stored values. An empty stored key later makes autoCheckLoginStatus report 50001.
      String ywloginsessionkey = jsonObj.optString("autoLoginSessionKey");
      long ywloginExpiredTime = jsonObj.optLong("autoLoginExpiredTime");
      LoginStorage.put(mContext, "YWLogin_AutoLoginSessionKey", ywloginsessionkey);
      LoginStorage.put(mContext, "YWLogin_AutoLoginExpiredTime", ywloginExpiredTime);
    }
  }

  /**
   * 根据key获取登录信息
   *
   * @param key 键
   * @param defaultValue 不存在记录时返回的默认值
   */
  public Object getLoginData(String key, Object defaultValue) {
    // Returns the stored value, or defaultValue when there is none; callers cast the result to the
    // type they expect.
    return LoginStorage.get(mContext, key, defaultValue);
  }

  /**
   * 退出登录
   *
   * @param ywguid
   * @param ywkey
   * @param skey 可以为null
   * @param callback
   */
  public void logout(final long ywguid, final String ywkey
      , final String skey
      , final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", ywguid);
        contentValues.put("", ywkey);
        // skey is added only when it is non-null and non-empty, so a null skey is accepted.
        if (skey != null && !skey.isEmpty()) {
          contentValues.put("", skey);
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getLogoutUrl(), contentValues);
        ResponseHandler.handlePlainSuccess(httpResult, handler, callback);
      }
    });
  }

  /**
   * 注册
   *
   * @param account
   * @param accountype
   * @param password
   * @param phoneCode
   * @param phoneKey
   * @param sessionKey
   * @param callBack
   */
  public void register(final String account, final int accountype, final String password
      , final String phoneCode, final String phoneKey, final String sessionKey,
      final String validateCode
      , final YWCallBack callBack) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        try {
          contentValues.put("account", URLEncoder.encode(account, "utf-8"));
          contentValues.put("password",
              URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        // Account and password are encoded as in pwdLogin. The optional codes below are added only
        // when non-empty, while sessionkey is always put, even when null.
        contentValues.put("accounttype", accountype);
        if (!TextUtils.isEmpty(phoneCode)) {
          contentValues.put("phonecode", phoneCode);
        }
        if (!TextUtils.isEmpty(phoneKey)) {
          contentValues.put("phonekey", phoneKey);
        }
        contentValues.put("sessionkey", sessionKey);
        if (!TextUtils.isEmpty(validateCode)) {
          contentValues.put("validatecode", validateCode);
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getRegisterUrl(), contentValues);
        ResponseHandler.handleRegisterResponse(httpResult, handler, callBack);
      }
    });
  }

  /**
   * 重新发送邮件
   *
   * @param emailKey
   * @param callback
   */
  public void reSendEmail(final String emailKey, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("emailkey", emailKey);
        HttpResult2 httpResult = new HttpManager().post(Urls.getResendEmailUrl(), contentValues);
        ResponseHandler.handleReSendEmail(httpResult, handler, callback);
      }
    });
  }


  /**
   * 校验账号
   *
   * @param account
   * @param accountType
   * @param callback
   */
  public void checkAccount(final String account, final int accountType, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    // Only the account is checked; accountType is sent as given.
    if (TextUtils.isEmpty(account)) {
      if (callback != null) {
        callback.onError(-20001, "account is empty");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues values = getDefaultParameters();
        try {
          values.put("account", URLEncoder.encode(account, "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        values.put("accounttype", accountType);
        HttpResult2 httpResult = new HttpManager().post(Urls.getCheckAccountUrl(), values);
        ResponseHandler.handleAccountCheck(httpResult, handler, callback);
      }
    });
  }

  /**
   * QQ 连接在SDK层实现
   */
  public void qqConnectSdkLogin(final String accessToken, final String openId
      , final YWCallBack callBack) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {

      @Override
      public void run() {
        ContentValues values = getDefaultParameters();
        values.put("accesstoken", accessToken);
        values.put("openid", openId);
        HttpResult2 httpResult = new HttpManager().post(Urls.getQQLoginUrl(), values);
        // There is no context parameter, so the stored mContext from setDefaultParameters is used.
        ResponseHandler.handleLoginResponse(mContext == null ? null : mContext, "", "", httpResult,
            handler, callBack);
      }
    });

  }


  /**
   * QQ 连接在SDK层实现
   */
  public void qqNativeLoginBySdk(final String skey, final String ywkey, final int keyType
      , final YWCallBack callBack) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues values = getDefaultParameters();
        values.put("skey", skey);
        values.put("", ywkey);
        // keyType is sent as its decimal string rather than as an integer.
        values.put("keytype", String.valueOf(keyType));
        HttpResult2 httpResult = new HttpManager().post(Urls.getQQNativeLoginUrl(), values);
        ResponseHandler.handleDefaultResponse(httpResult, handler, callBack);
      }
    });
  }

  /**
   * 微信连接在SDK层实现
   */
  public void weixinConnectionLoginBySdk(final String token, final String openId
      , final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("token", token);
        contentValues.put("openid", openId);
        // Token and openid are sent as given, without URL encoding.
        HttpResult2 httpResult = new HttpManager().post(Urls.getWeChatLoginUrl(), contentValues);
        ResponseHandler.handleDefaultResponse(httpResult, handler, callback);
      }
    });
  }

  /**
   * 微信登录
   *
   * @param code
   * @param state
   * @param callBack
   */
  public void weixinLoginByCode(final String code, final String state
      , final DefaultYWCallback callBack) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("code", code);
        contentValues.put("state", state);
        HttpResult2 httpResult = new HttpManager().post(Urls.getWeChatCodeLoginUrl(), contentValues);
        ResponseHandler.handleDefaultResponse(httpResult, handler, callBack);
      }
    });
  }

  /**
   * 获取访问令牌
   */
  public void getAccessToken(final String key, final String keyType, final DefaultYWCallback back) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        contentValues.put("", key);
        contentValues.put("", keyType);
        HttpResult2 response = new HttpManager().post(Urls.getAccessTokenUrl(), contentValues);
        ResponseHandler.handleSuccess(response, handler, back);
      }
    });
  }

  /**
   * 拉取配置并初始化自动登录
   */
  public void fetchSettings() {
    // YWAutoLoginManager is initialised only when the settings response reaches onSetting on this
    // callback.
    getSettings(new DefaultYWCallback() {
      @Override
      public void onSetting(YWLoginSettingModel model) {
        YWAutoLoginManager.getInstance().init(model);
      }
    });
  }

  /**
   * 获取配置信息
   *
   * @param callback
   */
  public void getSettings(final DefaultYWCallback callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        // The settings request carries only the default parameters.
        HttpResult2 httpResult = new HttpManager().post(Urls.getSettingsUrl(), getDefaultParameters());
        ResponseHandler.handleSettingResponse(httpResult, handler, callback);
      }
    });
  }

  /**
   * 判断是否可以自动登录
   *
   * @return
   */
  public void autoCheckLoginStatus(final long ywGuid, final String ywkey, final YWCallBack back) {
    // A non-positive guid returns without submitting anything and without any callback.
    if (ywGuid <= 0) {
      return;
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        try {

          // The casts assume the stored types are String and Long; a different stored type throws
          // ClassCastException, which the outer catch prints without posting a callback.
          String autoLoginSessionKey =
              (String) getLoginData("YWLogin_AutoLoginSessionKey", "");
          if (TextUtils.isEmpty(autoLoginSessionKey)) {
            ResponseHandler.postAutoCheckStatus(
                ERROR_CODE_AUTO_LOGIN_ALK_NULL, "AutoLoginSessionKey 为空", handler, back);
            return;
          }
          //lastAutoLoginTime 是否可以自动登录检测
          long lastAutoLoginTime =
              (long) getLoginData(LAST_AUTO_LOGIN_TIME, 0L);
          long autoLoginElapseTime =
              System.currentTimeMillis() - lastAutoLoginTime;

          String debugErrorMsg = "";
          boolean canAutoLogin = true;
          // A stored time of 0 means no renewal yet, so it never blocks. Otherwise the wait is
          // 86,400,000 ms: with a last time of 1,000,000 and now 4,600,000, the elapsed 3,600,000
          // is smaller, so 50000 is posted.
          if (lastAutoLoginTime > 0 && autoLoginElapseTime < (24 * 3600 * 1000)) {
            canAutoLogin = false;
            debugErrorMsg = "离上次续期时间不足一天，无法续期";
          }
          if (!canAutoLogin) {
            //客户端来检测，是否可以自动登录
            ResponseHandler.postAutoCheckStatus(
                ERROR_CODE_AUTO_LOGIN_LESS_TIME, debugErrorMsg, handler, back);
            return;
          }
          if (canAutoLogin) {
            // The guid, ywkey and URL-encoded session key are sent to the auto-check URL, and a
            // renewal trigger is recorded first.
            ContentValues values = getDefaultParameters();
            try {
              values.put("", ywGuid);
              values.put("", ywkey);
              values.put("", URLEncoder.encode(autoLoginSessionKey, "utf-8"));
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            HttpManager httpManager = new HttpManager();
            YWLoginMtaUtil.onTrigger("refresh_login", "1", "登录续期触发");
            HttpResult2 httpResult = httpManager
                .post(Urls.getAutoCheckUrl(), values);
            ResponseHandler.handleAutoLoginCheck(ywGuid, ywkey, httpResult,
                handler, back);
          }
        } catch (Exception e) {
          // Exceptions are printed only, so in that case back may receive nothing.
          e.printStackTrace();
        }
      }

    });
  }


  /**
   * 自动登录校验状态
   *
   * @param ywguid
   * @param ywkey
   * @param logintype 0 为按天续期，1 为按两小时续期
   */
  public void autoCheckLoginStatus(final long ywguid, final String ywkey, final String key
      , final int keytype, final int logintype, final YWCallBack back) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        try {

          // Unlike the three-argument overload, there is no guid check, and an empty session key
          // is handled in the same branch chain as the time window.
          String autoLoginSessionKey =
              (String) getLoginData("YWLogin_AutoLoginSessionKey", "");
          //lastAutoLoginTime 是否可以自动登录检测
          long lastAutoLoginTime =
              (long) getLoginData(LAST_AUTO_LOGIN_TIME, 0L);
          Log.d("YWLoginSDK", "lastAutoLoginTime :" + String.valueOf(lastAutoLoginTime));

          String debugErrorMsg = "";
          boolean canAutoLogin = true;
          int errorCode = ERROR_CODE_AUTO_LOGIN_LESS_TIME;
          // errorCode starts as 50000 for the time case and is switched to 50001 only here.
          if (TextUtils.isEmpty(autoLoginSessionKey)) {
            canAutoLogin = false;
            errorCode = ERROR_CODE_AUTO_LOGIN_ALK_NULL;
            debugErrorMsg = "AutoLoginSessionKey 为空";
          } else if (lastAutoLoginTime > 0) {
            long autoLoginElapseTime =
                System.currentTimeMillis() - lastAutoLoginTime;
            // logintype 0 waits 86,400,000 ms and 1 waits 7,200,000 ms; any other value leaves 0,
            // which only a negative elapsed time (a clock set back) could fall below.
            long checkValue = 0;
            if (logintype == 0) {
              checkValue = 24 * 3600 * 1000;
            } else if (logintype == 1) {
              checkValue = 2 * 3600 * 1000;
            }

            // With logintype 1 and 3,000,000 ms elapsed, 3,000,000 < 7,200,000, so 50000 is posted
            // with the two-hour message.
            if (autoLoginElapseTime < checkValue) {
              canAutoLogin = false;
              if (logintype == 0) {
                debugErrorMsg = "离上次续期时间不足一天，无法续期";
              } else if (logintype == 1) {
                debugErrorMsg = "离上次续期时间不足两小时，无法续期";
              }
            }
          }
          if (!canAutoLogin) {
            //客户端来检测，是否可以自动登录
            ResponseHandler.postAutoCheckStatus(
                errorCode, debugErrorMsg, handler, back);
            return;
          }

          if (canAutoLogin) {
            ContentValues values = getDefaultParameters();
            try {
              values.put("", ywguid);
              values.put("", ywkey);
              values.put("", URLEncoder.encode(autoLoginSessionKey, "utf-8"));
              // key and keytype are added on top of the fields the other overload sends, and the
              // request goes to the renew URL with no analytics trigger.
              values.put("key", key);
              values.put("keytype", keytype);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            HttpManager httpManager = new HttpManager();

            HttpResult2 httpResult = httpManager
                .post(Urls.getAutoRenewUrl(), values);
            ResponseHandler.handleAutoLoginCheck(ywguid, ywkey, httpResult,
                handler, back);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    });
  }

  /**
   * 是否是精简版 （即 无 短信登录 以及 图形验证码登录方式）
   *
   * @return true 为精简版，false 为完整版本，默认是精简版
   */
  public boolean isSimplified() {
    return isSimplified;
  }

  /**
   * 设置精简版开关 （即 无 短信登录 以及 图形验证码登录方式）
   *
   * @param state true 为精简版，false 为完整版本
   */
  public void setSimplified(boolean state) {
    isSimplified = state;
  }

  /**
   * 设置公共参数
   *
   * @param context
   * @param contentValues
   */
  public void setDefaultParameters(Context context, ContentValues contentValues) {
    // The context is stored even when contentValues is null, in which case the previous defaults,
    // imei and qimei stay.
    mContext = context;
    // An absent imei or qimei becomes "". Both entries are removed from the caller's object, which
    // is then kept by reference, so later changes the caller makes to it show up in requests.
    if (contentValues != null) {
      // imei 信息
      imei = contentValues.get("imei") == null ? "" : contentValues.get("imei").toString();
      qimei = contentValues.get("") == null ? "" : contentValues.get("").toString();
      contentValues.remove("imei");
      contentValues.remove("");
      mDefaultParameters = contentValues;
    }
  }

  /**
   * 重置公共参数信息
   *
   * @param key
   * @param value
   */
  public void resetParameter(String key, String value) {
    // The key match ignores case, so "IMEI" also sets the field; imei and qimei are replaced only
    // by non-empty values, and other keys go into the shared defaults.
    if ("imei".equalsIgnoreCase(key)) {
      if (!TextUtils.isEmpty(value)) {
        imei = value;
      }
    } else if ("".equalsIgnoreCase(key)) {
      if (!TextUtils.isEmpty(value)) {
        qimei = value;
      }
    } else {
      mDefaultParameters.put(key, value);
    }
  }

  /**
   * 获取渠道ID
   *
   * @return 渠道ID
   */
  public int getAppId() {
    // getAsInteger gives null for a missing or unconvertible appid, and unboxing that null throws
    // NullPointerException, so appid must be set first.
    return mDefaultParameters.getAsInteger("appid");
  }

  /**
   * 获取ticket
   *
   * @return ticket，未设置时为0
   */
  public int getTicket() {
    // Returns 0 when ticket is absent; a value whose text is not an integer makes parseInt throw
    // NumberFormatException.
    return mDefaultParameters != null
        && mDefaultParameters.get("ticket") != null ?
        Integer.parseInt(mDefaultParameters.get("ticket").toString())
        : 0;
  }

  /**
   * 获取地区ID
   *
   * @return 地区ID
   */
  public int getAreaId() {
    // Same precondition as getAppId: areaid must be present and convertible to Integer.
    return mDefaultParameters.getAsInteger("areaid");
  }

  /**
   * 登录获取短信验证码
   *
   * @param parmters
   * @param callback
   */
  public void getSmsVerifyCode(final ContentValues parmters, final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    if (parmters == null) {
      if (callback != null) {
        callback.onError(-20001, "parameters is null");
      }
      return;
    }
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        ContentValues contentValues = getDefaultParameters();
        Object value;
        // Caller entries are copied as in sliderVerifyLogin: toString() form, null as "",
        // replacing defaults with the same key.
        for (String key : parmters.keySet()) {
          value = parmters.get(key);
          contentValues.put(key, value == null ? "" : value.toString());
        }
        HttpResult2 httpResult = new HttpManager().post(Urls.getSmsVerifyCodeUrl(), contentValues);
        ResponseHandler.handleDefaultResponse(httpResult, handler, callback);
      }
    });
  }


  /**
   * 获取手机号地区
   *
   * @param callback
   */
  public void getPhoneArea(final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        // The only GET request in this class, and it sends none of the default parameters.
        HttpResult2 httpResult = new HttpManager().get(Urls.getPhoneAreasUrl());
        ResponseHandler.handlePhoneAreaResponse(httpResult, handler, callback);
      }
    });
  }


  /**
   * 游客登录
   *
   * @param callback
   * @param qQQOpenId 为空时只用 imei 和时间生成 uuid
   */
  public void visitorLogin(final String qQQOpenId, final int phonebindVisitorw,
                           final YWCallBack callback) {
    final Handler handler = new Handler(Looper.getMainLooper());
    ThreadPools.getPool(0).submit(new Runnable() {
      @Override
      public void run() {
        try {
          ContentValues contentValues = getDefaultParameters();
          // Both branches build openId|imei|seconds, with the first part empty when no openId is
          // given; openId "abc", imei "123" and 1000 s give "abc|123|1000".
          String uuid = "";
          StringBuilder uuidText = new StringBuilder();
          if (!TextUtils.isEmpty(qQQOpenId)) {
            uuidText.append(qQQOpenId);
            uuidText.append("|");
            uuidText.append(getImei());
            uuidText.append("|");
            uuidText.append(String.valueOf(System.currentTimeMillis() / 1000));
            uuid = uuidText.toString();
          } else {
            uuidText.append("");
            uuidText.append("|");
            uuidText.append(getImei());
            uuidText.append("|");
            uuidText.append(String.valueOf(System.currentTimeMillis() / 1000));
            uuid = uuidText.toString();
          }

          // The joined text is encoded with SignUtil and then URL-encoded; type is sent as the
          // decimal text of phonebindVisitorw.
          uuid = SignUtil.encode(uuid);
          contentValues.put("uuid", URLEncoder.encode(uuid, "utf-8"));
          contentValues.put("type", phonebindVisitorw + "");
          HttpResult2 httpResult = new HttpManager().post(Urls.getGuestLoginUrl(), contentValues);
          ResponseHandler.handleDefaultResponse(httpResult, handler, callback);
        } catch (Exception e) {
          // Any failure, including in encoding, is printed only, and the callback gets nothing.
          e.printStackTrace();
        }
      }
    });

  }
}
