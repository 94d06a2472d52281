/*
 * Keeps the signed-in user's session data, read from QDConfig settings, and per-user extras stored
 * through TBUser under the current user id. The raw user token is stored as a '|'-separated string
 * and parsed into a cached UserTokenItem, which reloadUserToken and updateToken rebuild. Login
 * state comes from the stored guid and key, and getQDUserId returns 0 when logged out, so the
 * extras and head-image paths then fall under id 0. The last-sync and last-chapter-update times
 * are stored as decimal strings and read back as longs.
 */
package com.jaltelio.QDReader.component.user;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.db.TBUser;
import com.jaltelio.QDReader.component.entity.UserTokenItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.jaltelio.QDReader.core.log.QDLog;

import java.util.UUID;

public class QDUserManager {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static QDUserManager mInstance;
    /**
     * Parsed token cache: null until getUserToken parses a non-empty setting, and cleared by
     * reloadUserToken so the next read parses again.
     */
    private UserTokenItem mUserTokenItem;
    private static final String USER_EXTRA_KEY_LAST_SYNC_TIME = "UserExtraLastSyncTime";
    private static final String USER_EXTRA_KEY_LAST_CHAPTER_UPDATE_TIME = "UserExtraLastChapterUpdateTime";

    public static QDUserManager getInstance() {
        if (mInstance == null)
            mInstance = new QDUserManager();
        return mInstance;
    }

    /**
     * When logged out this is 0, so extras and image paths for any logged-out state share the key
     * 0.
     */
    public long getQDUserId() {
        if (isLogin()) {
            return getYWGuid();
        } else {
            return 0;
        }
    }

    public String getNickName() {
        if (getUserToken() != null) {
            return getUserToken().NickName;
        } else {
            return "";
        }
    }

    public UserTokenItem getUserToken() {
        // If the setting is empty or parsing throws, the cache stays null and the next call tries
        // again.
        if (mUserTokenItem == null) {
            try {
                String strUserToken = QDConfig.getInstance().GetSetting("SettingUserToken", "");
                if (strUserToken != null && strUserToken.length() > 0) {
                    mUserTokenItem = UserTokenItem.ParseToken(strUserToken);
                }
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
        return mUserTokenItem;
    }

    public boolean isLogin() {
        // Logged in needs a non-zero guid and a key that is neither empty nor the string "0"; a
        // missing guid reads as 0.
        return getYWGuid() != 0 && !"".equals(getYWKey()) && !"0".equals(getYWKey());
    }

    public void reloadUserToken(String token) {
        QDConfig.getInstance().SetSetting("SettingUserToken", token);
        // Clearing the cache before getUserToken forces it to parse the string just saved instead
        // of returning the old item.
        mUserTokenItem = null;
        getUserToken();
    }

    public String getYWKey() {
        return QDConfig.getInstance().GetSetting("SettingYWKey", "");
    }

    public long getYWGuid() {
        long uid = 0;
        try {
            // An empty or non-numeric setting makes parseLong throw; the catch keeps uid at 0,
            // which isLogin treats as logged out.
            uid = Long.parseLong(QDConfig.getInstance().GetSetting("SettingYWGuid", ""));
        } catch (NumberFormatException e) {
        }
        return uid;

    }

    public String getCmfuToken() {
        return QDConfig.getInstance().GetSetting("SettingCmfuToken", "");
    }
    
    public long getLastSyncBookShelfTime(){
        long lastSyncTime = 0;
        String lastSyncString = TBUser.GetUserExtra(getQDUserId(), USER_EXTRA_KEY_LAST_SYNC_TIME);
        // A missing or empty stored value reads as 0.
        if(lastSyncString != null && lastSyncString.length() > 0){
            lastSyncTime = Long.parseLong(lastSyncString);
        }
        return lastSyncTime;
    }
    
    public boolean setLastSyncBookShelfTime(long lastSyncTime){
        return TBUser.SetUserExtra(getQDUserId(), USER_EXTRA_KEY_LAST_SYNC_TIME, String.valueOf(lastSyncTime));
    }
    
    public String getHeadImageTempPath(){
        // Built from the current user id, e.g. image path + "0_temp.jpg" when logged out.
        return QDPath.getImagePath() + String.valueOf(getQDUserId()) + "_temp.jpg";
    }
    
    public String getHeadImageRealPath(){
        return QDPath.getImagePath() + String.valueOf(getQDUserId()) + "_real.jpg";
    }
    
    public boolean clearLastSyncBookShelfTime(){
        // Writes "0" for every user at once, which getLastSyncBookShelfTime reads back as 0.
        return TBUser.SetAllUserExtra(USER_EXTRA_KEY_LAST_SYNC_TIME, "0");
    }
    
    public String getUserHeaderUrl(){
        return QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "");
    }
    
    public String getUserHeaderUrl(String url){
        // A null or empty url is returned unchanged; otherwise a changed URL deletes the cached
        // real head image before the new URL is stored, and the stored value is returned.
        if (TextUtils.isEmpty(url) == false) {
            String storedUrl = QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "");
            if (url.equals(storedUrl) == false) {
                QDFileUtil.deleteFile(QDUserManager.getInstance().getHeadImageRealPath());
                QDConfig.getInstance().SetSetting("SettingHeadImageUrl", url);
            }
            url = getUserHeaderUrl();
        }
        return url;
    }
    
    /**
     * tokenStr: 字段通过 | 符号分隔，至少 7 个字段
     * index: 第几个字段，从0开始
     * changedText: 替换后的内容
     */
    private String replace(String tokenStr ,int index , String changedText) {
        // Example: "a|b|c|d|e|f|g" with index 1 and "X" gives "a|X|c|d|e|f|g".
        StringBuffer sb = new StringBuffer();
        if (tokenStr != null && tokenStr.length() > 0) {
            // split drops trailing empty fields, so they do not count toward the seven-field
            // minimum and are gone from the rebuilt string.
            String[] item = tokenStr.split("\\|");
            if(item == null || item.length < 7 || index >= item.length) {
                return null;
            }
            item[index] = changedText;
            int length = item.length;
            for(int i=0; i<length; i++) {
                sb.append(item[i]);
                // A separator goes between fields only, never after the last one.
                if (i == length -1) {
                    sb.append("");
                }else {
                    sb.append("|");
                }
            }
            QDLog.d("New UserToken : "+ sb.toString());
            return sb.toString();
        }
        return null;
    }
    
    /**
     * index 从0开始
     */
    public void updateToken(int index , String changedText) {
        // Edits the raw stored string, not the cached item; a null result from replace leaves both
        // untouched.
        String strUserToken = QDConfig.getInstance().GetSetting("SettingUserToken", "");
        String newToken = replace(strUserToken, index, changedText);
        if (newToken == null) {
            return;
        }
        reloadUserToken(newToken);
    }

    public String getGUID() {
        // A new random value on every call; nothing is stored.
        UUID uuid = UUID.randomUUID();
        QDLog.d("----QDUserManager---GUID:" + uuid.toString());
        return uuid.toString();
    }
    
    public boolean setLastChapterUpdateTime(long lastChapterUpdateTime){
        return TBUser.SetUserExtra(getQDUserId(), USER_EXTRA_KEY_LAST_CHAPTER_UPDATE_TIME, String.valueOf(lastChapterUpdateTime));
    }
    
    public long getLastChapterUpdateTime(){
        long lastChapterUpdateTime = 0;
        // Same storage rule as the sync time: a missing or empty value gives 0.
        String updateTime = TBUser.GetUserExtra(getQDUserId(), USER_EXTRA_KEY_LAST_CHAPTER_UPDATE_TIME);
        if(updateTime != null && updateTime.length() > 0){
            lastChapterUpdateTime = Long.parseLong(updateTime);
        }
        return lastChapterUpdateTime;
    }
}
