/*
 * Configures the shared QDHttpClient at startup. initHttpConfig sets JSON as the default POST
 * body, sets a disk cache under the app cache path, and turns logging off. It then installs a
 * per-request header builder, cookie syncing, an auth interceptor that logs the user out when its
 * token callback fires, monitor reporting, and extra request interceptors. Response cookies stored
 * through the cookie interceptor are read back by the header builder on later requests.
 * reSetHttpCacheConfig repeats only the cache step.
 */
package com.daltetix.util;

import android.content.Context;
import android.os.Build;

import com.jaltelio.QDReader.component.interceptor.CosInterceptor;
import com.jaltelio.QDReader.component.interceptor.ReportErrorInterceptor;
import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.daltetix.login.user.QDAuthInterceptor;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.util.apm.intercepor.APMNetworkInterceptor;
import com.ixlefen.library.http.HttpRequestSetting;
import com.ixlefen.library.http.ICookieInterceptor;
import com.ixlefen.library.http.IHeaderInterceptor;
import com.ixlefen.library.http.IHttpMonitorInterceptor;
import com.ixlefen.library.http.QDHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class QDHttpUtils {
    public static final String TAG = "QDHttpUtils";
    private static OkHttpClient reactHttpClient;

    /**
     * 初始化Okhttp配置
     *
     * @param context
     */
    public static void initHttpConfig(Context context) {
        //post请求，提交json格式的数据
        HttpRequestSetting.POST_JSON_DEFAULT = true;



        initReactHttp();

        // 31457280 bytes is 30 × 1024 × 1024, a 30 MiB cache limit.
        QDHttpClient.setHttpCachePath(QDPath.getCachePath(), 31457280L);


        //log设置
        QDHttpClient.setHttpLogEnable(false);

        //header 添加设置
        QDHttpClient.getHeaderFactory().setHeaderInterceptor(new IHeaderInterceptor() {
            @Override
            public Map<String, String> getHeaders(Object tag, String url, String method) {
                // Runs for every request, so header values reflect the login, cookie and AB state
                // at the moment of the call.
                String qdInfo = QDAppInfo.getInstance().getQDInfoEncrypt();
                String userAgent = QDAppInfo.getInstance().getUserAgent();
                Map<String, String> headMap = new HashMap<>();
                // URLs containing "qdclientlogreport" get an empty map and so carry none of the
                // device, cookie, user or AB headers.
                if (!url.contains("qdclientlogreport")) {
                    headMap.put("deviceInfo", qdInfo);
                    headMap.put("User-Agent", userAgent);
                    headMap.put("Cookie", QDHttpCookie.getInstance().getCookies());
                    headMap.put("userInfo", QDUserManager.getInstance().getUserInfoString());
                    String value = AbTestUtil.getValue("QuickReadAB", "0");
                    // The default "0" sends an empty "s" header. For example, a value of "1" sends
                    // "s: QuickReadAB=1".
                    String abInfo = "0".equals(value) ? "" : "QuickReadAB=" + value;
                    headMap.put("s", abInfo);
                }
                return headMap;
            }
        });

        //Cookie拦截器
        QDHttpClient.getCookieFactory().setCookieInterceptor(new ICookieInterceptor() {
            @Override
            public void syncCookie(List<String> list) {
                // Cookies received from responses are stored in QDHttpCookie, whose getCookies
                // supplies the Cookie header above.
                QDHttpCookie.getInstance().setCustomerCookie(list);
            }
        });

        QDHttpClient.setAuthInterceptor(new QDAuthInterceptor(new QDAuthInterceptor.IAuthInterceptorCallBack() {
            @Override
            public void clearToken() {
                // Does nothing when no user is logged in, so repeated token clears after a logout
                // are no-ops.
                if (!QDUserManager.getInstance().isLogin()) {
                    return;
                }
                // Logs out, clears the page cache and records "LoginFailed" under the
                // SettingLoginOut setting.
                QDLoginManager.loginOut(context.getApplicationContext());
                QDRichPageCache.getInstance().clearCache();
                QDConfig.getInstance().SetSetting("SettingLoginOut", "LoginFailed");
            }
        }));

        QDHttpClient.getHttpMonitorFactory().setInterceptor(new IHttpMonitorInterceptor() {
            @Override
            public void onCallback(Map<String, String> map) {
                // Monitor data from the client is passed unchanged to DataRecordUtils.
                DataRecordUtils.reportAppMonitorStat(map);
            }
        });

        QDHttpClient.addIntercept(ReportErrorInterceptor.getInstance());
        QDHttpClient.addIntercept(CosInterceptor.getInstance());
        // The APM interceptor is added only on API 23 and above, while the error and Cos
        // interceptors are added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            QDHttpClient.addIntercept(APMNetworkInterceptor.getInstance());
        }
    }

    public static void reSetHttpCacheConfig() {
        // Uses the same path source and 30 MiB limit as initHttpConfig.
        QDHttpClient.setHttpCachePath(QDPath.getCachePath(), 31457280L);
    }


    public static void initReactHttp() {

    }



}
