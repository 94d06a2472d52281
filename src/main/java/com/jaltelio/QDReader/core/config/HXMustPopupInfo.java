/*
 * Keeps an in-memory map from md5 key to end-time string that mirrors the HxMustPopupInfo table of
 * the config database. Each public method loads the map lazily on first use, and writes update the
 * map before the database. All public methods are synchronized on the singleton.
 * GetHXMustPopupInfoSet hands out the live map, so callers see later changes, and edits made
 * through it never reach the database.
 */
package com.jaltelio.QDReader.core.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.core.db.QDConfigDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HXMustPopupInfo {
    ConcurrentHashMap<String, String> mustPopuSet;
    private static HXMustPopupInfo mInstance = null;

    public synchronized static HXMustPopupInfo getInstance() {
        if (mInstance == null) {
            mInstance = new HXMustPopupInfo();
        }

        return mInstance;
    }

    private HXMustPopupInfo() {

    }

    private void loadHXMustPopupInfoFromDB() {
        // The map is assigned before the query, so a failed read leaves it empty but non-null, and
        // the load is not retried.
        mustPopuSet = new ConcurrentHashMap<String, String>();
        Cursor c = null;
        String md5 = "";
        String endTime = "";

        try {
            c = QDConfigDatabase.getInstance().query("HxMustPopupInfo", null, null, null, null, null, null);

            while (c.moveToNext()) {
                md5 =  c.getString(c.getColumnIndex("md5"));
                endTime = c.getString(c.getColumnIndex("endTime"));

                // For duplicate md5 rows the later row wins; a null column makes ConcurrentHashMap
                // throw, which the catch logs, keeping only the rows read so far.
                mustPopuSet.put(md5, endTime);
            }

        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized String GetHXMustPopupInfo(String key, String defaultValue) {
        if (mustPopuSet == null) {
            loadHXMustPopupInfoFromDB();
        }

        return mustPopuSet.get(key) != null ? mustPopuSet.get(key):defaultValue;
    }

    public synchronized boolean SetHXMustPopupInfo(String key, String value) {
        if (mustPopuSet == null) {
            loadHXMustPopupInfoFromDB();
        }

        // A null key or value throws here, before any database write.
        mustPopuSet.put(key, value);

        // Returns whether replace reported a positive row id; the map keeps the new value even
        // when this is false.
        return setHXMustPopupInfoToDB(key, value);
    }

    public synchronized void delHXMustPopupInfo(String key) {
        try {
            if (mustPopuSet == null) {
                loadHXMustPopupInfoFromDB();
            }
            mustPopuSet.remove(key);
            // Errors here are only logged, and the map entry has already been removed by then.
            QDConfigDatabase.getInstance().delete("HxMustPopupInfo", "md5=?", new String[]{key});
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public synchronized Map<String, String> GetHXMustPopupInfoSet() {
        if (mustPopuSet == null) {
            loadHXMustPopupInfoFromDB();
        }

        return mustPopuSet;
    }

    private boolean setHXMustPopupInfoToDB(String md5, String endTime) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("md5", md5);
        initialValues.put("endTime", endTime);

        return QDConfigDatabase.getInstance().replace("HxMustPopupInfo", null, initialValues) > 0;
    }
}
