/*
 * Builds a centred two-button dialog that asks for the overlay permission and passes the user's
 * choice both to the supplied DialogDelegate and to FloatWindowControler.onRequestPermission. The
 * dialog is built once, in the constructor, and handed to the delegate through setDialog.
 * dismissDialog closes it from outside.
 */
package com.daltetix.tts.floatwindow;

import android.content.Context;
import android.content.DialogInterface;

import com.daltetix.R;
import com.daltetix.widget.dialog.CenterDialog2;
import com.ixlefen.readx.floatwindow.DialogDelegate;

public class CustomDialogControler {

    private CenterDialog2 mDialog;
    private DialogDelegate dialogDelegate;

    public CustomDialogControler(Context context, DialogDelegate delegate) {
        this.dialogDelegate = delegate;
        initDialog(context);
    }

    private void initDialog(Context context) {
        mDialog = new CenterDialog2(context)
                .setTitle(context.getString(R.string.overlay_title))
                .setDesc(context.getString(R.string.float_permission_overlay_desc))
                .setNegative(context.getString(R.string.quxiao))
                .setPositive(context.getString(R.string.overlay_positive))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed first for every button. A value of which that is
                        // neither positive nor negative only closes it and notifies no one.
                        mDialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            if (dialogDelegate != null) {
                                dialogDelegate.onConfirm();
                            }
                            FloatWindowControler.onRequestPermission(true);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE){
                            if (dialogDelegate != null) {
                                dialogDelegate.onCancel();
                            }
                            FloatWindowControler.onRequestPermission(false);
                        }
                    }
                });
        // Unlike the click handler, this call has no null check, so the constructor needs a
        // non-null delegate.
        dialogDelegate.setDialog(mDialog);
    }
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
