/*
 * Turns login-server responses into results for the login callbacks and finishes a successful
 * login. doResult posts a code and message to the caller's Handler, so callbacks run on that
 * Handler's thread and not on the network thread. handleWXLoginAccessToken reads the WeChat token
 * response, and selfLoginValidate stores the new credentials, checks them with the server on a
 * pool thread and, on success, merges and reloads the user's books, refreshes the cloud config and
 * broadcasts that login is complete. Failures are reported through QDLoginManager.report, timed
 * from its getReportStartTime.
 */
package com.jaltelio.QDReader.component.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDCategoryManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.NewUserTraining.NewUserTrainingInfoItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.login.LoginValidData;
import com.daltetix.login.callback.CallBack;
import com.daltetix.login.callback.UnionLoginCallBack;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class QDLoginRegistHandler {
    /**
     * Short form that passes no data string.
     */
    private static void doResult(final int code, String msg, Handler handler, CallBack callBack) {
        doResult(code, msg, handler, null, callBack);
    }

    private static void doResult(final int code, String msg, Handler handler, final String data, final CallBack callBack) {
        // A null or empty message becomes "", so callbacks never receive null.
        final String safeMsg = TextUtils.isEmpty(msg) ? "" : msg;
        // The null check on the callback runs later on the Handler's thread; the Handler itself
        // must be non-null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callBack) {
                    callBack.callback(code, safeMsg);
                }
            }
        });
    }

    public static void handleWXLoginAccessToken(QDHttpResp qdHttpResp, Handler handler, UnionLoginCallBack unionLoginCallBack, int errCode) {
        // An HTTP failure passes the response's own code and message to the callback.
        if (qdHttpResp.isSuccess()) {
            try {
                JSONObject dataObject = qdHttpResp.getJson();
                // optString returns "" for a missing key, so the isEmpty checks below also cover
                // absent fields.
                final String access_token = dataObject.optString("access_token");
                final String openid = dataObject.optString("openid");
                CosXLog.i("HXLogTag_Login", "QDLoginRegistHandler handleWXLoginAccessToken openid: " + openid);

                if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid)) {
                    if (null != handler) {
                        // The token and openid go to onWeixinLogin on the Handler's thread; with
                        // no Handler, this success is dropped.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != unionLoginCallBack) {
                                    unionLoginCallBack.onWeixinLogin(access_token, openid);
                                }
                            }
                        });
                    }
                } else {
                    // optInt gives 0 when errcode is missing; for example, errcode 5 with errmsg
                    // "bad" reaches the callback as (5, "bad").
                    int wxErrCode = dataObject.optInt("errcode");
                    String errMsg = dataObject.optString("errmsg");
                    QDLoginManager.getInstance().report(false, System.currentTimeMillis()
                            - QDLoginManager.getInstance().getReportStartTime(), -1, String.valueOf(wxErrCode));
                    doResult(wxErrCode, errMsg, handler, unionLoginCallBack);
                }
            } catch (Exception e) {
                CosXLog.e("HXLogTag_Login", "QDLoginRegistHandler handleWXLoginAccessToken Exception: " + Log.getStackTraceString(e));
                QDLoginManager.getInstance().report(false, System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime(), -1, String.valueOf(errCode));
                // Parse errors use the caller-supplied errCode and its standard message from
                // ErrorCode.
                doResult(errCode, ErrorCode.getResultMessage(errCode), handler, unionLoginCallBack);
            }
        } else {
            doResult(qdHttpResp.getCode(), qdHttpResp.getErrorMessage(), handler, unionLoginCallBack);
        }
    }


    public static void selfLoginValidate(String ywkey, long ywguid, String country, final CallBack callBack) {
        // Bound to the main Looper, so results arrive on the main thread whatever thread calls
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.getInstance(0).submit(new Runnable() {

            @Override
            public void run() {
                try {
                    // The credentials are stored and the cookies synced before the validate
                    // request, so the request is sent after the cookies hold the new key and guid.
                    QDConfig.getInstance().SetSetting("SettingYWKey", ywkey);
                    QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(ywguid));
                    QDHttpCookie.getInstance().syncCookies();
                    // When the host type is 4 the method stops here, with the settings saved and
                    // no callback.
                    if (Host.getType() == 4) {
                        return;
                    }
                    QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
                    QDHttpResp qdHttpResp = qdHttpClient.get(UserApi.getLoginValidateUrl());
                    JSONObject dataObject = (qdHttpResp == null ? null : qdHttpResp.getJson());
                    // A missing response and a body that is not JSON both end as error -20028.
                    if (dataObject == null) {
                        QDLoginManager.getInstance().report(false, System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime(), -1, String.valueOf(-20028));
                        doResult(-20028, ErrorCode.getResultMessage(-20028), handler, callBack);
                        return;
                    }

                    // A missing code defaults to -1, so a response without one counts as a
                    // failure.
                    int errCode = dataObject.optInt("code", -1);

                    if (errCode != 0) {
                        QDLoginManager.getInstance().report(false, System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime(), -1, String.valueOf(errCode));
                        doResult(errCode, dataObject.optString("msg"), handler, callBack);
                        return;
                    }
                    QDLoginManager.getInstance().report(true, System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime(), -1, null);
                    QDConfig.getInstance().SetSetting("SettingYWKey", ywkey);
                    QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(ywguid));
                    QDRequestLimit.setR1Limit(true);
                    // Read before mergeBookShelf and copyAllBookToUser run, so it reflects the
                    // state before this login; it decides the browser-history merge and the
                    // broadcast extra below.
                    boolean hasMerged = QDLoginManager.hasMergedBook();
                    QDBookManager.getInstance().mergeBookShelf();
                    // The copy and reload work runs as a separate pool task, so it may still be
                    // running when the callback and broadcast below go out.
                    ThreadPool.getInstance(0).submit(new Runnable() {
                        @Override
                        public void run() {
                            QDBookManager.getInstance().copyAllBookToUser();
                            QDBookManager.getInstance().reloadAllBooks();
                            QDCategoryManager.getInstance().reloadCategories();
                            QDRequestLimit.setGetConfLimit(true);
                            CloudConfig.getInstance().update(ApplicationContext.getInstance(), new CloudConfig.UpdateCallBack() {
                                @Override
                                public void onCompleted(boolean isUpdate) {
                                    // Listeners hear ACTION_CLOUD_CONFIG_COMPLETED only when the
                                    // update reports a change.
                                    if (isUpdate) {
                                        Intent intent = new Intent(QDLoginManager.ACTION_CLOUD_CONFIG_COMPLETED);
                                        ApplicationContext.getInstance().getApplicationContext().sendBroadcast(intent);
                                    }
                                }
                            });
                            if (!hasMerged) {
                                TBBrowserHistoryBook.mergeBrowserHistory();
                            }
                        }
                    });
                    // Called directly on this pool thread, not posted to the main Handler.
                    if (null != callBack) {
                        callBack.clearPageCache();
                    }
                    QDConfig.getInstance().SetSetting("SettingLoginOut", "LoginSuccess");
                    NewUserTrainingInfoItem.getInstance().clear();
                    // The same JSON is parsed again as typed data just to read the user's id,
                    // nickname and avatar; without a user object the stored profile is left as it
                    // was.
                    HttpResult<LoginValidData> httpResultValid = GsonWrap.buildGson().fromJson(dataObject.toString(), new TypeToken<HttpResult<LoginValidData>>() {
                    }.getType());
                    if (httpResultValid != null && httpResultValid.code == 0 && httpResultValid.data != null
                            && httpResultValid.data.user != null) {
                        LoginValidData.UserInfo userInfo = httpResultValid.data.user;
                        QDUserManager.getInstance().updateLoginInfo(true, userInfo.userId, userInfo.nickName, userInfo.avatar);
                    }
                    Intent intent = new Intent(QDLoginManager.ACTION_LOGIN_COMPLETE);
                    // The whole validate response goes with the broadcast as a JSON string under
                    // "data".
                    if (dataObject != null) {
                        intent.putExtra("data", dataObject.toString());
                    }
                    if (!hasMerged) {
                        intent.putExtra(QDLoginManager.EXT_NEED_MERGE_BOOK_TO_USER, true);
                    }
                    ApplicationContext.getInstance().getApplicationContext().sendBroadcast(intent);
                    // Sent after the broadcast; the callback gets code 0 and an empty message.
                    doResult(0, null, handler, qdHttpResp.getData(), callBack);
                } catch (Exception e) {
                    CosXLog.e("HXLogTag_Login", "QDLoginRegistHandler selfLoginValidate Exception: " + Log.getStackTraceString(e));
                    // Any exception in these steps is reported and sent to the callback as -20028.
                    QDLoginManager.getInstance().report(false, System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime(), -1, String.valueOf(-20028));
                    doResult(-20028, ErrorCode.getResultMessage(-20028), handler, callBack);
                }
            }
        });
    }

}
