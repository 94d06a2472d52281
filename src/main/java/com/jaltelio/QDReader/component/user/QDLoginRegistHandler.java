/*
 * Handles the server side of login. It turns a WeChat token response into a callback, and it
 * validates a stored account key with the server before running the post-login work. Network calls
 * run on pool 0 of ThreadPool, and results reach callers on a Handler through doResult, which
 * posts CallBack.callback. Most failure paths record a failed DEV_LOGIN report before notifying,
 * and a validated login records a success report. Both kinds of report are timed from
 * QDLoginManager's report start time. After validation the code stores the key, rebuilds local
 * books and categories, refreshes the cloud config and broadcasts ACTION_LOGIN_COMPLETE.
 */
package com.jaltelio.QDReader.component.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.Host;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfSyncManager;
import com.jaltelio.QDReader.component.bll.manager.QDCategoryManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.NewUserTraining.NewUserTrainingInfoItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class QDLoginRegistHandler {

    /**
     * Behaves like the overload below with no JSON payload.
     */
    private static void doResult(final int code, final String msg,
                                 Handler handler, QDLoginManager.CallBack callBack) {
        doResult(code, msg, handler, null, callBack);
    }

    /**
     * Posts the callback on handler, so handler must be non-null. A null or empty msg becomes "",
     * and a null callBack is skipped when the runnable runs.
     */
    private static void doResult(final int code, final String msg,
                                 Handler handler, String json, QDLoginManager.CallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.callback(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }


    /**
     * qdHttpResp must be non-null. An HTTP failure passes the response's own code and error
     * message straight through with no report. A parse exception records a report and sends
     * EXCEPTION_ERRORCODE with its message from ErrorCode.
     */
    public static void handleWXLoginAccessToken(
            final QDHttpResp qdHttpResp, Handler handler, final QDLoginManager.UnionLoginCallBack unionLoginCallBack, int EXCEPTION_ERRORCODE) {
        if (qdHttpResp.isSuccess()) {
            try {
                JSONObject json = qdHttpResp.getJson();
                final String access_token = json.optString("access_token");
                final String openid = json.optString("openid");
                // Logs only whether a token exists, masked as ***; the openid is logged as is.
                Logger.d("--access_token--:" + (TextUtils.isEmpty(access_token) ? "" : "***") + "  ;openid:"
                        + openid);
                // Both fields are needed; otherwise the body is treated as a WeChat error. errcode
                // defaults to 0 when absent, so a body with neither a token nor an errcode calls
                // back with code 0 and an empty message. Example: errcode 40029 is reported as
                // "40029" and passed on as the callback code.
                if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
                    int errcode = json.optInt("errcode");
                    String errmsg = json.optString("errmsg");
                    long time = System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime();
                    QDLoginManager.getInstance().report(false, time, -1, String.valueOf(errcode));
                    doResult(errcode,
                            errmsg, handler, unionLoginCallBack);
                } else {
                    // Unlike doResult, the success path tolerates a null handler by skipping the
                    // callback.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (unionLoginCallBack != null) {
                                    unionLoginCallBack.onWeixinLogin(access_token, openid);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Logger.d("Exception", String.valueOf(e.getMessage()));
                long time = System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime();
                QDLoginManager.getInstance().report(false, time, -1, String.valueOf(EXCEPTION_ERRORCODE));
                doResult(EXCEPTION_ERRORCODE,
                        ErrorCode.getResultMessage(EXCEPTION_ERRORCODE), handler, unionLoginCallBack);
            }
        } else {
            doResult(qdHttpResp.getCode(),
                    qdHttpResp.getErrorMessage(), handler, unionLoginCallBack);
        }
    }


    /**
     * 自己的账号请求登录
     *
     * @param YWKey
     * @param YWGuid
     * @param callBack
     */
    public static void selfLoginValidate(final String YWKey, final long YWGuid,
                                         final String ticket,
                                         final QDLoginManager.CallBack callBack) {
        // Bound to the main looper, so callbacks arrive on the main thread whichever thread calls
        // this. The work itself runs on a pool thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // The key and guid are saved and the cookies synced before the request. They
                    // therefore stay stored even when validation then fails.
                    QDConfig.getInstance().SetSetting("SettingYWKey",
                            YWKey);
                    QDConfig.getInstance().SetSetting("SettingYWGuid",
                            String.valueOf(YWGuid));
                    QDHttpCookie.getInstance().syncCookies();
                    // When Host.getType() returns 4, no request is made and the callback is never
                    // called.
                    if (Host.getType() != 4) {
                        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
                        String url = UserApi.getLoginValidateUrl();
                        QDHttpResp qdHttpResp = qdHttpClient.get(url);
                        JSONObject RootObject = null;
                        // A missing response and a body that isn't JSON both become error -20028.
                        if (qdHttpResp == null
                                || (RootObject = qdHttpResp.getJson()) == null) {
                            long time = System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime();
                            QDLoginManager.getInstance().report(false, time, -1, String.valueOf(-20028));
                            doResult(-20028,
                                    ErrorCode.getResultMessage(-20028),
                                    handler, callBack);
                            return;
                        }

                        // code defaults to -1 when absent, so only an explicit 0 counts as
                        // success. Any other value is reported and forwarded with the server's
                        // message.
                        int result = RootObject.optInt("code", -1);
                        if (result != 0) {
                            long time = System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime();
                            QDLoginManager.getInstance().report(false, time, -1, String.valueOf(result));
                            doResult(result, RootObject.optString("message"), handler, callBack);
                            return;
                        }
                        long time = System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime();
                        QDLoginManager.getInstance().report(true, time, -1, null);

                        QDConfig.getInstance().SetSetting("SettingYWKey", YWKey);
                        QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(YWGuid));
                        QDRequestLimit.setR1Limit(true);

                        // 判断是否需要合并账号
                        final boolean hasMerged = QDLoginManager.hasMergedBook();

                        // hasMerged is read before this call, so it reflects the setting from
                        // before this login. mergeBookShelf runs here on the worker thread. The
                        // copy, reloads and sync below run as a separate pool task, which may
                        // still be running when the callback arrives.
                        QDBookManager.getInstance().mergeBookShelf();
                        ThreadPool.getInstance(0).submit(new Runnable() {
                            @Override
                            public void run() {

                                QDBookManager.getInstance().copyAllBookToUser();
                                QDBookManager.getInstance().reloadAllBooks();
                                QDCategoryManager.getInstance().reloadCategories();
                                QDBookShelfSyncManager.getInstance().SyncBookShelf();
                                QDRequestLimit.setGetConfLimit(true);
                                // ACTION_CLOUD_CONFIG_COMPLETED is broadcast only when the update
                                // succeeds; a failed update sends nothing.
                                CloudConfig.getInstance().update(ApplicationContext.getInstance(), new CloudConfig.UpdateCallBack() {
                                    @Override
                                    public void onCompleted(boolean isSuccess) {
                                        if (isSuccess) {
                                            Intent additionIntent = new Intent(QDLoginManager.ACTION_CLOUD_CONFIG_COMPLETED);
                                            ApplicationContext.getInstance().getApplicationContext().sendBroadcast(additionIntent);
                                        }
                                    }
                                });
                                // Browser history is merged only when hasMerged was false before
                                // this login.
                                if (!hasMerged)
                                    TBBrowserHistoryBook.mergeBrowserHistory();
                            }
                        });
                        // Called directly on the worker thread rather than posted to the main
                        // looper like the final result.
                        if (callBack != null)
                            callBack.clearPageCache();

                        QDConfig.getInstance().SetSetting("SettingLoginOut", "LoginSuccess");
                        NewUserTrainingInfoItem.getInstance().clear();
                        Intent loginIntent = new Intent(QDLoginManager.ACTION_LOGIN_COMPLETE);
                        // The data extra carries the whole validate response as JSON text.
                        // EXT_NEED_MERGE_BOOK_TO_USER is added only when books weren't merged
                        // before.
                        if (RootObject != null)
                            loginIntent.putExtra("data", RootObject.toString());
                        if (!hasMerged)
                            loginIntent.putExtra(QDLoginManager.EXT_NEED_MERGE_BOOK_TO_USER, true);
                        ApplicationContext.getInstance().getApplicationContext().sendBroadcast(loginIntent);

                        // Success reaches callBack as code 0 with an empty message.
                        doResult(0, null, handler, qdHttpResp.getData(), callBack);
                    }
                } catch (Exception e) {
                    // Any exception in the steps above ends as error -20028 with a failed report,
                    // whatever step threw it.
                    long time = System.currentTimeMillis() - QDLoginManager.getInstance().getReportStartTime();
                    QDLoginManager.getInstance().report(false, time, -1, String.valueOf(-20028));
                    doResult(-20028,
                            ErrorCode.getResultMessage(-20028), handler, callBack);
                }
            }
        };
        ThreadPool.getInstance(0).submit(run);
    }
}
