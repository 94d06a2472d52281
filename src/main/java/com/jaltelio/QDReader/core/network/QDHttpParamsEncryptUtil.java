/*
 * Builds a sorted parameter string from an outgoing request and passes it to c.sign together with
 * a clock reading shifted by the server time offset, the user id, the IMEI and an emulator flag,
 * then passes that result through c.Base64.encode. Query strings, ContentValues, okhttp form or
 * multipart bodies and JSON request objects are each read into a TreeMap keyed by lower-cased name
 * with URL-decoded values, then joined as key=value pairs with '&' in ascending key order. The
 * encryptParams methods attach the result to a Request.Builder as a QDSign header, while the
 * getEncrypt methods return it. The JS bridge variant instead produces one encoded value per JSON
 * entry.
 */
package com.jaltelio.QDReader.core.network;

import a.c;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.util.ServerTimeUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

/**
 * Only static methods and constants, with no state kept between calls; every call reads the clock
 * afresh for the value it passes to c.sign.
 */
public class QDHttpParamsEncryptUtil {
    /**
     * Tag for every Logger.d line below, so the signed parameter strings appear in the okhttp log
     * stream.
     */
    private static final String TAG = "okhttp";
    /**
     * 老数字签名
     */
    public static final int QDSIGN_HTTP_OLD = 0;
    /**
     * 新数字签名
     */
    public static final int QDSIGN_HTTP_NEW = 1;


    /**
     * The signType argument of every method here is forwarded unchanged as the last argument of
     * c.sign.
     */
    public static final int QDSIGN_JS_REQUEST = 2;
    public static final int QDSIGN_JS_BRIDGE = 3;

    /**
     * 给get方法参数加密,并且在头部加上加密信息
     * 这个方法不检测是否是get,完全取决于传参数的正确。(get的url参数和后面的 敏感词 参数 ，用&拼接在一起了okhttp请求参数是 GET 形式的参数)
     * @param url   完整的url
     */
    public static void encryptParamsGet(Request.Builder builder, String url, int signType) {
        // A null builder or empty url returns quietly, with no header added and no exception.
        if (builder == null || TextUtils.isEmpty(url)) {
            return;
        }

        Logger.d(TAG, "params get url:" + url);

        //url
        String[] sUrlParams = url.split("\\?");

        //url 的可加密参数
        String canEncryParams = "";

        //url不带参数
        if (sUrlParams.length == 1) {
            // split drops trailing empty pieces, so a url ending in a bare '?' also lands here and
            // is signed over no parameters.
            canEncryParams = "";
        }
        //url带可加密参数
        else if (sUrlParams.length == 2){
            canEncryParams = sUrlParams[1];
        }
        //url 不对，见鬼了
        else {
            // Reached when the url has two or more '?', e.g. 'p?a=1?b=2'; nothing here catches it,
            // so it reaches the caller and no header is added.
            throw new IllegalArgumentException("illegal format url");
        }

        StringBuilder stringBuilderParams = null;
        if (!TextUtils.isEmpty(canEncryParams)) {
             //所有参数放在一个TreeMap对象的同时,根据Key进行升序排序
            TreeMap<String, String> params = new TreeMap<>();
            String[] sArr = canEncryParams.split("&");
            for(String s : sArr) {
                // 'a=1' gives two pieces; 'a' and 'a=' give one (the trailing empty is dropped)
                // and both sign as 'a='; 'a=1=2' gives three and throws.
                String[] sArrKV = s.split("=");
                if (sArrKV.length == 2) {
                    // Keys are lower-cased before insertion, so 'Id=1&id=2' keeps only the later
                    // value 2; URL decoding turns '+' or '%20' into a space, and a malformed '%'
                    // escape throws.
                    params.put(sArrKV[0].toLowerCase(), URLDecoder.decode(sArrKV[1]));
                } else if (sArrKV.length == 1) {
                    params.put(sArrKV[0].toLowerCase(), URLDecoder.decode(""));
                } else {
                    throw new IllegalArgumentException("illegal format url");
                }
            }

            stringBuilderParams = new StringBuilder();
            // Keys come out in ascending String order, so 'b=2&A=1' becomes 'a=1&b=2'; comparing
            // with lastKey() keeps a trailing '&' off the end.
            for (String key : params.keySet()) {
                stringBuilderParams.append(key);
                stringBuilderParams.append("=");
                stringBuilderParams.append(params.get(key));

                if (!key.equals(params.lastKey())) {
                    stringBuilderParams.append("&");
                }
            }
        } else {
            // With no query string the empty string is still signed, so the header is still
            // produced.
            stringBuilderParams = new StringBuilder("");
        }

        // The timestamp passed to c.sign next is System.currentTimeMillis() plus ServerTimeUtil's
        // offset, recomputed on each call.
        Logger.d(TAG, "params get params:" + stringBuilderParams.toString());

        //签名
        String sign = c.Base64.encode(c.sign(ApplicationContext.getInstance(), stringBuilderParams.toString(), String.valueOf(System.currentTimeMillis() + ServerTimeUtil.getServerTimeOffset()), String.valueOf(QDAppInfo.getInstance().getUserId()),
                QDAppInfo.getInstance().getIMEI(), QDAppInfo.getInstance().isEmulator() ? "1" : "0", signType));
        // The header is set only for a non-empty result; addHeader appends, so calling this twice
        // on one builder adds two QDSign values.
        if (!TextUtils.isEmpty(sign)) {
            builder.addHeader("QDSign", sign);
        }

    }

    /**
     * 给post方法参数加密,并且在头部加上加密信息
     * 这个方法不检测是否是post,完全取决于传参数的正确。(get 拼写在url后面的 敏感词 参数 用&拼接在一起了okhttp请求参数是 GET 形式的参数)
     */
    public static void encryptParamsPost(Request.Builder builder, String url, ContentValues params, int signType) {
        if (builder == null || TextUtils.isEmpty(url)) {
            return;
        }

        Logger.d(TAG, "params post url:" + url);

        //Post可放置敏感词的参数集合
        StringBuilder stringBuilderParams = null;
        // A null ContentValues signs the empty string; an empty one gives the same string, because
        // the join loop runs zero times.
        if (params != null) {
            TreeMap<String, String> resultParams = new TreeMap<>();
            for(String key : params.keySet()) {
                // getAsString gives the text form of non-string values, which are then URL-decoded
                // like query values, so a raw '+' is signed as a space.
                resultParams.put(key.toLowerCase(), URLDecoder.decode(params.getAsString(key)));
            }

            stringBuilderParams = new StringBuilder();
            for (String key : resultParams.keySet()) {
                stringBuilderParams.append(key);
                stringBuilderParams.append("=");
                stringBuilderParams.append(resultParams.get(key));

                if (!key.equals(resultParams.lastKey())) {
                    stringBuilderParams.append("&");
                }
            }
        } else {
            stringBuilderParams = new StringBuilder("");
        }

        Logger.d(TAG, "params post params:" + stringBuilderParams.toString());

        //签名
        String sign = c.Base64.encode(c.sign(ApplicationContext.getInstance(), stringBuilderParams.toString(), String.valueOf(System.currentTimeMillis() + ServerTimeUtil.getServerTimeOffset()), String.valueOf(QDAppInfo.getInstance().getUserId()),
                QDAppInfo.getInstance().getIMEI(), QDAppInfo.getInstance().isEmulator() ? "1" : "0", signType));
        if (!TextUtils.isEmpty(sign)) {
            builder.addHeader("QDSign", sign);
        }
    }

    /**
     * 获取QDSign
     */
    public static String getEncryptParams(String fullUrl, String method, RequestBody requestBody, int signType) {
        try {
            // Method names are compared exactly and by case, so 'post', PUT or DELETE fall through
            // and yield the empty string.
            if ("POST".equals(method)) {
                return getEncryptParamsPost(requestBody, signType);
            }

            if ("GET".equals(method)) {
                return getEncryptParamsGet(fullUrl, signType);
            }
        } catch (Exception e) {
            // Exceptions from either path are logged here and turned into the empty result.
            Logger.exception(e);
        }

        return "";
    }

    /**
     * 给post方法参数加密,返回加密信息
     * 这个方法不检测是否是post,完全取决于传参数的正确。(get 拼写在url后面的 敏感词 参数 用&拼接在一起了okhttp请求参数是 GET 形式的参数)
     */
    public static String getEncryptParamsPost(RequestBody requestBody, int signType) {
        //Post可放置敏感词的参数集合
        StringBuilder stringBuilderParams = null;
        // A null body signs the empty string, the same as a body of a type handled by neither
        // branch.
        if (requestBody != null) {
            TreeMap<String, String> resultParams = new TreeMap<>();
            // FormBody gives names and values in encoded form; only values are decoded, names are
            // just lower-cased, so an encoded name stays encoded in the signed string.
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;

                //包含上传的文件,都是 MultipartBody 对象,上传普通数据都是 FormBody 对象

                int size = formBody.size();
                for(int i = 0; i < size; i++) {
                    String key = formBody.encodedName(i);
                    String value = formBody.encodedValue(i);

                    resultParams.put(key.toLowerCase(), URLDecoder.decode(value));
                }

            } else if (requestBody instanceof MultipartBody) {
                //文件形式等
                MultipartBody multipartBody = (MultipartBody) requestBody;
                // The check reads only the major type of the body's content type, so every
                // multipart subtype passes.
                if ("multipart".equals(multipartBody.contentType().type())) {
                    int size = multipartBody.size();
                    for (int i = 0; i < size; i++) {
                        MultipartBody.Part part = multipartBody.parts().get(i);

                        //需要通过反射获取body
                        try {
                            Class<? extends MultipartBody.Part> clz = part.getClass();

                            // Part keeps its body in a field named 'body' that is read by
                            // reflection; if the field is missing or unreadable the catch below
                            // skips this part.
                            Field field = clz.getDeclaredField("body");
                            field.setAccessible(true);

                            RequestBody body = (RequestBody) field.get(part);
                            if (body != null) {
                                //需要缓冲区对象进行解码读取
                                Buffer buffer = new Buffer();

                                //部分RequestBody的contentType为NULL,
                                if (body.contentType() == null) {
                                    // Only parts whose body has no content type are read. All of
                                    // them share the key 'file', so when there are several such
                                    // parts only the last one's text is signed, and parts that
                                    // have a content type add nothing.
                                    body.writeTo(buffer);
                                    String value = buffer.readString(Charset.forName("UTF-8"));
                                    resultParams.put("file", URLDecoder.decode(value));
                                    // Clears the buffer once its text has been read into the map.
                                    buffer.clear();
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one part is printed and the loop goes on to the next,
                            // so the signature can cover fewer parts than the body holds.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The join is the same as for query strings, keys in ascending order with '&' between
            // pairs.
            stringBuilderParams = new StringBuilder();
            for (String key : resultParams.keySet()) {
                stringBuilderParams.append(key);
                stringBuilderParams.append("=");
                stringBuilderParams.append(resultParams.get(key));

                if (!key.equals(resultParams.lastKey())) {
                    stringBuilderParams.append("&");
                }
            }
        } else {
            stringBuilderParams = new StringBuilder("");
        }

        Logger.d(TAG, "okhttp post params:" + stringBuilderParams.toString());

        //签名
        String sign = c.Base64.encode(c.sign(ApplicationContext.getInstance(), stringBuilderParams.toString(), String.valueOf(System.currentTimeMillis() + ServerTimeUtil.getServerTimeOffset()), String.valueOf(QDAppInfo.getInstance().getUserId()),
                QDAppInfo.getInstance().getIMEI(), QDAppInfo.getInstance().isEmulator() ? "1" : "0", signType));
        // Only the reflection step is guarded here; other failures reach the caller, and
        // getEncryptParams logs them and returns the empty string.
        return sign;
    }

    /**
     * Returns a new JSON object with the same keys except callbackId, each value replaced by the
     * encoded c.sign result over that single value. Keys keep their case and values are not
     * URL-decoded. The clock is read again for every key, and null input or any exception gives
     * null.
     */
    public static JSONObject getEncryptParamsForJsBridge(JSONObject jsonObject, int signType) {
        if (jsonObject != null) {
            try {

                JSONObject resultJson = new JSONObject();
                //每个参数值单独签名,callbackId除外
                Iterator<String> keys = jsonObject.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    // callbackId is dropped from the output rather than copied through unsigned.
                    if ("callbackId".equals(key)) {
                        continue;
                    }
                    String value = jsonObject.optString(key);
                    value = c.Base64.encode(c.sign(ApplicationContext.getInstance(), value, String.valueOf(System.currentTimeMillis() + ServerTimeUtil.getServerTimeOffset()), String.valueOf(QDAppInfo.getInstance().getUserId()),
                            QDAppInfo.getInstance().getIMEI(), QDAppInfo.getInstance().isEmulator() ? "1" : "0", signType));
                    resultJson.put(key, value);
                }

                return resultJson;
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return null;
    }

    /**
     * Signs a JSON object the way a form body is signed: optString values are URL-decoded, keys
     * are lower-cased and sorted, and the pairs are joined with '&'. Null input signs the empty
     * string, and any exception is logged so that the empty string is returned.
     */
    public static String getEncryptParamsForJsRequest(JSONObject jsonObject, int signType) {
        String sign = "";
        try {
            //Post可放置敏感词的参数集合
            StringBuilder stringBuilderParams = null;
            if (jsonObject != null) {
                TreeMap<String, String> resultParams = new TreeMap<>();

                //所有参数放在一个TreeMap对象的同时,根据Key进行升序排序
                Iterator<String> keys = jsonObject.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key);

                    resultParams.put(key.toLowerCase(), URLDecoder.decode(value));
                }

                stringBuilderParams = new StringBuilder();
                for (String key : resultParams.keySet()) {
                    stringBuilderParams.append(key);
                    stringBuilderParams.append("=");
                    stringBuilderParams.append(resultParams.get(key));

                    if (!key.equals(resultParams.lastKey())) {
                        stringBuilderParams.append("&");
                    }
                }
            } else {
                stringBuilderParams = new StringBuilder("");
            }

            Logger.d(TAG, "params post params:" + stringBuilderParams.toString());

            //签名
            sign = c.Base64.encode(c.sign(ApplicationContext.getInstance(), stringBuilderParams.toString(), String.valueOf(System.currentTimeMillis() + ServerTimeUtil.getServerTimeOffset()), String.valueOf(QDAppInfo.getInstance().getUserId()),
                    QDAppInfo.getInstance().getIMEI(), QDAppInfo.getInstance().isEmulator() ? "1" : "0", signType));
        } catch (Exception e) {
            Logger.exception(e);
        }
        return sign;
    }

    /**
     * @param fullUrl   完整的url
     */
    public static String getEncryptParamsGet(String fullUrl, int signType) {
        // An empty url returns the empty string without calling c.sign; past this point the
        // parsing repeats encryptParamsGet.
        if (TextUtils.isEmpty(fullUrl)) {
            return "";
        }

        String sign = "";
        try {
            Logger.d(TAG, "params get url:" + fullUrl);

            //url
            String[] sUrlParams = fullUrl.split("\\?");

            //url 的可加密参数
            String canEncryParams = "";

            //url不带参数
            if (sUrlParams.length == 1) {
                canEncryParams = "";
            }
            //url带可加密参数
            else if (sUrlParams.length == 2){
                canEncryParams = sUrlParams[1];
            }
            //url 不对，见鬼了
            else {
                // Unlike in encryptParamsGet, this and any decode failure are caught below,
                // logged, and the method returns the empty string.
                throw new IllegalArgumentException("illegal format url");
            }

            StringBuilder stringBuilderParams = null;
            if (!TextUtils.isEmpty(canEncryParams)) {
                //所有参数放在一个TreeMap对象的同时,根据Key进行升序排序
                TreeMap<String, String> params = new TreeMap<>();
                String[] sArr = canEncryParams.split("&");
                for(String s : sArr) {
                    String[] sArrKV = s.split("=");
                    if (sArrKV.length == 2) {
                        params.put(sArrKV[0].toLowerCase(), URLDecoder.decode(sArrKV[1]));
                    } else if (sArrKV.length == 1) {
                        params.put(sArrKV[0].toLowerCase(), URLDecoder.decode(""));
                    } else {
                        throw new IllegalArgumentException("illegal format url");
                    }
                }

                stringBuilderParams = new StringBuilder();
                for (String key : params.keySet()) {
                    stringBuilderParams.append(key);
                    stringBuilderParams.append("=");
                    stringBuilderParams.append(params.get(key));

                    if (!key.equals(params.lastKey())) {
                        stringBuilderParams.append("&");
                    }
                }
            } else {
                stringBuilderParams = new StringBuilder("");
            }

            Logger.d(TAG, "params get params:" + stringBuilderParams.toString());

            //签名
            sign = c.Base64.encode(c.sign(ApplicationContext.getInstance(), stringBuilderParams.toString(), String.valueOf(System.currentTimeMillis() + ServerTimeUtil.getServerTimeOffset()), String.valueOf(QDAppInfo.getInstance().getUserId()),
                    QDAppInfo.getInstance().getIMEI(), QDAppInfo.getInstance().isEmulator() ? "1" : "0", signType));
        } catch (Exception e) {
            // Any failure leaves sign as the empty string it started with.
            Logger.exception(e);
        }
        return sign;
    }
}
