/*
 * Logs request and response details for a fixed set of API paths to CosXLog as an OkHttp
 * interceptor, and leaves the response itself unchanged. intercept first lets the chain produce
 * the response. Then, only for URLs on the API host whose path is a key in cosReportPathMap, it
 * writes the request line, headers, POST body text, status code and, for status 200, the decoded
 * response body. The body is read from a peeked copy, decoded by sourceToStrInternal, and handed
 * to writeResponseLog, which splits long text into pieces of contentStrMaxLen characters. Failures
 * while logging are caught and logged so they never replace the response, while a failure from the
 * chain itself is logged and rethrown.
 */
package com.jaltelio.QDReader.component.interceptor;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

/**
 * <p>Package: com.jaltelio.QDReader.component.interceptor </p>
 * <p>Description: 将白名单接口的请求与响应内容写入 CosXLog</p>
 */

public class CosInterceptor implements Interceptor {

    /**
     * LogTag
     */
    private static final String TAG = "CosInterceptor";
    /**
     * CosInterceptor实例
     */
    private static CosInterceptor cosInterceptor;

    /**
     * Creates the shared instance lazily on the first call; later calls return that same object,
     * so every client that adds it shares one interceptor.
     */
    public static CosInterceptor getInstance() {
        if (cosInterceptor == null) {
            cosInterceptor = new CosInterceptor();
        }
        return cosInterceptor;
    }

    /**
     * Piece size in characters for writeResponseLog. It is static and non-final, so any change
     * applies to every later call. Bodies up to this length are written as one entry.
     */
    static int contentStrMaxLen = 5000; // 控制写xlog长的文件时，每次写一小部分内容
    /**
     * Logging runs after chain.proceed, so it sees the final status and headers, and the response
     * from the chain is what gets returned.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 原始请求
        Request request = chain.request();
        // The outer catch covers chain.proceed and the host and path checks: such an exception is
        // logged to CosXLog and QDLog and then rethrown, so the caller still sees the network
        // failure.
        try {
            Response realResponse = chain.proceed(request);
            // 只处理 API 域名下的请求
            if (request.url().toString().contains(Host.getApiHost())) {
                // 命中cos白名单的接口把相关的日志上传
                if (cosReportPathMap.containsKey(request.url().uri().getPath())) {
                    // The match is on the exact URI path with the query excluded, so a path must
                    // appear in cosReportPathMap character for character. The path also serves as
                    // the log tag for every entry of this request.
                    CosXLog.i(request.url().uri().getPath(), request.toString());
                    CosXLog.i(request.url().uri().getPath(), request.headers().toString());
                    // The inner catch keeps a failure while reading or logging the bodies from
                    // reaching the outer catch, so the problem is recorded but the response is
                    // still returned.
                    try{
                        // 只打印了post请求的请求参数
                        if (request.method().equals("POST")) {
                            // Stays empty when the POST has no body, so the log then shows only
                            // the prefix.
                            String requestStr = "";
                            RequestBody body = request.body();
                            if (body != null) {
                                // The body is written into a fresh Buffer and read as text from
                                // there.
                                Buffer buffer = new Buffer();
                                body.writeTo(buffer);
                                // UTF-8 is used unless the Content-Type names a charset; for
                                // example, text/plain; charset=GBK decodes as GBK.
                                Charset charset = Charset.forName("UTF-8");
                                MediaType contentType = body.contentType();
                                if (contentType != null) {
                                    charset = contentType.charset(charset);
                                }
                                requestStr = buffer.readString(charset);
                            }
                            CosXLog.i(request.url().uri().getPath(), "PostParams:" + requestStr);
                        }
                        CosXLog.i(request.url().uri().getPath(), "response.code:" + realResponse.code());
                        // Only a 200 response gets its body logged; any other status is logged by
                        // its code alone.
                        if(realResponse.code() == 200){
                            ResponseBody responseBody = realResponse.body();
                            // HttpHeaders.hasBody rules out responses that carry no body under
                            // HTTP rules, such as the reply to a HEAD request, so those are logged
                            // as null.
                            if (responseBody != null && HttpHeaders.hasBody(realResponse)) {
                                String contentEncoding = realResponse.header("Content-Encoding");
                                // A gzip Content-Encoding header makes sourceToStrInternal inflate
                                // the bytes before decoding them.
                                boolean isContentGzip = "gzip".equalsIgnoreCase(contentEncoding);
                                String responseBodyContent = "";
                                try {
                                    // peekBody copies the body into memory without consuming it,
                                    // so the caller can still read the original body after this
                                    // interceptor returns. With Long.MAX_VALUE as the limit, the
                                    // whole body is copied.
                                    BufferedSource source = realResponse.peekBody(Long.MAX_VALUE).source(); // Buffer the entire body.
                                    // The text is null when decoding fails; writeResponseLog then
                                    // logs a null marker instead.
                                    responseBodyContent = sourceToStrInternal(source,isContentGzip,responseBody.contentType());
                                    writeResponseLog(request.url().uri().getPath(),responseBodyContent);
                                } catch (IOException e) {
                                    CosXLog.i(request.url().uri().getPath(), "Exception:" + e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                CosXLog.i(request.url().uri().getPath(), "response.body:null");
                            }
                        }
                    } catch (Exception ex) {
                        CosXLog.i(request.url().uri().getPath(), "Exception:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
            return realResponse;
        } catch (Exception ex) {
            CosXLog.i("write xLog error:", ex.getMessage());
            QDLog.exception(ex);
            throw ex;
        }
    }

    /**
     * 输出 请求URL地址以及对应的处理日志到xlog
     *
     * @param requestUrl
     * @param responseBodyContent
     */
    public static void writeResponseLog(String requestUrl, String responseBodyContent) {
        // The whole method sits in a try, so a failure here is reported to QDLog and does not
        // reach intercept.
        try {
            if (responseBodyContent == null) {
                CosXLog.i(requestUrl, "responseBodyContent:null");
                return;
            }
            int responseBodyLen = responseBodyContent.length();
            CosXLog.i(requestUrl, "responseBody len:" + responseBodyLen);
            // A body of exactly contentStrMaxLen characters still goes in one entry; only longer
            // bodies are split.
            if (responseBodyLen <= contentStrMaxLen) {
                // 内容较短的时候直接写入xLog
                CosXLog.i(requestUrl, responseBodyContent);
            } else {
                // 内容较长的的时候分段写入XLog，以防日志过长的丢失
                CosXLog.i(requestUrl, "contentStrMaxLen:" + contentStrMaxLen);
                // index counts pieces, and piece i covers characters [i*max, (i+1)*max), with the
                // last piece ending at the body length. With max 5000 and length 12000, the pieces
                // are [0,5000), [5000,10000) and, since 15000 exceeds 12000, [10000,12000). index
                // then reaches 3, 15000 is not below 12000, and the loop ends.
                int index = 0;
                do{
                    CosXLog.i(requestUrl, "index:" + index);
                    // A piece is full length when its end fits in the body; otherwise it is the
                    // remaining tail.
                    if (contentStrMaxLen * (index+1) <= responseBodyLen) {
                        CosXLog.i(requestUrl, responseBodyContent.substring(index * contentStrMaxLen, contentStrMaxLen * (index+1)));
                    } else {
                        CosXLog.i(requestUrl, responseBodyContent.substring(index * contentStrMaxLen, responseBodyLen));
                    }
                    index++;
                } while(contentStrMaxLen * index < responseBodyLen );
                // After the loop, index equals the number of pieces written, for example 3 in the
                // 12000-character case.
                CosXLog.i(requestUrl, String.format(Locale.CHINA,"responseBodyList:size(%d),len(%d),contentStrMaxLen(%d)",index,responseBodyLen,contentStrMaxLen));
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * 返回大字符串按索引截取的子字符串列表
     * @param beginIndex 要切割的大字符串
     * @param length （子字符串）固定长度
     * @param sectionTotal 总段 每段的索引表示[sectionIndex * length , （sectionIndex + 1）* length]
     * @return 切割后的带列表
     */
    public static List<String> getStrList(String beginIndex, int length, int sectionTotal){
        // Cuts the string passed as beginIndex into consecutive pieces of length characters, up to
        // sectionTotal pieces; a null string yields an empty list.
        List<String> strList = new ArrayList<>();
        if(beginIndex == null){
            return strList;
        }
        // substring throws as soon as a piece would run past the end, and the loop stops there, so
        // only full-length pieces are kept. For example, a 12-character string with length 5 and
        // sectionTotal 4 gives two pieces, and its last 2 characters are not included.
        for(int sectionIndex = 0; sectionIndex < sectionTotal; sectionIndex++){
            try {
                strList.add(beginIndex.substring(sectionIndex *  length, (sectionIndex + 1) * length));
            } catch (Exception e) {
                break;
            }
        }

        return strList;
    }


    /**
     * Decodes a response source to text and returns null if reading fails. The buffer is closed in
     * the finally block, which also closes the source wrapped inside it.
     */
    private static String sourceToStrInternal(Source source, boolean isContentGzip, MediaType contentType) {
        // 读取网络请求的返回数据
        BufferedSource buffer;
        String bodyText = null;
        // When gzip is set, GzipSource inflates the bytes before they are buffered; otherwise the
        // bytes are read as they are.
        if (isContentGzip) {
            GzipSource gzippedResponseBody = new GzipSource(source);
            buffer = Okio.buffer(gzippedResponseBody);
        } else {
            buffer = Okio.buffer(source);
        }
        try {
            Charset charset = Charset.forName("UTF-8");
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            // readString reads to the end of the source, so the whole peeked body is held as one
            // string.
            bodyText = buffer.readString(charset);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bodyText;
    }

    /**
     * Paths whose traffic is logged. Only the keys are read, through containsKey in intercept, so
     * the "1" values carry no meaning there. Keys must be plain URI paths without host or query.
     * The double-brace block fills the map when the class is initialised.
     */
    static HashMap<String,String> cosReportPathMap = new HashMap<String,String>(){
        {
            put("/api/v1/subscription/buyVipChapter", "1");
            put("/api/v1/subscription/buyWholeBook", "1");
            put("/api/v2/subscription/vipChapter", "1");
            put("/api/v2/subscription/vipChapters", "1");
            put("/api/v1/chapter/list", "1");
            put("/api/v2/ads/unlock", "1");
            put("/api/v1/readProgress/get", "1");
            put("/api/v1/readProgress/add", "1");
            put("/api/v1/book/basic", "1");
            put("/api/v1/chapter/firstPageList", "1");
            put("/api/v1/user/getUserInfo", "1");
            put("/api/v1/statistic/reportClick", "1");
            put("/api/v1/comment/getParagraphCommentList", "1");
            put("/api/v1/comment/likeChapterComment", "1");
            put("/api/v1/comment/reportChapterComment", "1");
            put("/api/v1/comment/deleteChapterComment", "1");
            put("/api/v1/comment/addChapterComment", "1");
            put("/api/v1/comment/getChapterSummary", "1");
            put("/api/v1/coupon/getBookCouponStatus", "1");
            put("/api/v1/coupon/getUserBookCouponInfo", "1");
            put("/api/v1/coupon/useCoupon", "1");
            put("/api/v1/bookCity/recommendNeg", "1");
            put("/api/v1/vastReward/receive", "1");
            put("/api/v2/bookCity/youthIndex", "1");
            put("/api/v1/user/orderList", "1");
            put("/api/v1/search/getAssociation", "1");
            put("/api/v1/search/getResult", "1");
            put("/api/v2/book/lastInfo", "1");
            put("/api/v1/bookshelf/sync", "1");
            put("/api/v1/ads/fetchImgAds", "1");
            put("/api/v1/chapter/fineLayoutTrialContent", "1");
            put("/api/v1/chapter/fineLayoutVipContent", "1");
            put("/api/v2/minicard/getTicketInfo", "1");
            put("/api/v1/donate/getDonateInfo", "1");
            put("/api/v1/ads/fetch", "1");
            put("/api/v2/chapter/getUnlockInfo", "1");
            put("/api/v1/readDuration/reportReadingTime", "1");
            put("/api/v1/readDuration/bookShortage", "1");
            put("/api/v1/readDuration/index", "1");
        }
    };

    /**
     * content根二进制流中判断是否可读的字符串
     * @param buffer buffer
     * @return true表示可以读内容，false表示该内容无法读取
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

}
