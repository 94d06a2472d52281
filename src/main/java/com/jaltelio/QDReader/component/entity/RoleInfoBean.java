package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * The roles of a book as its detail and last pages list them: rank in the book, name and
 * popularity.
 */
public class RoleInfoBean {
    private List<RoleInfo> roleList;
    private Popular fans;

    public List<RoleInfo> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleInfo> roleList) {
        this.roleList = roleList;
    }

    /**
     * How many readers are fans of the book's roles.
     */
    public Popular getFans() {
        return fans;
    }

    public static class RoleInfo {
        private long roleId;
        private String roleName;
        private int bookRank;
        private Popular popular;

        public long getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getBookRank() {
            return bookRank;
        }

        public Popular getPopular() {
            return popular;
        }
    }

    /**
     * A popularity or fan figure, as a count and its unit (such as "万").
     */
    public static class Popular {
        private String count;
        private String unit;

        public String getCount() {
            return count;
        }

        public String getUnit() {
            return unit;
        }
    }
}
