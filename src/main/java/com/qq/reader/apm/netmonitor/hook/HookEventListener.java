/*
 * Receives okhttp's per-call lifecycle events and logs each one. For calls registered in
 * HookCallPool, it also stamps timing and size data into that call's NetWorkCallIssue. The stamps
 * use System.nanoTime, which is monotonic with no fixed origin, so only differences between two
 * stamps mean anything, e.g. dnsEnd minus dnsStart. Calls without a record are logged only. An
 * event okhttp never fires for a call leaves its field unset.
 */
package com.qq.reader.apm.netmonitor.hook;

import com.tencent.matrix.util.MatrixLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HookEventListener extends EventListener {

    private static final String TAG= "YAPM.HookEventListener";

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // Every log line carries the call's hashCode, the same key HookCallPool uses, so logs can
        // be matched to records.
        MatrixLog.d(TAG,"call %1s %2s callStart",call.hashCode(),call.request().url());
    }

    /**
     * okhttp fires the dns events only when it opens a new connection, so a call served from a
     * pooled connection never gets these stamps.
     */
    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            netWorkCallIssue.setDnsStartTime(System.nanoTime());
            MatrixLog.d(TAG,"call %1s %2s dnsStart",call.hashCode(),call.request().url());
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            netWorkCallIssue.setDnsEndTime(System.nanoTime());
            MatrixLog.d(TAG,"call %1s %2s dnsEnd",call.hashCode(),call.request().url());
        }
    }

    /**
     * If okhttp tries another route, connectStart fires again and replaces the start stamp, so the
     * span covers only the last attempt.
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            netWorkCallIssue.setTcpConnectStartTime(System.nanoTime());
            MatrixLog.d(TAG,"call %1s %2s connectStart",call.hashCode(),call.request().url());
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        // The TLS handshake is logged but not timed.
        super.secureConnectStart(call);
        MatrixLog.d(TAG,"call %1s %2s secureConnectStart",call.hashCode(),call.request().url());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        MatrixLog.d(TAG,"call %1s %2s secureConnectEnd",call.hashCode(),call.request().url());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Set only on a successful connect; a failed attempt goes to connectFailed, which records
        // nothing.
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            netWorkCallIssue.setTcpConnectEndTime(System.nanoTime());
            MatrixLog.d(TAG,"call %1s %2s connectEnd",call.hashCode(),call.request().url());
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        MatrixLog.d(TAG,"call %1s %2s connectFailed",call.hashCode(),call.request().url());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Also fires for a reused pooled connection; logged only.
        super.connectionAcquired(call, connection);
        MatrixLog.d(TAG,"call %1s %2s connectionAcquired",call.hashCode(),call.request().url());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        MatrixLog.d(TAG,"call %1s %2s connectionReleased",call.hashCode(),call.request().url());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        MatrixLog.d(TAG,"call %1s %2s requestHeadersStart",call.hashCode(),call.request().url());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        MatrixLog.d(TAG,"call %1s %2s requestHeadersEnd",call.hashCode(),call.request().url());
        // Headers are written before any body, so when both stamps exist this one precedes the
        // body-end stamp.
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            long endTime = System.nanoTime();
            netWorkCallIssue.setmRequestHeaderEndTime(endTime);
            MatrixLog.d(TAG,"call %1s %2s requestHeadersEnd:%3s",call.hashCode(),call.request().url(),endTime);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        MatrixLog.d(TAG,"call %1s %2s requestBodyStart",call.hashCode(),call.request().url());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        MatrixLog.d(TAG,"call %1s %2s requestBodyEnd",call.hashCode(),call.request().url());

        // okhttp fires the body events only for requests carrying a body, so e.g. a plain GET
        // leaves this stamp unset.
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            long endTime = System.nanoTime();
            netWorkCallIssue.setmRequestBodyEndTime(endTime);
            MatrixLog.d(TAG,"call %1s %2s requestBodyEndTime:%3s",call.hashCode(),call.request().url(),endTime);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        MatrixLog.d(TAG,"call %1s %2s responseHeadersStart",call.hashCode(),call.request().url());
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            // The first bytes of the response have arrived: this stamp gives the http time.
            netWorkCallIssue.setFirstPackageArriveTime(System.nanoTime());
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        MatrixLog.d(TAG,"call %1s %2s responseHeadersEnd",call.hashCode(),call.request().url());
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        MatrixLog.d(TAG,"call %1s %2s responseBodyStart",call.hashCode(),call.request().url());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // Stores the byte count okhttp reports at body end; a repeat event for the call would
        // overwrite it.
        NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
        if(netWorkCallIssue!=null){
            netWorkCallIssue.setResponseBodyLength(byteCount);
            MatrixLog.d(TAG,"call %1s %2s responseBodyEnd,byteCount:%3s",call.hashCode(),call.request().url(),byteCount);
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // Logs only; the record is neither finalized nor removed here.
        MatrixLog.d(TAG,"call %1s %2s callEnd",call.hashCode(),call.request().url());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Logs the failure only; nothing is stored on the record.
        MatrixLog.d(TAG,"call %1s %2s callFailed",call.hashCode(),call.request().url());
    }

}
