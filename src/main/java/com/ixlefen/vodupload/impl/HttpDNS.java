/*
 * Resolves hostnames for OkHttp using the IP list that TXUGCPublishOptCenter.query returns. When
 * that list is null or empty, it falls back to the system resolver.
 */
package com.ixlefen.vodupload.impl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDNS implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 调用获取最新最优IP
        List<String> ips = TXUGCPublishOptCenter.getInstance().query(hostname);
        // ips不为空时，采用HTTPDNS服务器返回的IP
        // 其他情况使用本地DNS解析
        if (ips != null && ips.size() != 0) {

            List<InetAddress> inetAddresses = new ArrayList<>();

            for (String ip : ips) {
                // For an IP literal, getAllByName returns that address without a DNS query.
                // Results from every entry are merged in list order.
                inetAddresses.addAll(Arrays.asList(InetAddress.getAllByName(ip)));

            }
            return inetAddresses;

        } else {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
