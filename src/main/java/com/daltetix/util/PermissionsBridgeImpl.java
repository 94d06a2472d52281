/*
 * Implements the PermissionsBridge hooks with the app's own centered dialogs and forwards the
 * probation check to ProbationManager. Button clicks are translated into PermissionsDialogCallBack
 * calls, and probation answers are passed straight through to ProbationDialogCallBack. Both
 * dialogs have back-press and outside-touch dismissal turned off, so the user can leave them only
 * by a button.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.daltetix.permissions.callback.PermissionsDialogCallBack;
import com.daltetix.permissions.callback.ProbationDialogCallBack;
import com.daltetix.permissions.inject.PermissionsBridge;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.daltetix.widget.dialog.CenterDialog2;
import com.daltetix.widget.dialog.CenterDialog4;

public class PermissionsBridgeImpl implements PermissionsBridge {
    @Override
    public void showProduceDialog(Activity activity, DialogSetting dialogSetting, PermissionsDialogCallBack permissionsDialogCallBack) {
        // A single positive button is set. Any click value other than BUTTON_POSITIVE is ignored,
        // so this dialog can only produce onAgree.
        CenterDialog4 dialog= new CenterDialog4(activity).setTitle(dialogSetting.getTitle()).
                setDesc(dialogSetting.getContent()).
                setPositive(dialogSetting.getConfirm());

        dialog.setOnClickListener((dialog1, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    permissionsDialogCallBack.onAgree();
                }
                });
                // After showing, back-press and outside-touch dismissal are disabled, so no path
                // skips the callback.
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

    }

    @Override
    public void showSecondDialog(Activity activity, DialogSetting dialogSetting, PermissionsDialogCallBack permissionsDialogCallBack) {
        CenterDialog2 dialog = new CenterDialog2(activity).setTitle(dialogSetting.getTitle()).
                setDesc(dialogSetting.getContent()).
                setPositive(dialogSetting.getConfirm());
        // The negative button is added only when cancel text is supplied. Without it, no click can
        // reach onRefuse.
        if (dialogSetting.getCancer() != null) {
            dialog.setNegative(dialogSetting.getCancer());
        }

        dialog.setOnClickListener((dialog1, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                permissionsDialogCallBack.onAgree();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                permissionsDialogCallBack.onRefuse();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void validateProbation(Context context, ProbationDialogCallBack probationDialogCallBack) {
        // Adapts ProbationInterceptionCallBack to ProbationDialogCallBack one-to-one: agree maps
        // to agree and refuse maps to refuse.
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                probationDialogCallBack.onAgree();
            }

            @Override
            public void onRefuse() {
                probationDialogCallBack.onRefuse();
            }
        });

    }
}
