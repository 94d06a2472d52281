/*
 * Performs one HTTP GET or POST on a pool thread and reports the outcome to an
 * APMProtocalTaskListener. Subclasses supply the body, the content type and the method by
 * overriding hooks. The constructor builds the header map from getContentType. run then applies
 * those headers, writes the UTF-8 body for POST and passes the response text to
 * onConnectionRecieveData. A failed pre-request check or any exception goes through onError, which
 * calls onConnectionError unless the thread was interrupted.
 */
package com.qq.reader.apm.async.task.basic;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.apm.async.listener.APMProtocalTaskListener;
import com.qq.reader.apm.log.YAPMLog;
import com.qq.reader.apm.utils.IOUtil;
import com.qq.reader.apm.utils.NetUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * APMProtocalTask http 连接的父类（POST/GET）任务
 */
public class APMProtocalTask extends APMNetTask {

    private APMProtocalTaskListener listener; // 监听

    private HttpHeaderBuilderMap headers; // header参数的builder

    private String requestContent = null; // 发送的内容

    private Context context;


    public APMProtocalTask(Context context, APMProtocalTaskListener listener) {
        // Only the application context is kept, and run uses it for the network check.
        this.context = context.getApplicationContext();
        this.listener = listener;
        // Called from the constructor, so a subclass override of getContentType runs before that
        // subclass's own fields are assigned and must not depend on them.
        initBasicHeader();
    }


    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        YAPMLog.info("YAPM.APMProtocalTask", getClass().getSimpleName() + " start at " + startTime);
        // The connectivity check happens only when a subclass makes interuptNoConn return true;
        // otherwise the request is always attempted.
        if (interuptNoConn() && !NetUtils.isNetworkConnected(context)){
            onError(new Exception("net is unAvaiable!"));
            return;
        }
        // Thread.interrupted clears the interrupt flag as it reads it.
        if (Thread.interrupted()) {// -- 是否中止
            YAPMLog.error("thread interrupted", "before request");
            onError(new Exception("Thread interrupted"));
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            URL url = new URL(getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(getMethod());
            connection.setDoOutput("POST".equals(getMethod())); // 设置HTTP 输出流，默认为false
            connection.setDoInput(true);// 设置HTTP 输入流，默认为true
            addRequestHeader(connection);

            // The hook is called once and its result is cached in the field, so
            // getEncodedRequestContent reuses this string instead of calling the hook again.
            requestContent = getRequestContent();
            // 没有post请求内容则不做post请求的转码和传输工作
            if ("POST".equals(getMethod()) && requestContent != null) {// -- 设置POST数据
                byte[] req = getEncodedRequestContent();
                out = connection.getOutputStream();
                out.write(req);
                out.flush();
            }
            // 调用HttpURLConnection 对象的getOutputStream()方法构建输出流对象

            // 发送请求-回应可以由于读响应头（getHeaderField()方法的调用而明确的开始执行
            // 如果HttpURLConnection 实例没有建立，那么调用任何导致执行请求操作的方法 (setDoIn(),setDoOut()...)都将建立该实例。
            int code = connection.getResponseCode();
            YAPMLog.info("YAPM.APMProtocalTask", "responsecode:%d", code);
            // Codes 200 through 299 read the normal stream and anything else reads the error
            // stream. Either body goes to onConnectionRecieveData, so the listener sees a non-2xx
            // reply as received data, not as an error.
            if (HttpURLConnection.HTTP_OK <= code && code <= 299) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }

            // With no listener the response body is never read.
            if (listener != null) {
                String response = IOUtil.getString(in);
                listener.onConnectionRecieveData(this, response);
            }


        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing the output stream still
            // lets the input stream close.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable e){
                e.printStackTrace();
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

    }

    /**
     * add request header to client execute object
     *
     * @param conn request object
     */
    private void addRequestHeader(HttpURLConnection conn) {
        if (headers == null)
            return;
        Iterator<String> iterator = headers.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = headers.get(key);
            conn.setRequestProperty(key, value);

        }
    }

    protected void initBasicHeader() {// 填写HEADER 此处设置ContentType
        headers = new HttpHeaderBuilderMap();
        String contentType = getContentType();
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-type", contentType);
        }
    }

    /**
     * 获得请求内容
     *
     * @return
     */
    protected String getRequestContent() {
        return null;
    }

    /**
     * 获得Content-type
     *
     * @return
     */
    protected String getContentType() {
        return null;
    }

    /**
     * 构造请求参数
     *
     * @return byte[] 请求的参数内容
     */
    private byte[] getEncodedRequestContent() {
        if (this.requestContent == null) {
            this.requestContent = getRequestContent();
        }
        try {
            return this.requestContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 错误监听
     */
    private void onError(Exception e) {
        YAPMLog.error("YAPM.APMProtocalTask", getClass().getSimpleName() + " onError... : %s", e.getMessage());
        // If the thread was interrupted, the error is logged but no listener callback is made; the
        // check also clears the interrupt flag.
        if (Thread.interrupted()) {// -- 是否中止
            YAPMLog.error("thread interrupted", "on error");
            return;
        }
        // doReConnectFailedTask is private and returns false, so control always falls through to
        // the listener.
        if (doReConnectFailedTask()) {
            return;
        }
        if (this.listener != null) {
            listener.onConnectionError(this, e);
        }
    }

    /**
     * 是否重新连接失败的任务
     */
    private boolean doReConnectFailedTask() {
        return false;
    }

    /**
     * 如果无网络是否取消
     */
    protected boolean interuptNoConn() {
        return false;
    }

    /**
     * 请求HTTP头内容的封装类
     */
    protected final static class HttpHeaderBuilderMap extends HashMap<String, String> {

        @Override
        public String get(Object key) {
            return super.get(key);
        }

        @Override
        public String put(String key, String value) {
            // Key and value are checked separately, so only the one holding out-of-range
            // characters is encoded. A null key or value throws NullPointerException in
            // getEncodeValue.
            String newKey = getEncodeValue(key);
            String newValue = getEncodeValue(value);
            return super.put(newKey, newValue);
        }

        @Override
        public void putAll(Map<? extends String, ? extends String> map) {

            // Entries are encoded into a temporary map first; a null argument adds nothing.
            Map<String, String> newMap = new HashMap<String, String>();
            if (map != null) {
                Iterator<? extends Map.Entry<? extends String, ? extends String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<? extends String, ? extends String> next = iterator.next();
                    newMap.put(getEncodeValue(next.getKey()), getEncodeValue(next.getValue()));
                }
            }
            super.putAll(newMap);
        }

        private String getEncodeValue(String key) {

            boolean flag = false;
            int strLen = key.length();
            for (int i = 0; i < strLen; i++) {
                char c = key.charAt(i);
                // Printable ASCII runs from 32 through 126, and the first character outside that
                // range ends the scan.
                if (c > 31 && c < 127) {// 标准的ascii字符
                    continue;
                }
                flag = true;
                break;
            }

            if (flag) {
                // Once any character is out of range the whole string is encoded, so its printable
                // characters change too. The text a, space, b, tab, c becomes "a+b%09c", while "a
                // b" alone stays unchanged.
                return URLEncoder.encode(key);
            }
            return key;
        }

    }

}
