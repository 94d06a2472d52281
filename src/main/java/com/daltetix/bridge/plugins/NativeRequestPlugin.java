/*
 * Lets the bridge run HTTP requests through the native QDHttpClient and check the device model.
 * request reads method, url and data from the route query. A POST body arrives as Base64, is
 * decoded and is posted as JSON on a new thread; any other method becomes a GET. Both paths return
 * the HBInvokeResult before the response arrives, and the callbacks fill it in later with the
 * response data or the error message. reportData sends a map to the crash reporter as a caught
 * exception, both for the device check and for timing successful POSTs.
 */
package com.daltetix.bridge.plugins;

import android.os.Build;
import android.util.Base64;

import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeRequestPlugin implements IHBPlugin {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Exact Build.MODEL values; isSSLCrash matches them case-sensitively, unlike the brand.
     */
    private static final List<String> CMCC_MODELS = Arrays.asList("M652", "M651CY", "M652YN");
    private Map<String, HBInvocation> invocationMap = new HashMap();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/native/SSLCrash", "isSSLCrash");
        generateInvocation("/native/request", "request");
        return invocationMap;
    }

    private HBInvokeResult isSSLCrash() {
        HBInvokeResult result = new HBInvokeResult();
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // All three must hold: API level 23 (M) or lower, brand "CMCC" in any letter case, and a
        // listed model. For example, model "M651CY" on API 22 matches, while "m651cy" does not.
        boolean isCMCC = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                && "CMCC".equalsIgnoreCase(brand)
                && CMCC_MODELS.contains(model);
        if (isCMCC) {
            Map<String, String> map = new HashMap<>();
            map.put("brand", brand);
            map.put("model", model);
            reportData(map);
        }
        // The boolean itself is the result data, so the caller receives true or false.
        result.setResultData(isCMCC);
        return result;
    }

    private HBInvokeResult request(HBRouteInfo info) {
        long startTime = System.currentTimeMillis();
        HBInvokeResult result = new HBInvokeResult();
        // A null route info returns a result with no data set and sends no request.
        if (info == null)
            return result;
        Map<String, String> parameters = info.getQuery();
        String method = parameters.get("method");
        String data = parameters.get("data");
        String url = parameters.get("url");

        QDHttpClient client = new QDHttpClient.Builder().build();
        // The comparison is case-sensitive, so "post" or a missing method falls through to GET.
        if (METHOD_POST.equals(method)) {
            // data must be Base64 text; the decoded bytes become a String in the platform default
            // charset before posting.
            byte[] decodeData = Base64.decode(data, Base64.DEFAULT);
            doPost(url, client, result, new String(decodeData), startTime);
        } else {
            doGet(url, client, result, startTime);
        }
        return result;
    }

    private void doGet(String url, QDHttpClient client, HBInvokeResult result, long startTime) {
        // The plugin's toString() is the request tag here, whereas doPost passes a fixed name.
        client.get(this.toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp response) {
                result.setResultData(response.getData());
            }

            @Override
            public void onError(QDHttpResp error) {
                result.setResultData(error.getErrorMessage());
            }
        });
    }

    private void doPost(final String url, final QDHttpClient client, final HBInvokeResult result,
                        final String data, final long onStartTime) {
        Thread thread = new Thread(() -> {
            client.postJson("NativeRequestPlugin", url, data, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp response) {
                    result.setResultData(response.getData());
                    Map<String, String> map = new HashMap<>();
                    // Elapsed time is counted from the start of request(), so it includes decoding
                    // and thread start as well as the network call.
                    long offset = System.currentTimeMillis() - onStartTime;
                    map.put("requestCostTime", String.valueOf(offset));
                    reportData(map);
                }

                @Override
                public void onError(QDHttpResp error) {
                    result.setResultData(error.getErrorMessage());
                }
            });
        }, "NativeRequestPlugin-doPost");
        thread.start();
    }

    /**
     * Any Exception from the crash reporter is caught and printed, so it does not reach the
     * caller.
     */
    final void reportData(Map<String, String> map) {
        try {
            CrashReport.postCatchedException(new Throwable("native_ssl_request:" + map.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generateInvocation(String key, String targetMethodName) {
        invocationMap.put(key, new HBInvocation(this, targetMethodName));
    }
}
