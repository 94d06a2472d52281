/*
 * Carries a login check result as two public fields: a nested profile holder and a string kept
 * between logins.
 */
package com.daltetix.http.model.login;

public class LoginValidData {
    public UserInfo user;
    //用于作为登录信息由客户端缓存下来在下次登录前返回以验证用户登录态
    public String userInfoString;
    public static class UserInfo {
        public long userId;
        public int level;
        public long createTime;
        public String nickName;
        public String avatar;
        public int vipLevel;
        public boolean isNew;
    }
}
