package com.jaltelio.QDReader.component.entity.bookend;

import java.util.List;

/**
 * Roles section of the book-end page.
 */
public class RoleInfoResponse {
    private List<RoleInfo> roleList;

    public List<RoleInfo> getRoleList() {
        return roleList;
    }
}
