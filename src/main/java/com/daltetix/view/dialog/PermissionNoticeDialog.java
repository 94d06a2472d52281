/*
 * AlertDialog that explains missing storage and phone-state permissions and offers a button to
 * open this app's system settings details page. Callers chain the show setters before the dialog
 * is first shown, because onCreate reads the three flags once. It uses them to hide permission
 * lines and to relabel the exit button, so changing them afterwards has no effect. The request
 * button launches settings and leaves the dialog open, while the exit button only dismisses it.
 */
package com.daltetix.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.R;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 没有  读取手机权限时的提示视图 dialog
 */
public class PermissionNoticeDialog extends AlertDialog {

    private View mView;
    private TextView tvRes, tvExit;
    private Context mContext;
    /**
     * By default both permission lines are visible and the exit button keeps the label from its
     * layout.
     */
    private boolean showStoragePermissionText = true;
    private boolean showPhoneStatePermissionText = true;
    private boolean showCancelButton = false;

    public PermissionNoticeDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(79745);
        mView = getLayoutInflater().inflate(R.layout.dialog_nopermission_notice,
                null);
        // setView has to come before super.onCreate, where AlertDialog installs its content;
        // otherwise the custom layout would not appear.
        setView(mView);
        tvRes = (TextView) mView.findViewById(R.id.btn_request);
        tvExit = (TextView) mView.findViewById(R.id.btn_exit);
        // GONE removes a line from the layout entirely, so the remaining line closes up instead of
        // leaving a gap.
        mView.findViewById(R.id.tvStoragePermission).setVisibility(showStoragePermissionText ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.tvPhoneStatePermission).setVisibility(showPhoneStatePermissionText ? View.VISIBLE : View.GONE);
        if (showCancelButton) {
            // Only the label changes; the button still just dismisses the dialog.
            tvExit.setText(mContext.getResources().getString(R.string.btn_cancel));
        }
        super.onCreate(savedInstanceState);

        tvRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(79748);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds a package-scheme URI for this app so settings opens its details page.
                    Uri uri = Uri.fromParts("package", mContext.getPackageName(),
                            null);
                    intent.setData(uri);
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    // A failure to start settings is only logged, and the dialog stays open.
                    Logger.exception(e);
                }
                AppMethodBeat.o(79748);
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppMethodBeat.i(79750);
                dismiss();
                AppMethodBeat.o(79750);
            }
        });
        AppMethodBeat.o(79745);
    }

    /**
     * Each setter returns this for chaining and only takes effect if called before the first show.
     */
    public PermissionNoticeDialog showStoragePermissionText(boolean show) {
        showStoragePermissionText = show;
        return this;
    }

    public PermissionNoticeDialog showPhoneStatePermissionText(boolean show) {
        showPhoneStatePermissionText = show;
        return this;
    }

    public PermissionNoticeDialog showCancelButton(boolean show) {
        showCancelButton = show;
        return this;
    }
}
