/*
 * Describes a user parsed from a pipe-separated token. ParseToken fills the constructor fields
 * from fixed positions, adds the head image and author fields when there are at least eleven
 * parts, and keeps the raw token in source. getHeadImagePath looks under QDPath's root directory
 * for an entry whose name begins with the HeadImage number.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.core.config.QDPath;

import java.io.File;

public class UserTokenItem {
    public long UserId;//登陆ID
    public String UserName;//登陆账号
    public String PtId;//平台编号
    public String UserIp;//Ip
    public long SndaId;//SndaId
    public int UserType; //用户类型
    public String NickName;
    public String meFanciDes;
    public long HeadImage;
    public long AuthorId;
    public String AuthorName;
    public String UserGrouseImageUrl;
    /**
     * Default display values, used until a caller overwrites them.
     */
    public String UserFanciValue = "1,200";
    public long UserFanciProValue = 40000;
    public String source;
    public UserTokenItem(long userId, String userName, String ptId, long sndaId, int userType, String nickName) {
        this.UserId = userId;
        this.UserName = userName;
        this.PtId = ptId;
        this.SndaId = sndaId;
        this.UserType = userType;
        this.NickName = nickName;
    }

    public static UserTokenItem ParseToken(String token) {
        if (token == null || token.length() <= 0) {
            return null;
        }

        // The pipe is escaped because split takes a regex. split also drops trailing empty parts,
        // so "1|a|b|2|0|n|" has only six parts.
        String[] host = token.split("\\|");

        UserTokenItem item = null;

        // With fewer than seven parts the result is null. Indexes 6 and 7 are never read.
        if (host != null && host.length >= 7) {
            // Example: "5|acc|pt|9|1|nick|x" gives UserId 5, SndaId 9, UserType 1 and NickName
            // nick. A non-numeric or out-of-int-range id throws NumberFormatException out of
            // ParseToken.
            item = new UserTokenItem(Integer.valueOf(host[0]), host[1], host[2],
                    Long.valueOf(host[3]), Integer.valueOf(host[4]),
                    host[5]);

            // Indexes 8, 9 and 10 are read only when present.
            if (host.length >= 11) {
                item.HeadImage = Long.valueOf(host[8]);
                item.AuthorId = Long.valueOf(host[9]);
                item.AuthorName = host[10];
            }

            // source is set only when parsing succeeded.
            item.source = token;
        }
        return item;
    }

    public String getHeadImagePath(){
        // Zero or a negative value means there is no image to look up.
        if(HeadImage <= 0){
            return null;
        }
        File fileRoot = new File(QDPath.getRootPath());
        if(fileRoot.exists()){
            String mkNames[] = fileRoot.list();
            // list() returns null when the root cannot be listed.
            if (mkNames == null) {
                return null;
            }
            int mkNamesL = mkNames.length;
            for (int i=0; i<mkNamesL; i++) {
                String mkName = mkNames[i];
                int breakNum = mkName.lastIndexOf("/");
                // When the name has no "/", lastIndexOf gives -1, so the whole name is kept.
                String rMkName = mkName.substring(breakNum+1);
                // This is a prefix match, so HeadImage 12 also matches "123.jpg". The first entry
                // in listing order wins.
                if(rMkName.startsWith(String.valueOf(HeadImage))){
                    // The entry name is appended to getRootPath() directly, with no separator
                    // added.
                    return QDPath.getRootPath() + mkName;
                }
            }
            return null;
        }
        return null;
    }
}
