/*
 * Gathers account endpoints. Some methods only build URLs: login validation, phone binding, an
 * OAuth2 token exchange and the registration agreement. Others make requests: phone-bind status,
 * paged order history, profile data and avatar upload. getUserOrderList blocks and unwraps a
 * ServerResponse envelope, while the other requests report through callbacks.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.entity.OrderList;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.components.api.UserInfoCallback;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserApi {

    private static final String PATH_LOGIN_VALIDATE = "/api/v1/login/validate";

    public static String getLoginValidateUrl() {
        return Host.getApiHost() + PATH_LOGIN_VALIDATE;
    }

    public static final String SURL_BIND_PHONE = "ReadX://bindPhone";
    /**
     * getBindPhoneUrl appends SURL_BIND_PHONE, URL-encoded, as the value of surl.
     */
    public static final String URL_BIND_PHONE = "/mobile/ugcphone?hidenav=1&from=app&surl=";

    private static final String URL_IS_BIND_PHONE = "/api/v1/user/isBindPhone";

    public static void getIsUserBindPhone(Context context, QDHttpCallBack callback){
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        String url = Host.getApiHost()+URL_IS_BIND_PHONE;
        qdHttpClient.get(context.toString(),url,callback);
    }


    /**
     * Encodes the scheme link as UTF-8 for the query, for example "://" becomes "%3A%2F%2F". If
     * the encoding fails, the raw link is used. The page is built on getYWSafeHost(), not on the
     * API host.
     */
    public static String getBindPhoneUrl() {
        String encodedSurl = SURL_BIND_PHONE;

        try {
            encodedSurl = URLEncoder.encode(SURL_BIND_PHONE, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Host.getYWSafeHost() + URL_BIND_PHONE + encodedSurl;
    }

    /**
     * Fills appId, appSecret and code, in that order, into the OAuth2 access-token URL with
     * grant_type=authorization_code; the values are inserted without encoding.
     */
    public static String getWXLoginTokenUrl(String appId, String appSecret, String code) {
        return String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code", appId, appSecret, code);
    }

    public static final String USER_ORDER_LIST = "/api/v1/user/orderList?pageIndex=";

    /**
     * pageIndex is appended to the query string. Returns data only when the envelope parses with
     * code 0; no response or any other code gives null. Gson exceptions on a malformed body are
     * not caught here.
     */
    public static OrderList getUserOrderList(final int pageIndex) {
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        QDHttpResp qdHttpResp = qdHttpClient.get(Host.getApiHost() + USER_ORDER_LIST + pageIndex);

        if (null == qdHttpResp) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds data as an
        // OrderList rather than a map.
        ServerResponse<OrderList> serverResponse = GsonWrap.buildGson().fromJson(qdHttpResp.getData(),
                new TypeToken<ServerResponse<OrderList>>() {
                }.getType());

        if (null != serverResponse && serverResponse.code == 0) {
            return serverResponse.data;
        }

        return null;
    }

    /**
     * Preference paths for use outside this class; the list path here is v2, while
     * ReadPreferenceApi uses v1.
     */
    public static final String PPREFERENCE_LIST = "/api/v2/readPreference/getPreferenceList";

    public static final String PPREFERENCE_SAVE = "/api/v1/readPreference/savePreference";

    public static final String PPREFERENCE_BOOK_LIST = "/api/v1/readPreference/books";

    /**
     * 注册协议的url
     */
    public static String getRegisterAndChargeProtocol() {
        return "https://yuedu.reader.qq.com/h5/about/lawAgreement?agreementId=44";
    }

    private static final String URL_USER_INFO = "/api/v1/user/get";
    private static final String URL_UPLOAD_HEAD_IMAGE = "/api/v1/user/uploadHeadImage";

    /**
     * The signed-in reader as the server has them (name, avatar, balance, levels); the data, or
     * null when the server can't be asked, goes to the callback on the main thread. siteTypeId and
     * useCache are the profile page's (its site and whether an earlier answer will do).
     */
    public static void getUserInfo(Context context, String siteTypeId, boolean useCache, final UserInfoCallback callback) {
        new QDHttpClient.Builder().setUseCache(useCache).build().get(context.toString(), Host.getApiHost() + URL_USER_INFO,
                new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        JSONObject json = resp.getJson();
                        // A missing code reads as -1 and so counts as failure, as does a null
                        // body. Only code 0 passes the data object, which is null if absent.
                        callback.onUserInfo(json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data"));
                    }

                    @Override
                    public void onError(QDHttpResp resp) {
                        callback.onUserInfo(null);
                    }
                });
    }

    /** Uploads the picture at path as the reader's avatar, off the main thread; the answer comes to the callback on it. */
    public static void uploadHeadImage(final String path, final QDHttpCallBack callback) {
        // Bound to the main looper regardless of the calling thread, so the result is delivered on
        // the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking image post with no extra fields (empty ContentValues), run on the new
                // thread.
                final QDHttpResp resp = new QDHttpClient.Builder().build().postImage(Host.getApiHost() + URL_UPLOAD_HEAD_IMAGE,
                        new ContentValues(), path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resp != null && resp.isSuccess()) {
                            callback.onSuccess(resp);
                        } else {
                            // A null response is replaced by new QDHttpResp(false), so onError
                            // never receives null.
                            callback.onError(resp == null ? new QDHttpResp(false) : resp);
                        }
                    }
                });
            }
        }).start();
    }
}
