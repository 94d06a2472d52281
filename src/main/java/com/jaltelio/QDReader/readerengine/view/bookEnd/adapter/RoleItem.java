/*
 * Holds a row type code, header or role, and the RoleInfo that a role row shows; RoleAdapter maps
 * each code to a layout and reads the info only for role rows.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaltelio.QDReader.component.entity.bookend.RoleInfo;

public class RoleItem implements MultiItemEntity {
    public static final int TYPE_ROLE_HEADER = 101;
    public static final int TYPE_ROLE = 102;

    private int itemType;

    public RoleItem(int itemType){
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Info is set after construction, so a role item needs this call before it binds, or binding a
     * role row throws on null.
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    private RoleInfo roleInfo;


}
