/*
 * Dialog that downloads an upgrade APK, shows its progress and size, and has a retry button that
 * becomes an install button once the file exists. The constructor inflates and wires the views, so
 * startDownload can be called right after it. startDownload and the retry click both ask
 * VersionUpgradeManager whether a local file is present. If one is, they go straight to install;
 * if not, download() streams the file through FileDownloader into the manager's APK path.
 * Completion installs the APK, while an error only re-enables the button so the user can retry.
 */
package com.daltetix.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.upgrade.DownloadFileService;
import com.daltetix.http.model.upgrade.VersionUpgradeBean;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

import io.reactivex.Observable;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.ResponseBody;

public class DownloadDialog extends YCenterSheet {
    private TextView title;
    private TextView error_msg;
    private TextView size;
    private SeekBar progressBar;
    private TextView retry;
    private LinearLayout linCancel;
    private ImageView ivCancel;
    private View mView;
    /**
     * Set by startDownload, and while it is null the retry button does nothing.
     */
    private VersionUpgradeBean mUpgradeBean;

    View.OnClickListener retryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mUpgradeBean != null) {
                if (VersionUpgradeManager.getInstance().checkLocalFile(mUpgradeBean)) {
                    retry.setText(getContext().getResources().getString(R.string.version_upgrade_tips_dialog_install));
                    VersionUpgradeManager.getInstance().installApk(mUpgradeBean);
                } else {
                    // Progress is reset so the new attempt starts from zero, and the button stays
                    // disabled until the download completes or fails.
                    progressBar.setProgress(0);
                    retry.setEnabled(false);
                    download(mUpgradeBean);
                }
            }
        }
    };

    public DownloadDialog(Context context) {
        super(context);
        initView();
    }

    @Override
    public void show() {

        super.show();
        QDDialogUtil.setDimAmount(getWindow());
    }

    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.update_apk_download, null);
        title = mView.findViewById(R.id.tv_title);
        progressBar = mView.findViewById(R.id.progressBar);
        error_msg = mView.findViewById(R.id.error_msg);
        size = mView.findViewById(R.id.tv_size);
        retry = mView.findViewById(R.id.retry);
        linCancel = mView.findViewById(R.id.ll_cancel);
        ivCancel = mView.findViewById(R.id.iv_cancel);
        retry.setOnClickListener(retryOnClickListener);
        // Disabled so the seek bar only shows progress and cannot be dragged.
        progressBar.setEnabled(false);
        linCancel.setVisibility(View.GONE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(mView);

        return mView;
    }

    public void startDownload(VersionUpgradeBean upgradeBean) {
        mUpgradeBean = upgradeBean;
        // A file that is already present skips the download: the dialog shows full progress, the
        // install label and the file's size, and the user taps to install.
        if (VersionUpgradeManager.getInstance().checkLocalFile(upgradeBean)) {
            retry.setText(getContext().getResources().getString(R.string.version_upgrade_tips_dialog_install));
            retry.setEnabled(true);
            progressBar.setProgress(100);
            setSize(upgradeBean);
        } else {
            retry.setEnabled(false);
            download(mUpgradeBean);
        }
    }

    private void setSize(VersionUpgradeBean upgradeBean) {
        if (upgradeBean == null) return;
        String path = VersionUpgradeManager.getInstance().getApkFilePath();
        String fileName = VersionUpgradeManager.getInstance().getFileName(upgradeBean);

        // Path and name are joined with no separator, so getApkFilePath() must end with one.
        File file = new File(path + fileName);
        if (file.exists()) {
            String msg = String.format(getContext().getResources().getString(R.string.version_upgrade_tips_dialog_file_size),
                    formatFileSize(file.length()));
            if (size != null) {
                size.setText(msg);
            }
        }
    }

    private void download(VersionUpgradeBean upgradeBean) {
        Observable<ResponseBody> completeObj = RetrofitManager.getInstance().getService(DownloadFileService.class, false).downloadApkFile(upgradeBean.apkDownUrl);
        // The file is saved under the same path and name that setSize reads.
        FileDownloader.downloadFile(completeObj, VersionUpgradeManager.getInstance().getApkFilePath(), VersionUpgradeManager.getInstance().getFileName(upgradeBean), new DownloadProgressHandler() {
            @Override
            public void onProgress(int progress, long fileSize, long speed) {
                progressBar.setProgress(progress);
                String msg = String.format(getContext().getResources().getString(R.string.version_upgrade_tips_dialog_file_size),
                        formatFileSize(fileSize));
                size.setText(msg);
            }

            @Override
            public void onCompleted(File file) {
                retry.setEnabled(true);
                // Install starts on its own, and the button also switches to the install label so
                // the user can start it again.
                VersionUpgradeManager.getInstance().installApk(upgradeBean);
                retry.setText(getContext().getResources().getString(R.string.version_upgrade_tips_dialog_install));
            }

            @Override
            public void onError(Throwable t) {
                retry.setEnabled(true);
            }
        });
    }


    /**
     * Picks the largest power of 1024 that is not above the size and prints up to two decimals
     * with grouping. For 1536, log10(1536)/log10(1024) is about 1.06, which truncates to 1, giving
     * 1536/1024 = "1.5 kb", while 500 gives "500 b". Zero or negative sizes return "0" with no
     * unit.
     */
    public static String formatFileSize(long fileSize) {
        if (fileSize <= 0) {
            return "0";
        }
        final String[] units = new String[]{"b", "kb", "M", "G", "T"};
        int digitGroups = (int) (Math.log10((double) fileSize) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
        return decimalFormat.format(fileSize / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
