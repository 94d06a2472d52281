/*
 * Works out where offline HTML packages live and unpacks downloaded package zips into per-package
 * folders. It also reads each package's config.json to get its version and expiry time.
 * Directories go on external storage under HTML_OFFLINE_DIR when QDH5Config.DIR_SUPPORT_SD is set,
 * and under the app's files directory otherwise. initEnv fills the static directory fields that
 * getOfflineDir and getOfflineZipDir return, and both of those methods call it first. A package
 * zip waits in tmp/<id>.zip; doUpdateZip unpacks it under html5/, and doUnzipZip replaces it with
 * the inner <id>.zip it contains. OfflineIntercept reaches all of this through the getInstance
 * singleton.
 */
package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixlefen.dataReporter.utils.IOUtil;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.offline.FileUtils;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.Util;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线资源处理
 */
public class OfflineData {
	protected static final String TAG = "HtmlOfflineStorage";
	protected static final String OFFLINE_TAG = "OfflineData";
	protected static final String CHECKTIME_TAG = "OfflineCheckFile";
	protected static final String ASSETS_CONFIG_FILE = "offline_config.json";
	protected static final String CONFIG_FILE = "config.json";
    /**
     * 离线包到期时间
     */
	public static final String CHECK_UPDATE_EXPIRES_TIME = "expired";
	/**
	 * External-storage layout: initEnv appends "html5/" for pages and "tmp/" for zips to this
	 * folder.
	 */
	public static final String HTML_OFFLINE_DIR = "Qidian/qbiz/";
	public static final String HTML_OFFLINE_HTML_TOOR_DIR = "Qidian/qbiz/html5/";
	/**
	 * Folder name under Context.getFilesDir() that is used when packages are not kept on external
	 * storage.
	 */
	public static String HTML_OFFLINE_DATA_DIR_NAME = "qbiz/";
	/**
	 * These four roots stay null until initEnv succeeds for the matching storage choice; each one
	 * ends with a separator, so callers can append names directly.
	 */
	public static String DATA_DIR_HTML_ROOT;
	public static String DATA_DIR_ZIP_TMP;
	public static String DIR_HTML_ROOT;
	public static String DIR_ZIP_TMP;
	/** 初始化data目录错误码 */
	static final int OFFLINE_ERROR_INTI_DATA_DIR = 0X0000;
	/** 拷贝zip错误码 */
	public static final int OFFLINE_TYPE_ERR_COPY_ZIP = 0X0008;
	/** 拷贝解压错误码 */
	public static final int OFFLINE_TYPE_ERR_COPY_UNZIP = 0X0009;
	/** 拷贝解压后没有b.zip */
	public static final int OFFLINE_TYPE_ERR_COPY_NULL = 0X000a;
	/** 解压失败 */
	public static final int OFFLINE_TYPE_ERR_UNZIP = 0X000d;
	/**
	 * Caches the html root for each numeric package id so that getOfflineDir can skip recomputing
	 * it; the constructor replaces it with a new map.
	 */
	public static SparseArray<String> mBusinessMap;
	/**
	 * volatile, so the double-checked locking in getInstance never hands out a half-built
	 * instance.
	 */
	private static volatile OfflineData sOfflineUtil;

	/**
	 * Because the cache is static, building the instance also wipes any cached roots.
	 */
	private OfflineData() {
		mBusinessMap = new SparseArray<String>();
	}

	/**
	 * The unlocked first check keeps later calls cheap; the second check, inside the lock, stops
	 * two threads that both saw null from each creating an instance.
	 */
	static OfflineData getInstance() {
		if (null != sOfflineUtil) {
			return sOfflineUtil;
		} else {
			synchronized (OfflineData.class) {
				if (null != sOfflineUtil) {
					return sOfflineUtil;
				} else {
					sOfflineUtil = new OfflineData();
					return sOfflineUtil;
				}
			}
		}
	}

	/**
	 * 初始化目录：支持SD卡时放到SD卡，否则放到data目录
	 */
	protected boolean initEnv(Context c, String businessId) {
		if (TextUtils.isEmpty(businessId)) {
			return false;
		}

		String rootPath;
		String htmlRoot;
		// isStoreInSD returns true for every id when DIR_SUPPORT_SD is set, so that flag alone
		// picks the branch.
		if (isStoreInSD(businessId)) {
			// If querying the storage state throws, the exception is swallowed and setup goes on
			// as if storage were mounted.
			try {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (QLog.isColorLevel()) {
						QLog.i(TAG, 2, "no sd");
					}
					return false;
				}
			} catch (Exception e) {
			}

			// For example, with an external root of /sdcard/, the html root is /sdcard/ +
			// HTML_OFFLINE_DIR + "html5/".
			String sdRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator;
			rootPath = sdRoot + HTML_OFFLINE_DIR;
			htmlRoot = rootPath + "html5/";
			DIR_HTML_ROOT = htmlRoot;
			DIR_ZIP_TMP = rootPath + "tmp/";

		} else {
			// The data-dir branch needs a Context for getFilesDir, so a null Context fails here,
			// whereas the external branch ignores it.
			if (null == c) {
				return false;
			} else {
				try {
					rootPath = c.getFilesDir().toString()
							+ File.separator + HTML_OFFLINE_DATA_DIR_NAME;
				} catch (Exception e) {
					e.printStackTrace();
					if (QLog.isColorLevel()) {
						QLog.i(TAG, 2, "getFilesDir error");
					}
					OfflineReport.reportDownTime(c, businessId,
							OFFLINE_ERROR_INTI_DATA_DIR, 0, -1, "lixian_error",
							"0");
					return false;
				}
			}

			htmlRoot = rootPath + "html5/";
			DATA_DIR_HTML_ROOT = htmlRoot;
			DATA_DIR_ZIP_TMP = rootPath + "tmp/";
		}

		File htmlRootPath = new File(htmlRoot);
		if (!htmlRootPath.exists()) {
			if (!htmlRootPath.mkdirs()) {
				return false;
			}

		}

		String tmpPath = rootPath + "tmp/";
		File zipPath = new File(tmpPath);
		if (!zipPath.exists()) {
			zipPath.mkdirs();
		}

		return true;
	}

	protected boolean isStoreInSD(String businessId) {

		// Past this check every path returns true, including empty and non-numeric ids, so the id
		// itself never changes the answer.
		if (!QDH5Config.DIR_SUPPORT_SD) {
			return false;
		}
		if (TextUtils.isEmpty(businessId)) {
			return true;
		}

		try {
			Integer.valueOf(businessId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if (QLog.isColorLevel()) {
				QLog.i(TAG, 2, "initEnv NumberFormatException");
			}
			return true;
		}

		return true;
	}

	public String getOfflineDir(Context c, String businessId) {
		if (TextUtils.isEmpty(businessId)) {
			return null;
		}

		if (!initEnv(c, businessId)) {
			return null;
		}

		// Each call reruns initEnv, but a root cached here is returned as is, even if the storage
		// choice has changed since.
		try {
			int Id = Integer.parseInt(businessId);
			if (mBusinessMap.get(Id) != null) {
				return mBusinessMap.get(Id);
			}
		} catch (NumberFormatException e) {
			// Package ids are numbers; any other id has no folder.
			return null;
		}

		// The returned root ends in "html5/"; callers append the package id to reach that
		// package's folder.
		if (isStoreInSD(businessId)) {
			mBusinessMap.put(Integer.parseInt(businessId), DIR_HTML_ROOT);
			return DIR_HTML_ROOT;
		} else {
			mBusinessMap.put(Integer.parseInt(businessId), DATA_DIR_HTML_ROOT);
			return DATA_DIR_HTML_ROOT;
		}
	}

	/**
	 * The returned tmp folder is where a package's downloaded archive is expected, as
	 * <tmp><id>.zip.
	 */
	public String getOfflineZipDir(Context c, String businessId) {
		if (TextUtils.isEmpty(businessId)) {
			return null;
		}

		if (!initEnv(c, businessId)) {
			return null;
		}

		if (isStoreInSD(businessId)) {
			return DIR_ZIP_TMP;
		} else {
			return DATA_DIR_ZIP_TMP;
		}
	}

	/**
	 * 获取assets相应业务下的离线配置文件 并生成jsonobj对象返回
	 */
	protected JSONObject getAssetConfig(Context c, String businessId) {
		if (null == c || TextUtils.isEmpty(businessId)) {
			return null;
		}
		// Reads assets/html5/<id>/config.json; a missing asset or malformed JSON gives null.
		String otherPath = businessId + "/" + CONFIG_FILE;
		String assetPath = "html5/" + otherPath;
		InputStream is = null;
		try {
			is = c.getAssets().open(assetPath);
		} catch (IOException e) {
			return null;
		}

		String strConfig = Util.readFile(is);
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();

		}
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(strConfig);
		} catch (JSONException e) {
			e.printStackTrace();
			if (QLog.isColorLevel()) {
				QLog.i(TAG, 2, "error:getAssetConfig");
			}

			return null;
		}
		return jsonObj;
	}

	/**
	 * 复制assets目录下的相关文件到 data下
	 */
	protected boolean copyAssetsFile(Context c, String assetPath, String path) {
		// A null Context throws NullPointerException here, which is not caught; only IOException
		// makes the method return false.
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = c.getAssets().open(assetPath);

			out = new FileOutputStream(new File(path));
			int read;
			byte[] buffer = new byte[4096];
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			// The streams are closed here and then again by closeSafe in finally, which also
			// covers the error path.
			in.close();
			out.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeSafe(in);
			IOUtil.closeSafe(out);
		}

		return false;
	}

	/**
	 * 获取文件的路径 去除了域名、参数、和锚点
	 */
	protected String getFilePath(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		int start = url.indexOf(":") + 3;
		String noHead = url.substring(start);
		String[] sArrays = noHead.split("\\?");
		if (sArrays[0].contains("#")) {
			sArrays = sArrays[0].split("\\#");
		}

		return sArrays[0];
	}

	/**
	 * Synchronized on the singleton, like doUnzipZip, so the two never unpack at the same time.
	 */
	protected synchronized boolean doUpdateZip(Context c, String businessId) {
		if (TextUtils.isEmpty(businessId)) {
			return false;
		}

		String filePath = getOfflineZipDir(c, businessId);

		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		// For id 1001, the archive read here is <tmp>1001.zip.
		String sZipFileName = filePath + businessId + ".zip";
		File zip = new File(sZipFileName);
		if (!zip.exists()) {
			if (QLog.isColorLevel()) {
				QLog.i(TAG, 2, "doUpdate: no zip ! : businessId:" + businessId);
			}
			return false;
		}

		// The archive is extracted into the html root, and its result is expected at <root><id>/,
		// because both the debug cleanup and b.zip use that path.
		String taskdir = getOfflineDir(c, businessId);
		String target = taskdir + businessId;
		// 调试模式下先清空旧的解压目录
		if (QDH5Config.IS_H5_DEBUG) {
			File fileTarget = new File(target);
			if (fileTarget.exists()) {
				Util.deleteDirectory(fileTarget.getPath());
			}
		}

		long t = System.currentTimeMillis();

		int errno = ZipUtils.unZipFolder(sZipFileName, taskdir);
		boolean isSuc = true;
		// A positive errno means extraction failed; the partial folder and the archive are both
		// removed, so a retry needs a fresh download.
		if (errno > 0) {
			Util.deleteDirectory(target);
			Util.deleteFile(sZipFileName);

			OfflineReport.reportDownTime(c, businessId, OFFLINE_TYPE_ERR_UNZIP,
					0, errno, "lixian_update", "0");

			if (QLog.isColorLevel()) {
				QLog.i(TAG, 2, "unZipFolder fail!");
			}
			isSuc = false;
		} else {
			// On success the archive is kept inside the package folder as b.zip; the result of the
			// rename is not checked.
			File bzip = new File(target + "/b.zip");
			zip.renameTo(bzip);

			if (QDH5Config.IS_H5_DEBUG) {
				FileUtils.dirNameCheck(target);
			}
			// The ajax route map is reloaded after every successful unpack, so that it reflects
			// the new files.
			QDH5Config.loadAjaxRouterMap(c);
			OfflineReport.reportDownTime(c, businessId, OFFLINE_TYPE_ERR_UNZIP,
					0, errno, "lixian_time", "0");
		}

		t = System.currentTimeMillis() - t;
		if (QLog.isColorLevel()) {
			QLog.i(TAG, 2, "time of unzip：" + t);
		}
		return isSuc;
	}

	/**
	 * For id 1001, tmp/1001.zip is extracted to tmp/1001/, then the inner tmp/1001/1001.zip takes
	 * the place of tmp/1001.zip.
	 */
	protected synchronized boolean doUnzipZip(Context c, String businessId) {
		if (TextUtils.isEmpty(businessId)) {
			return false;
		}

		String filePath = getOfflineZipDir(c, businessId);

		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		String sZipFileName = filePath + businessId + ".zip";
		File zip = new File(sZipFileName);
		if (!zip.exists()) {
			if (QLog.isColorLevel()) {
				QLog.i(TAG, 2, "doUnzipZip: no zip ! : businessId:" + businessId);
			}
			return false;
		}

		boolean isSuc = true;
		long t = System.currentTimeMillis();
		String targetPath = zip.getParent() + File.separator + businessId;
		int errno = ZipUtils.unZipFolder(sZipFileName, targetPath);
		// The outer archive is deleted right after extraction, success or not, which clears the
		// path that the inner zip moves to.
		Util.deleteFile(sZipFileName);
		if (errno > 0) {

			OfflineReport.reportDownTime(c, businessId,
					OFFLINE_TYPE_ERR_UNZIP, 0, errno, "lixian_update", "0");

			if (QLog.isColorLevel()) {
				QLog.i(TAG, 2, "unZipFolder fail!");
			}
			isSuc = false;
		} else {
			// bzip
			String bzipPath = targetPath + File.separator + businessId
					+ ".zip";
			File bzipFile = new File(bzipPath);

			if (!bzipFile.exists()) {
				isSuc = false;
				OfflineReport.reportDownTime(c, businessId,
						OFFLINE_TYPE_ERR_UNZIP, 0, errno, "lixian_update", "0");
			} else {
				// The rename can fail, for example across file systems, so FileUtils.moveFile is
				// the fallback.
				isSuc = bzipFile.renameTo(new File(sZipFileName));
				if (!isSuc) {
					isSuc = FileUtils.moveFile(bzipPath, sZipFileName);
				}
				if (!isSuc) {
					OfflineReport.reportDownTime(c, businessId,
							OFFLINE_TYPE_ERR_UNZIP, 0, errno, "lixian_update",
							"0");
				} else {
					OfflineReport.reportDownTime(c, businessId,
							OFFLINE_TYPE_ERR_UNZIP, 0, errno, "lixian_time",
							"0");
				}
			}

		}

		// The temporary extraction folder is removed on every path, so only the inner zip remains.
		Util.deleteDirectory(targetPath);

		t = System.currentTimeMillis() - t;
		if (QLog.isColorLevel()) {
			QLog.i(TAG, 2, "time of unzip zip：" + t + ", isSuccess: " + isSuc);
		}
		return isSuc;
	}

	protected JSONObject getConfig(Context c, String businessId) {
		QLog.d("offline", 2, " get config.json for pkgid="
				+ businessId);
		if (TextUtils.isEmpty(businessId)) {
			return null;
		}

		String fileRoot = getOfflineDir(c, businessId);
		if (TextUtils.isEmpty(fileRoot)) {
			return null;
		}
		// The file read is <html root><id>/config.json, the folder that doUpdateZip unpacks into.
		fileRoot += businessId + "/";
		InputStream is = null;

		File file = new File(fileRoot + CONFIG_FILE);

		if (!file.exists()) {
			return null;
		}
		try {
			is = new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (null == is) {
			QLog.d("offline", 2, " get config.json no config file");
			return null;
		}

		String strConfig = Util.readFile(is);
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject jsonObj = new JSONObject(strConfig);
			// As a side effect, the package version is written to the global QDH5Config.ZIP_VER,
			// and an empty string is written if "version" is absent.
			QDH5Config.ZIP_VER = jsonObj.optString("version");
			return jsonObj;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getOfflineVersion(Context c, String businessId) {
		if (TextUtils.isEmpty(businessId)) {
			return null;
		}

		if (!initEnv(c, businessId)) {
			return null;
		}

		JSONObject jsonObj = getConfig(c, businessId);

		if (null == jsonObj) {
			return null;
		}

		long currTime = System.currentTimeMillis();
		// "expired" is compared with epoch milliseconds; a value of 0 or a missing value never
		// expires, while expired=1000 with a later current time gives null.
		long expiredTime = jsonObj.optLong(CHECK_UPDATE_EXPIRES_TIME, 0);
		if (expiredTime > 0 && currTime > expiredTime) {
			return null;
		}

		try {
			// Unlike optString in getConfig, getString throws when "version" is missing, so a
			// config without it yields null here.
			return jsonObj.getString("version");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true for every input, so callers' checks on it always pass.
	 */
	public boolean verfySign(Context c, String businessId) {
		return true;
	}

	public boolean verfySingleFile(Context c, String businessId, String filePath) {
		return true;
	}
}
