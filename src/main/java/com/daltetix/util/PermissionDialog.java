/*
 * Shows a permission-explaining dialog, at most one at a time, and on its positive button opens
 * this app's system settings details page. showPermissionDialog builds the dialog from the
 * caller's description and wires the positive button to jumpToPermissionSetting. The static flag
 * mPermissionDialogShowed is set right after show and cleared on dismiss or on a negative click,
 * so repeated calls while a dialog is up do nothing.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.daltetix.R;
import com.daltetix.widget.dialog.CenterDialog2;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class PermissionDialog {
    /**
     * Shared by every call of showPermissionDialog; true from show until the dialog is dismissed
     * or its negative button is clicked.
     */
    public static boolean mPermissionDialogShowed;

    /**
     * Ready-made desc texts that callers can pass to showPermissionDialog.
     */
    public static final String PERMISSION_DESC_AUDIO_RECORD = "请在设置中开启红袖读书的录音相关权限，以正常使用功能";
    public static final String PERMISSION_DESC_CALENDAR = "请在设置中开启红袖读书的日历相关权限，以正常使用功能";
    /**
     * Passed to startActivityForResult when the context is an Activity, so that Activity's
     * onActivityResult can tell the return from settings apart.
     */
    public static final int REQUEST_CODE_PERMISSION_SETTING = 9000;


    public static void jumpToPermissionSetting(Context context) {
        AppMethodBeat.i(77464);
        try {
            // The package URI points the settings screen at this app's own details page rather
            // than the general app list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            // Only an Activity can receive a result, so other contexts just start the screen.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(77464);
    }

    public static void showPermissionDialog(final Context context, boolean isShow, String desc) {
        AppMethodBeat.i(77465);
        // Nothing is shown when isShow is false or a dialog from this method is still open.
        if (isShow && !mPermissionDialogShowed) {
            CenterDialog2 addCalendarEventDialog = new CenterDialog2(context)
                    .setTitle(context.getString(R.string.calendar_permission_title))
                    .setDesc(desc)
                    .setNegative(context.getString(R.string.quxiao))
                    .setPositive(context.getString(R.string.calendar_permission_positive))
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppMethodBeat.i(77399);
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                jumpToPermissionSetting(context);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                mPermissionDialogShowed = false;
                            }
                            AppMethodBeat.o(77399);
                        }
                    });
            addCalendarEventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPermissionDialogShowed = false;
                }
            });
            addCalendarEventDialog.show();
            // Set only after show succeeds.
            mPermissionDialogShowed = true;
        }
        AppMethodBeat.o(77465);
    }
}
