/*
 * Holds a user's identity parsed from a pipe-separated token string, plus profile values.
 * ParseToken builds an instance and keeps the raw token in source; getHeadImagePath then searches
 * the app root directory for an avatar file named after HeadImage.
 */
package com.daltetix.login;

import com.jaltelio.QDReader.core.config.QDPath;

import java.io.File;

public class UserTokenItem {
    public long UserId = 0;
    public String UserName;
    public String PtId;
    public String NickName;
    public long SndaId = 0;           // 盛大账号Id
    public String UserGrouseImageUrl; // 用户共鸣值 大头像地址
    public String UserIp; // 用户登录ip
    public String UserFanciValue = "1,200";
    public long UserFanciProValue = 40000;
    public long HeadImage = 0; // 头像ImageFileId
    public long AuthorId = 0;          // 作者Id
    public int UserType = 0;        // 用户类型
    public String AuthorName;     // 作者名称
    public String meFanciDes;
    public String source;

    /**
     * 加载用户信息
     */
    public UserTokenItem(long userId, String userName, String ptId,
                         long sndaId, int userType, String nickName) {
        UserId = userId;
        UserName = userName;
        PtId = ptId;
        NickName = nickName;
        SndaId = sndaId;
        UserType = userType;
    }

    /**
     * Returns null for a null or empty token or fewer than 7 fields. Fields 0 to 5 are userId,
     * userName, ptId, sndaId, userType and nickName; 6 and 7 are skipped. With 11 or more fields,
     * 8 to 10 give HeadImage, AuthorId and AuthorName. For example "5|u|p|9|1|n|x" gives UserId 5
     * and UserType 1. A non-numeric value in a numeric field throws NumberFormatException out of
     * this method.
     */
    public static UserTokenItem ParseToken(String usertoken) {
        UserTokenItem user = null;
        if (usertoken != null && usertoken.length() > 0) {
            // split takes a regex, so the pipe is escaped; trailing empty fields are dropped,
            // which can lower the count.
            String[] items = usertoken.split("\\|");
            if (items != null && items.length >= 7) {
                user = new UserTokenItem(Long.valueOf(items[0]),
                        (items[1]), (items[2]), Long.valueOf(items[3]),
                        Integer.valueOf(items[4]), (items[5]));
                if (items.length >= 11) {
                    user.HeadImage = Long.valueOf(items[8]);
                    user.AuthorId = Long.valueOf(items[9]);
                    user.AuthorName = items[10];
                }
                user.source = usertoken;
            }
        }
        return user;
    }

    public String getHeadImagePath() {
        // A zero or negative id means no avatar, and null is returned without touching the disk.
        if (HeadImage > 0) {
            File fil = new File(QDPath.getRootPath());
            String[] names = fil.list();
            if (fil.exists() && names != null) {
                // Returns the first name whose leading digits are exactly the id's digits. File.list
                // gives no fixed order.
                for (String name : names) {
                    // File.list yields bare names, so lastIndexOf gives -1 and the whole name is
                    // kept.
                    name = name.substring(name.lastIndexOf("/") + 1);
                    // For example, HeadImage 123 matches "123" and "123.jpg" but not "1234.jpg".
                    if (name.matches(HeadImage + "(\\D.*)?")) {
                        return QDPath.getRootPath() + name;
                    }
                }
            }
        }
        return null;
    }
}
