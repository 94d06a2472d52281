package com.daltetix.permissions.callback;

/**
 * 申请权限返回
 */
public interface RequestPermissionsCallBack {
    /**
     * Called when every requested permission is granted; any denial goes to onPermissionsDenied.
     */
    void onPermissionsGranted();   //权限全部通过

    /**
     * @params permanent 是否永久拒绝
     */
    void onPermissionsDenied(boolean permanent);  //权限被拒绝
}
