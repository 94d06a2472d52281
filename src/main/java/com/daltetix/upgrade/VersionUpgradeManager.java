/*
 * Decides whether to offer an app update, then downloads and installs the APK. check() stops early
 * when a download is running, or when a stored forced-update record already has its APK on disk.
 * Otherwise it fetches the online version, saves it with Hawk, and chooses a silent Wi-Fi
 * download, an install dialog or a download dialog. Outcome codes reach CheckUpgradeCallback
 * either directly or when a dialog button or cancel fires. The APK path is built from
 * getApkFilePath() plus getFileName() in the downloads, installApk() and checkLocalFile(), and the
 * volatile isDownloading flag is shared by the download callbacks, check() and stopDownload().
 */
package com.daltetix.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.FileProvider;

import com.welvitec.framework.widget.HXToast;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.util.DateUtil;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.upgrade.DownloadFileService;
import com.daltetix.http.model.upgrade.VersionUpgradeBean;
import com.daltetix.http.model.upgrade.VersionUpgradeBean2;
import com.daltetix.upgrade.notification.HxNotificationManager;
import com.daltetix.view.support.QDFontTextView;
import com.daltetix.widget.dialog.BottomDialog;
import com.ixlefen.library.widgets.util.ActivityUtil;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * 版本更新业务逻辑管理类
 */
public class VersionUpgradeManager {
    /**
     * Created eagerly when the class loads, so getInstance normally hands back this object without
     * building another.
     */
    private static VersionUpgradeManager instance = new VersionUpgradeManager();
    /**
     * Hawk key for the VersionUpgradeBean of a forced update, read by check() on a later run to go
     * straight to the install dialog once the APK exists.
     */
    private final String KEY_FORCE_UPGRADE_DATA = "key_com.welvitec.app.apk_force_upgrade_data";//强制升级的
    /**
     * Prefix only; getIgnoreVersionKey appends the version name, so each online version keeps its
     * own ignore timestamp, e.g. "9.0.0" gets the prefix followed by "9.0.0".
     */
    private final String KEY_IGNORE_VERSION_DATA = "key_com.welvitec.app.apk_ignore_version_data_";//忽略升级的
    /**
     * Single Hawk slot for the latest bean saved by check(); showDialog reads it back.
     */
    private final String KEY_VERSION_DATA = "key_com.welvitec.app.apk_version_data_";//用来记录一个版本升级的数据
    /**
     * Volatile so a write made inside a download callback is visible to later reads in check() and
     * stopDownload() on any thread.
     */
    public volatile boolean isDownloading = false;//标记是否正在下载

    private VersionUpgradeManager() {

    }

    public static VersionUpgradeManager getInstance() {
        if (instance == null) {
            instance = new VersionUpgradeManager();
        }
        return instance;
    }

    /**
     * 生成目标文件名称
     *
     * @param bean
     * @return
     */
    public String getFileName(VersionUpgradeBean bean) {
        // String.valueOf turns a null versionName into "null" instead of throwing, and path
        // separators become underscores so the name stays inside the APK directory, e.g. "9.0/1"
        // gives "hxapp_9.0_1.apk".
        String versionName = String.valueOf(bean.versionName)
                .replace('/', '_')
                .replace('\\', '_')
                .replace(File.separatorChar, '_');
        // Downloads, installApk and checkLocalFile all rebuild the path from this name, so
        // changing the pattern leaves APKs saved under the old name unfound.
        return "hxapp_" + versionName + ".apk";
    }

    /**
     * apk存放路径
     */
    public String getApkFilePath() {
        // The result is joined to the file name with no separator in between, so it has to end
        // with one for the APK to land inside the directory.
        return QDPath.getApkPath();
    }

    /**
     * 安装APK
     */
    public void installApk(VersionUpgradeBean bean) {
        // Must resolve to the same path the download wrote, so the bean needs the same versionName
        // it had when downloading.
        String apkFilePath = getApkFilePath() + getFileName(bean);
        File file = new File(apkFilePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String mPackageName = ApplicationContext.getInstance().getPackageName();
            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException unless a FileProvider with that authority covers the APK
            // directory.
            Uri mUri = FileProvider.getUriForFile(ApplicationContext.getInstance(), mPackageName + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        } else {
            // Before N a plain file URI is accepted by the package installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Started from the application context rather than an Activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added above.
        ApplicationContext.getInstance().startActivity(intent);
    }

    /**
     * 判断安装包是否存在
     *
     * @return true--存在
     */
    public boolean checkLocalFile(VersionUpgradeBean bean) {
        // Existence alone decides; the file's contents are not inspected.
        String apkFilePath = getApkFilePath() + getFileName(bean);
        File file = new File(apkFilePath);
        return file.exists();
    }

    /**
     * Reports 0 when handled or nothing is to be done, -1 for a null response, a null converted
     * bean or a business error, and -2 for an HTTP failure. When a dialog is shown, the code
     * arrives only after the user acts, and a dialog that can't be shown sends none.
     */
    public void check(Context context, CheckUpgradeCallback checkUpgradeCallback) {
        QDLog.d("VersionUpgradeManager", "check，开始检测");
        // Seeds UpdateConfig with VersionUpgradeBean.getVersion("") before any branch, so
        // showDialog's emptiness check sees this value until a later branch replaces it.
        UpdateConfig.getInstance().setVersion(VersionUpgradeBean.getVersion(""));
        // A running download ends the check with 0, so no second fetch or dialog starts on top of
        // it.
        if (isDownloading) {
            QDLog.d("VersionUpgradeManager", "check，正在下载");
            //正在下载
            sendCallBack(checkUpgradeCallback, 0);
            return;
        }
        // Forced-update record saved by an earlier check, or null when none was stored or it was
        // deleted.
        VersionUpgradeBean localForceData = getLocalForceData();
        if (localForceData != null) {
            // A record whose version equals the string this code treats as current is stale, so it
            // is dropped and the online check goes ahead.
            if (TextUtils.equals(localForceData.versionName, "8.29.30")) {
                UpdateConfig.getInstance().setVersion("8.29.30".trim());
                deleteLocalForceData();
            } else {
                // Only a forced record whose APK is already on disk skips the network and shows
                // the non-dismissable install dialog; a forced record without the file falls
                // through to the online check.
                if (localForceData.forceUpdate == 1 && checkLocalFile(localForceData)) {
                    QDLog.d("VersionUpgradeManager", "强制升级,安装");
                    UpdateConfig.getInstance().setVersion(VersionUpgradeBean.getVersion(localForceData.versionName.trim()));
                    showInstallUpdateDialog(checkUpgradeCallback, context, localForceData, localForceData.forceUpdate == 1 ? true : false);
                    return;
                }
            }
        }
        // The response is handled by the three ReadxSubscriber hooks below, each of which ends in
        // a callback code or a dialog.
        RetrofitManager.getInstance().getService(HomeService.class)
                .getAndroidUpdate()
                .subscribe(new ReadxSubscriber<VersionUpgradeBean2>() {
                    @Override
                    protected void onSuccess(VersionUpgradeBean2 versionUpgradeBean2) {
                        if (versionUpgradeBean2 == null) {
                            sendCallBack(checkUpgradeCallback, -1);
                            QDLog.d("VersionUpgradeManager", "versionUpgradeBean2 is null");
                            return;
                        }
                        QDLog.d("VersionUpgradeManager", "versionUpgradeBean2 " + versionUpgradeBean2.toString());
                        // The conversion may return null, which is reported as -1.
                        VersionUpgradeBean bean = VersionUpgradeBean.ConvertVersionUpgradeBean2To1(versionUpgradeBean2);

                        if (bean == null) {
                            sendCallBack(checkUpgradeCallback, -1);
                            return;
                        }

                        // True means the online version is older than "8.29.30", e.g. online
                        // "8.28.0", so the check ends with 0 before anything is saved.
                        boolean isFirstBiggerNumber = Utils.isFirstBiggerNumber("8.29.30".trim(), bean.versionName.trim());
                        if (isFirstBiggerNumber) {
                            //线上版本是否小于当前版本
                            QDLog.d("VersionUpgradeManager", "线上版本低，不可升级");
                            sendCallBack(checkUpgradeCallback, 0);
                            return;
                        } else {
                            // Equal and newer online versions both reach here and become
                            // UpdateConfig's version.
                            UpdateConfig.getInstance().setVersion(bean.versionName);
                        }
                        // Saved before the equal-version test, so showDialog can later find the
                        // bean and toast that the app is current.
                        saveLocalData(bean);

                        // Same version: stored, but no prompt.
                        if (TextUtils.equals(bean.versionName.trim(), "8.29.30".trim())) {
                            QDLog.d("VersionUpgradeManager", "已经是最新app");
                            sendCallBack(checkUpgradeCallback, 0);
                            return;
                        }

                        // Read once and reused further down, so the silent-download and dialog
                        // branches judge the network the same way.
                        boolean isWifi = NetworkUtil.isWifiAvailable();
                        // On Wi-Fi with no APK yet, the download runs silently and 0 is reported
                        // at once; a later check finds the file and offers installation.
                        if (isWifi && !checkLocalFile(bean)) {
                            QDLog.d("VersionUpgradeManager", "wifi下静默下载");
                            silentDownload(bean);
                            sendCallBack(checkUpgradeCallback, 0);
                            return;
                        }
                        // Forced updates are kept for the next start and never consult the ignore
                        // timestamp, so they prompt every time.
                        if (bean.forceUpdate == 1) {
                            //如果是强制升级,记下来,等下次app启动将该值取出来用
                            saveLocalForceData(bean);
                        } else {
                            // getIgnoreVersionTime returns 0 when nothing was stored, which the
                            // time != 0 test below excludes.
                            long time = getIgnoreVersionTime(bean.versionName);
                            long curTime = System.currentTimeMillis();
                            boolean isSameDay = DateUtil.isSameDayOfMillis(time, curTime);
                            QDLog.d("VersionUpgradeManager", "time " + time + " curTime " + curTime + " isSameDay " + isSameDay);
                            // An ignore saved earlier on the same day as now suppresses the
                            // prompt; one from a previous day lets it show again.
                            if (time != 0 && isSameDay) {
                                QDLog.d("VersionUpgradeManager", "已经忽略了升级了");
                                //用户选择忽略了升级
                                sendCallBack(checkUpgradeCallback, 0);
                                return;
                            }
                        }
                        // With the APK present, the install dialog is offered whatever the network
                        // type.
                        if (checkLocalFile(bean)) {
                            //本地存在安装包,提示立即安装
                            showInstallUpdateDialog(checkUpgradeCallback, context, bean, bean.forceUpdate == 1 ? true : false);
                        } else {
                            // Off Wi-Fi the user is asked before any download starts, since
                            // nothing downloads automatically on mobile data.
                            if (!isWifi) {
                                //不是在wifi下,提示进行升级
                                showMandatoryUpdateDialog(checkUpgradeCallback, context, bean, bean.forceUpdate == 1 ? true : false);
                            } else {
                                sendCallBack(checkUpgradeCallback, 0);
                            }
                        }

                    }


                    // A business-level failure from the server is reported as -1.
                    @Override
                    protected void onBizError(HttpResult<VersionUpgradeBean2> result) {
                        super.onBizError(result);
                        QDLog.d("VersionUpgradeManager", "onBizError");
                        sendCallBack(checkUpgradeCallback, -1);
                    }

                    // A transport failure is reported as -2, which the caller can tell apart from
                    // -1.
                    @Override
                    protected void onHttpError(Throwable t) {
                        super.onHttpError(t);
                        QDLog.d("VersionUpgradeManager", "onHttpError");
                        sendCallBack(checkUpgradeCallback, -2);
                    }
                });
    }

    /**
     * 回调
     *
     * @param checkUpgradeCallback
     * @param type
     */
    private void sendCallBack(CheckUpgradeCallback checkUpgradeCallback, int type) {
        // A null callback is allowed; showDialog passes null because nothing waits on it.
        if (checkUpgradeCallback != null) {
            checkUpgradeCallback.versionUpgradeComplete(type);
        }
    }

    /**
     * 不弹框,静默下载
     */
    private void silentDownload(VersionUpgradeBean bean) {
        // Wi-Fi is checked again here, so this method never downloads on another network even when
        // called directly.
        if (!NetworkUtil.isWifiAvailable()) {
            QDLog.d("VersionUpgradeManager", "silentDownload not wifi mode");
            return;
        }
        if (bean == null || TextUtils.isEmpty(bean.apkDownUrl)) {
            QDLog.d("VersionUpgradeManager", "silentDownload 下载数据异常");
            return;
        }
        // FileDownloader streams the response body into the APK directory under getFileName(bean),
        // the same path checkLocalFile tests.
        FileDownloader.downloadFile(
                RetrofitManager.getInstance().getService(DownloadFileService.class, false).downloadApkFile(bean.apkDownUrl),
                getApkFilePath(),
                getFileName(bean),
                new DownloadProgressHandler() {
                    @Override
                    public void onProgress(int progress, long total, long speed) {
                        QDLog.d("VersionUpgradeManager", "progress :" + progress + "  total : " + total + " speed: " + speed);
                        // The flag is raised by progress callbacks and cleared only on completion
                        // or error.
                        isDownloading = true;
                    }

                    @Override
                    public void onCompleted(File file) {
                        QDLog.d("VersionUpgradeManager", "download OK file :");
                        isDownloading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        QDLog.d("VersionUpgradeManager", "download error   :" + e.getMessage());
                        isDownloading = false;
                    }
                });
    }

    /**
     * 手动点击下载,弹框提示
     */
    private void manualDownload(VersionUpgradeBean bean) {
        // Unlike silentDownload, there is no Wi-Fi test here, because the user chose to download.
        if (bean == null || TextUtils.isEmpty(bean.apkDownUrl)) {
            QDLog.d("VersionUpgradeManager", "silentDownload 下载数据异常");
            return;
        }
        Observable<ResponseBody> responseBodyObservable = RetrofitManager.getInstance().getService(DownloadFileService.class, false).downloadApkFile(bean.apkDownUrl);
        // The notification is created before the download starts and receives each progress value.
        HxNotificationManager.create();
        FileDownloader.downloadFile(
                responseBodyObservable,
                getApkFilePath(),
                getFileName(bean),
                new DownloadProgressHandler() {
                    @Override
                    public void onProgress(int progress, long total, long speed) {
                        QDLog.d("VersionUpgradeManager", "progress :" + progress + "  total : " + total + " speed: " + speed);
                        isDownloading = true;
                        HxNotificationManager.update(progress);
                    }

                    @Override
                    public void onCompleted(File file) {
                        QDLog.d("VersionUpgradeManager", "download OK file :");
                        isDownloading = false;
                        // A manual download installs as soon as it finishes, whereas a silent one
                        // leaves the file for a later check.
                        installApk(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        QDLog.d("VersionUpgradeManager", "download error   :" + e.getMessage());
                        isDownloading = false;
                    }
                });
    }


    /**
     * 存储要忽略的版本的对应的当前时间
     */
    public void saveIgnoreVersion(String newVersion, long currentTime) {
        // Stores epoch milliseconds under a per-version key, so ignoring one version doesn't hide
        // a newer one.
        String key = getIgnoreVersionKey(newVersion);
        Hawk.put(key, currentTime);
    }

    /**
     * 取出存储的时间
     */
    private long getIgnoreVersionTime(String newVersion) {
        String key = getIgnoreVersionKey(newVersion);
        // Falls back to 0L when nothing was stored for this version.
        return Hawk.get(key, 0L);
    }

    private String getIgnoreVersionKey(String newVersion) {
        return KEY_IGNORE_VERSION_DATA + newVersion;
    }

    /**
     * 强制
     * 存储强制更新的数据
     */
    public void saveLocalForceData(VersionUpgradeBean data) {
        // Overwrites any earlier record, so only one forced update is remembered at a time.
        Hawk.put(KEY_FORCE_UPGRADE_DATA, data);
    }

    /**
     * 强制
     * 取出存储的强制更新的数据
     */
    public VersionUpgradeBean getLocalForceData() {
        return Hawk.get(KEY_FORCE_UPGRADE_DATA);
    }

    /**
     * 存储线上版本升级信息
     *
     * @param data
     */
    public void saveLocalData(VersionUpgradeBean data) {
        // Overwritten on every successful check that reaches it, so it holds the newest online
        // version seen.
        Hawk.put(KEY_VERSION_DATA, data);
    }


    /**
     * 取本地数据
     *
     * @return
     */
    public VersionUpgradeBean getLocalData() {
        return Hawk.get(KEY_VERSION_DATA);
    }

    /**
     * 删除
     */
    public void deleteLocalData() {
        Hawk.delete(KEY_VERSION_DATA);
    }

    public void deleteLocalForceData() {
        Hawk.delete(KEY_FORCE_UPGRADE_DATA);
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        QDLog.d("VersionUpgradeManager", "stopDownload isDownloading " + isDownloading);
        // Only acts while the flag is set; otherwise stopDownload returns without touching
        // FileDownloader.
        if (isDownloading) {
            FileDownloader.stopDownload();
        }
    }

    /**
     * app大厅点击版本更新,弹框
     */
    public void showDialog() {
        // Depends on an earlier check() having saved a bean; without one the method returns
        // silently.
        VersionUpgradeBean bean = getLocalData();
        if (bean == null) {
            QDLog.d("VersionUpgradeManager", "showDialog bean is nul");
            return;
        }
        // The stored version equals the one treated as current, so the user only sees a toast.
        if (TextUtils.equals(bean.versionName, "8.29.30")) {
            QDLog.d("VersionUpgradeManager", "showDialog 版本一致");
            HXToast.showShortToast("已是最新版本");
            return;
        }
        // An empty version in UpdateConfig means no online version is known, so no dialog is
        // shown.
        if (TextUtils.isEmpty(UpdateConfig.getInstance().getVersion())) {
            QDLog.d("VersionUpgradeManager", "showDialog 无线上版本");
            return;
        }
        QDLog.d("VersionUpgradeManager", "showDialog");
        int force = bean.forceUpdate;
        // The stored APK decides between installing now and downloading first.
        if (checkLocalFile(bean)) {
            //本地存在安装包,提示立即安装
            showInstallUpdateDialog(null, MainApplication.getInstance().getActivity(), bean, force == 1 ? true : false);
        } else {
            //本地没有安装包,提示下载升级
            showMandatoryUpdateDialog(null, MainApplication.getInstance().getActivity(), bean, force == 1 ? true : false);
        }
    }

    /**
     * 提示手动升级
     * 点击更新，启动下载，同时展示底部通知栏
     */
    public void showMandatoryUpdateDialog(CheckUpgradeCallback checkUpgradeCallback, final Context context, final VersionUpgradeBean bean, final boolean isForce) {
        // Without a context no dialog can be built, and no callback is sent on this path.
        if (context == null) {
            return;
        }
        // A dialog attached to a finishing Activity can't get a valid window, so showing it is
        // skipped.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        TogetherStatistic.statisticVersionUpgradeDialogExposure();

        // The string resource takes the version name as its format argument.
        String title = String.format(context.getResources().getString(R.string.version_upgrade_tips_dialog_title), bean.versionName);

        BottomDialog dialog = new BottomDialog(context).
                setTitle(title).
                setNegative(context.getResources().getString(R.string.version_upgrade_tips_dialog_ignore)).
                setPositive(context.getResources().getString(R.string.version_upgrade_tips_dialog_now_upgrade));

        QDFontTextView descView = dialog.getDescView();
        descView.setVisibility(View.VISIBLE);
        descView.setGravity(Gravity.LEFT);
        descView.setLineSpacing(0, 1.5f);

        // Forced updates lose the ignore button, leaving "update now" as the only choice.
        if (isForce) {
            dialog.hideNegativeButton();
        } else {
            dialog.showNegativeButton();
        }
        // Back or outside-touch cancel counts as ignoring the version, but only for non-forced
        // dialogs.
        dialog.setOnCancelListener(dialogInterface -> {
            if (!isForce) {
                QDLog.d("VersionUpgradeManager", "onCancel");
                //用户选择忽略了升级
                saveIgnoreVersion(bean.versionName, System.currentTimeMillis());
                sendCallBack(checkUpgradeCallback, 0);
            }
        });
        // 0 is reported as soon as the download starts, not when it finishes; the install then
        // follows from manualDownload's completion callback.
        dialog.setOnClickListener((dialogInterface, i) -> {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                TogetherStatistic.statisticVersionUpgradeConfirmClick();
                manualDownload(bean);
                //进行升级操作,开始下载
                sendCallBack(checkUpgradeCallback, 0);
            }
            // Ignoring writes today's timestamp, which check() reads to stay quiet for the rest of
            // the day.
            if (i == DialogInterface.BUTTON_NEGATIVE) {
                //用户选择忽略了升级
                saveIgnoreVersion(bean.versionName, System.currentTimeMillis());
                sendCallBack(checkUpgradeCallback, 0);
            }
        });
        dialog.show();
        // Set after show(); a forced dialog can't be cancelled, so its callback arrives only
        // through the positive button.
        dialog.setCancelable(isForce ? false : true);
    }

    /**
     * 显示安装更新Dialog
     * 引导用户主动安装，完成后版本更新
     */
    public void showInstallUpdateDialog(CheckUpgradeCallback checkUpgradeCallback, Context context, VersionUpgradeBean bean, boolean isForce) {
        if (context == null) {
            return;
        }
        // Uses ActivityUtil's destroyed-Activity test rather than the isFinishing test in the
        // download dialog.
        if (ActivityUtil.checkActivityDestroyed(context)) {
            return;
        }
        TogetherStatistic.statisticVersionUpgradeDialogExposure();

        String title = String.format(context.getResources().getString(R.string.version_upgrade_install_dialog_title), bean.versionName);

        BottomDialog dialog = new BottomDialog(context).
                setTitle(title).
                setNegative(context.getResources().getString(R.string.version_upgrade_install_dialog_ignore)).
                setPositive(context.getResources().getString(R.string.version_upgrade_install_dialog_now_upgrade));

        QDFontTextView descView = dialog.getDescView();
        descView.setVisibility(View.VISIBLE);
        descView.setGravity(Gravity.LEFT);
        descView.setLineSpacing(0, 1.5f);

        if (isForce) {
            dialog.hideNegativeButton();
        } else {
            dialog.showNegativeButton();
        }
        // The positive button launches the system installer and reports 0 without waiting for the
        // install result.
        dialog.setOnClickListener((dialog1, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                TogetherStatistic.statisticVersionUpgradeConfirmClick();
                installApk(bean);
                sendCallBack(checkUpgradeCallback, 0);
            }

            // The negative button also logs a cancel statistic before storing the ignore time.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                TogetherStatistic.statisticVersionUpgradeUpdateCancelClick();
                saveIgnoreVersion(bean.versionName, System.currentTimeMillis());
                sendCallBack(checkUpgradeCallback, 0);
            }
        });
        // Cancelling a non-forced install dialog is treated like the ignore button, minus the
        // statistic.
        dialog.setOnCancelListener(dialogInterface -> {
            if (!isForce) {
                QDLog.d("VersionUpgradeManager", "onCancel");
                //用户选择忽略了升级
                saveIgnoreVersion(bean.versionName, System.currentTimeMillis());
                sendCallBack(checkUpgradeCallback, 0);
            }
        });
        dialog.show();
        // Forced install dialogs can't be dismissed, leaving install as the only way out.
        dialog.setCancelable(isForce ? false : true);
    }

    /**
     * check() and the dialogs report through this interface; the codes are 0, -1 and -2 as
     * documented below.
     */
    public interface CheckUpgradeCallback {
        /**
         * 一次版本升级完成
         *
         * @param type 0--完成, -1--失败, -2--网络错误
         */
        void versionUpgradeComplete(int type);
    }
}
