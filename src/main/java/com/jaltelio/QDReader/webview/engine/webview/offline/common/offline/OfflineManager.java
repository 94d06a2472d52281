package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.IOException;

/**
 * The offline H5 packages: a page URL with a package id ({@code pkgid=}) is served from the
 * unpacked package ({@code <dir><pkgid>/<host><path>}) when it holds the page, and the package is
 * checked for updates.
 */
public class OfflineManager {
    /** Flag of {@link AsyncCallback#loaded} for "load this URL now". */
    public static final int FLAG_LOAD_URL = 2;

    private static final OfflineManager sInstance = new OfflineManager();

    public static OfflineManager getInstance() {
        return sInstance;
    }

    private static String packageId(String url) {
        try {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("pkgid");
            return TextUtils.isEmpty(id) ? uri.getQueryParameter("pkgId") : id;
        } catch (Exception e) {
            return null;
        }
    }

    public String getOfflinePathById(Context context, String businessId) {
        return OfflineData.getInstance().getOfflineDir(context, businessId);
    }

    /** The file of the page in its unpacked package, or null when there is none. */
    private File localFile(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        String id = packageId(url);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String dir = getOfflinePathById(context, id);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        File file = new File(dir + id + "/" + uri.getHost() + uri.getPath());
        if (!isInside(new File(dir), new File(dir + id)) || !isInside(new File(dir + id), file)) {
            return null;
        }
        return file.isFile() ? file : null;
    }

    /** Whether the file resolves to a place below the folder. */
    private static boolean isInside(File folder, File file) {
        try {
            String root = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isOfflineUrl(Context context, String url) {
        return localFile(context, url) != null;
    }

    /**
     * Resolves the URL (to its offline page where there is one) and hands it to the callback with
     * {@link #FLAG_LOAD_URL}; a URL with a package id also starts the package's update check.
     */
    public void loadUrlAsync(Context context, String url, AsyncCallback callback) {
        String result = url;
        File file = localFile(context, url);
        if (file != null) {
            String query = Uri.parse(url).getEncodedQuery();
            result = "file://" + file.getAbsolutePath() + (query == null ? "" : "?" + query);
        }
        String id = url == null ? null : packageId(url);
        if (!TextUtils.isEmpty(id)) {
            checkUpdate(context, id, url, callback);
        }
        if (callback != null) {
            callback.loaded(result, 0, FLAG_LOAD_URL);
        }
    }

    public WebResourceResponse interceptRequest(Context context, String url, int retry, AsyncCallback callback) {
        return OfflineIntercept.shouldInterceptRequest(context, url, null, retry, callback);
    }

    public void checkUpdate(Context context, String businessId, String url, AsyncCallback callback) {
        OfflineCheckUpdate.getInstance().checkUpByBusinessId(context, businessId, "", callback);
    }
}
