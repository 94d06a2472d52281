/*
 * Describes one role: its id and name, a rank held both as an int and as a string, and a Popular
 * object. The two forms of the rank are set independently, so nothing keeps them in agreement.
 */
package com.jaltelio.QDReader.component.entity.bookend;

public class RoleInfo {
    private int bookRank;
    private String bookRankStr;
    private Popular popular;
    private String roleId;
    private String roleName;

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getBookRank() {
        return this.bookRank;
    }

    public void setBookRank(int bookRank) {
        this.bookRank = bookRank;
    }

    public String getBookRankStr() {
        return this.bookRankStr;
    }

    public void setBookRankStr(String bookRankStr) {
        this.bookRankStr = bookRankStr;
    }

    public Popular getPopular() {
        return this.popular;
    }

    public void setPopular(Popular popular) {
        this.popular = popular;
    }

    /**
     * Quotes the three string fields and appends popular through its own toString, which prints
     * null when it is unset.
     */
    public String toString() {
        return "RoleInfo{roleId='" + this.roleId + '\'' + ", roleName='" + this.roleName + '\'' + ", bookRank=" + this.bookRank + ", bookRankStr='" + this.bookRankStr + '\'' + ", popular=" + this.popular + '}';
    }
}
