/*
 * Turns login-server HTTP results into callbacks on a YWCallBack, delivered by posting to the
 * given Handler. Most handlers start with checkResponse. It posts onError and returns false on a
 * failed transport, an unparsable body, a non-zero code, or a missing data object when one is
 * required. Otherwise it stores the data object in the result for the handler to read. Login flows
 * go through handleLoginResponse and dispatchNextAction, which use nextAction to choose between
 * saving the login and the verify-code, slider or SMS steps. Stats reports and saveLoginStatus run
 * on the calling thread, next to the posted callback.
 */
package app.login.response;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.login.core.AppLogger;
import app.login.core.PasswordEncryptor;

import app.login.http.HttpResult2;
import app.login.http.LoginErrorMessages;
import app.login.slider.SliderVerifyHelper;
import app.login.sms.SmsVerifyHelper;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.callbacks.LoginCallback;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.model.YWLoginAPIModel;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;
import com.ixlefen.ywlogin.model.YWUnicomLoginModel;
import com.ixlefen.ywlogin.model.YWUnicomPreLoginModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.verify.VerifyCallBackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误码处理
 */
public class ResponseHandler {

	/**
	 * This is the slider step, nextAction 11. On the handler thread it builds the follow-up login
	 * form from the response's sessionKey, the user's credentials and loginType 23. It hands that
	 * form to SliderVerifyHelper together with imgSrc and the original request URL. Nothing
	 * happens when callback, json or data is null.
	 */
	public static void handleSliderLogin(final Context context, final String username, final String password, final JSONObject json, Handler handler, final YWCallBack callback, final String origin_url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null && json != null) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						ContentValues values = new ContentValues();
						values.put("sessionkey", data.optString("sessionKey"));
						values.put("loginType", 23);
						try {
							values.put("username", URLEncoder.encode(username, "utf-8"));
							// The password is encoded by PasswordEncryptor and then URL-encoded,
							// because Base64 output can contain '+', '/' and '=', which have their
							// own meaning in a form body.
							values.put("password", URLEncoder.encode(PasswordEncryptor.encrypt(password), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						SliderVerifyHelper.getInstance().verifyAndLogin(context, data.optString("imgSrc"), values, callback, origin_url);
					}
				}
			}
		});
	}

	/**
	 * This is the SMS step, nextAction 12. The dialog is opened with sessionKey and challenge from
	 * data. Unlike the slider path, json is not null-checked here.
	 */
	public static void handleSliderChallenge(final Context context, final JSONObject json, Handler handler, final YWCallBack callback) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					SmsVerifyHelper.getInstance().showSmsVerifyDialog(context, data.optString("sessionKey"), data.optString("challenge"), callback);
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread. Success is reported to YWLoginMtaUtil and saveLoginStatus
	 * receives json's data object before onSuccess is posted with the whole json.
	 */
	public static void handleDataSuccess(HttpResult2 result, final JSONObject json, Handler handler, final YWCallBack callback) {
		YWLoginMtaUtil.parseResponse(result, true);
		YWLoginManager.getInstance().saveLoginStatus(json.optJSONObject("data"));
		handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onSuccess(json);
						}
					}
				});
	}

	/**
	 * A null handler drops the status without notice. The callback gets no data object.
	 */
	public static void postAutoCheckStatus(final int status, final String message, Handler handler, final YWCallBack callback) {
		if (handler != null) {
			handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onAutoCheckLoginStatus(status, message, null);
							}
						}
					});
		}
	}

	/**
	 * A session refresh counts as renewed when nextAction is 0. It records the time, reports
	 * refresh_login 2, posts status 0 with the full response and saves the login. Any other
	 * nextAction goes to the callback unchanged as the status. On failure, checkResponse has
	 * already posted onError and stored the error code, which getElapsedTime returns here for
	 * event 3.
	 */
	public static void handleAutoLoginCheck(long startTime, String session,
			HttpResult2 result, Handler handler, final YWCallBack callback) {
		if (checkResponse(result, handler, callback, true)) {
			JSONObject json = result.getJson();
			int status = json.optInt("nextAction");
			String ywKey = json.optString("ywKey");
			if (status == 0) {
				YWLoginManager.getInstance().saveLoginStatus("LastAutoLoginTime", System.currentTimeMillis());
				YWLoginMtaUtil.onTrigger("refresh_login", "2", "登录续期成功");
				final JSONObject data = result.toJson();
				handler.post(new Runnable() {
							
							@Override
							public void run() {
								if (callback != null) {
									callback.onAutoCheckLoginStatus(0, "", data);

								}
								
							}
						});
				
				YWLoginManager.getInstance().saveLoginStatus(json);
			} else {
				postAutoCheckStatus(status, "", handler, callback);
			}
		} else {
			//刷新登陆状态续期失败
			YWLoginMtaUtil.onTrigger("refresh_login", "3", result.getElapsedTime(), "");
			
		}
	}

	/**
	 * No context or credentials are passed, so a slider or verify-code step reached this way gets
	 * a null context and empty strings.
	 */
	public static void handleDefaultResponse(HttpResult2 httpResult, Handler main, YWCallBack callback) {
		handleLoginResponse(null, "", "", httpResult, main, callback);
	}

	/**
	 * Needs no data object. toJson is called inside the Runnable, so parsing happens on the
	 * handler thread. handlePlainSuccess parses before posting instead.
	 */
	public static void handleSuccess(final HttpResult2 result, final Handler handler, final YWCallBack callback) {
		if (checkResponse(result, handler, callback, false)) {
			handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onSuccess(result.toJson());
							}
						}
					});
			
		}
	}

	public static void handlePlainSuccess(HttpResult2 result, final Handler handler, final YWCallBack callback) {
		if (checkResponse(result, handler, callback, false)) {
			final JSONObject json = result.toJson();
			handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onSuccess(json);
							}
						}
					});
		}
	}

	/**
	 * When data has no nextAction the login is complete, handled like nextAction 0. On a failed
	 * check only the stats report happens here, because checkResponse has already posted onError.
	 */
	public static void handleLoginResponse(Context context, String username,
			String password, HttpResult2 httpResult, Handler handler,
			final YWCallBack callback) {
		if (checkResponse(httpResult, handler, callback, true)) {
			JSONObject json = httpResult.getJson();
			if (!json.has("nextAction")) {
				handleDataSuccess(httpResult, httpResult.toJson(), handler, callback);
			} else {
				int nextAction = json.optInt("nextAction");
				dispatchNextAction(httpResult, context, username, password, nextAction,
						httpResult.toJson(), handler, callback);
			}

		} else {
			YWLoginMtaUtil.parseResponse(httpResult, false);
		}
	}

	/**
	 * Values other than 0, 8, 11 and 12 only log, and no callback fires. Each step is reported to
	 * YWLoginMtaUtil before its UI work is posted.
	 */
	public static void dispatchNextAction(HttpResult2 result, Context context,
			String username, String password, int nextAction,
			JSONObject json, Handler handler,
			final YWCallBack callback) {
		AppLogger.log("nextAction", nextAction + "");
		switch (nextAction) {
		case 0:
			handleDataSuccess(result, json, handler, callback);
			break;
		case 8:
			YWLoginMtaUtil.onVerifyCodeLoginStart(result);
			handleVerifyCodeLogin(username, password, json, handler, callback);
			break;
		case 11:
			YWLoginMtaUtil.doSliderVerifyStart(result);
			handleSliderLogin(context, username, password, json, handler, callback, result.getUrl());
			break;
		case 12:
			YWLoginMtaUtil.doSmsVerifyStart(result);
			handleSliderChallenge(context, json, handler, callback);
			break;
		}
	}

	/**
	 * A LoginCallback also receives the username and password. Any other callback receives only
	 * sessionKey and imgSrc. Missing data means nothing is posted.
	 */
	public static void handleVerifyCodeLogin(final String username,
			final String password, final JSONObject json, Handler handler,
			final YWCallBack callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null && json != null) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						if (callback instanceof LoginCallback) {
							LoginCallback cb = (LoginCallback) callback;
							cb.onVerifyCodeLogin(username, password, data.optString("sessionKey"), data.optString("imgSrc"));
						} else {
							callback.onVerifyCodeLogin(data.optString("sessionKey"), data.optString("imgSrc"));
						}
					}
				}
			}
		});
	}

	/**
	 * Reads code from the full response instead of using checkResponse. Only code 0 with a data
	 * object reaches handleDataSuccess and listener.onSucc. Every other path ends in
	 * listener.onFail, including code 0 without data, which posts no error.
	 */
	public static void handleVerifyResponse(HttpResult2 result,
			final Handler handler, final YWCallBack callback, final VerifyCallBackListener listener) {
		if (result.isSuccess()) {
			JSONObject json = result.toJson();
			if (json != null) {
				int code = json.optInt("code");
				String msg = json.optString("message");

				if (code != 0) {
					postError(code, msg, handler, callback);
				} else {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						handleDataSuccess(result, json, handler, callback);
						listener.onSucc("", "");
						return;
					}
				}
			}
		} else {
			postError(-20001, "", handler, callback);
		}
		listener.onFail();
	}

	/**
	 * 检查response的basic properties
	 *
	 * @param checkData [required]data属性值是否必需
	 */
	public static boolean checkResponse(HttpResult2 result, Handler handler, YWCallBack callback, boolean checkData) {
		if (!result.isSuccess()) {
			// Each failure stores its error code through setElapsedTime. handleAutoLoginCheck and
			// handleRegisterResponse read it back with getElapsedTime for their stats events.
			result.setElapsedTime(-20001L);
			postError(-20001, "", handler, callback);
			return false;
		}
		JSONObject json = result.toJson();
		if (json == null) {
			result.setElapsedTime(-20006L);
			postError(-20006, "", handler, callback);
			return false;
		}
		AppLogger.log("response", json.toString());
		YWLoginAPIModel model = new YWLoginAPIModel(json);
		// The server's own code and message go to onError unchanged.
		if (model.code != 0) {

			result.setElapsedTime(model.code);
			postError(model.code, model.message, handler, callback);
			return false;
		}
		// With checkData false, a response without data passes, and setJson then stores null.
		if (checkData && model.data == null) {
			result.setElapsedTime(-20006L);
			postError(-20006, "", handler, callback);
			return false;
		}
		// After a true return, callers read this data object with getJson. They use toJson where
		// they need the whole response.
		result.setJson(model.data);
		return true;
	}

	/**
	 * A null handler or a null callback means the error is dropped.
	 */
	public static void postError(final int code, final String message, Handler handler, final YWCallBack callback) {
		if (handler != null) {
			handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onError(code, message);
							}
						}
					});
		}
	}



	/**
	 * The settings model is built from the data object on the caller's thread. Stats get a success
	 * or failure report either way.
	 */
	public static void handleSettingResponse(HttpResult2 result, Handler main, final DefaultYWCallback callback) {
		if (checkResponse(result, main, callback, true)) {
			YWLoginMtaUtil.parseResponse(result, true);
			final YWLoginSettingModel setting = new YWLoginSettingModel(result.getJson());
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onSetting(setting);
							}

						}
					});
		} else {
			YWLoginMtaUtil.parseResponse(result, false);
		}
	}


	/**
	 * The string passed on is a field named data inside the stored data object, or "" when that
	 * field is absent.
	 */
	public static void handleReSendEmail(HttpResult2 result, Handler main, final YWCallBack callback) {
		if (checkResponse(result, main, callback, true)) {
			final JSONObject json = result.getJson();
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								String data = json.optString("data");
								callback.onReSendEmail(data);
							}
						}

					});
		}
	}

	/**
	 * The user model is built and the login saved before the callback is posted, both from the
	 * same data object.
	 */
	public static void handlePhoneAutoLogin(HttpResult2 result,
			Handler main, final DefaultYWCallback callback) {
		if (checkResponse(result, main, callback, true)) {
			final YWLoginUserModel user = new YWLoginUserModel(result.getJson());
			YWLoginManager.getInstance().saveLoginStatus(result.getJson());
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onPhoneAutoLogin(user);
							}
						}
					});
		}
	}

	/**
	 * Like checkResponse, except that -11001 is accepted alongside 0 as an answer. Either code
	 * without a data object posts nothing at all. existing reads as false when absent.
	 */
	public static void handleAccountCheck(HttpResult2 result,
			Handler main, final YWCallBack callback) {
		if (result.isSuccess()) {
			JSONObject json = result.toJson();
			if (json != null) {
				int code = json.optInt("code");
				String msg = json.optString("message");
				if (code == 0 || code == -11001) {
					final JSONObject data = json.optJSONObject("data");
					if (data != null) {
						if (main != null) {
							main.post(new Runnable() {
										@Override
										public void run() {
											if (callback != null) {
												callback.onCheckAccount(data.optBoolean("existing"));
											}
										}
									});
						}
					}
				} else {
                    postError(code, msg, main, callback);
				}
			} else {
				postError(-20006, "", main, callback);
			}
		} else {
			postError(-20001, "", main, callback);
		}
	}

	/**
	 * The body is parsed as a top-level JSON array, not an envelope. An empty array or a parse
	 * failure posts -20001 with its message from LoginErrorMessages. A failed transport posts
	 * nothing.
	 */
	public static void handlePhoneAreaResponse(HttpResult2 result, Handler main, final YWCallBack callback) {
		if (result.isSuccess()) {
			try {
				final JSONArray array = new JSONArray(result.getBody());
				if (array.length() > 0) {
					if (main != null) {
						main.post(new Runnable() {
									@Override
									public void run() {
										if (callback != null) {
											callback.onGetPhoneArea(array);
										}
									}

								});
					}

				} else {
					postError(-20001, LoginErrorMessages.getErrorMessage(-20001), main, callback);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				postError(-20001, LoginErrorMessages.getErrorMessage(-20001), main, callback);
			}

		}
	}

	public static void handlePhoneBind(HttpResult2 result, Handler main, final YWCallBack callback) {
		if (checkResponse(result, main, callback, false)) {
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onPhoneBind();

							}
						}
					});
		}
	}

	/**
	 * needValidateCode reads as false when absent, and the two strings read as "".
	 */
	public static void handleValidateCode(HttpResult2 result, Handler handler, final YWCallBack callback) {
		if (checkResponse(result, handler, callback, true)) {
			final JSONObject data = result.getJson();
			handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onGetValidateCode(data.optString("sessionKey"), data.optString("imgSrc"), data.optBoolean("needValidateCode"));
							}
						}
					});
		}
	}

	public static void handlePhoneAutoBind(HttpResult2 result, Handler main, final YWCallBack callback) {
		if (checkResponse(result, main, callback, false)) {
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onPhoneAutoBind();
							}
						}
					});

		}
	}

	/**
	 * Registration needs no data object. Stats get event 2 on success, or event 3 with the error
	 * code stored by checkResponse.
	 */
	public static void handleRegisterResponse(HttpResult2 result, Handler main, final YWCallBack callback) {
		if (checkResponse(result, main, callback, false)) {
			YWLoginMtaUtil.onTrigger("register_account", "2", "");
			final JSONObject json = result.toJson();
			if (main != null) {
				main.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onSuccess(json);
								}
							}
						});
			}
		} else {
			YWLoginMtaUtil.onTrigger("register_account", "3", result.getElapsedTime(), "");
		}
	}


	public static void handlePhoneIsBind(HttpResult2 result, Handler main,
			final YWCallBack callback) {
		boolean checkData = false;
		if (checkResponse(result, main, callback, checkData)) {
			JSONObject json = result.getJson();
			// Only nextAction 1 means not bound. A missing field defaults to 0, so it gives true,
			// and so does 2.
			final boolean isBind = !(json.optInt("nextAction", 0) == 1);
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onPhoneIsBind(isBind);
							}
						}
					});
		}
	}

	/**
	 * resp is a raw string, wrapped in an HttpResult2 marked successful only so it can be parsed.
	 * An unparsable or empty object posts -20006. resultCode 0 with an empty token posts -20012.
	 * Any other resultCode goes to onError with its resultMsg.
	 */
	public static void handleOperatorLogin(String resp, Handler main,
			final DefaultYWCallback callback) {
		JSONObject json = new HttpResult2(true, resp).toJson();
		if (json == null || json.length() == 0) {
			postError(-20006, "", main, callback);
			return;
		}
		final YWUnicomLoginModel model = new YWUnicomLoginModel(json);
		if (model.resultCode == 0) {//deal successfully
			if (TextUtils.isEmpty(model.getToken())) {
				postError(-20012, "", main, callback);
				return;
			}
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onOperatorLogin(model);
							}
						}
					});
		} else {
			postError(model.resultCode, model.resultMsg, main, callback);
		}
	}

	public static void handleTeenagerStatus(HttpResult2 result, Handler main, final YWCallBack callback) {
		if (checkResponse(result, main, callback, false)) {
			final YWTeenagerStatusModel model = new YWTeenagerStatusModel(result.getJson());
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onTeenagerStatus(model);
							}
						}
					});
		}
	}

	/**
	 * Same checks as handleOperatorLogin, without the token test.
	 */
	public static void handleOperatorPreLogin(String resp, Handler main,
			final DefaultYWCallback callback) {
		JSONObject json = new HttpResult2(true, resp).toJson();
		if (json == null || json.length() == 0) {
			postError(-20006, "", main, callback);
			return;
		}
		final YWUnicomPreLoginModel model = new YWUnicomPreLoginModel(json);
		if (model.resultCode == 0) {//deal successfully
			main.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onOperatorPreLogin(model);
							}
						}
					});
		} else {
			postError(model.resultCode, model.resultMsg, main, callback);
		}
	}
}
