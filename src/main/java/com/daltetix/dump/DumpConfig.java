/*
 * Stores dump settings in the TABLE_DUMP store: an int flag, a dump-info string and a crash log
 * upload path. Every read and write opens the store in MODE_MULTI_PROCESS, so values written by
 * another process can be seen here. Setting an empty or null string removes the key, so the string
 * getters then return "" and cannot tell empty from absent.
 */
package com.daltetix.dump;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.component.kvstorage.KVStorage;

public class DumpConfig extends KVStorage {

    private static final String TABLE_DUMP = "TABLE_DUMP";
    /**
     * The key spelling is part of the stored data; renaming it would lose values saved under the
     * old key.
     */
    private static final String DUMP_COFIG = "DUMP_COFIG";

    private static final String DUMP_INFO = "DUMP_INFO";

    /**
     * This key holds the value written by setCrashXLogUploadPath.
     */
    private static final String CRASH_XLOG_UPLOAD_COST_URL = "CRASH_XLOG_UPLOAD_COST_URL";

    public static void setDumpConfig(int dumpConfig) {
        doCommit(obtainEditor(TABLE_DUMP, Context.MODE_MULTI_PROCESS).putInt(DUMP_COFIG, dumpConfig));
    }

    public static int getDumpConfig(){
        // Returns 0 when no flag has been stored.
        return obtainSP(TABLE_DUMP, Context.MODE_MULTI_PROCESS).getInt(DUMP_COFIG, 0);
    }

    public static void setDumpInfo(String dumpInfo) {
        // An empty or null input removes the entry instead of storing "".
        if (TextUtils.isEmpty(dumpInfo)) {
            doCommit(obtainEditor(TABLE_DUMP, Context.MODE_MULTI_PROCESS).remove(DUMP_INFO));
        } else {
            doCommit(obtainEditor(TABLE_DUMP, Context.MODE_MULTI_PROCESS).putString(DUMP_INFO, dumpInfo));
        }
    }

    public static String getDumpInfo(){
        return obtainSP(TABLE_DUMP, Context.MODE_MULTI_PROCESS).getString(DUMP_INFO, "");
    }

    public static void setCrashXLogUploadPath(String uploadPath) {
        if (TextUtils.isEmpty(uploadPath)) {
            doCommit(obtainEditor(TABLE_DUMP, Context.MODE_MULTI_PROCESS).remove(CRASH_XLOG_UPLOAD_COST_URL));
        } else {
            doCommit(obtainEditor(TABLE_DUMP, Context.MODE_MULTI_PROCESS).putString(CRASH_XLOG_UPLOAD_COST_URL, uploadPath));
        }
    }

    public static String getCrashXLogUploadPath(){
        return obtainSP(TABLE_DUMP, Context.MODE_MULTI_PROCESS).getString(CRASH_XLOG_UPLOAD_COST_URL, "");
    }
}
