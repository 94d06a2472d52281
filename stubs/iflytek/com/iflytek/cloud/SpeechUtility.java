// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: a TTS engine that makes no
// sound. The engine service: present in-process, with no voices of its own.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static volatile SpeechUtility sUtility;
    private final Context mContext;

    private SpeechUtility(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility(context);
        }
        return sUtility;
    }

    public static SpeechUtility getUtility() {
        return sUtility;
    }

    public boolean checkServiceInstalled() {
        return true;
    }

    /** The engine's answer to a query; for SpeechConstant.TTS its voices: none. */
    public String getParameter(String key) {
        if (SpeechConstant.TTS.equals(key)) {
            return "{\"ret\":0,\"result\":{\"" + SpeechConstant.TTS + "\":[]}}";
        }
        return "{\"ret\":20004}";
    }

    /** Where the engine could be downloaded: nowhere, it is built in. */
    public String getComponentUrl() {
        return "";
    }

    public int getServiceVersion() {
        return 1;
    }

    public boolean openEngineSettings(String type) {
        return false;
    }
}
