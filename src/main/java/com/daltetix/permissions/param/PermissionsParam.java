/*
 * Carries one permission request: context, permissions, a result callback, an optional first-level
 * dialog and a flag for the second-level dialog. Context and permissions are fixed at
 * construction. The builder fills the rest on a single instance, and build() returns that
 * instance, so builder calls made afterwards still change it. An unset callback or produce stays
 * null, and secondVisible stays true.
 */
package com.daltetix.permissions.param;

import android.content.Context;

import com.daltetix.permissions.callback.RequestPermissionsCallBack;

public final class PermissionsParam {
    /**
     * 上下文
     */
    private final Context context;

    /**
     * 权限列表
     */
    private final String[] permissions;

    /**
     * 权限申请回调
     */
    private RequestPermissionsCallBack callBack;

    /**
     * 一级弹框
     */
    private DialogSetting produce;


    /**
     * 二级弹框是否呈现(true:展示,false:由用户主动触发 默认是true)
     * secondVisible(boolean secondVisible) = true时候为二级弹框，可主动申请无需点击三级申请
     * secondVisible(boolean secondVisible) = false时候直接弹框，需要主动触发申请行为
     */
    private boolean secondVisible = true;

    private PermissionsParam(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same array the builder received, so changes made to it by either side are
     * shared.
     */
    public String[] getPermissions() {
        return permissions;
    }

    public RequestPermissionsCallBack getCallBack() {
        return callBack;
    }

    public DialogSetting getProduce() {
        return produce;
    }

    public boolean getSecondVisible() {
        return secondVisible;
    }

    public final static class PermissionsParamBuilder {
        private final PermissionsParam param;

        public PermissionsParamBuilder(Context context, String[] permissions) {
            this.param = new PermissionsParam(context, permissions);
        }

        public PermissionsParamBuilder callback(RequestPermissionsCallBack callBack) {
            param.callBack = callBack;
            return this;
        }

        public PermissionsParamBuilder produce(DialogSetting produce) {
            param.produce = produce;
            return this;
        }

        public PermissionsParamBuilder secondVisible(boolean secondVisible) {
            param.secondVisible = secondVisible;
            return this;
        }

        public PermissionsParam build() {
            return this.param;
        }

    }
}
