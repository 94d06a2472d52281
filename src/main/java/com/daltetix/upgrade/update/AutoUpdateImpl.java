/*
 * Shows the app-update flow that AutoUpdate drives through callbacks: an alert offering the
 * download, a progress dialog while it runs, an alert offering the install, toasts for outcomes,
 * and a system notification that opens the installer. Progress arrives either directly through
 * onProgress or as a broadcast caught by the receiver that register() adds; both paths end in
 * updateDownloadProgress, which writes into the views that showWaitDialog creates. The
 * forced-update flag decides whether dismissing a dialog postpones the reminder by a day or closes
 * the app. Dialog, toast and receiver methods need the Activity constructor, while
 * showInstallNotify needs the Service one, and register() should be paired with onDestroy().
 */
package com.daltetix.upgrade.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.view.dialog.SyncDialog;
import com.daltetix.R;
import com.daltetix.main.Worker;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.util.ReceiverUtil;
import com.ixlefen.library.widgets.dialog.YCustomDialog;

import java.io.File;
import java.text.DecimalFormat;

public class AutoUpdateImpl implements AutoUpdate.AutoUpdateCallBack {
    /**
     * Each constructor sets only one of these two, so the other stays null and only the methods
     * that use the set one can run.
     */
    private Activity mActivity;
    private Service mService;
    /**
     * These views are created in showWaitDialog and stay null until then, which is why the
     * progress and error methods check them before use.
     */
    private TextView title;
    private TextView size;
    private SeekBar progressBar;
    private TextView retry;
    private TextView error_msg;
    private SyncDialog mDownloadAlertDialog;
    private SyncDialog mInstallDialog;
    private YCustomDialog mWaitingDialog;
    /**
     * Called by showApkDownloadAlert after the alert is shown; it may be null.
     */
    public UpdateUI mUpdateListener;

    public AutoUpdateImpl(Activity activity) {
        this.mActivity = activity;
    }

    public AutoUpdateImpl(Service Service) {
        this.mService = Service;
    }

    /**
     * Listens for the progress broadcast action on mActivity; onDestroy removes the same receiver
     * instance.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eyc.NetworkAccess.apk.DOWNLOAD_UPDATE");
        mActivity.registerReceiver(mReceiver, filter);
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.eyc.NetworkAccess.apk.DOWNLOAD_UPDATE".equals(action)) {
                // A missing extra reads as 0, and a total of 0 only resets the bar maximum without
                // changing the percentage or title.
                long totalSize = intent.getLongExtra("totalSize", 0);
                long currentSize = intent.getLongExtra("currentSize", 0);
                updateDownloadProgress(totalSize, currentSize);
            }
        }
    };

    public interface UpdateUI {
        void update();
    }

    public void setUpdateListener(UpdateUI updateListener) {
        this.mUpdateListener = updateListener;
    }

    public void onDestroy() {
        ReceiverUtil.unRegisterReceiver(mActivity, mReceiver);
    }

    @Override
    public void showApkInstallAlert(String str, final boolean xmlFoceUpdate) {
        mInstallDialog = new SyncDialog(mActivity);
        mInstallDialog.setTitle(mActivity.getString(R.string.yijingzhunbeihao_gengxin));
        mInstallDialog.setDesc(str);
        mInstallDialog.setPositive(mActivity.getString(R.string.update_app));
        mInstallDialog.setNegative(mActivity.getString(xmlFoceUpdate ? R.string.tuichu : R.string.yihou_zaishuo));
        mInstallDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back always dismisses, and closes the app when forced; any other key event while
                // not forced postpones the reminder and dismisses, and returning true consumes
                // every key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (xmlFoceUpdate) {
                        closeApp();
                    }
                } else if (!xmlFoceUpdate) {
                    // 86400000 ms is 24 × 60 × 60 × 1000, so the stored value is the current time
                    // plus one day, saved as a string setting.
                    long time = System.currentTimeMillis() + 86400000;
                    QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(time));
                    dialog.dismiss();
                }
                return true;
            }
        });
        mInstallDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Starts the install through AutoUpdate, passing this object as the callback.
                    AutoUpdate.openFile(AutoUpdateImpl.this);
                    dialogInterface.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (xmlFoceUpdate) {
                        closeApp();
                    } else {
                        long time = System.currentTimeMillis() + 86400000;
                        QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(time));
                        dialogInterface.dismiss();
                    }
                }
            }
        });
        // When forced, the cancel control is hidden and setVituralDisable is applied so the user
        // can only accept or exit.
        if (!xmlFoceUpdate) {
            mInstallDialog.setCancelVisible();
        } else {
            mInstallDialog.setCancelGone();
            mInstallDialog.setVituralDisable();
        }
        mInstallDialog.show();
        // Set after show(), so touching outside cancels only for an optional update.
        mInstallDialog.setCanceledOnTouchOutside(!xmlFoceUpdate);
    }

    @Override
    public void showApkDownloadAlert(final Context context, String str, final boolean xmlFoceUpdate) {
        mDownloadAlertDialog = new SyncDialog(mActivity);
        mDownloadAlertDialog.setTitle(mActivity.getString(R.string.jiancedao_xinbanben));
        mDownloadAlertDialog.setPositive(mActivity.getString(R.string.liji_xiazai));
        mDownloadAlertDialog.setNegative(mActivity.getString(xmlFoceUpdate ? R.string.close_app : R.string.yihou_zaishuo));
        mDownloadAlertDialog.setDesc(str);
        mDownloadAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (xmlFoceUpdate) {
                        closeApp();
                    }
                } else if (!xmlFoceUpdate) {
                    long time = System.currentTimeMillis() + 86400000;
                    QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(time));
                    dialog.dismiss();
                }
                return true;
            }
        });
        mDownloadAlertDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Passes this object so download progress and errors come back to onProgress,
                    // downLoadError and the other callbacks here.
                    AutoUpdate.downloadTheFile(context, AutoUpdateImpl.this);
                    dialogInterface.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (xmlFoceUpdate) {
                        closeApp();
                    } else {
                        long time = System.currentTimeMillis() + 86400000;
                        QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(time));
                        dialogInterface.dismiss();
                    }
                }
            }
        });
        if (!xmlFoceUpdate) {
            mDownloadAlertDialog.setCancelVisible();
        } else {
            mDownloadAlertDialog.setCancelGone();
            mDownloadAlertDialog.setVituralDisable();
        }
        mDownloadAlertDialog.show();
        mDownloadAlertDialog.setCanceledOnTouchOutside(!xmlFoceUpdate);
        // The listener is told only after the alert is visible.
        if (null != mUpdateListener)
            mUpdateListener.update();
    }

    @Override
    public void showWaitDialog(final boolean xmlFoceUpdate) {
        // A new progress dialog is built only when none is showing; otherwise the existing one is
        // reset to zero so a restarted download starts from an empty bar.
        if (null == mWaitingDialog || !mWaitingDialog.isShowing()) {
            mWaitingDialog = new YCustomDialog(mActivity);
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(R.layout.update_apk_download, null);
            title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(mActivity.getString(R.string.download_prepare));
            progressBar = (SeekBar) view.findViewById(R.id.progressBar);
            error_msg = (TextView) view.findViewById(R.id.error_msg);
            // The seek bar only displays progress, so user dragging is turned off.
            progressBar.setEnabled(false);
            size = (TextView) view.findViewById(R.id.tv_size);
            retry = (TextView) view.findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    error_msg.setVisibility(View.GONE);
                    // Retry hides the previous error and starts the download again with mActivity.
                    AutoUpdate.downloadTheFile(mActivity, AutoUpdateImpl.this);
                }
            });
            // This view starts disabled and doubles as the percentage label; downLoadError enables
            // it and relabels it as a retry button.
            retry.setEnabled(false);
            retry.setText("0%");
            LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.ll_cancel);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel stops the download before dismissing, and in a forced update also
                    // closes the app.
                    AutoUpdate.stopDownload();
                    mWaitingDialog.dismiss();
                    if (xmlFoceUpdate) {
                        closeApp();
                    }
                }
            });
            if (!xmlFoceUpdate) {
                cancelLayout.setVisibility(View.VISIBLE);
            } else {
                cancelLayout.setVisibility(View.GONE);
            }
            size.setText(String.format(mActivity.getString(R.string.wenjian_daxiao), "0"));
            // A maximum of 0 guarantees that the first progress call with a nonzero total differs
            // from it, so the bar maximum and the size text get set then.
            progressBar.setMax(0);
            mWaitingDialog.setCanceledOnTouchOutside(false);
            mWaitingDialog.setView(view);
            // Back dismisses the dialog without calling stopDownload, and closes the app when
            // forced.
            mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (xmlFoceUpdate) {
                            closeApp();
                        }
                    }
                    return true;
                }
            });
            Window window = mWaitingDialog.getWindow();
            QDDialogUtil.setDimAmount(window);
            window.setBackgroundDrawableResource(R.color.transparent);
            mWaitingDialog.show();
        } else {
            // Reuse path: size text and bar go back to zero without rebuilding the dialog.
            if (size != null)
                size.setText(String.format(mActivity.getString(R.string.wenjian_daxiao), "0"));
            if (progressBar != null) {
                progressBar.setMax(0);
                progressBar.setProgress(0);
            }
        }
    }

    @Override
    public void onProgress(long totalSize, long currentSize) {
        // Direct progress callback; it takes the same path as the broadcast receiver.
        updateDownloadProgress(totalSize, currentSize);
    }

    @Override
    public void onNoUpdateDialog() {
        // Only a MainActivity has the work strategy; for it, a work item built with 2 is queued
        // whose run immediately calls finishWork.
        if (!(mActivity instanceof MainActivity)) {
            return;
        }
        ((MainActivity) mActivity).mWorkStrategy.addWork(new Worker(2) {
            @Override
            public void run() {
                finishWork();
            }
        });
    }

    /**
     * Sizes are in bytes and the bar works in whole KB. Example: totalSize 5242880 gives max 5120
     * and size text "5.00"; currentSize 2621440 then gives progress 2560 and the label "50%".
     */
    private void updateDownloadProgress(final long totalSize, long currentSize) {
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && progressBar != null && title != null) {
            int max = progressBar.getMax();
            int totalSizeInt = (int) (totalSize / 1024);
            // The size text is reformatted only when the KB total changes, not on every progress
            // call.
            if (max != totalSizeInt) {
                progressBar.setMax(totalSizeInt);
                DecimalFormat df = new DecimalFormat("##0.00");
                String total = df.format((float) totalSize / 1024.0f / 1024.0f);
                size.setText(String.format(mActivity.getString(R.string.wenjian_daxiao), total));
            }
            // A zero total is skipped to avoid dividing by zero, and a current size above the
            // total leaves the last shown progress in place.
            if (totalSize > 0 && currentSize <= totalSize) {
                title.setText(mActivity.getString(R.string.download_new_version));
                progressBar.setProgress((int) (currentSize / 1024));
                retry.setText((int) (currentSize * 100 / totalSize) + "%");
            }
        }
    }

    @Override
    public void showInstallNotify(String version) {
        // Reads the downloaded package at the upgrade path; if the package manager cannot parse
        // it, the file is deleted and no notification is shown.
        File file = new File(QDPath.getUpgradeAPKFilePath());
        PackageManager pm = ApplicationContext.getInstance().getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            file.delete();
            return;
        }
        Intent install = new Intent();
        // NEW_TASK is added because the intent is started from a notification rather than from an
        // activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a file URI may not leave the app, so the installer reads the package through the provider.
            String authority = ApplicationContext.getInstance().getPackageName() + ".provider";
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(FileProvider.getUriForFile(ApplicationContext.getInstance(), authority, file), "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Request code 0 with FLAG_IMMUTABLE; the intent is fixed when the notification is built.
        PendingIntent pIntent = PendingIntent.getActivity(mService, 0, install, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mManager = (NotificationManager) mService.getSystemService(Service.NOTIFICATION_SERVICE);
        String channelId = "upgrade";
        // From API 26 a notification needs a channel; creating one with an existing id reuses that
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, mService.getString(R.string.jiancedaoxinbanben), NotificationManager.IMPORTANCE_DEFAULT);
            mManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, channelId);
        builder.setContentTitle(mService.getString(R.string.jiancedaoxinbanben))
                .setContentText(String.format(mService.getString(R.string.shengjizhi_anzhuang), version))
                .setContentIntent(pIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setTicker(mService.getString(R.string.jiancedaoxinbanben));
        Notification n = builder.build();
        // The fixed id 3 makes a later install notification replace an earlier one instead of
        // stacking.
        mManager.notify(3, n);

    }

    @Override
    public void showDownLoadNotify(String version) {
    }

    @Override
    public void downLoadError(final int errorCode, String msg) {
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && error_msg != null && retry != null) {
            error_msg.setText(msg);
            error_msg.setVisibility(View.VISIBLE);
            retry.setEnabled(true);
            retry.setText("重试");
        }
    }

    @Override
    public void showOpenFile() {
        QDToast.showAtCenter(mActivity.getApplicationContext(), mActivity.getString(R.string.apk_jiexi_fail), Toast.LENGTH_LONG);
    }

    @Override
    public boolean closeDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void downXMLFail() {
        QDToast.showAtCenter(mActivity.getApplicationContext(), mActivity.getString(R.string.gengxinshibai), Toast.LENGTH_LONG);
    }

    @Override
    public void notNeedUpdate() {
        QDToast.showAtCenter(mActivity.getApplicationContext(), mActivity.getString(R.string.niyijing_shizuixinbanben), Toast.LENGTH_LONG);
    }

    /**
     * Every forced-update exit path above routes through here.
     */
    private void closeApp() {
        CommonUtil.closeApp();
    }

}
