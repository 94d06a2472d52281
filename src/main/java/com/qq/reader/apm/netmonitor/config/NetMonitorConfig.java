/*
 * Parses semicolon-separated URL prefix lists into a black-list set and a white-list set through a
 * builder, then logs at build time which filtering mode applies. The config itself only exposes
 * both sets. A set stays null when its input was null or empty. The precedence of a black list
 * over a white list is only logged here, not enforced.
 */
package com.qq.reader.apm.netmonitor.config;

import android.text.TextUtils;

import com.tencent.matrix.util.MatrixLog;

import java.util.HashSet;
import java.util.Set;

public final class NetMonitorConfig {

    private Set<String> urlPrefixBlackListSet;
    private Set<String> urlPrefixWhiteListSet;

    private NetMonitorConfig() {
    }

    public Set<String> getUrlPrefixBlackListSet() {
        return urlPrefixBlackListSet;
    }

    public Set<String> getUrlPrefixWhiteListSet() {
        return urlPrefixWhiteListSet;
    }

    @Override
    public String toString() {
        return "urlPrefixBlackListSet: " + urlPrefixBlackListSet + "; urlPrefixWhiteListSet: " + urlPrefixWhiteListSet;
    }

    public static final class Builder {
        /**
         * The builder fills one config instance and build returns that same instance, so builder
         * calls made after build still change the returned config.
         */
        private final NetMonitorConfig config;

        public Builder() {
            config = new NetMonitorConfig();
        }

        /**
         * A second call replaces the earlier set rather than merging into it; empty input keeps
         * whatever was set before.
         */
        public Builder urlPrefixBlackList(String urlPrefixBlackList) {
            if (!TextUtils.isEmpty(urlPrefixBlackList)) {
                config.urlPrefixBlackListSet = createUrlPrefixSet(urlPrefixBlackList);
                MatrixLog.i("YAPM.NetMonitorConfig","urlPrefixBlackListSet : "+config.urlPrefixBlackListSet.toString());
            }
            return this;
        }

        public Builder urlPrefixWhiteList(String urlPrefixWhiteList) {
            if (!TextUtils.isEmpty(urlPrefixWhiteList)) {
                config.urlPrefixWhiteListSet = createUrlPrefixSet(urlPrefixWhiteList);
                MatrixLog.i("YAPM.NetMonitorConfig","urlPrefixWhiteListSet : "+config.urlPrefixWhiteListSet.toString());
            }
            return this;
        }

        /**
         * Entries are trimmed, blanks dropped and duplicates collapsed, e.g. " /a ; ;/b;/a" yields
         * {"/a", "/b"}. Input made only of separators and spaces gives an empty but non-null set,
         * which build still reports as an active list.
         */
        private HashSet<String> createUrlPrefixSet(String urlPrefixes) {
            final HashSet<String> prefixHashSet = new HashSet<>();
            final String[] prefixes = urlPrefixes.split(";");

            for (final String prefix : prefixes) {
                final String trimmedPrefix = prefix.trim();
                if (trimmedPrefix.length() > 0) {
                    prefixHashSet.add(trimmedPrefix);
                }
            }
            return prefixHashSet;
        }

        public NetMonitorConfig build() {

//           若 urlPrefixBlackList 不为空，则 urlPrefixWhiteList 不生效
            if(config.urlPrefixBlackListSet!=null){
                MatrixLog.i("YAPM.NetMonitorConfig","blackList mode will be enable, any url which start with blackList will not be tracked");
            }else if (config.urlPrefixWhiteListSet!=null){
                MatrixLog.i("YAPM.NetMonitorConfig","whiteList mode will be enable, any url which start with whiteList will be tracked");
            }else{
                MatrixLog.i("YAPM.NetMonitorConfig","none mode will be enable, all url will be tracked");
            }
            return config;
        }

    }
}
