/*
 * Checks a server for a newer app build, downloads the package and opens the system installer.
 * check runs on a thread pool: it saves the update JSON to disk, parses it into static fields,
 * compares the offered version code with the installed one, and posts callback methods through the
 * given Handler. A stored package is reused only when its package name, higher version code and
 * signer set all match the running app; otherwise it is deleted. downloadTheFile relies on the
 * static fields that check fills, and a static flag lets only one download run at a time.
 */
package com.daltetix.upgrade.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 自动更新
 * 
 */
public class AutoUpdate {

	/**
	 * Appended to the API host to build the URL for the update query.
	 */
	private static final String PATH_GET_ANDROID_APK = "/api/v1/client/getAndroidUpdate";

	/**
	 * Callback of the current download; replaced on each downloadApk call and cleared after an
	 * error, or after success unless the install-notify branch is taken.
	 */
	private static AutoUpdateCallBack mCallBack = null;

	public static final String ACTION_DOWNLOAD_UPDATE = "com.eyc.NetworkAccess.apk.DOWNLOAD_UPDATE";
	public static final String ACTION_DOWNLOAD_SUC = "com.eyc.NetworkAccess.apk.DOWNLOAD_SUC";
	/**
	 * The xml-prefixed fields come from the saved JSON config via updateXmlInfo, or, for version
	 * code and URL, from downloadTheFile when notify is false.
	 */
	private static int xmlVersionCode;
	private static String xmlApk;
	public static String xmlDescription;
	public static String xmlVersionName;
	public static boolean xmlFoceUpdate;
	private static boolean isDownloading = false;

	private static QDHttpClient mDownHttp;

	/**
	 * now marks a user-started check: it skips the snooze time and is required for the downXMLFail
	 * and notNeedUpdate callbacks. callBack may be null; handler is used only when a callback is
	 * given.
	 */
	public static void check(final Activity context, final AutoUpdateCallBack callBack, final Handler handler, final boolean now) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Offline case: fall back to an already downloaded package, using the config saved
				// by the last successful fetch.
				if (!NetworkUtil.isNetworkReachable()) {
					if (isShowInstall()) {
						if (updateXmlInfo()) {
							// The setting holds a millisecond timestamp. While it lies in the
							// future, an automatic check of a non-forced update stays silent. A
							// non-numeric value makes Long.valueOf throw.
							if ( !now && !xmlFoceUpdate && Long.valueOf(QDConfig.getInstance().GetSetting("SettingUpdateVersionNotifyTime", "0")) > System.currentTimeMillis()) {
								return;
							}
							showApkInstall(handler, callBack);
						}
					} else {
						notifyNoUpdateDialog(handler, callBack);
					}
					return;
				}

				// A failed fetch is reported only to a user-started check.
				if (!downloadXML()) {
					if (null != callBack && now) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.downXMLFail();
								notifyNoUpdateDialog(handler, callBack);
							}
						});
					}
					return;
				}
				updateXmlInfo();

				// For example, server versionCode 120 against installed 118 counts as newer; equal
				// codes do not.
				if (checkCode(xmlVersionCode, QDAppInfo.getInstance().getVersionCode())) {
					if ( !now && !xmlFoceUpdate && Long.valueOf(QDConfig.getInstance().GetSetting("SettingUpdateVersionNotifyTime", "0")) > System.currentTimeMillis()) {
						notifyNoUpdateDialog(handler, callBack);
						return;
					}
					if (isShowInstall()) {
						showApkInstall(handler, callBack);
					} else {
						if (null != callBack) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.showApkDownloadAlert(context, xmlDescription, xmlFoceUpdate);
								}
							});
						}
					}
				} else {
					notifyNoUpdateDialog(handler, callBack);
					// No newer build is offered, so any stored package is removed.
					new File(QDPath.getUpgradeAPKFilePath()).delete();
					if (null != callBack && now) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.notNeedUpdate();
							}
						});
					}
				}
			}
		};
		ThreadPool.getInstance(0).submit(runnable);
	}

	/**
	 * Cancels the running download only when Wi-Fi is unavailable; on Wi-Fi the download
	 * continues.
	 */
	public static void stopDownload() {
		if (NetworkUtil.isWifiAvailable()) {
			return;
		}
		if (mDownHttp != null) {
			mDownHttp.stopDownload();
		}
	}

	private static void showApkInstall(Handler handler, final AutoUpdateCallBack callback) {
		if (null == callback){
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.showApkInstallAlert(xmlDescription, xmlFoceUpdate);
			}
		});
	}

	public static interface AutoUpdateCallBack {

		void showApkDownloadAlert(Context context, String tips, boolean forceUpdate);
		void showApkInstallAlert(String tips, boolean forceUpdate);

		void showDownLoadNotify(String percent);

		void showInstallNotify(String versionName);

		void showOpenFile();

		void downLoadError(int code, String errorMassage);

		void showWaitDialog(boolean force);
		//下载取消
		boolean closeDialog();

		void downXMLFail();

		void onNoUpdateDialog();

		void notNeedUpdate();

		void onProgress(long recivedBytes, long totalBytes);
	}

	/**
	 * Returns true only if the stored package parses, has this app's package name, a higher
	 * version code and the same signers. A parsed package that fails any of these checks is
	 * deleted. A missing or unparsable file returns false and is left in place.
	 */
	public static boolean isShowInstall() {
		try {
			Context context = ApplicationContext.getInstance();
			PackageManager pm = context.getPackageManager();
			String filePath = QDPath.getUpgradeAPKFilePath();
			PackageInfo pinfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

			if (pinfo != null) {
				String pkgName = pinfo.applicationInfo.packageName;
				int version = pinfo.versionCode;
				if (context.getPackageName().equals(pkgName) && checkCode(version, QDAppInfo.getInstance().getVersionCode())
						&& hasAppSignature(context, filePath)) {
					return true;
				} else {
					new File(QDPath.getUpgradeAPKFilePath()).delete();
				}
			}
		} catch (Exception ex) {
			Logger.exception(ex);
		}

		return false;
	}

	private static boolean hasAppSignature(Context context, String archivePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null || archive.signatures == null || installed.signatures == null
					|| archive.signatures.length == 0 || installed.signatures.length == 0) {
				return false;
			}
			// Signers are compared as sets, so order does not matter, but both sides must hold
			// exactly the same certificates.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception ex) {
			Logger.exception(ex);
		}
		return false;
	}

	public static boolean openFile(AutoUpdateCallBack callBack) {
		File file = new File(QDPath.getUpgradeAPKFilePath());
		if (!file.exists()) {
			return false;
		}
		return openFile(callBack, file);
	}

	private static boolean openFile(AutoUpdateCallBack callBack, File file) {
		Context context = ApplicationContext.getInstance();
		// Unlike isShowInstall, this check does not compare version codes, only the package name
		// and the signers.
		PackageInfo pinfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
		if (pinfo == null || !context.getPackageName().equals(pinfo.packageName)
				|| !hasAppSignature(context, file.getAbsolutePath())) {
			file.delete();

			if (callBack != null) {
				callBack.showOpenFile();
			}

			return false;
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				String authority = ApplicationContext.getInstance().getPackageName() + ".provider";
				Uri apkUri = FileProvider.getUriForFile(ApplicationContext.getInstance(), authority, file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType( Uri.fromFile(file)  , "application/vnd.android.package-archive");
			}
			ApplicationContext.getInstance().startActivity(intent);

			// A forced update closes the app once the installer has been launched.
			if (xmlFoceUpdate) {
				CommonUtil.closeApp();
			}
			return true;
		}
	}

	/**
	 * Uses the version code and URL already filled in by check.
	 */
	public static void downloadTheFile(Context context, AutoUpdateCallBack mCallBack) {
		downloadTheFile(context, mCallBack, true, "", "", null);
	}

	/**
	 * With notify false, versionCode must be a decimal integer string, since Integer.parseInt
	 * throws otherwise, and apk is the download URL. With notify true, a valid stored package is
	 * opened instead of downloading a new one.
	 */
	public static void downloadTheFile(Context context, AutoUpdateCallBack mCallBack, boolean notify, String versionCode, String apk, String versionName) {
		if (notify) {
			if (isShowInstall()) {
				openFile(mCallBack);
				return;
			} else {
				if (null != mCallBack) {

					mCallBack.showWaitDialog(xmlFoceUpdate);
				}
			}
		} else {
			xmlVersionCode = Integer.parseInt(versionCode);
			xmlApk = apk;
		}

		if (!checkCode(xmlVersionCode, QDAppInfo.getInstance().getVersionCode())) {
			if (null != mCallBack && notify) {
				mCallBack.notNeedUpdate();
			}
			return;
		}
		// showNotifyUpdate is false here, so on success the installer opens if closeDialog returns
		// true.
		downloadApk(context, mCallBack, false);
	}

	private static void downloadApk(Context context, AutoUpdateCallBack autoUpdateCallBack, final boolean showNotifyUpdate) {

		// The callback is stored before the busy check, so a second call during a download sends
		// the running download's progress and result to the newer callback.
		mCallBack = autoUpdateCallBack;
		if (isDownloading){
			return;
		}

		isDownloading = true;
		mDownHttp = new QDHttpClient.Builder().build();
		// The package is written to the upgrade path that isShowInstall and openFile read, with
		// context.toString() passed as the first argument.
		mDownHttp.download(context.toString(), xmlApk, null, QDPath.getUpgradeAPKFilePath(), false,
		new QDHttpCallBack() {
			@Override
				public void onSuccess(QDHttpResp response) {

				isDownloading = false;
				mDownHttp = null;

				if (showNotifyUpdate && mCallBack != null) {
						mCallBack.showInstallNotify(xmlVersionName);
				} else {
					// The installer opens only when closeDialog returns true.
					if (mCallBack != null && mCallBack.closeDialog()){
						File file = new File(QDPath.getUpgradeAPKFilePath());
						openFile(mCallBack, file);
					}
					mCallBack = null;
				}
			}

			@Override
			public void onError(QDHttpResp response) {
				isDownloading = false;
				mDownHttp = null;

				if (mCallBack != null) {
					mCallBack.downLoadError(response.getCode(), response.getErrorMessage());
				}

				mCallBack = null;
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				if (mCallBack != null){
					mCallBack.onProgress(count,current);
				}
			}
		});
	}

	/**
	 * Copies fields of the saved config's "data" object into the static fields. Absent keys give
	 * 0, an empty string or false, and forceUpdate counts only when it equals 1. Any failure,
	 * including a missing data object, is logged and returns false.
	 */
	private static boolean updateXmlInfo() {
		String path = QDPath.getUpgrageAPKConfigPath();
		try {
			FileInputStream fis = new FileInputStream(path);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();

			String xml = new String(buffer, "UTF-8");
			JSONObject json = new JSONObject(xml);
			json = json.optJSONObject("data");
			xmlVersionCode = json.optInt("versionCode");
			xmlApk = json.optString("apk");
			xmlDescription = json.optString("description");
			xmlFoceUpdate = json.optInt("forceUpdate") == 1;
			xmlVersionName = json.optString("versionName");
			return true;
		} catch (Exception e) {
			Logger.exception(e);
		}
		return false;
	}

	private static String getGetAndroidUpdateUrl(){
		return Host.getApiHost() + PATH_GET_ANDROID_APK;
	}

	/**
	 * Fetches with caching disabled and stores the response JSON, replacing any older config file.
	 */
	private static boolean downloadXML() {
		QDHttpClient client = new QDHttpClient.Builder()
				.setLazyLoad(false)
				.setUseCache(false)
				.setNoStore(true)
				.build();

		String url = getGetAndroidUpdateUrl();
		QDHttpResp response = client.get(url);
		// The return value reflects the HTTP result and whether the config was written to disk.
		if (response.isSuccess()) {

			try {
				File file = new File(QDPath.getUpgrageAPKConfigPath());
				if (file.exists()) {
					file.delete();
				}

				File parent = new File(file.getParent());
				parent.mkdirs();
				file.createNewFile();

				FileOutputStream output = new FileOutputStream(file);
				String configContent = response.getJson().toString();
				output.write(configContent.getBytes());
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return response.isSuccess();
	}

	/**
	 * Strictly greater: an equal version code is never treated as an update.
	 */
	private static boolean checkCode(int compareCode, int versionCode) {
		return compareCode > versionCode;
	}

	/**
	 * Posts onNoUpdateDialog on the Handler's thread; with no callback it does nothing.
	 */
	private static void notifyNoUpdateDialog(Handler handler, final AutoUpdateCallBack callBack){
		if (null == callBack){
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onNoUpdateDialog();
			}
		});
	}

}
