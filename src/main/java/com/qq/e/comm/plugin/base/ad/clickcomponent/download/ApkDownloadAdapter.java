/*
 * Adapts a landing-page downloader interface to the shared download manager module, keying every
 * operation by the package name read from a DownloadInfo's appData. check, download, pause,
 * install and launch each derive that name first and return early when it is missing. download
 * either resumes a resumable task or builds a new ApkDownloadTask carrying report fields and a
 * JSON launch parameter. registerDownloadListener stores one package name and listener and
 * subscribes this object to status updates, which onAPKStatusUpdate filters by that name and
 * forwards as ProgressInfo; unRegisterDownloadListener drops the listener and unsubscribes.
 */
package com.qq.e.comm.plugin.base.ad.clickcomponent.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.apkdownloader.ApkDownloadTask;
import com.qq.e.comm.plugin.apkstatus.PluginComponent;
import com.qq.e.comm.plugin.base.ad.launch.app.AppLaunchIntents;
import com.qq.e.comm.plugin.base.ad.model.DownloadTask2;
import com.qq.e.comm.plugin.base.ad.model.DownloadTaskParams;
import com.qq.e.comm.plugin.router.PublicApi.DownloadManagerApi;
import com.qq.e.comm.plugin.router.PublicApiHelper;
import com.qq.e.comm.plugin.util.StatusUtil;
import com.qq.e.comm.plugin.util.UrlUtil2;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.pcad.landingpage.provider.DynamicAdDownloader;
import com.tencent.mtt.hippy.common.HippyMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloadAdapter implements PluginComponent, DynamicAdDownloader {
  private static final String logTag = ApkDownloadAdapter.class.getSimpleName();
  /**
   * Only one package is tracked per adapter; each registerDownloadListener call overwrites it,
   * even with null.
   */
  private String registeredPkgName;
  private DownloadListener listener;
  /**
   * Read for customized_invoke_url when launching, and embedded whole in the launchParam of new
   * download tasks.
   */
  private JSONObject adInfo;

  public ApkDownloadAdapter(JSONObject adInfo) {
    this.adInfo = adInfo;
  }

  @Override
  public ProgressInfo check(DownloadInfo downloadInfo) {
    final String pkgName = getPkgName(downloadInfo);
    if (TextUtils.isEmpty(pkgName)) {
      return null;
    }
    // This ProgressInfo asks the download manager on every getProgress or getStatus call, so it
    // reports live values rather than a snapshot taken when check ran.
    return new ProgressInfo() {
      @Override
      public String getPackageName() {
        return pkgName;
      }

      @Override
      public int getProgress() {
        DownloadManagerApi api = PublicApiHelper.getModuleApi(DownloadManagerApi.class);
        return api.getProgress(pkgName);
      }

      @Override
      public int getStatus() {
        DownloadManagerApi api = PublicApiHelper.getModuleApi(DownloadManagerApi.class);
        return toDownloadStatus(api.getStatus(pkgName));
      }
    };
  }

  @Override
  public void download(DownloadInfo downloadInfo) {
    if (null == downloadInfo) {
      GDTLogger.d(logTag + " download: downloadInfo is empty");
      return;
    }
    // A download needs both appData and reportData to be non-empty; downloadConfig, by contrast,
    // is optional.
    HippyMap appData = downloadInfo.getAppData();
    if (null == appData || appData.size() == 0) {
      GDTLogger.d(logTag + " download: appData is empty");
      return;
    }

    HippyMap reportData = downloadInfo.getReportData();
    if (null == reportData || reportData.size() == 0) {
      GDTLogger.d(logTag + " download: reportData is empty");
      return;
    }

    String pkgName = appData.getString("packageName");
    String iconUrl = appData.getString("logoUrl");
    String apkName = appData.getString("name");
    String apkUrl = appData.getString("apkUrl");
    String traceId = reportData.getString("adId");
    String effectContinue = reportData.getString("effectUrl");
    String traceClickId = reportData.getString("clickId");
    String productId = reportData.getString("productId");

    if (TextUtils.isEmpty(pkgName)) {
      GDTLogger.d(logTag + " download: pkgname is empty");
      return;
    }

    DownloadManagerApi api = PublicApiHelper.getModuleApi(DownloadManagerApi.class);
    int status = api.getStatus(pkgName);
    // A resumable status means a task already exists for this package, so it is resumed instead of
    // creating a duplicate; action type 1 and source 102 match the values pause uses.
    if (StatusUtil.isResumable(status)) {
      DownloadTaskParams params = new DownloadTaskParams();
      params.setActionType(1);
      params.setActionSource(102);
      api.resumeTask(pkgName, params);
    } else {
      final ApkDownloadTask task = new ApkDownloadTask(traceId, productId, traceClickId, iconUrl,
          apkUrl, apkName, pkgName, null, 0,
          effectContinue);

      // Both flags stay false when downloadConfig is absent or empty.
      boolean autoInstall = false, autoDownload = false;
      HippyMap downloadConfig = downloadInfo.getDownloadConfig();
      if (null != downloadConfig && downloadConfig.size() != 0) {
        autoInstall = downloadConfig.getBoolean("autoInstall");
        autoDownload = downloadConfig.getBoolean("autoDownload");
      }
      // autoDownload is encoded as 1 for true and 2 for false, not as 0 and 1.
      task.putInt("autoDownload", autoDownload ? 1 : 2);
      task.putInt("downloadScene", 4);
      String customized_invoke_url = adInfo.optString("customized_invoke_url");
      JSONObject obj = new JSONObject();
      // If any put throws, the error is only logged and the task still starts with whatever fields
      // were added before the failure.
      try {
        obj.put("customized_invoke_url", customized_invoke_url);
        obj.put("adInfo", adInfo);
        obj.put("download_task_identity", true);
        obj.put("autoInstall", autoInstall);
      } catch (JSONException e) {
        GDTLogger.e(e.getMessage());
      }
      task.putString("launchParam", obj.toString());
      api.start(task);
    }

  }

  @Override
  public void pause(DownloadInfo downloadInfo) {
    String pkgName = getPkgName(downloadInfo);
    if (TextUtils.isEmpty(pkgName)) {
      GDTLogger.d(logTag + " pause: pkgname is empty");
      return;
    }
    // Pausing goes straight to the manager without checking the current status first.
    DownloadTaskParams params = new DownloadTaskParams();
    params.setActionType(1);
    params.setActionSource(102);
    PublicApiHelper.getModuleApi(DownloadManagerApi.class).pauseTask(pkgName, params);
  }

  @Override
  public void install(DownloadInfo downloadInfo) {
    String pkgName = getPkgName(downloadInfo);
    if (TextUtils.isEmpty(pkgName)) {
      GDTLogger.d(logTag + " install: pkgname is empty");
      return;
    }

    DownloadManagerApi api = PublicApiHelper.getModuleApi(DownloadManagerApi.class);
    DownloadTask2 task = api.getTask(pkgName);
    // Nothing is installed when the manager holds no task for this package.
    if (task != null) {
      api.installApp(GDTADManager.getInstance().getAppContext(), task.getApkFile());
    }
  }

  @Override
  public void launch(DownloadInfo downloadInfo) {
    String pkgName = getPkgName(downloadInfo);
    if (TextUtils.isEmpty(pkgName)) {
      GDTLogger.d(logTag + " launch: pkgname is empty");
      return;
    }

    Context context = GDTADManager.getInstance().getAppContext();
    String customized_invoke_url = adInfo.optString("customized_invoke_url");
    Uri customized_invoke_Uri = null;
    // The custom invoke URI is passed only when the URL validates; otherwise getLaunchIntent
    // receives null for it.
    if (UrlUtil2.isValidUrl(customized_invoke_url)) {
      customized_invoke_Uri = Uri.parse(customized_invoke_url);
    }
    Intent intent =
        AppLaunchIntents.getLaunchIntent(context, pkgName, null, customized_invoke_Uri);
    if (intent != null) {
      // A failure to start the activity is logged and swallowed, so launch never throws from here.
      try {
        context.startActivity(intent);
      } catch (Throwable e) {
        GDTLogger.e(e.getMessage());
      }
    }
  }

  @Override
  public void unRegisterDownloadListener() {
    listener = null;
    // registeredPkgName is left in place, but onAPKStatusUpdate returns early once listener is
    // null.
    PublicApiHelper.getModuleApi(DownloadManagerApi.class).removeStatusListener(this);
  }

  @Override
  public void registerDownloadListener(DownloadInfo downloadInfo, DownloadListener listener) {
    // Assigned before the emptiness check, so an invalid DownloadInfo clears a previous
    // registration's package name while the old listener stays set; updates then stop because the
    // name is empty.
    registeredPkgName = getPkgName(downloadInfo);
    if (TextUtils.isEmpty(registeredPkgName)) {
      GDTLogger.d(logTag + " registerDownloadListener: pkgname is empty");
      return;
    }
    this.listener = listener;
    DownloadManagerApi api = PublicApiHelper.getModuleApi(DownloadManagerApi.class);
    api.addStatusListener(this);
  }

  @Override
  public void onAPKStatusUpdate(final String pkgName, final int status, final int progress,
      final long totalSize) {
    // The manager reports updates for every package, so anything other than the registered one is
    // ignored.
    if (null == listener || TextUtils.isEmpty(registeredPkgName)) {
      return;
    }
    if (registeredPkgName.equals(pkgName)) {
      // Unlike the object built in check, this one captures the status and progress delivered with
      // the update, a fixed snapshot.
      ProgressInfo progressInfo = new ProgressInfo() {
        @Override
        public String getPackageName() {
          return pkgName;
        }

        @Override
        public int getProgress() {
          return progress;
        }

        @Override
        public int getStatus() {
          return toDownloadStatus(status);
        }
      };
      listener.onDownloadChanged(progressInfo);
    }
  }

  // Maps a download manager status to the status code reported through ProgressInfo.
  private int toDownloadStatus(int status) {
    // Translates manager codes into the interface's codes; for example a manager status of 8 is
    // reported as 3, and any code not listed, such as 2, becomes 0.
    switch (status) {
      case 1:
        return 5;
      case 4:
        return 1;
      case 8:
        return 3;
      case 32:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Uses do-while(false) as a breakable block so every failure path reaches the single return;
   * null DownloadInfo, empty appData and empty names all yield null.
   */
  private String getPkgName(DownloadInfo downloadInfo) {
    String pkgName = null;
    do {
      if (null == downloadInfo) {
        break;
      }
      HippyMap appData = downloadInfo.getAppData();
      if (null == appData || appData.size() == 0) {
        GDTLogger.d(logTag + " getPkgNameFromDownloadInfo: appData is empty");
        break;
      }
      pkgName = appData.getString("packageName");
      if (TextUtils.isEmpty(pkgName)) {
        GDTLogger.d(logTag + " getPkgNameFromDownloadInfo: pkgName is empty");
        // Normalises an empty string to null so callers get one consistent "missing" value.
        pkgName = null;
        break;
      }
    } while (false);
    return pkgName;
  }
}
