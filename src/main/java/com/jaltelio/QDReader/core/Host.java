/*
 * Picks base URLs for the app's backend services from a host type stored as an int in the "debug"
 * shared preferences, which defaults to the release type. Every getter reads the type again
 * through getType, so a newly stored type applies on the next call. The API host can also be
 * overridden by a stored string or by the api.host system property. The config host can be
 * overridden by the config.host system property. isDebugHost groups the types, and the safe and
 * cover getters use it to return production hosts straight away for non-debug types.
 */
package com.jaltelio.QDReader.core;

import android.content.Context;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

public class Host {
    /**
     * Preferences file is opened through the ApplicationContext singleton, which must be available
     * before any getter here is called.
     */
    public static final String SP_FILE_NAME = "debug";

    public static final String KEY_HOST_TYPE = "h_t";  // host type
    /** An API host written here, or else the system property api.host (e.g. a server on this machine), overrides the host type's API host. */
    public static final String KEY_API_HOST = "h_api";

    private static final String HOST_API = "https://appapi.novelapp.example";
    private static final String HOST_API_DEV = "https://devappapi.novelapp.example";
    private static final String HOST_API_PRE = "https://preappapi.novelapp.example";
    private static final String HOST_API_CONFIG_PRO = "https://config.readgroup.example";
    private static final String HOST_API_ACT_PRO = "https://activity.novelapp.example";
    private static final String HOST_API_ACT_PRE = "https://preactivity.novelapp.example";
    private static final String HOST_API_ACT_DEV = "https://devactivity.novelapp.example";

    private static final String HOST_API_OA = "https://oaappapi.novelapp.example";
    private static final String HOST_API_CONFIG_OA = "https://oaconfig.readgroup.example";
    private static final String HOST_API_ACT_OA = "https://oaactivity.novelapp.example";
    private static final String HOST_API_OA2 = "https://oa2appapi.novelapp.example";
    private static final String HOST_API_OA3 = "https://oa3appapi.novelapp.example";
    // Mock host
    private static final String HOST_MOCK = "https://yapi.readgroup.example/mock/135";
    private static final String HOST_API_H5_DEBUG = "https://ptyuedu.reader.example/common/common";
    private static final String HOST_API_H5_RELEASE = "https://yuedu.reader.example/common/common";

    private static final String HOST_BOOK_COVER = "https://cover.image.example";
    private static final String HOST_BOOK_COVER_OA = "https://coveruat.image.example";
    private static final String HOST_IXLEFEN_SAFE = "https://aq.readgroup.example";
    private static final String HOST_IXLEFEN_SAFE_OA = "https://oaaq.readgroup.example";

    private static final String HOST_SHARE = "https://m.novelapp.example";
    private static final String HOST_SHARE_OA = "https://oam.novelapp.example";


    /**
     * Codes stored under KEY_HOST_TYPE. Values outside 0 to 6 reach each switch's default branch.
     */
    public static final int TYPE_OA = 0;
    public static final int TYPE_DEV = 1;
    public static final int TYPE_PRE = 2;
    public static final int TYPE_RELEASE = 3;
    public static final int TYPE_MOCK = 4;
    public static final int TYPE_OA2 = 5;
    public static final int TYPE_OA3 = 6;

    /**
     * Only RELEASE and PRE get the release H5 host; OA, DEV, MOCK, OA2, OA3 and unknown codes get
     * the debug one.
     */
    public static String getHostApiH5() {
        int type = getType();
        if (type == Host.TYPE_RELEASE || type == Host.TYPE_PRE) {
            return Host.HOST_API_H5_RELEASE;
        }
        return Host.HOST_API_H5_DEBUG;
    }

    public static String getHostApiAct() {

        return getCustonApiActHost();
    }

    /**
     * OA2, OA3, MOCK and unknown codes share the production activity host with RELEASE.
     */
    private static String getCustonApiActHost() {
        String host = "";
        int type = getType();
        switch (type) {
            case TYPE_OA:
                host = HOST_API_ACT_OA;
                break;
            case TYPE_DEV:
                host = HOST_API_ACT_DEV;
                break;
            case TYPE_PRE:
                host = HOST_API_ACT_PRE;
                break;
            case TYPE_RELEASE:
                host = HOST_API_ACT_PRO;
                break;
            case TYPE_OA2:
                host = HOST_API_ACT_PRO;
                break;
            case TYPE_OA3:
                host = HOST_API_ACT_PRO;
                break;
            default:
                host = HOST_API_ACT_PRO;
                break;
        }
        return host;
    }


    public static String getApiHost() {
        return getCustomApiHost();
    }

    /**
     * Storing an empty string makes the read below return it instead of the api.host default, so
     * the type's host is used and the system property is ignored too. Storing null removes the
     * key, so the property applies again.
     */
    public static void setApiHost(String apiHost) {
        ApplicationContext.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_API_HOST, apiHost).commit();
    }

    private static String getCustomApiHost() {
        // The system property serves only as the default when no string is stored under
        // KEY_API_HOST.
        String custom = ApplicationContext.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .getString(KEY_API_HOST, System.getProperty("api.host"));
        if (custom != null && custom.length() > 0) {
            return custom;
        }
        String host = "";
        int type = getType();
        switch (type) {
            case TYPE_OA:
                host = HOST_API_OA;
                break;
            case TYPE_DEV:
                host = HOST_API_DEV;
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
            case TYPE_OA2:
                host = HOST_API_OA2;
                break;
            case TYPE_OA3:
                host = HOST_API_OA3;
                break;
            default:
                host = HOST_API;
                break;
        }
        return host;
    }

    public static String getConfigHost() {
        return getCustomConfigHost();
    }

    private static String getCustomConfigHost() {
        // the system property config.host (e.g. a server on this machine) overrides the host type's config host
        String host = System.getProperty("config.host", "");
        if (host.length() > 0) {
            return host;
        }
        int type = getType();
        // DEV, OA2 and OA3 share the OA config host, while PRE uses the production one.
        switch (type) {
            case TYPE_OA:
                host = HOST_API_CONFIG_OA;
                break;
            case TYPE_DEV:
                host = HOST_API_CONFIG_OA;
                break;
            case TYPE_PRE:
                host = HOST_API_CONFIG_PRO;
                break;
            case TYPE_RELEASE:
                host = HOST_API_CONFIG_PRO;
                break;
            case TYPE_OA2:
                host = HOST_API_CONFIG_OA;
                break;
            case TYPE_OA3:
                host = HOST_API_CONFIG_OA;
                break;
            default:
                host = HOST_API_CONFIG_PRO;
                break;
        }
        return host;
    }

    private static String getDebugShareHost() {
        // Starts from the OA share host, so every type except PRE and RELEASE keeps it.
        String host = HOST_SHARE_OA;
        int type = getType();
        switch (type) {
            case TYPE_PRE:
            case TYPE_RELEASE:
                host = HOST_SHARE;
                break;
        }
        return host;
    }

    public static String getYWSafeHost() {
        String host = HOST_IXLEFEN_SAFE;
        // PRE and RELEASE return here, so the switch below is reached only for debug types, which
        // all land in the default case.
        if (!isDebugHost()) {
            return host;
        }

        int type = Host.getType();
        switch (type) {
            case Host.TYPE_PRE:
            case Host.TYPE_RELEASE:
                host = HOST_IXLEFEN_SAFE;
                break;
            default:
                host = HOST_IXLEFEN_SAFE_OA;
                break;
        }

        return host;
    }

    public static String getBookCoverHost() {
        String host = HOST_BOOK_COVER;
        // As in getYWSafeHost, only debug types reach the switch, and each of them gets the OA
        // cover host.
        if (!isDebugHost()) {
            return host;
        }
        int type = getType();
        switch (type) {
            case TYPE_OA2:
            case TYPE_OA3:
            case TYPE_DEV:
                host = HOST_BOOK_COVER_OA;
                break;
            case TYPE_PRE:
            case TYPE_RELEASE:
                host = HOST_BOOK_COVER;
                break;
            default:
                host = HOST_BOOK_COVER_OA;
                break;
        }
        return host;
    }


    public static String getMockHost() {
        // Returned whatever the current host type is.
        return HOST_MOCK;
    }

    public static int getType() {
        // Reads preferences on every call; with nothing stored, the app behaves as the release
        // type.
        return ApplicationContext.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_HOST_TYPE, TYPE_RELEASE);
    }

    /**
     * 是否是 debug 的域名
     */
    public static boolean isDebugHost() {
        // TYPE_OA has no case, so it reaches the final return true like any unknown code; only PRE
        // and RELEASE count as non-debug.
        int type = getType();
        switch (type) {
            case TYPE_DEV:
                return true;
            case TYPE_PRE:
                return false;
            case TYPE_RELEASE:
                return false;
            case TYPE_MOCK:
                return true;
            case TYPE_OA2:
                return true;
            case TYPE_OA3:
                return true;
        }
        return true;
    }
}
