/*
 * Keeps an in-memory copy of the rows of the "setting" table in ConfigDatabase, held by a
 * singleton that is created lazily. The first read or write fills the map through
 * loadUserSettingFromDB. SetSetting updates both the map and the table. The IMEI helpers store a
 * list as one setting whose entries are joined with '|', so getImeiList, updateImei and getImei
 * all go through GetSetting and SetSetting. resetSetting deletes a fixed set of keys in one
 * transaction and then rebuilds the map from the table.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Config {
    public static final String SettingCmfuToken = "SettingCmfuToken";
    public static final String SettingIMEIList = "SettingIMEIList";
    public static final String SettingQIMEI = "QIMEI";
    public static final String SettingUUID = "UUID";
    public static final String SettingSource = "Source";
    public static final String SettingYWKey = "SettingYWKey";
    public static final String SettingYWGuid = "SettingYWGuid";
    HashSet<String> imeiSet;
    /**
     * Stays null until the first load, and every reload replaces it with a new synchronized map,
     * so anyone still holding the map from GetSettingSet keeps the old one.
     */
    Map<String, String> settingSet;

    private Config() {
    }

    private static Config mInstance;

    /**
     * 获得唯一实例
     *
     * @return
     */
    public synchronized static Config getInstance() {
        // The method is synchronized so that two threads calling it for the first time cannot each
        // create an instance.
        if (mInstance == null) {
            mInstance = new Config();
        }
        return mInstance;
    }

    /**
     * Tells whether getInstance has run yet, without creating the instance.
     */
    public static boolean QDConfigISNull() {
        return mInstance == null;
    }


    /**
     * Builds a fresh map and copies every Key/Value row into it. If the query or a read fails, the
     * error is logged and the map keeps only the rows read before the failure, possibly none. The
     * cursor is closed in every case.
     */
    private void loadUserSettingFromDB() {
        settingSet = Collections.synchronizedMap(new HashMap<>());
        Cursor cursor = null;
        try {
            // 查询并获得游标
            cursor = ConfigDatabase.getInstance().query("setting", null, null, null, null, null, null);
            while (cursor.moveToNext()) {

                String key = cursor.getString(cursor.getColumnIndex("Key"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));

                // If two rows share a Key, the later row overwrites the earlier one in the map.
                settingSet.put(key, value);
            }
        } catch (Exception e) {
            YWLoginLog.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A missing key and a key stored with a null value both return DefaultValue.
     */
    public String GetSetting(String Key, String DefaultValue) {
        if (settingSet == null) {
            loadUserSettingFromDB();
        }

        return settingSet.get(Key) != null ? settingSet.get(Key) : DefaultValue;
    }

    public void reloadSetting() {
        loadUserSettingFromDB();
    }

    /**
     * The map is changed before the database write, so the in-memory value is already updated when
     * the write returns false.
     */
    public boolean SetSetting(String Key, String Value) {
        if (settingSet == null) {
            loadUserSettingFromDB();
        }

        settingSet.put(Key, Value);

        return setUserSettingToDB(Key, Value);
    }

    /**
     * Hands out the live map, not a copy. Entries put into it are not written to the database.
     */
    public Map<String, String> GetSettingSet() {
        if (settingSet == null) {
            loadUserSettingFromDB();
        }
        return settingSet;
    }

    private boolean setUserSettingToDB(String Key, String Value) {
        ContentValues cv = new ContentValues();
        cv.put("Key", Key);
        cv.put("Value", Value);
        // 插入或替换一行数据
        return ConfigDatabase.getInstance().replace("setting", null, cv) > 0;

    }


    /**
     * Adds imei unless an entry equal to it, ignoring case, is already stored, and returns true in
     * every case. Example: with "a|b" stored, imei "C" saves "a|b|C" and imei "B" changes nothing.
     * When nothing is stored, the list holds one empty entry, so the first imei "x" is saved as
     * "|x".
     */
    public boolean updateImei(String imei) {
        ArrayList<String> imeis = getImeiList();

        boolean isContained = false;
        int pos = -1;

        for (int i = 0; i < imeis.size(); i++) {
            if (imeis.get(i).equalsIgnoreCase(imei)) {
                isContained = true;
                break;
            }
        }

        if (!isContained) {
            imeis.add(imei);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < imeis.size(); i++) {
                stringBuffer.append(imeis.get(i) + "|");
            }

            // The list is never empty here because imei was just added, so pos is at least 1.
            // Cutting at pos - 1 drops the '|' that follows the last entry.
            pos = stringBuffer.toString().length();
            String imeiList = stringBuffer.toString().substring(0, pos - 1);
            SetSetting(SettingIMEIList, imeiList);
        }
        return true;
    }

    /**
     * 从字串中获得IMEI列表
     *
     * @return
     */
    public ArrayList<String> getImeiList() {
        // split keeps leading and inner empty entries and drops trailing ones. An empty setting
        // gives one empty entry, so the returned list always has at least one element.
        String[] array = GetSetting(SettingIMEIList, "").split("\\|");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }

        return list;
    }

    /**
     * 返回所有非空imei，以;分隔
     * */
    public String getImei() {
        StringBuffer ids = new StringBuffer();
        String imei = "";
        List<String> idsList = getImeiList();
        // Only non-empty entries are kept. Each kept entry gets a ';' in front of it, and the
        // first ';' is cut off afterwards. Example: entries "", "a", "b" give "a;b"; if no entry
        // is kept the result is "".
        if (idsList != null && idsList.size() > 0) {
            for (int i = 0; i < idsList.size(); i++) {
                imei = idsList.get(i);
                if (!TextUtils.isEmpty(imei)) {
                    ids.append(";");
                    ids.append(imei);
                }
            }
            if (ids.toString().length() > 1){
                return ids.toString().substring(1);
            }else {
                return "";
            }
        }else {
            return "";
        }
    }

    /**
     * 获取阅文UserToken
     *
     * @return
     */
    public String getUserToken() {
        return GetSetting(SettingCmfuToken, "");
    }

    /**
     * 清空Setting
     */
    public void resetSetting() {
        // Only the listed display keys are deleted. Other keys, such as the token and the IMEI
        // list, stay. Any exception skips setTransactionSuccessful, so the transaction is still
        // unmarked when endTransaction runs in finally.
        try {
            ConfigDatabase.getInstance().beginTransaction();
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingAutoDownloadNextChapter" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingAutoScroll" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingBackColor" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingBackImage" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingBackImagePath" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingBig5" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingBookStoreNoImage" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingBrightness" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingFont" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingFontColor" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingFontSize" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingFullScreen" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingIsDirectoryDesc" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingIsNight" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingLineHeight" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingListType" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingPageSwitch" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingScreenOrientation" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingSystemBrightness" + "'", null);
            ConfigDatabase.getInstance().delete("setting", "key='" + "SettingReadPadding" + "'", null);
            ConfigDatabase.getInstance().setTransactionSuccessful();
        } catch (Exception exception) {
            YWLoginLog.e(exception.getMessage());
        } finally {
            try {
                ConfigDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                YWLoginLog.e(e.getMessage());
            }
        }
        // The map is reloaded even when the transaction failed, so it matches whatever the table
        // now holds.
        Config.getInstance().clearSetting();
    }

    /**
     * 从数据库重新加载setting到内存
     */
    public void clearSetting() {
        loadUserSettingFromDB();
    }


}
