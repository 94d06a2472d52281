package com.daltetix.permissions.inject;

import android.app.Activity;
import android.content.Context;

import com.daltetix.permissions.callback.PermissionsDialogCallBack;
import com.daltetix.permissions.callback.ProbationDialogCallBack;
import com.daltetix.permissions.param.DialogSetting;

/**
 * 依赖注入到lib中
 */
public interface PermissionsBridge {

    /**
     * 验证试用期
     */
    void validateProbation(Context context, ProbationDialogCallBack callback);

    /**
     * 大类弹框调用(一级)
     */
    void showProduceDialog(Activity activity, DialogSetting setting, PermissionsDialogCallBack callBack);

    /**
     * 详细二级弹框/直接弹框
     * secondVisible(boolean secondVisible) = true时候为二级弹框，可主动申请无需点击三级申请
     * secondVisible(boolean secondVisible) = false时候直接弹框，需要主动触发申请行为
     */
    void showSecondDialog(Activity activity, DialogSetting setting, PermissionsDialogCallBack callBack);

}
