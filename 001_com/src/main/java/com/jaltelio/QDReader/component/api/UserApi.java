package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.entity.OrderList;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserApi {

    private static final String PATH_LOGIN_VALIDATE = "/api/v1/login/validate";

    public static String getLoginValidateUrl() {
        return Host.getApiHost() + PATH_LOGIN_VALIDATE;
    }

    public static final String SURL_BIND_PHONE = "ReadX://bindPhone";
    public static final String URL_BIND_PHONE = "/mobile/ugcphone?hidenav=1&from=app&surl=";

    private static final String URL_IS_BIND_PHONE = "/api/v1/user/isBindPhone";

    public static void getIsUserBindPhone(Context context, QDHttpCallBack callback){
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        String url = Host.getApiHost()+URL_IS_BIND_PHONE;
        qdHttpClient.get(context.toString(),url,callback);
    }


    public static String getBindPhoneUrl() {
        String surl2 = SURL_BIND_PHONE;

        try {
            surl2 = URLEncoder.encode(SURL_BIND_PHONE, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Host.getYWSafeHost() + URL_BIND_PHONE + surl2;
    }

    public static String getWXLoginTokenUrl(String appId, String appSecret, String code) {
        return String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code", appId, appSecret, code);
    }

    public static final String USER_ORDER_LIST = "/api/v1/user/orderList?pageIndex=";

    public static OrderList getUserOrderList(final int pageIndex) {
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        QDHttpResp qdHttpResp = qdHttpClient.get(Host.getApiHost() + USER_ORDER_LIST + pageIndex);

        if (null == qdHttpResp) {
            return null;
        }

        ServerResponse<OrderList> serverResponse = GsonWrap.buildGson().fromJson(qdHttpResp.getData(),
                new TypeToken<ServerResponse<OrderList>>() {
                }.getType());

        if (null != serverResponse && serverResponse.code == 0) {
            return serverResponse.data;
        }

        return null;
    }

    public static final String PPREFERENCE_LIST = "/api/v2/readPreference/getPreferenceList";

    public static final String PPREFERENCE_SAVE = "/api/v1/readPreference/savePreference";

    public static final String PPREFERENCE_BOOK_LIST = "/api/v1/readPreference/books";

    /**
     * 注册协议的url
     */
    public static String getRegisterAndChargeProtocol() {
        return "https://yuedu.reader.qq.com/h5/about/lawAgreement?agreementId=44";
    }
}
