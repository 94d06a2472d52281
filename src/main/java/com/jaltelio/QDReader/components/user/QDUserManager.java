package com.jaltelio.QDReader.components.user;

import android.text.TextUtils;

import com.jaltelio.QDReader.components.entity.UserSession;
import com.jaltelio.QDReader.components.sqlite.UserDataStore;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.file.AssetUtil;
import com.jaltelio.QDReader.core.log.QDLog;

import java.util.UUID;

/**
 * Caches the session parsed from the stored "SettingUserToken" string. saveUserToken drops the
 * cache and reparses it.
 */
public class QDUserManager
{

    private static QDUserManager instance = null;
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
     * Replaces field i of a '|'-separated token and rejoins it. Returns null for an empty token,
     * fewer than 7 fields, or i past the end. Example: "a|b|c|d|e|f|g" with i=1 and "x" gives
     * "a|x|c|d|e|f|g". String.split drops trailing empty fields, so "a|b|c|d|e|f|" counts as 6
     * fields.
     */
    private String replaceTokenField(String s, int i, String s1)
    {
        String s2;
        StringBuffer stringbuffer = new StringBuffer();
        if(s != null && s.length() > 0)
        {
            String as[] = s.split("\\|");
            if(as != null && as.length >= 7 && i < as.length)
            {
                as[i] = s1;
                for(int j = 0; j < as.length; j++)
                {
                    stringbuffer.append(as[j]);
                    if(j == -1 + as.length)
                        stringbuffer.append("");
                    else
                        stringbuffer.append("|");
                }

                QDLog.d("New UserToken built");
                s2 = stringbuffer.toString();
            } else
            {
                s2 = null;
            }
        } else
        {
            s2 = null;
        }
        return s2;
    }

    /**
     * A parse failure is only logged and leaves the cache null, so the next call tries to parse
     * again.
     */
    public UserSession getCurrentUser()
    {
        if(currentUser == null)
        {
            try
            {
                String s = QDConfig.getInstance().GetSetting("SettingUserToken", "");
                if(s != null && s.length() > 0)
                    currentUser = UserSession.parse(s);
            }
            catch(Exception exception)
            {
                QDLog.exception(exception);
            }
        }
        return currentUser;
    }

    /**
     * Returns a new random UUID on every call; nothing is stored.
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

    public String getRealHeadImagePath()
    {
        // Head image file names are keyed by user id, which is 0 when nobody is logged in.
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

    /**
     * Returns 0 when the setting is unset or not a number.
     */
    public long getYWGuid()
    {
        long l = 0L;
        try
        {
            l = Long.parseLong(QDConfig.getInstance().GetSetting("SettingYWGuid", ""));
        }
        catch(NumberFormatException numberformatexception)
        {
            // an unset or malformed guid counts as 0
        }
        return l;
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
     * The cache is cleared and reloaded immediately, so getCurrentUser reflects the new token at
     * once.
     */
    public void saveUserToken(String s)
    {
        QDConfig.getInstance().SetSetting("SettingUserToken", s);
        currentUser = null;
        getCurrentUser();
    }

    public void setTokenField(int i, String s)
    {
        // When replaceTokenField returns null, the saved token is left as it is.
        String s2 = replaceTokenField(QDConfig.getInstance().GetSetting("SettingUserToken", ""), i, s);
        if(s2 != null)
            saveUserToken(s2);
    }

    /**
     * A changed URL deletes the saved real head image before storing the new URL. An empty input
     * is returned as is, and nothing is stored.
     */
    public String updateHeadImageUrl(String s)
    {
        String s1;
        if(!TextUtils.isEmpty(s))
        {
            if(!s.equals(QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "")))
            {
                AssetUtil.deleteFile(getInstance().getRealHeadImagePath());
                QDConfig.getInstance().SetSetting("SettingHeadImageUrl", s);
            }
            s1 = getHeadImageUrl();
        } else
        {
            s1 = s;
        }
        return s1;
    }

    public long getLastSyncTime()
    {
        long l = 0L;
        // Stored per user id. A missing or empty value reads as 0.
        String s = UserDataStore.getExtra(getUserId(), "UserExtraLastSyncTime");
        if(s != null && s.length() > 0)
            l = Long.parseLong(s);
        return l;
    }

    public boolean setLastSyncTime(long l)
    {
        return UserDataStore.setExtra(getUserId(), "UserExtraLastSyncTime", String.valueOf(l));
    }
}
