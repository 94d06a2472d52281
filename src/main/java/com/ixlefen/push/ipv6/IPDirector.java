/*
 * Holds the configured IPv4/IPv6 host pairs and rewrites URLs to a chosen host. IPv6Interceptor
 * calls contains and getHostHolder with a URL's host, then calls redirect to swap in the partner
 * host.
 */
package com.ixlefen.push.ipv6;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 当host在映射map中匹配上，就进行策略处理
 */
public class IPDirector {
    /**
     * Each pair is indexed under both of its hosts, so either address finds the same shared
     * HostHolder instance.
     */
    private HashMap<String, HostHolder> hostHolderMap;

    public IPDirector(HashMap<String, String> hosts) {
        hostHolderMap = new HashMap<>();
        fillHolderMap(hosts);
    }

    public void fillHolderMap(HashMap<String, String> hosts) {
        // The new map is built separately and swapped in whole at the end, so a reload replaces
        // all old pairs rather than merging with them. If a host appears in two entries, whichever
        // put runs later wins.
        HashMap<String, HostHolder> map = new HashMap<>();
        for (Map.Entry<String, String> entry : hosts.entrySet()) {
            HostHolder hostHolder = new HostHolder();
            hostHolder.setIpv4Host(entry.getKey());
            hostHolder.setIpv6Host(entry.getValue());
            map.put(entry.getKey(), hostHolder);
            map.put(entry.getValue(), hostHolder);
        }
        hostHolderMap = map;
    }

    public boolean contains(String host) {
        return hostHolderMap.containsKey(host);
    }

    public HostHolder getHostHolder(String host) {
        return hostHolderMap.get(host);
    }

    /**
     * 地址跳转
     *
     * @param url  原始地址
     * @param host 新域名或ip
     * @return 新地址
     */
    public String redirect(Uri url, String host) {
        String scheme = url.getScheme();
        String encodePath = url.getEncodedPath();
        String encodeQuery = url.getEncodedQuery();
        StringBuilder builder = new StringBuilder().append(scheme).append("://").append(host).append(encodePath);
        if (!TextUtils.isEmpty(encodeQuery)) {
            builder.append("?").append(encodeQuery);
        }
        return builder.toString();
    }
}
