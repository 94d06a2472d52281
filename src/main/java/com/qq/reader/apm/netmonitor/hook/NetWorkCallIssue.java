/*
 * Holds the measurements of one HTTP call: request identity, body sizes, status, and nanosecond
 * timestamps for the call, DNS, TCP connect, request writing and first response bytes. Setters
 * fill these while the call runs. The elapsed-time getters turn timestamp pairs into milliseconds,
 * treating a zero timestamp as not recorded, and generateJsonObject packs them into one report
 * object with a single transaction entry.
 */
package com.qq.reader.apm.netmonitor.hook;

import android.text.TextUtils;

import com.tencent.matrix.util.MatrixLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkCallIssue {

    private String mRequestHost;

    private String mRequestAPI;

    private String mRequestUrl;

    private String method;

    /**
     * Zero until finishNetWorkTracking sees a response; toString prints the short, pre-response
     * form whenever this is zero or less.
     */
    private int mHttpResponseCode;

    //请求开始时间（纳秒）
    private long mCallStartTime;

    /**
     * Set from System.nanoTime by NetWorkTracker when tracking finishes; it uses the same clock as
     * the start time, so only the difference between them is meaningful.
     */
    private long mCallEndTime;

    //请求头 结束时间
    private long mRequestHeaderEndTime;

    //请求体 结束时间
    private long mRequestBodyEndTime;

    private long mDnsStartTime;

    private long mDnsEndTime;

    private long mTcpConnectStartTime;

    private long mTcpConnectEndTime;

    /**
     * Time the first response bytes arrive; zero or less makes getFirstPackageElapseTime return
     * -1.
     */
    private long mFirstPackageArriveTime;

    private long mRequestBodyLength;

    private long mResponseBodyLength;

    /**
     * Set true only when a response code falls in 200 to 399; it stays false for error codes and
     * null responses.
     */
    private boolean mSucceed;

    public void setCallStartTime(long nanoTime) {
        this.mCallStartTime = nanoTime;
    }

    public void setCallEndTime(long nanoTime) {
        this.mCallEndTime = nanoTime;
    }

    public boolean isSucceed() {
        return mSucceed;
    }

    public void setSucceed(boolean succeed) {
        this.mSucceed = succeed;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public long getResponseBodyLength() {
        return mResponseBodyLength;
    }

    public void setResponseBodyLength(long mResponseBodyLength) {
        this.mResponseBodyLength = mResponseBodyLength;
    }

    public long getmRequestBodyLength() {
        return mRequestBodyLength;
    }

    public void setmRequestBodyLength(long mRequestBodyLength) {
        this.mRequestBodyLength = mRequestBodyLength;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.mHttpResponseCode = httpResponseCode;
    }

    public void setRequestAPI(String requestAPI) {
        this.mRequestAPI = requestAPI;
    }

    public void setRequestHost(String requestHost) {
        this.mRequestHost = requestHost;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }

    public void setmRequestHeaderEndTime(long mRequestHeaderEndTime) {
        this.mRequestHeaderEndTime = mRequestHeaderEndTime;
    }

    public void setmRequestBodyEndTime(long mRequestBodyEndTime) {
        this.mRequestBodyEndTime = mRequestBodyEndTime;
    }

    @Override
    public String toString() {
        return mHttpResponseCode <= 0 ?
                "[api:" + mRequestAPI + ";host:" + mRequestHost + ";requestUrl:" + mRequestUrl
                        + ";mRequestBodyLength:" + mRequestBodyLength + "]"
                : "[api:" + mRequestAPI + ";host:" + mRequestHost
                + ";requestUrl:" + mRequestUrl + ";startTime:" + mCallStartTime + ";CallElapseTime:" + getCallElapseTime()
                + ";DNSTime:" + getDnsElapseTime() + ";TcpConnTime:" + getTcpConnElapseTime()
                + ";result:" + mSucceed + ";code:" + mHttpResponseCode
                + ";responseLength:" + mResponseBodyLength + "]";
    }

    public void setDnsStartTime(long nanoTime) {
        this.mDnsStartTime = nanoTime;
    }

    public void setDnsEndTime(long nanoTime) {
        this.mDnsEndTime = nanoTime;
    }

    /**
     * @return 毫秒
     */
    public long getCallElapseTime() {
        // Exactly one endpoint recorded is treated as inconsistent and reported as -1, while both
        // zero falls through and yields 0. Example: start 1,000,000,000 ns and end 1,250,000,000
        // ns gives 250,000,000 / 1,000,000 = 250 ms.
        if ((mCallStartTime == 0 && mCallEndTime != 0)
                || (mCallStartTime != 0 && mCallEndTime == 0)) {
            MatrixLog.e("YAPM.NetWorkCallIssue", "mCallStartTime:%1s,mCallEndTime:%2s,url:%3s", mCallStartTime, mCallEndTime, mRequestUrl);
            return -1;
        }
        return (mCallEndTime - mCallStartTime) / 1000000;
    }

    /**
     * @return 毫秒
     */
    public long getDnsElapseTime() {
        // Same rule as the call time: one missing DNS timestamp gives -1, and none gives 0.
        if ((mDnsStartTime == 0 && mDnsEndTime != 0)
                || (mDnsStartTime != 0 && mDnsEndTime == 0)) {
            MatrixLog.e("YAPM.NetWorkCallIssue", "mDnsStartTime:%1s,mDnsEndTime:%2s,url:%3s", mDnsStartTime, mDnsEndTime, mRequestUrl);
            return -1;
        }
        return (mDnsEndTime - mDnsStartTime) / 1000000;
    }

    /**
     * @return 毫秒
     */
    public long getTcpConnElapseTime() {
        // TCP connect timing follows the same rule, so a call whose connection step was not
        // recorded reports 0.
        if ((mTcpConnectStartTime == 0 && mTcpConnectEndTime != 0)
                || (mTcpConnectStartTime != 0 && mTcpConnectEndTime == 0)) {
            MatrixLog.e("YAPM.NetWorkCallIssue", "mTcpConnectStartTime:%1s,mTcpConnectEndTime:%2s,url:%3s", mTcpConnectStartTime, mTcpConnectEndTime, mRequestUrl);
            return -1;
        }
        return (mTcpConnectEndTime - mTcpConnectStartTime) / 1000000;
    }

    /**
     * 首包时间
     *
     * @return 毫秒
     */
    public long getFirstPackageElapseTime() {
        if (mFirstPackageArriveTime <= 0) {
            return -1;
        }
        // Measured from the end of the request body; for a GET with no body end time, the end of
        // the headers is used instead, with the method matched case-insensitively through
        // toLowerCase.
        long startTime = mRequestBodyEndTime;
        if (startTime <= 0 && !TextUtils.isEmpty(method) && "get".equals(method.toLowerCase())) {
            startTime = mRequestHeaderEndTime;
        }
        return (mFirstPackageArriveTime - startTime) / 1000000;
    }

    public void setFirstPackageArriveTime(long nanoTime) {
        this.mFirstPackageArriveTime = nanoTime;
    }

    public void setTcpConnectStartTime(long nanoTime) {
        this.mTcpConnectStartTime = nanoTime;
    }

    public void setTcpConnectEndTime(long nanoTime) {
        this.mTcpConnectEndTime = nanoTime;
    }

    public JSONObject generateJsonObject() {
        long totalTime;
        long responseBodyLength;
        long dnsElapseTime;
        long firstPackageElapseTime;
        long tcpConnElapseTime;
        String url;

        JSONObject jsonObject = new JSONObject();
        try {
            totalTime = getCallElapseTime();
            // Despite its local name, this sums response and request body lengths, so the reported
            // totalSize covers both directions; OkHttp reports -1 for an unknown length, and that
            // value is added as is.
            responseBodyLength = getResponseBodyLength() + getmRequestBodyLength();
            dnsElapseTime = getDnsElapseTime();
            firstPackageElapseTime = getFirstPackageElapseTime();
            tcpConnElapseTime = getTcpConnElapseTime();
            url = getRequestUrl();

            jsonObject.put("total", totalTime);
            jsonObject.put("totalSize", responseBodyLength);
            jsonObject.put("isFailed", !isSucceed());

            JSONArray jsonArray = new JSONArray();
            JSONObject transactions = new JSONObject();
            // Each field is milliseconds or -1 from the getters above; http is the first-package
            // time, not the total.
            transactions.put("dns", dnsElapseTime);
            transactions.put("http", firstPackageElapseTime);
            transactions.put("tcp", tcpConnElapseTime);
            transactions.put("url", url);
            jsonArray.put(transactions);
            jsonObject.put("transactions", jsonArray);

            // 1000 * 60 * 60 is one hour in milliseconds (3,600,000); values outside 0 to that
            // limit are only logged, and the object is still returned.
            if ((dnsElapseTime < 0 || dnsElapseTime > 1000 * 60 * 60) || (tcpConnElapseTime < 0 || tcpConnElapseTime > 1000 * 60 * 60)) {
                MatrixLog.e("YAPM.NetWorkCallIssue", "url:%1s,dnsElapseTime:%2s,tcpConnElapseTime:%3s", url, dnsElapseTime, tcpConnElapseTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
