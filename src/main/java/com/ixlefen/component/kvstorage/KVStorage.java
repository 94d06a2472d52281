package com.ixlefen.component.kvstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

/**
 * Base of key-value stores kept in SharedPreferences files ("tables") of the program's Application.
 */
public class KVStorage {

    protected static SharedPreferences obtainSP(String table, int mode) {
        return ApplicationContext.getInstance().getSharedPreferences(table, mode);
    }

    protected static SharedPreferences.Editor obtainEditor(String table, int mode) {
        return obtainSP(table, mode).edit();
    }

    /**
     * Writes the edits to memory at once and to disk in the background.
     */
    protected static void doCommit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
