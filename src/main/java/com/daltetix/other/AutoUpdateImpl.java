/*
 * Drives the user-facing side of an app self-update by answering AutoUpdate's callbacks with an
 * install prompt, a download prompt, a progress dialog, toasts, or a notification that opens the
 * package installer. Download progress comes in through onProgress or through a broadcast that
 * register() subscribes to on the Activity, and both feed one routine that updates the widgets of
 * the progress dialog. Only showWaitDialog creates that dialog. On a forced update, declining,
 * pressing Back or cancelling closes the app. On a normal update, "later" stores a reminder time
 * one day ahead. The Activity constructor serves the dialog and toast paths, the Service
 * constructor serves the notification path, and register() must be paired with onDestroy().
 */
package com.daltetix.other;

import android.app.Activity;
import android.app.Notification;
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
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.view.dialog.SyncDialog;
import com.daltetix.R;
import com.daltetix.main.MainActivity;
import com.daltetix.util.ReceiverUtil;
import com.daltetix.upgrade.update.AutoUpdate;
import com.belveren.main.Worker;
import com.ixlefen.library.widgets.dialog.YCustomDialog;

import java.io.File;
import java.text.DecimalFormat;

public class AutoUpdateImpl implements AutoUpdate.AutoUpdateCallBack {
    /**
     * Each constructor sets only one of these two fields. Dialog, toast and receiver code reads
     * mActivity, while showInstallNotify reads mService.
     */
    private Activity mActivity;
    private Service mService;
    /**
     * If set, this is notified right after the download prompt is shown.
     */
    public UpdateUI mUpdateListener;

    public interface UpdateUI {
        void update();
    }

    private SyncDialog mInstallDialog;
    private SyncDialog mDownloadAlertDialog;
    private YCustomDialog mWaitingDialog;
    /**
     * These views belong to the progress dialog. They are looked up in showWaitDialog and reused
     * by updateDownloadProgress and downLoadError, and they stay null until the first
     * showWaitDialog call.
     */
    private TextView title;
    private SeekBar progressBar;
    private TextView size;
    private TextView error_msg;
    private TextView retry;

    public AutoUpdateImpl(Activity activity) {
        this.mActivity = activity;
    }

    public AutoUpdateImpl(Service service) {
        this.mService = service;
    }

    /**
     * Needs the Activity constructor, because the receiver is registered on mActivity; onDestroy
     * unregisters it.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eyc.NetworkAccess.apk.DOWNLOAD_UPDATE");
        mActivity.registerReceiver(mReceiver, filter);
    }

    public void setUpdateListener(UpdateUI updateListener) {
        mUpdateListener = updateListener;
    }


    /**
     * A missing extra reads as 0. With a total of 0, updateDownloadProgress draws no progress or
     * percentage.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the instrumentation agent before the action is checked.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if("com.eyc.NetworkAccess.apk.DOWNLOAD_UPDATE".equals(intent.getAction())){
                long totalSize = intent.getLongExtra("totalSize", 0);
                long currentSize = intent.getLongExtra("currentSize", 0);
                updateDownloadProgress(totalSize,currentSize);

            }
        }
    };

    public void onDestroy(){
        ReceiverUtil.unRegisterReceiver(mActivity,mReceiver);
    }

    /**
     * Asks whether to install the package that has already been downloaded. With xmlFoceUpdate the
     * negative button quits the app, the cancel control is hidden and touching outside is
     * disabled; otherwise the negative button postpones the reminder.
     */
    public void showApkInstallAlert(String message,final boolean xmlFoceUpdate) {
        mInstallDialog = new SyncDialog(mActivity);
        mInstallDialog.setTitle(mActivity.getString(R.string.yijingzhunbeihao_gengxin));

        mInstallDialog.setDesc(message);
        mInstallDialog.setPositive(mActivity.getString(R.string.update_app));
        mInstallDialog.setNegative(mActivity.getString(xmlFoceUpdate ? R.string.tuichu : R.string.yihou_zaishuo));

        // Returning true consumes every key. Back only dismisses, and also quits on a forced
        // update. On a non-forced update any other key counts as "later" and stores the
        // postponed reminder time.
        mInstallDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    if (xmlFoceUpdate) {
                        closeApp();
                    }
                } else if (!xmlFoceUpdate) {
                    // postpone the next update reminder by one day
                    long time = System.currentTimeMillis() + 86400000;
                    QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(time));
                    dialogInterface.dismiss();
                }
                return true;
            }
        });
        mInstallDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    // Hands this object to AutoUpdate.openFile as the callback, so a failure to
                    // open can come back through showOpenFile.
                    AutoUpdate.openFile(AutoUpdateImpl.this);
                    dialogInterface.dismiss();
                } else if (i == DialogInterface.BUTTON_NEGATIVE) {
                    if (xmlFoceUpdate) {
                        closeApp();
                    } else {
                        // For example, a current time of T ms is stored as the decimal string of T
                        // + 86,400,000, which is exactly 24 hours later.
                        long time = System.currentTimeMillis() + 86400000;
                        QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(time));
                        dialogInterface.dismiss();
                    }
                }
            }
        });

        if (!xmlFoceUpdate) {
            mInstallDialog.setCancelVisible();
        } else {
            mInstallDialog.setCancelGone();
            mInstallDialog.setVituralDisable();
        }

        mInstallDialog.show();
        // Called after show(). Touching outside dismisses only a prompt that is not forced.
        mInstallDialog.setCanceledOnTouchOutside(!xmlFoceUpdate);
    }

    /**
     * Works like the install prompt, but the positive button starts the download with the given
     * context instead of opening the file. It notifies mUpdateListener once the prompt is on
     * screen.
     */
    public void showApkDownloadAlert(final Context context, String message, final boolean xmlFoceUpdate) {
        mDownloadAlertDialog = new SyncDialog(mActivity);
        mDownloadAlertDialog.setTitle(mActivity.getString(R.string.jiancedao_xinbanben));
        mDownloadAlertDialog.setPositive(mActivity.getString(R.string.liji_xiazai));
        mDownloadAlertDialog.setNegative(mActivity.getString(xmlFoceUpdate ? R.string.close_app : R.string.yihou_zaishuo));

        mDownloadAlertDialog.setDesc(message);
        // Key handling is the same as the install prompt: every key is consumed, Back dismisses
        // the prompt and quits on a forced update, and any other key postpones a normal one.
        mDownloadAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    if (xmlFoceUpdate) {
                        closeApp();
                    }
                } else if (!xmlFoceUpdate) {
                    long time = System.currentTimeMillis() + 86400000;
                    QDConfig.getInstance().SetSetting("SettingUpdateVersionNotifyTime", String.valueOf(time));
                    dialogInterface.dismiss();
                }
                return true;
            }
        });
        mDownloadAlertDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    // Passes this object as the callback, so progress, errors and the next prompts
                    // all come back to this instance.
                    AutoUpdate.downloadTheFile(context, AutoUpdateImpl.this);
                    dialogInterface.dismiss();
                } else if (i == DialogInterface.BUTTON_NEGATIVE) {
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
        if (mUpdateListener != null) {
            mUpdateListener.update();
        }
    }

    /**
     * Builds the progress dialog only once. If it is already showing, only the size label and the
     * bar are reset to zero, so a restarted download begins from an empty display.
     */
    public void showWaitDialog(final boolean xmlFoceUpdate) {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            if (size != null)
                size.setText(String.format(mActivity.getString(R.string.wenjian_daxiao), "0"));
            if (progressBar != null) {
                progressBar.setMax(0);
                progressBar.setProgress(0);
            }
            return;
        }
        mWaitingDialog = new YCustomDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.update_apk_download,
                null);
        title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(mActivity.getString(R.string.download_prepare));
        progressBar = (SeekBar) view.findViewById(R.id.progressBar);
        error_msg = (TextView) view.findViewById(R.id.error_msg);
        // The bar is a SeekBar used only for display, so dragging it is switched off.
        progressBar.setEnabled(false);
        size = (TextView) view.findViewById(R.id.tv_size);
        retry = (TextView) view.findViewById(R.id.retry);

        // Retry hides the error text and starts the download again with this callback. It stays
        // disabled and shows the percentage until downLoadError enables it.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                error_msg.setVisibility(View.GONE);
                AutoUpdate.downloadTheFile(mActivity, AutoUpdateImpl.this);
            }
        });
        retry.setEnabled(false);
        retry.setText("0%");

        LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        // Cancel stops the running download and closes the dialog, and on a forced update it also
        // closes the app.
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AutoUpdate.stopDownload();
                mWaitingDialog.dismiss();
                if (xmlFoceUpdate) {
                    closeApp();
                }
            }
        });
        // On a forced update the cancel control is hidden, which leaves Back as the only way out.
        if (!xmlFoceUpdate) {
            ll_cancel.setVisibility(View.VISIBLE);
        } else {
            ll_cancel.setVisibility(View.GONE);
        }


        size.setText(String.format(mActivity.getString(R.string.wenjian_daxiao), "0"));
        // A max of 0 means the total is not known yet. The first progress update with a non-zero
        // total replaces the max and the size label.
        progressBar.setMax(0);

        mWaitingDialog.setCanceledOnTouchOutside(false);
        mWaitingDialog.setView(view);
        // Consumes every key, so only Back has an effect: it dismisses the dialog and, when
        // forced, quits the app.
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    if (xmlFoceUpdate) {
                        closeApp();
                    }
                }
                return true;
            }
        });
        Window window = mWaitingDialog.getWindow();
        QDDialogUtil.setDimAmount(window);
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(R.color.color_00000000);

        mWaitingDialog.show();
    }

    public void showOpenFile() {
        QDToast.showAtCenter(mActivity, mActivity.getString(R.string.apk_jiexi_fail), Toast.LENGTH_LONG);
    }

    /**
     * Returns true only if a progress dialog was showing and has now been dismissed.
     */
    public boolean closeDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            return true;
        }
        return false;
    }

    public void downXMLFail() {
        QDToast.showAtCenter(mActivity, mActivity.getString(R.string.gengxinshibai), Toast.LENGTH_LONG);
    }

    public void notNeedUpdate() {
        QDToast.showAtCenter(mActivity, mActivity.getString(R.string.niyijing_shizuixinbanben), Toast.LENGTH_LONG);
    }

    public void onProgress(long lastSize, long totalSize) {
        updateDownloadProgress(lastSize,totalSize);
    }

    /**
     * Does something only on the main screen. It queues a work item on MainActivity's strategy,
     * and that item's run only calls finishWork.
     */
    public void onNoUpdateDialog(){
        if (!(mActivity instanceof MainActivity)) return;
        ((MainActivity) mActivity).mWorkStrategy.addWork(new Worker(2) {
            @Override
            public void run() {
                finishWork();
            }
        });
    }

    /**
     * Sizes arrive in bytes and the bar counts KiB. The max and size label change only when the
     * total in KiB differs from the current max. Example: total 5,242,880 and current 1,048,576
     * give max 5120, progress 1024, a size of 5.00 and 1,048,576 × 100 / 5,242,880 = 20%.
     */
    private void updateDownloadProgress(long totalSize,long currentSize) {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            if (progressBar == null || title == null) return;
            int max = progressBar.getMax();
            int totalSizeInt = (int) (totalSize / 1024);
            if (max != totalSizeInt) {
                progressBar.setMax(totalSizeInt);

                float downloadSizeMuti = totalSize / 1024F / 1024F;

                String s = new DecimalFormat("##0.00").format(downloadSizeMuti);
                size.setText(String.format(mActivity.getString(R.string.wenjian_daxiao), s));
            }
            // Skipped when the total is 0 or the current size exceeds it, which also keeps the
            // percentage from dividing by zero.
            if (totalSize > 0 && currentSize <= totalSize) {
                title.setText(mActivity.getString(R.string.download_new_version));
                progressBar.setProgress((int) (currentSize / 1024));
                // The multiplication by 100 is done in long before dividing, so an integer
                // percentage is not truncated to 0 early.
                retry.setText(((int) (currentSize * 100 / totalSize)) + "%");
            }
        }


    }

    /**
     * Parses the downloaded package first. If it cannot be parsed, the file is deleted and no
     * notification is posted. Otherwise a notification is posted whose tap opens the installer on
     * that file. Needs the Service constructor.
     */
    public void showInstallNotify(String serverV) {
        File file = new File(QDPath.getUpgradeAPKFilePath());

        PackageInfo packageInfo = ApplicationContext.getInstance().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            file.delete();
            return;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a file URI may not leave the app, so the installer reads the package through the provider.
            data = FileProvider.getUriForFile(ApplicationContext.getInstance(), ApplicationContext.getInstance().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        VdsAgent.onPendingIntentGetActivityShortBefore(mService, 0, intent, 0);
        PendingIntent contentIntent = PendingIntent.getActivity(mService, 0,
                intent, 0);
        VdsAgent.onPendingIntentGetActivityShortAfter(mService, 0, intent, 0, contentIntent);

        NotificationManager n = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builer = new NotificationCompat.Builder(mService);
        builer.setContentTitle(mService.getString(R.string.jiancedaoxinbanben))
                .setContentText(String.format(mService.getString(R.string.shengjizhi_anzhuang), serverV))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                .setTicker(mService.getString(R.string.jiancedaoxinbanben));

        Notification notification = builer.build();
        // The fixed id 3 means a later call replaces this notification instead of adding a second
        // one.
        n.notify(3, notification);
        VdsAgent.onNotify(n, 3, notification);
    }

    public void showDownLoadNotify(String version) {
    }

    /**
     * Shows the description under the bar and turns the percentage label into an enabled retry
     * control. Nothing happens unless the progress dialog is showing; resultCode is not read.
     */
    public void downLoadError(int resultCode, String description) {
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && error_msg != null && retry != null) {
            error_msg.setText(description);
            error_msg.setVisibility(View.VISIBLE);
            retry.setEnabled(true);
            retry.setText("重试");
        }
    }

    private void closeApp() {
        CommonUtil.closeApp();
    }
}
