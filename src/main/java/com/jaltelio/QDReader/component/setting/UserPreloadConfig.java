/*
 * Reads comma-separated preview book id strings from QDConfig. A logged-out list lives under the
 * bare SettingPreViewBookIds key, and a per-user list lives under that key with the logged-in
 * user's id appended. getUserConfig supplies the suffix, the getters read with an empty-string
 * default, and getSplitList or String.split turns the text into a list or array.
 */
package com.jaltelio.QDReader.component.setting;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.login.user.QDUserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserPreloadConfig {

    /**
     * Returns the user id concatenated to "" when logged in, otherwise "". The key builders below
     * therefore fall back to the bare key.
     */
    public static String getUserConfig() {
        if (QDUserManager.getInstance().isLogin()) {
            return QDUserManager.getInstance().getQDUserId() + "";
        }
        return "";
    }

    public static String getKeyOfSettingPreViewLoadedBookIds() {
        return SettingDef.SettingPreViewLoadedBookIds + getUserConfig();
    }

    public static String getKeyOfSettingPreViewBookIds() {
        return SettingDef.SettingPreViewBookIds + getUserConfig();
    }

    /**
     * Merges the logged-out string first, then the user's string. For example, "1,2" and "3" give
     * "1,2,3". If only one of them is non-empty, it is returned alone. When logged out, the
     * logged-out string is returned unchanged.
     */
    private static String getAllPreViewBookIdsStr() {
        String unLoginPreViewBookIdsStr = getUnLoginPreViewBookIdsStr();
        if (QDUserManager.getInstance().isLogin()) {
            String loginPreViewBookIdsStr = getLoginPreViewBookIdsStr();
            if (!TextUtils.isEmpty(loginPreViewBookIdsStr) && !TextUtils.isEmpty(unLoginPreViewBookIdsStr)) {
                unLoginPreViewBookIdsStr += ("," + loginPreViewBookIdsStr);
            } else if (!TextUtils.isEmpty(loginPreViewBookIdsStr)) {
                unLoginPreViewBookIdsStr = loginPreViewBookIdsStr;
            }
        }
        return unLoginPreViewBookIdsStr;
    }

    /**
     * Null or empty input gives an empty list. String.split drops trailing empty entries, so "1,"
     * gives ["1"] and "," gives no entries, while "1,,2" keeps an empty middle entry.
     */
    private static List<String> getSplitList(String bookIdStr) {
        List<String> splitList = new ArrayList<>();
        if (!TextUtils.isEmpty(bookIdStr)) {
            String[] split = bookIdStr.split(",");
            if (split.length > 0) {
                splitList.addAll(Arrays.asList(split));
            }
        }
        return splitList;
    }

    public static String getUnLoginPreViewBookIdsStr() {
        return QDConfig.getInstance().GetSetting(SettingDef.SettingPreViewBookIds, "");
    }

    /**
     * Reads whatever key is passed and does no login check, unlike the no-argument overload.
     */
    public static String getLoginPreViewBookIdsStr(String key) {
        return QDConfig.getInstance().GetSetting(key, "");
    }

    public static String getLoginPreViewBookIdsStr() {
        if (QDUserManager.getInstance().isLogin()) {
            return QDConfig.getInstance().GetSetting(getKeyOfSettingPreViewBookIds(), "");
        }
        return "";
    }

    public static List<String> getListOfUnLoginPreViewBookIds() {
        String unLoginPreViewBookIds = QDConfig.getInstance().GetSetting(SettingDef.SettingPreViewBookIds, "");
        return getSplitList(unLoginPreViewBookIds);
    }

    public static List<String> getListOfLoginPreViewBookIds() {
        String loginPreViewBookIds = getLoginPreViewBookIdsStr();
        return getSplitList(loginPreViewBookIds);
    }

    /**
     * Returns null, not an empty array, when both strings are empty, so callers must check for
     * null.
     */
    public static String[] getAllPreViewBookIdsList() {
        String allPreViewBookIdsStr = getAllPreViewBookIdsStr();
        if (!TextUtils.isEmpty(allPreViewBookIdsStr)) {
            return allPreViewBookIdsStr.split(",");

        }
        return null;
    }

}
