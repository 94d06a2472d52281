package com.daltetix.http.model;

/**
 * Shares its simple name with com.daltetix.gsonobject.UserInfo, so the import decides which one is
 * used.
 */
public class UserInfo {
    public int isMember;
    public int userType;
    public int isSuperMember;
    public int isOldMember;
    public int isNewUser;
    public int isSuperMemberBlack;
    public int isInWelfare;
}
