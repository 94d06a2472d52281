/*
 * Keeps the logged-in user as a UserSession parsed lazily from the "SettingUserToken" setting.
 * saveUserToken writes the token and reparses it at once, and setTokenField rewrites one
 * '|'-separated field through replaceTokenField before saving. The other getters read QDConfig
 * settings or build head image paths from the current user id, which is 0 when no one is logged
 * in. The last sync time is kept per user id in UserDataStore.
 */
package com.jaltelio.QDReader.components.user;

import android.text.TextUtils;

import com.jaltelio.QDReader.components.entity.UserSession;
import com.jaltelio.QDReader.components.sqlite.UserDataStore;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.file.AssetUtil;
import com.jaltelio.QDReader.core.log.QDLog;

import java.util.UUID;

public class QDUserManager
{

    private static QDUserManager instance = null;
    /**
     * Null means not parsed yet, no token stored, or parsing failed.
     */
    private UserSession currentUser;

    public QDUserManager()
    {
    }

    public static QDUserManager getInstance()
    {
        if(instance == null)
            instance = new QDUserManager();
        return instance;
    }

    /**
     * Replaces field index of a '|'-separated token and rejoins it. Returns null for an empty token,
     * fewer than 7 fields, or index past the end. Example: "a|b|c|d|e|f|g" with index=1 and "x" gives
     * "a|x|c|d|e|f|g". String.split drops trailing empty fields, so "a|b|c|d|e|f|" counts as 6
     * fields.
     */
    private String replaceTokenField(String token, int index, String value)
    {
        String newToken;
        StringBuffer stringbuffer = new StringBuffer();
        if(token != null && token.length() > 0)
        {
            String fields[] = token.split("\\|");
            if(fields != null && fields.length >= 7 && index < fields.length)
            {
                fields[index] = value;
                for(int j = 0; j < fields.length; j++)
                {
                    stringbuffer.append(fields[j]);
                    // Separators go only between fields, so nothing follows the last one.
                    if(j == -1 + fields.length)
                        stringbuffer.append("");
                    else
                        stringbuffer.append("|");
                }

                QDLog.d("New UserToken built");
                newToken = stringbuffer.toString();
            } else
            {
                newToken = null;
            }
        } else
        {
            newToken = null;
        }
        return newToken;
    }

    /**
     * While the cache is null, each call reads and parses the stored token again, so a token that
     * fails to parse is retried on every call. A caught exception leaves the user logged out.
     */
    public UserSession getCurrentUser()
    {
        if(currentUser == null)
        {
            try
            {
                String token = QDConfig.getInstance().GetSetting("SettingUserToken", "");
                if(token != null && token.length() > 0)
                    currentUser = UserSession.parse(token);
            }
            catch(Exception exception)
            {
                QDLog.exception(exception);
            }
        }
        return currentUser;
    }

    /**
     * Returns a new random UUID on each call; nothing is stored.
     */
    public String getGUID()
    {
        UUID uuid = UUID.randomUUID();
        QDLog.d((new StringBuilder()).append("----QDUserManager---GUID:").append(uuid.toString()).toString());
        return uuid.toString();
    }

    public String getHeadImageUrl()
    {
        return QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "");
    }

    /**
     * Uses the current user id, so user 12345 gives the user image dir plus "12345_real.jpg", and
     * no login gives "0_real.jpg".
     */
    public String getRealHeadImagePath()
    {
        return (new StringBuilder()).append(PathConfig.getUserImageDir()).append(getUserId()).append("_real.jpg").toString();
    }

    public String getTempHeadImagePath()
    {
        return (new StringBuilder()).append(PathConfig.getUserImageDir()).append(getUserId()).append("_temp.jpg").toString();
    }

    public String getUserName()
    {
        if(getCurrentUser() != null)
            return getCurrentUser().userName;
        else
            return "";
    }

    public long getUserId()
    {
        if(getCurrentUser() != null)
            return getCurrentUser().userId;
        else
            return 0L;
    }

    public String getYWKey()
    {
        return QDConfig.getInstance().GetSetting("SettingYWKey", "");
    }

    public long getYWGuid()
    {
        long guid = 0L;
        try
        {
            guid = Long.parseLong(QDConfig.getInstance().GetSetting("SettingYWGuid", ""));
        }
        catch(NumberFormatException numberformatexception)
        {
            // an unset or malformed guid counts as 0
        }
        return guid;
    }

    public boolean hasSyncedExtra()
    {
        return getLastSyncTime() > 0L;
    }

    public boolean isLogin()
    {
        return getCurrentUser() != null;
    }

    /**
     * Clearing the cache before getCurrentUser forces the new token to be parsed at once, so the
     * old session cannot outlive the change.
     */
    public void saveUserToken(String token)
    {
        QDConfig.getInstance().SetSetting("SettingUserToken", token);
        currentUser = null;
        getCurrentUser();
    }

    public void setTokenField(int index, String value)
    {
        // When replaceTokenField returns null, the saved token is left as it is.
        String newToken = replaceTokenField(QDConfig.getInstance().GetSetting("SettingUserToken", ""), index, value);
        if(newToken != null)
            saveUserToken(newToken);
    }

    /**
     * A null or empty url is returned unchanged, and nothing is stored. A url that differs from
     * the saved one first deletes the cached real head image and then replaces the setting. In
     * both non-empty cases the saved url is returned.
     */
    public String updateHeadImageUrl(String url)
    {
        String headImageUrl;
        if(!TextUtils.isEmpty(url))
        {
            if(!url.equals(QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "")))
            {
                AssetUtil.deleteFile(getInstance().getRealHeadImagePath());
                QDConfig.getInstance().SetSetting("SettingHeadImageUrl", url);
            }
            headImageUrl = getHeadImageUrl();
        } else
        {
            headImageUrl = url;
        }
        return headImageUrl;
    }

    /**
     * The value is stored per user id, and a missing or empty value gives 0, which makes
     * hasSyncedExtra false.
     */
    public long getLastSyncTime()
    {
        long lastSyncTime = 0L;
        String stored = UserDataStore.getExtra(getUserId(), "UserExtraLastSyncTime");
        if(stored != null && stored.length() > 0)
            lastSyncTime = Long.parseLong(stored);
        return lastSyncTime;
    }

    /**
     * Stored under the current user id, which is 0 when logged out.
     */
    public boolean setLastSyncTime(long time)
    {
        return UserDataStore.setExtra(getUserId(), "UserExtraLastSyncTime", String.valueOf(time));
    }
}
