/*
 * Sends a report through ProcessReports after choosing between the IPv4 and IPv6 host of a
 * configured pair, according to YWPushParam.sIpStrategy. Under the common strategy it tries IPv6
 * first; on failure it retries on IPv4 and marks the pair downgraded, so later calls skip IPv6
 * until that time passes. URLs whose host is not configured, and unknown strategies, are sent
 * unchanged. Retries block the calling thread with Thread.sleep.
 */
package com.ixlefen.push.ipv6;

import android.net.Uri;
import android.text.TextUtils;

import com.ixlefen.push.event.exceptions.ConnectErrorException;
import com.ixlefen.push.event.exceptions.ResponseErrorException;
import com.ixlefen.push.event.report.ProcessReports;
import com.ixlefen.push.event.report.YWPushParam;

import java.util.HashMap;

public class IPv6Interceptor {
    private IPDirector mIPDirector;

    public IPv6Interceptor(HashMap<String, String> hosts) {
        mIPDirector = new IPDirector(hosts);
    }

    /**
     * 按当前IP策略改写地址后上报
     */
    public void interceptor(String oldUrl, String data, ProcessReports reports)
            throws ResponseErrorException, ConnectErrorException {
        // A null or empty URL is passed to postReport as is, without parsing.
        if (TextUtils.isEmpty(oldUrl)) {
            reports.postReport(oldUrl, data);
            return;
        }
        Uri oldUri = Uri.parse(oldUrl);
        String host = oldUri.getHost();
        if (!TextUtils.isEmpty(host) && mIPDirector.contains(host)) {
            String ipStrategy = YWPushParam.sIpStrategy.getIpStrategy();
            HostHolder holder = mIPDirector.getHostHolder(host);
            // IPv4 strategy: an IPv6 host is rewritten to its IPv4 partner and an IPv4 host is
            // left alone; there is one attempt and its errors propagate.
            if (IPStrategy.IPV4_STRATEGY.equals(ipStrategy)) {
                String finalUrl = oldUrl;
                if (host.equals(holder.getIpv6Host())) {
                    finalUrl = mIPDirector.redirect(oldUri, holder.getIpv4Host());
                }
                reports.postReport(finalUrl, data);
            } else if (IPStrategy.COMMON_STRATEGY.equals(ipStrategy)) {
                ipv6Process(oldUrl, data, host, oldUri, holder, reports);
            } else {
                reports.postReport(oldUrl, data);
            }
        } else {
            reports.postReport(oldUrl, data);
        }
    }

    private void ipv6Process(String oldUrl, String data, String host,
                             Uri oldUri, HostHolder holder, ProcessReports reports)
            throws ResponseErrorException, ConnectErrorException {
        boolean needRetry = false;
        String requestUrl = oldUrl;
        // Chooses the first target. An IPv4 host is upgraded to IPv6 unless its downgrade window
        // is still open, in which case it is sent on IPv4 with no fallback. An IPv6 host is tried
        // as is.
        if (host.equals(holder.getIpv4Host())) {
            if (holder.getDownGradeEndTime() < System.currentTimeMillis()) {
                requestUrl = mIPDirector.redirect(oldUri, holder.getIpv6Host());
                needRetry = true;
            }
        } else {
            needRetry = true;
        }
        boolean successSend = false;
        try {
            reports.postReport(requestUrl, data);
            successSend = true;
        } catch (ResponseErrorException re) {
            // With no fallback, the first error is final and propagates to the caller.
            if (!needRetry) {
                throw re;
            }
            re.printStackTrace();
        } catch (ConnectErrorException ce) {
            if (!needRetry) {
                throw ce;
            }
            ce.printStackTrace();
        }
        if (successSend) {
            return;
        }
        // 失败后降级到ipv4地址重试
        if (needRetry) {
            // Every fallback goes to the IPv4 host, whether the first attempt used the original
            // IPv6 URL or a rewritten one.
            requestUrl = mIPDirector.redirect(oldUri, holder.getIpv4Host());
        }
        // With the default retry count of 1, this runs once: sleep 1000 ms, set the downgrade end
        // to now plus 30 minutes, send on IPv4, and rethrow if that fails. A retry count of 0 or
        // less skips the loop, so the first error is dropped and the method returns without
        // sending again.
        for (int i = 1; needRetry && !successSend
                && i <= YWPushParam.sIpStrategy.getRetryCount(); ++i) {
            try {
                Thread.sleep(YWPushParam.sIpStrategy.getRetryIntervalTime());
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag; the attempt still goes ahead.
                Thread.currentThread().interrupt();
            }
            // The downgrade is set before each attempt, so even a successful fallback keeps the
            // pair on IPv4 for getDownGradeTime milliseconds.
            long nextEndTime = System.currentTimeMillis()
                    + YWPushParam.sIpStrategy.getDownGradeTime();
            holder.setDownGradeEndTime(nextEndTime);
            try {
                reports.postReport(requestUrl, data);
                successSend = true;
            } catch (ResponseErrorException re) {
                // Only the last attempt's error reaches the caller; earlier ones are printed and
                // retried.
                if (i >= YWPushParam.sIpStrategy.getRetryCount()) {
                    throw re;
                }
                re.printStackTrace();
            } catch (ConnectErrorException ce) {
                if (i >= YWPushParam.sIpStrategy.getRetryCount()) {
                    throw ce;
                }
                ce.printStackTrace();
            }
        }
    }
}
