/*
 * Keeps the app's key-value settings from the config database's "setting" table in a process-wide
 * in-memory map and writes changes back to that table. The single instance loads every row when it
 * is created. Reads go to the map. SetSetting and delSetting change the map first and then the
 * table. A list of device identifiers is stored under one key as a "|"-joined string, with helpers
 * to read it, append to it and re-join it. resetSetting deletes a fixed set of reader display keys
 * in one transaction, then rebuilds the map from the table so memory matches storage.
 */
package com.jaltelio.QDReader.core.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.db.QDConfigDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 用户自定义配置类
 */
public class QDConfig
{
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile QDConfig mInstance;
    public static final int PAGE_TYPE_END_CHAPTERID = -10001;
    public static final String SettingYWGuid = "SettingYWGuid";
    public static final String SettingYWKey = "SettingYWKey";
    public static final String SettingYWPushToken = "SettingYWPushToken";
    public static final String SettingUUID = "UUID";
    public static final String SettingCmfuToken = "SettingCmfuToken";
    public static final String SettingAllBookToUser = "AllBookToUser";
    public static final String SettingSource = "Source";
    public static final String SettingQIMEI_DEBUG = "SettingQIMEI_DEBUG";
    public static final String SettingQIMEI = "QIMEI";
    public static final String SettingIMEI_DEBUG = "SettingIMEI_DEBUG";

    //IMEI记录, 使用|分割，新添加的记录加到最后面
    public static final String SettingIMEIList = "SettingIMEIList";
    public static final String SettingFirstInstall = "FirstInstall";
    public static final String SettingShowInteractionViewHelp = "ShowInteractionViewHelp";
    public static final String SettingSource_APK = "Source_Apk";

    /**
     * 处理过的渠道广告
     */
    public static final String SettingDealedAdInfo = "DealChannelAdInfo";

    public static final String settingADPlayerMuteVolume = "SettingADMute";

    /**
     * Format pattern for a per-item key. String.format fills its two integer placeholders in
     * order, so 3 and 5 give "book_member_tips_pre_3_5".
     */
    public static final String settingBookMemberTips = "book_member_tips_pre_%1$d_%2$d";
    private QDConfig()
    {
        loadUserSettingFromDB();
    }

    public static QDConfig getInstance()
    {
        // The unlocked first check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from building two instances.
        if (mInstance == null)
        {
            synchronized (QDConfig.class)
            {
                if (mInstance == null)
                    mInstance = new QDConfig();
            }
        }
        return mInstance;
    }

    /**
     * Reports whether the singleton has been created yet, without creating it and so without
     * touching the database.
     */
    public static boolean QDConfigISNull() {
        if (mInstance == null)
            return true;
        return  false;
    }
    // 配置信息

    volatile Map<String, String> settingSet;

    HashSet<String> imeiSet;

    // 加载用户配置信息到内存
    private void loadUserSettingFromDB()
    {
        // Built in a local map and published only at the end, so readers keep the previous map
        // until the load is done. The synchronized wrapper guards later put and remove calls from
        // several threads.
        Map<String, String> loaded = Collections
                .synchronizedMap(new HashMap<String, String>());
        Cursor cursor = null;
        try
        {
            cursor = QDConfigDatabase.getInstance().query("setting", null, null,
                    null, null, null, null);
            while (cursor.moveToNext())
            {
                String key = cursor.getString(cursor.getColumnIndex("Key"));
                String setValue = cursor.getString(cursor
                        .getColumnIndex("Value"));
                loaded.put(key, setValue);
            }

        } catch (Exception e) {
            // A failed query or read is logged, not rethrown. Whatever rows were read before the
            // failure still become the new settings map, and an empty map if the query itself
            // failed.
            Logger.exception(e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        settingSet = loaded;
    }

    // 得到配置，如果不存在配置，采用默认值
    public String GetSetting(String name, String defaultvalue)
    {
        if (settingSet == null)
        {
            loadUserSettingFromDB();
        }
        // A key stored with a null value is treated as missing and yields the default.
        if (settingSet.get(name) != null)
            return settingSet.get(name);
        return defaultvalue;
    }

    // 再重新加载下配置
    public void reloadSetting()
    {
        loadUserSettingFromDB();
    }

    // 设置一项配置
    public boolean SetSetting(String name, String value)
    {
        if (settingSet == null)
        {
            loadUserSettingFromDB();
        }

        // The map is updated before the write. If the database replace fails, the method returns
        // false while the in-memory value stays changed until the next reload.
        settingSet.put(name, value);
        return setUserSettingToDB(name, value);
    }

    // 得到所有配置
    public Map<String, String> GetSettingSet()
    {
        if (settingSet == null)
        {
            loadUserSettingFromDB();
        }
        return settingSet;
    }

    public void delSetting(String name){
        try {
            // Unlike the other accessors it does not reload first, so it relies on the map set by
            // the constructor. Any exception from the map or the delete is logged and swallowed.
            settingSet.remove(name);
            QDConfigDatabase.getInstance().delete("setting", "key=?", new String[]{name});
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
    // 配置设入数据库
    private boolean setUserSettingToDB(String key, String value)
    {
        ContentValues values = new ContentValues();
        values.put("Key", key);
        values.put("Value", value);
        // replace inserts or overwrites the row for this key, and a positive row id is taken as
        // success.
        long ret = QDConfigDatabase.getInstance().replace("setting", null, values);
        return ret > 0;

    }

    /**
     * Appends the identifier to the stored list unless an entry equal to it ignoring case is
     * already present. It then writes the whole list back, re-joined with "|" and with the
     * trailing separator cut off. For example, with "a|b" stored, "B" changes nothing and "c"
     * stores "a|b|c". It returns true in every case.
     */
    public boolean updateImei(String imei) {
        boolean found = false;
        ArrayList<String> imeis = getImeiList();
        for (int i = 0; i < imeis.size(); i++) {
            if (imeis.get(i).equalsIgnoreCase(imei)){
                found = true;
            }
        }
        if (!found) {
            imeis.add(imei);
            StringBuffer imeiSb = new StringBuffer();
            for (int i = 0; i < imeis.size(); i++) {
                imeiSb.append(imeis.get(i) + "|");
            }
            String imeiListStr = imeiSb.toString();
            SetSetting(SettingIMEIList, imeiListStr.substring(0, imeiListStr.length()-1));
        }

        return true;
    }


    public ArrayList<String> getImeiList() {
        String imeisStr = GetSetting(SettingIMEIList, "");
        // The "|" is escaped because split takes a regex. An empty or absent value gives a
        // one-element list holding an empty string, not an empty list.
        String[] imeis = imeisStr.split("\\|");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < imeis.length; i++) {
            list.add(imeis[i]);
        }
        return list;
    }

    /**
     * Joins the non-empty entries with ";". Each entry is prefixed with ";" and the first
     * character is dropped at the end, so ["a","","b"] gives ";a;b" and then "a;b". A list with no
     * non-empty entry gives "".
     */
    public String getImei() {
        StringBuffer sb = new StringBuffer();
        List<String> imeis = getImeiList();
        String imeiStr = "";
        if (imeis != null && imeis.size() > 0) {
            for (int i = 0; i < imeis.size(); i++) {
                String imei = imeis.get(i);
                if (!TextUtils.isEmpty(imei)) {
                    sb.append(";");
                    sb.append(imei);
                }
            }

            if (sb.toString().length() > 1) {
                imeiStr = sb.toString().substring(1);
            }
        }
        return imeiStr;
    }

    public String getUserToken() {
        return GetSetting(SettingCmfuToken, "");
    }

    //重置设置时 删除的项
    public void resetSetting(){
        try {
            // All deletes run in one transaction. setTransactionSuccessful is reached only if
            // every delete succeeded, so after a failure endTransaction rolls the whole set back
            // and all keys stay in place.
            QDConfigDatabase.getInstance().beginTransaction();
            QDConfigDatabase.getInstance().delete("setting", "key='SettingAutoDownloadNextChapter'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingAutoScroll'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingBackColor'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingBackImage'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingBackImagePath'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingBig5'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingBookStoreNoImage'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingBrightness'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingFont'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingFontColor'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingFontSize'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingFullScreen'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingIsDirectoryDesc'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingIsNight'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingLineHeight'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingListType'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingPageSwitch'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingScreenOrientation'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingSystemBrightness'", null);
            QDConfigDatabase.getInstance().delete("setting", "key='SettingReadPadding'", null);
            QDConfigDatabase.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            Logger.exception(e);
        }
        finally {
            try {
                // endTransaction runs even after a failure, and its own errors are only logged, so
                // the reload that follows always happens.
                QDConfigDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // 重新加载设置
        QDConfig.getInstance().clearSetting();
    }

    /**
     * Deletes nothing. It re-reads the table into a fresh map, so keys removed from storage also
     * disappear from memory.
     */
    public void clearSetting()
    {
        loadUserSettingFromDB();
    }

}
