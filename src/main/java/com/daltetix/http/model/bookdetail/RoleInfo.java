/*
 * Role section of BookDetailBean: role entries plus a fan count stored as CountStr text.
 */
package com.daltetix.http.model.bookdetail;

import java.util.List;

public class RoleInfo {
    public List<RoleItem> roleList;
    public CountStr fans;

    public static class RoleItem {
        public String roleId;
        public String roleName;
        public int bookRank;//书籍排行,0表示没有排行
        public String bookRankStr;//明星主角专用，活动用，一般0表示没排行
        /**
         * Held as a CountStr, so popularity is text plus a unit, not a number that can be sorted
         * directly.
         */
        public CountStr popular;
    }
}
