/*
 * Runs a one-time data migration. It copies key/value rows from the main database's setting table
 * into the config database's setting table inside one transaction, then stores every IMEI from
 * ImeiTable as a single pipe-joined setting and sets a done flag. Once the flag is "1", later
 * calls return at once. If the copy throws, the method returns before writing the flag, so the
 * whole migration runs again on the next call.
 */
package com.jaltelio.QDReader.component.app;

import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.SettingItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.db.QDConfigDatabase;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
* 这个类做一些基础数据版本兼容的功能
*/
public class UpgradeDataVersion
{
    /**
    * 升级设置选项
    */
    public static void UpgradeSetting()
    {
        String IsSet = QDConfig.getInstance().GetSetting("SettingUpgradSetting", "0");
        // Any other value, including the default "0", runs the migration.
        if (IsSet != null && IsSet.equalsIgnoreCase("1"))
            return;
        ArrayList<SettingItem> settinglist = getOldSettings();
        // With an empty or missing old table the copy is skipped, but the IMEI list and the flag
        // are still written.
        if (settinglist != null && settinglist.size() > 0) {
            try {
                QDConfigDatabase.getInstance().beginTransaction();
                for (int i = 0; i < settinglist.size(); i++) {
                    SettingItem item1 = settinglist.get(i);
                    QDConfigDatabase.getInstance().replace("setting", null, item1.getContentValues());
                }
                QDConfigDatabase.getInstance().setTransactionSuccessful();
            } catch (Exception e) {
                Logger.exception(e);
                // Returning here skips the flag, so the next call retries. The finally block below
                // still runs first.
                return;
            } finally {
                try {
                    QDConfigDatabase.getInstance().endTransaction();
                } catch (Exception e2) {
                    Logger.exception(e2);
                }
            }
            // Runs only when the copy succeeded. The flag below is then written, so the copy is not
            // tried again.
            QDConfig.getInstance().clearSetting();
        }

        ArrayList<String> imeis = GetImeiList();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < imeis.size(); i++) {
            // Java string concatenation turns a null IMEI into the text "null".
            sb.append(imeis.get(i) + "|");
        }

        String imeistr = sb.toString();
        if (imeis.size() > 0) {
            // Drops the trailing pipe. For example, ["a","b"] gives "a|b|", which becomes "a|b".
            // An empty list stays "", and that empty string is still stored.
            imeistr = imeistr.substring(0, imeistr.length() - 1);
        }

        QDConfig.getInstance().SetSetting("SettingIMEIList", imeistr);
        QDConfig.getInstance().SetSetting("SettingUpgradSetting", "1");
    }

    private static ArrayList<SettingItem> getOldSettings() {
        ArrayList<SettingItem> oldlist = new ArrayList<SettingItem>();
        // A missing old table gives an empty list, so the caller skips the copy.
        if (!QDMainDatabase.getInstance().tableIsExist("setting")) {
            return oldlist;
        }

        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("setting", null, null, null, null, null, null);
            while (cursor.moveToNext()) {

                SettingItem setting = new SettingItem();
                String Key = cursor.getString(cursor.getColumnIndex("Key"));
                setting.Key = Key;
                String Value = cursor.getString(cursor.getColumnIndex("Value"));
                setting.Value = Value;
                oldlist.add(setting);
            }
        } catch (Exception e) {
            // A failed read is only logged, so the caller gets the rows read before the failure.
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return oldlist;
    }

    private static ArrayList<String> GetImeiList() {
        ArrayList<String> imeilist = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("ImeiTable", null, null, null, null, null, null);
            // ImeiTable's existence is not checked first. If the table is missing, the query
            // fails, the failure is logged, and an empty list is returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    String imei = cursor.getString(cursor.getColumnIndex("Imei"));
                    imeilist.add(imei);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imeilist;
    }
}
