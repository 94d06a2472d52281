/*
 * Picks the base URLs for the API, share pages, the safety service and book covers. The API,
 * safety and cover getters ask isDebug first: outside debug they return the production host,
 * otherwise they switch on the environment code from getType and map it to a dev, OA, pre-release,
 * production or mock host. Codes that no case matches keep the default set before the switch.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

public class Host {
    private static final String HOST_MOCK = "https://yapi.mock-host.example/mock/135";

    //1 开发 2 预发 3 外发 4  mock 0 OA
    private static final int TYPE_DEV = 1;
    /**
     * These codes are stored under the preference key h_t, and getType falls back to TYPE_OA when
     * nothing is stored.
     */
    private static final int TYPE_PRE = 2;
    private static final int TYPE_RELEASE = 3;
    public static final int TYPE_MOCK = 4;
    private static final int TYPE_OA = 0;


    private static final String HOST_API_DEV = "https://devappapi.reader-host.example";
    private static final String HOST_API_OA = "https://oaappapi.reader-host.example";
    private static final String HOST_API_PRE = "https://preappapi.reader-host.example";
    private static final String HOST_API = "https://appapi.reader-host.example";

    private static final String HOST_SHARE_OA = "https://oam.reader-host.example";
    private static final String HOST_SHARE = "https://m.reader-host.example";

    private static final String HOST_IXLEFEN_SAFE_OA = "https://oaaq.safe-host.example";
    private static final String HOST_IXLEFEN_SAFE = "https://aq.safe-host.example";

    private static final String HOST_BOOK_COVER_OA = "https://coveruat.image-cdn.example";
    private static final String HOST_BOOK_COVER = "https://cover.image-cdn.example";

    public static final boolean isMock  = false;

    /**
     * 主要接口请求host（纯接口的）
     */
    public static String getApiHost() {
        // isDebug returns false, so this yields HOST_API and the debug switch is reached only if
        // isDebug changes.
        if (!Host.isDebug()){
            return HOST_API;
        }
        return getDebugApiHost();
    }

    private static String getDebugApiHost() {
        // Unmatched codes keep the dev default. For example, no stored value gives code 0 and so
        // the OA API host, while code 4 gives the mock host.
        String host = HOST_API_DEV;
        switch (getType()){
            case TYPE_DEV:
                host = HOST_API_DEV;
                break;
            case TYPE_OA:
                host = HOST_API_OA;
                break;
            case TYPE_PRE:
                host = HOST_API_PRE;
                break;
            case TYPE_RELEASE:
                host = HOST_API;
                break;
            case TYPE_MOCK:
                host = HOST_MOCK;
                break;

        }

        return host;
    }

    private static String getDebugShareHost() {
        // Dev and OA share the OA share host, and pre and release use the production one; the mock
        // code or any unmatched code keeps the OA default.
        String host = HOST_SHARE_OA;
        switch (getType()){
            case TYPE_DEV:
                host = HOST_SHARE_OA;
                break;
            case TYPE_OA:
                host = HOST_SHARE_OA;
                break;
            case TYPE_PRE:
                host = HOST_SHARE;
                break;
            case TYPE_RELEASE:
                host = HOST_SHARE;
                break;

        }

        return host;
    }

    public static String getYWSafeHost() {
        // Outside debug this is the production host. In debug, dev and OA map to the OA safety
        // host, pre and release map to production, and the mock code keeps the OA default.
        String host = HOST_IXLEFEN_SAFE_OA;
        if (!Host.isDebug()){
            host = HOST_IXLEFEN_SAFE;
        }else{
            switch (getType()){
                case TYPE_DEV:
                    host = HOST_IXLEFEN_SAFE_OA;
                    break;
                case TYPE_OA:
                    host = HOST_IXLEFEN_SAFE_OA;
                    break;
                case TYPE_PRE:
                    host = HOST_IXLEFEN_SAFE;
                    break;
                case TYPE_RELEASE:
                    host = HOST_IXLEFEN_SAFE;
                    break;

            }
        }

        return host;
    }

    public static String getBookCoverHost() {
        // Mirrors getYWSafeHost for the cover CDN, including the OA default for the mock code.
        String host = HOST_BOOK_COVER_OA;
        if (!Host.isDebug()){
            host = HOST_BOOK_COVER;
        }else{
            switch (getType()){
                case TYPE_DEV:
                    host = HOST_BOOK_COVER_OA;
                    break;
                case TYPE_OA:
                    host = HOST_BOOK_COVER_OA;
                    break;
                case TYPE_PRE:
                    host = HOST_BOOK_COVER;
                    break;
                case TYPE_RELEASE:
                    host = HOST_BOOK_COVER;
                    break;

            }
        }

        return host;
    }

    public static int getType() {
        // Read from the private "debug" preferences on every call, so a newly stored code applies
        // at the next host lookup.
        SharedPreferences sharedPreferences = ApplicationContext.getInstance().getSharedPreferences("debug", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("h_t", TYPE_OA);
    }

    public static boolean isDebug() {
        // Hard-wired to false, which sends getApiHost, getYWSafeHost and getBookCoverHost to their
        // production hosts without reading getType.
        return false;
    }

    public static String getMockHost() {
        // Returns the mock host regardless of isDebug or the stored code.
        return HOST_MOCK;
    }
}
