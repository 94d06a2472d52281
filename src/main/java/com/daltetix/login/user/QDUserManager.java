/*
 * Process-wide singleton that holds the signed-in user's state. Login status comes from the
 * SettingYWGuid and SettingYWKey settings in QDConfig. Nickname and avatar come from an in-memory
 * record filled by updateLoginInfo. Per-user extras are stored through TBUser under getQDUserId(),
 * which is 0 while logged out. The user info string is cached, saved to settings, pushed to
 * QDAppInfo and sent to registered listeners whenever it changes. loginOut clears the info string
 * and the in-memory record.
 */
package com.daltetix.login.user;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.login.db.TBUser;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class QDUserManager {

    private static final String USER_EXTRA_KEY_LAST_SYNC_TIME = "UserExtraLastSyncTime";
    private static final String USER_EXTRA_KEY_LAST_CHAPTER_UPDATE_TIME = "UserExtraLastChapterUpdateTime";
    private static final String USER_EXTRA_KEY_BOOK_END_FIRST = "UserExtraBookEndFirst";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile QDUserManager mInstance;
    private static final String SettingCmfuToken = "SettingCmfuToken";
    private static final String SettingUserToken = "SettingUserToken";
    private static final String SettingUserInfoString = "SettingUserInfoString";
    private static final String SettingHeadImageUrl = "SettingHeadImageUrl";
    /**
     * A plain HashSet iterated directly by sendMessage. A callback added twice is kept once, and
     * callbacks must not register or unregister from inside onChanged.
     */
    private Set<UserInfoChangedCallback> mUserInfoChangedCallbacks = new HashSet<>();
    /**
     * Loaded from settings once, when the singleton is created.
     */
    private String mUserInfoString = QDConfig.getInstance().GetSetting(SettingUserInfoString, "");
    private LoginUserInfo mLoginUserInfo;

    private QDUserManager() {
    }

    public static QDUserManager getInstance() {
        if (mInstance == null) {

            synchronized (QDUserManager.class) {
                if (mInstance == null) {
                    mInstance = new QDUserManager();
                }
            }
        }
        return mInstance;
    }

    public long getQDUserId() {
        // Gives 0 while logged out, so extras read or written then all share user id 0.
        if (isLogin()) {
            return getYWGuid();
        } else {
            return 0;
        }
    }

    public String getNickName() {
        // Filled only by updateLoginInfo, so this stays "" until that runs in this process, even
        // when isLogin() is true.
        if (mLoginUserInfo != null && mLoginUserInfo.isLogin) {
            return mLoginUserInfo.nickName;
        }
        return "";
    }

    public String getAvatar() {
        if (mLoginUserInfo != null && mLoginUserInfo.isLogin) {
            return mLoginUserInfo.headImage;
        }
        return "";
    }

    public boolean isLogin() {
        // Needs a nonzero guid and a key that is neither "" nor "0". For example, guid 12345 with
        // key "0" counts as logged out.
        return getYWGuid() != 0 &&
                !"".equals(getYWKey()) && !"0".equals(getYWKey());
    }

    public String getYWKey() {
        return QDConfig.getInstance().GetSetting("SettingYWKey", "");
    }

    public long getYWGuid() {
        try {
            // A stored guid that is not a number falls back to 0, which isLogin treats as logged
            // out.
            return Long.parseLong(QDConfig.getInstance().GetSetting("SettingYWGuid", "0"));
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public long getLastSyncBookShelfTime() {
        String value = TBUser.GetUserExtra(getQDUserId(), USER_EXTRA_KEY_LAST_SYNC_TIME);
        // A missing or empty value gives 0. Any other stored value must be a decimal long.
        return value != null && value.length() > 0 ? Long.parseLong(value) : 0L;

    }

    public boolean setLastSyncBookShelfTime(long value) {
        return TBUser.SetUserExtra(getQDUserId(), USER_EXTRA_KEY_LAST_SYNC_TIME, String.valueOf(value));

    }

    public String getHeadImageTempPath() {
        // Built from the user id, so while logged out the file name is "0_temp.jpg".
        return QDPath.getImagePath() + getQDUserId() + "_temp.jpg";
    }

    public String getHeadImageRealPath() {
        return QDPath.getImagePath() + getQDUserId() + "_real.jpg";
    }

    public boolean clearLastSyncBookShelfTime() {
        // Resets the value for every user to "0", which getLastSyncBookShelfTime reads back as 0.
        return TBUser.SetAllUserExtra(USER_EXTRA_KEY_LAST_SYNC_TIME, "0");
    }

    @Deprecated
    public String getGUID() {
        // A new random value on each call; nothing is stored.
        UUID uuid = UUID.randomUUID();
        QDLog.d("----QDUserManager---GUID:" + uuid.toString());
        return uuid.toString();
    }

    public boolean setLastChapterUpdateTime(long value) {
        return TBUser.SetUserExtra(getQDUserId(),
                USER_EXTRA_KEY_LAST_CHAPTER_UPDATE_TIME, String.valueOf(value));

    }

    public long getLastChapterUpdateTime() {
        String value = TBUser.GetUserExtra(getQDUserId(),
                USER_EXTRA_KEY_LAST_CHAPTER_UPDATE_TIME);
        return value != null && value.length() > 0 ? Long.parseLong(value) : 0L;
    }


    public boolean setBookEndNotFirst(long bookId) {
        // The key is prefixed with the book id. For example, book 42 uses
        // "42UserExtraBookEndFirst" and stores "false".
        return TBUser.SetUserExtra(getQDUserId(), bookId + USER_EXTRA_KEY_BOOK_END_FIRST, String.valueOf(false));
    }

    public boolean getBookEndFirst(long bookId) {
        String first = TBUser.GetUserExtra(getQDUserId(), bookId + USER_EXTRA_KEY_BOOK_END_FIRST);
        // No stored value means this is the first time, so true.
        if (TextUtils.isEmpty(first)) {
            return true;
        }
        try {
            // Gives true only for "true", ignoring case, so the stored "false" gives false.
            return Boolean.parseBoolean(first);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setUserInfoString(String userInfoString) {
        // TextUtils.equals treats two nulls as equal. Only a real change is saved, pushed to
        // QDAppInfo and sent to listeners with the old and new values.
        if (!TextUtils.equals(userInfoString, mUserInfoString)) {
            String oldUserInfoString = mUserInfoString;
            mUserInfoString = userInfoString;
            QDConfig.getInstance().SetSetting(SettingUserInfoString, userInfoString);
            QDAppInfo.getInstance().setUserInfo(mUserInfoString);
            sendMessage(oldUserInfoString, userInfoString);
        }
    }

    private void sendMessage(String oldUserInfoString, String newUserInfoString) {
        for (UserInfoChangedCallback callback : mUserInfoChangedCallbacks) {
            callback.onChanged(oldUserInfoString, newUserInfoString);
        }
    }


    public String getUserInfoString() {
        // An empty cache is read again from settings. After a clear to "", that read also gives
        // "".
        if (TextUtils.isEmpty(mUserInfoString)) {
            mUserInfoString = QDConfig.getInstance().GetSetting(SettingUserInfoString, "");
        }
        return mUserInfoString;
    }

    public void registerUserInfoChanged(UserInfoChangedCallback callback) {
        if (callback != null) {
            mUserInfoChangedCallbacks.add(callback);
        }
    }

    public void unRegisterUserInfoChanged(UserInfoChangedCallback callback) {
        if (callback != null) {
            mUserInfoChangedCallbacks.remove(callback);
        }
    }

    @Deprecated
    public void reloadUserToken(String cmfUserToken) {

    }

    /**
     * Listeners hear of the change only if the info string was non-empty. The YWGuid and YWKey
     * settings that isLogin reads are not changed here.
     */
    public synchronized void loginOut() {
        getInstance().reloadUserToken("");
        getInstance().setUserInfoString("");
        updateLoginInfo(false, 0L, "", "");
    }

    public synchronized void updateLoginInfo(boolean isLogin, long userId, String nickName, String headImage) {
        // The record is created on first use, so the getters return "" until this has run once.
        if (mLoginUserInfo == null) {
            mLoginUserInfo = new LoginUserInfo();
        }
        mLoginUserInfo.isLogin = isLogin;
        mLoginUserInfo.userId = userId;
        mLoginUserInfo.headImage = headImage;
        mLoginUserInfo.nickName = nickName;
    }

    private static class LoginUserInfo {
        public String nickName, headImage;
        public long userId;
        public boolean isLogin;
    }

    public interface UserInfoChangedCallback {
        void onChanged(String oldUserInfoString, String newUserInfoString);
    }
}
