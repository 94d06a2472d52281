/*
 * Holds the user's balance, free balance, member flags and discounts. VipChapter reads balance and
 * freeBalance directly, and reads membership through isMember().
 */
package com.daltetix.http.model.subscribtion;

public class UserInfoBean {
    public int balance;
    public int userType;
    public int isMember;
    public int memberDiscount;
    public int vipDiscount;
    public int freeBalance;
    public int isSuperMember;
    public  int isExpiredMember;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getIsMember() {
        return isMember;
    }

    public int getUserType() {
        return userType;
    }

    public int getMemberDiscount() {
        return memberDiscount;
    }

    public int getIsSuperMember() {
        return isSuperMember;
    }

    public void setIsSuperMember(int isSuperMember) {
        this.isSuperMember = isSuperMember;
    }

    public int getVipDiscount() {
        return vipDiscount;
    }

    /**
     * True for userType 7 and above, e.g. 7 or 9 gives true and 6 gives false.
     */
    public boolean isHighVIP() {
        return userType >= 7;
    }

    /**
     * True only for exactly 1, so 0, 2 or any other code counts as not a member; the int field of
     * the same name keeps the raw value.
     */
    public boolean isMember() {
        return isMember == 1;
    }

    public int getIsExpiredMember() {
        return isExpiredMember;
    }

    public int getFreeBalance() {
        return freeBalance;
    }

    public void setFreeBalance(int freeBalance) {
        this.freeBalance = freeBalance;
    }
}
