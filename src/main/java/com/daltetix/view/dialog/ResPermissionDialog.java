/*
 * Permission prompt like PermissionNoticeDialog, with an extra camera line and a different layout,
 * whose exit button finishes the hosting Activity instead of dismissing. onCreate inflates the
 * request layout and applies the storage, phone-state and camera visibility flags and the cancel
 * label. It then wires the request button to this app's settings details page. The flags are read
 * only in onCreate, so the chained setters must run before the dialog is first shown.
 */
package com.daltetix.view.dialog;

import android.app.Activity;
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
public class ResPermissionDialog extends AlertDialog {

    private View mView;
    private TextView tvRes, tvExit;
    private Context mContext;
    private boolean showStoragePermissionText = true;
    private boolean showPhoneStatePermissionText = true;
    private boolean showCameraPermissionText = true;
    /**
     * When false, the exit button keeps its layout label.
     */
    private boolean showCancelButton = false;

    public ResPermissionDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(79746);
        mView = getLayoutInflater().inflate(R.layout.dialog_request_permission,
                null);
        setView(mView);
        tvRes = (TextView) mView.findViewById(R.id.btn_request);
        tvExit = (TextView) mView.findViewById(R.id.btn_exit);
        // Each hidden line uses GONE, so it takes no space and the visible lines close up.
        mView.findViewById(R.id.tvStoragePermission).setVisibility(showStoragePermissionText ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.tvPhoneStatePermission).setVisibility(showPhoneStatePermissionText ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.tvCameraPermission).setVisibility(showCameraPermissionText ? View.VISIBLE : View.GONE);
        if (showCancelButton) {
            tvExit.setText(mContext.getResources().getString(R.string.btn_cancel));
        }
        // Runs after setView so AlertDialog builds its content around the inflated layout.
        super.onCreate(savedInstanceState);

        tvRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(79749);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mContext.getPackageName(),
                            null);
                    intent.setData(uri);
                    // The dialog is not dismissed here, so it is still showing when the user comes
                    // back from settings.
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    // Any failure to open settings is only logged.
                    Logger.exception(e);
                }
                AppMethodBeat.o(79749);
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppMethodBeat.i(79747);
                // Finishing the Activity takes the dialog with it. With a non-Activity context the
                // button does nothing, because the dialog is not dismissed here.
                if (mContext instanceof Activity) {
                    ((Activity)mContext).finish();
                }
                AppMethodBeat.o(79747);
            }
        });
        AppMethodBeat.o(79746);
    }

    public ResPermissionDialog showStoragePermissionText(boolean show) {
        showStoragePermissionText = show;
        return this;
    }

    public ResPermissionDialog showPhoneStatePermissionText(boolean show) {
        showPhoneStatePermissionText = show;
        return this;
    }

    /**
     * Chained like the other setters; it only takes effect before the first show.
     */
    public ResPermissionDialog showCameraPermissionText(boolean show) {
        showCameraPermissionText = show;
        return this;
    }

    public ResPermissionDialog showCancelButton(boolean show) {
        showCancelButton = show;
        return this;
    }
}
