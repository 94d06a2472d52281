/*
 * Exposes reading-background, app-theme and dark-mode settings as bridge routes that a web or
 * Flutter page calls by path. mapping() binds each route pattern to a handler method name; the
 * bridge then passes an HBRouteInfo with the path params and query, and the handler answers
 * through an HBInvokeResult. Download routes first store the given update time in Hawk, then clear
 * old zip files, mark the id as in progress in a per-kind map, and download and unzip
 * asynchronously. On failure they clear the mark and delete the folder. Status routes combine
 * whether the extracted folder exists, that mark and the stored update time into 0 (not
 * downloaded), 1 (downloading) or 2 (ready). Use routes switch the current theme or background
 * through ThemeManager and notify the other UI layers.
 */
package com.daltetix.bridge.plugins;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.readerengine.download.ZipUtils;
import com.daltetix.MainApplication;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.upgrade.DownloadFileService;
import com.daltetix.upgrade.DownloadProgressHandler;
import com.daltetix.upgrade.FileDownloader;
import com.daltetix.util.ReadXThemeUtils;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import skin.support.SkinCompatManager;

/**
 * Handler methods are private and are named only as strings in mapping(), so renaming one also
 * means changing its registration string.
 */
public class DecoratePlugin implements IHBPlugin {

    private static final String TAG = "DecoratePlugin";
    /**
     * Maps a background id to its download url while a download runs. Failure puts null rather
     * than removing the key, and success leaves the url in place. checkReaderBg reads this map
     * only when the extracted folder is missing.
     */
    private Map<String, String> mDownloadMap = new HashMap<>(10);
    /**
     * Same role as mDownloadMap, but for theme ids. It is read by checkTheme and written by
     * downLoadTheme and its callbacks.
     */
    private Map<String, String> mThemeDownloadMap = new HashMap<>(10);
    /**
     * Filled by mapping(). Calling mapping() again only overwrites the same keys with new
     * invocations.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();
    /**
     * 下载失败
     */
    private static final String DOWNLOAD_FAILED = "-0x00010";

    /**
     * 解压失败
     */
    private static final String UNZIP_FAILED = "-0x00011";

    /**
     * m.json文件不存在
     */
    private static final String READBG_M_JSON_FILE_NOT_EXIST = "-0x00001";

    /**
     * 背景图片不存在
     */
    private static final String READBG_BG_IMG_NOT_EXIST = "-0x00002";

    /**
     * 边框图片不存在
     */
    private static final String READBG_BOX_IMG_NOT_EXIST = "-0x00003";

    /**
     * 头图图片不存在
     */
    private static final String READBG_BG_HEADER_IMG_NOT_EXIST = "-0x00004";

    /**
     * m.json校验异常
     */
    private static final String CHECK_READBG_OTHER_ERROR = "-0x00005";

    /**
     * 背景图片尺寸不正确
     */
    private static final String READBG_BG_IMG_NOT_MATCH = "-0x00006";

    /**
     * 边框图片尺寸不正确
     */
    private static final String READBG_BOX_IMG_NOT_MATCH = "-0x00007";

    /**
     * 头图图片尺寸不正确
     */
    private static final String READBG_BG_HEADER_IMG_NOT_MATCH = "-0x00008";

    /**
     * 解析Json异常
     */
    private static final String PARSE_JSON_EXCEPTION = "-0x00009";

    /**
     * 校验读书背景成功
     */
    private static final String CHECK_READBG_SUCCESS = "0";
    /**
     * The background or theme id is appended to these prefixes to form a per-item Hawk key. The
     * stored value is the update time, formatted without digit grouping.
     */
    private static final String KEY_READER_BG_UPDATE_TIME = "com.welvitec.app.READER_BG_UPDATE_TIME_";
    private static final String KEY_THEME_UPDATE_TIME = "com.welvitec.app.THEME_UPDATE_TIME_";

    /**
     * The manifest file that must exist at the top of an extracted background folder for it to
     * pass checkReaderBgFiles.
     */
    private static final String M_JSON = "m.json";
    /**
     * The status handlers write the plain literals 0, 1 and 2, which match these three values.
     */
    private static final int STATUS_UNDOWNLOAD = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_DOWNLOADED = 2;


    @Override
    public Map<String, HBInvocation> mapping() {
        // In each pattern, a segment starting with ':' arrives in options.getParams() under that
        // name, for example "backgroundId" or "themeId".
        generateInvocation("/decorate/background/:backgroundId/status", "checkReaderBg");
        generateInvocation("/decorate/background/:backgroundId/download", "downloadReaderBg");
        generateInvocation("/decorate/background/:backgroundId/use", "useReaderBg");
        generateInvocation("/decorate/background/using", "queryCurrentReaderBg");
        generateInvocation("/decorate/theme/:themeId/status", "checkTheme");
        generateInvocation("/decorate/theme/:themeId/download", "downloadTheme");
        generateInvocation("/decorate/theme/:themeId/use", "setTheme");
        generateInvocation("/decorate/theme/last", "getLastThemeByOptions");
        generateInvocation("/decorate/darkMode/follow", "setFollowSystemDarkMode");
        generateInvocation("/decorate/darkMode/unfollow", "unFollowSystemDarkMode");
        generateInvocation("/decorate/darkMode/status", "getFollowSystemDarkMode");
        return invocationMap;
    }

    private HBInvokeResult getFollowSystemDarkMode(){
        Log.d(TAG, "getFollowSystemDarkMode");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String,Object> map=new HashMap<>();
        // Below API level Q (Android 10), the handler reports -1 and does not consult ThemeManager
        // at all. From Q on, it reports 1 when following the system dark mode and 0 otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            map.put("status", -1);
        }else {
            int status = ThemeManager.getInstance().isFollowSystemDarkMode() ? 1 : 0;
            map.put("status",status);
        }
        hbInvokeResult.setResultData(map);
        return hbInvokeResult;
    }

    private HBInvokeResult unFollowSystemDarkMode(){
        Log.d(TAG, "unFollowSystemDarkMode");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        ThemeManager.getInstance().setFollowSystemDarkMode(false);
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    private HBInvokeResult setFollowSystemDarkMode(){
        Log.d(TAG, "setFollowSystemDarkMode");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        ThemeManager.getInstance().setFollowSystemDarkMode(true);
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    private HBInvokeResult getLastThemeByOptions(HBRouteInfo options) {

        Log.d(TAG, "getLastThemeByOptions");
        Context context = MainApplication.getInstance();
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        // A null query yields empty result data instead of an id.
        Map<String, String> mp = options.getQuery();
        if(mp!=null) {
            String isDark = mp.get("isDark");
            // The query value "1" selects the dark mode; any other value or a missing value
            // selects light.
            String lastThemeById = ThemeManager.getInstance().getLastThemeByOptions(context, "1".equals(isDark));
            String currentThemeId = ThemeManager.getInstance().getCurrentTheme(context).getThemeId();
            boolean currentThemeIsDark = ThemeManager.getInstance().getCurrentTheme(context).isDark();
            // When the remembered theme differs from the current one, the current theme still wins
            // if it is already in the requested mode. Example: isDark=1, last dark theme "A",
            // current theme "B" and dark gives "B". If "B" is light, the answer is "A".
            if (!lastThemeById.equals(currentThemeId)) {
                if ("1".equals(isDark) == currentThemeIsDark) {
                    lastThemeById = currentThemeId;
                }
            }
            Map<String,String> map=new HashMap<>();
            map.put("id",lastThemeById);
            hbInvokeResult.setResultData(map);
        }else {
            hbInvokeResult.setResultData("");
        }

        return hbInvokeResult;
    }

    private HBInvokeResult setTheme(HBRouteInfo options) {
        Log.d(TAG, "setTheme");

        // A rapid repeat call returns an empty success without changing anything.
        if (CommonUtil.isFastClick()) {
            HBInvokeResult hbInvokeResult=new HBInvokeResult();
            hbInvokeResult.setResultData("");
            return hbInvokeResult;
        }

        Context context = MainApplication.getInstance();
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        options.getQuery();
        String id = options.getParams().get("themeId");
        // Reads the stored config JSON for this id. If parsing it gives no ThemeBean, the call
        // fails before any setting is touched.
        String result = this.getThemeString(MainApplication.getInstance(), id);

        Gson json = new Gson();
        ThemeBean rst = json.fromJson(result, ThemeBean.class);
        if (rst == null) {
            hbInvokeResult.onError(new Throwable("使用失败，请稍后重试"));
            return hbInvokeResult;
        }
        // The id is set on the bean explicitly before the bean is handed to ThemeManager.
        rst.setThemeId(id);
        ThemeBean currentTheme = ThemeManager.getInstance().getCurrentTheme(context);
        // Read before setTheme on the next line, because afterwards getCurrentTheme would return
        // the new theme and the comparison below would always see no change. A null current theme
        // counts as light.
        boolean oldDark = currentTheme != null ? currentTheme.isDark() : false;
        ThemeManager.getInstance().setTheme(id, rst);

        ReadXThemeUtils.sendRNChangeTheme(rst);

        boolean isDarkChanged = rst.isDark() != oldDark;

        // On a switch between light and dark, the night setting and app theme are updated.
        // Entering dark sets background image 1 and clears the current reader background.
        // Returning to light restores the last daytime background. The skin loader is called only
        // in the branch where the mode stays the same.
        if (isDarkChanged) {
            QDReaderUserSetting.getInstance().setSettingIsNight(rst.isDark() ? 1 : 0);
            ReadXThemeUtils.setAppTheme(rst.isDark());
            if (rst.isDark()) {
                QDReaderUserSetting.getInstance().setSettingBackImage(1);
                ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(null);
            } else {
                String readerBgId = ThemeManager.getInstance().getLastDayReaderBgById();
                ThemeManager.getInstance().setCurrentReaderBg(readerBgId);
            }
        } else {
            SkinCompatManager.getInstance().loadSkin(id, ThemeManager.getInstance(), SkinCompatManager.SKIN_LOADER_STRATEGY_NONE);
        }

        Map<String, Object> serializeData = new HashMap<>();
        // The raw JSON string is parsed again into a generic map for Flutter, so the message
        // carries every field of the stored config. The id set on rst above is not part of this
        // map.
        Map<String, Object> themeData = json.fromJson(result, Map.class);
        serializeData.put("theme", themeData);
        HxFlutterManager.getInstance().sendFlutterMessage("theme.channel", "theme.changed", serializeData, null);
        hbInvokeResult.setResultData("");

        return hbInvokeResult;
    }

    private String getThemeString(Context context, String id) {
        return ThemeManager.getInstance().getThemeConfigByString(context, id);
    }

    /**
     * 下载主题的方法
     *
     * @param options {
     *                url: '<自定义url>',
     *                updateTime: '<更新时间戳>',
     *                themeId: '<主题id>',
     *                }
     * @return -
     */
    private HBInvokeResult downloadTheme(HBRouteInfo options) {

        Log.d(TAG, "downloadTheme");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        Map<String, String> mp=options.getQuery();
        if(mp!=null){
            String themeId = options.getParams().get("themeId");
            String updateTime=mp.get("updateTime");
            String url=mp.get("url");
            // A missing url or theme id fails here, before any file or map entry is touched.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(themeId)) {
                hbInvokeResult.onError(new Throwable("下载失败，链接不存在"));
                return hbInvokeResult;

            }else {
                // The update time is saved before the download starts. With grouping off,
                // 1700000000000 is stored as "1700000000000" instead of "1,700,000,000,000", so
                // checkTheme can read it back with Double.parseDouble. Values of zero or less are
                // not stored.
                if (!TextUtils.isEmpty(themeId) && Double.parseDouble(updateTime) > 0) {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    Hawk.put(KEY_THEME_UPDATE_TIME + themeId, nf.format(Double.parseDouble(updateTime)));
                }
                downLoadTheme(themeId, url, hbInvokeResult);
            }
        }else {
            // A null query returns an empty success and starts no download.
            hbInvokeResult.setResultData("");
        }
        return hbInvokeResult;
    }

    private void downLoadTheme(final String themeId, final String url, final HBInvokeResult hbInvokeResult) {
        // Only ids that form a single path segment are accepted, so the paths built below name one
        // entry directly under the theme directory.
        if (!isSinglePathName(themeId)) {
            hbInvokeResult.onError(new Throwable("下载失败，未知错误"));
            return;
        }
        // Deletes any leftover zip and temp file and creates the parent directory before the new
        // download writes there.
        checkThemeFile(themeId);
        QDPath.getThemeZipPath(themeId);
        Log.d(TAG, "downloadTopic: start download");
        // Marked before the asynchronous download starts, so that checkTheme reports status 1
        // while it runs.
        mThemeDownloadMap.put(themeId, url);
        FileDownloader.downloadFile(RetrofitManager.getInstance().getService(DownloadFileService.class, false).download(url),
                QDPath.getThemePath() + themeId, themeId,
                new DownloadProgressHandler() {
                    // Progress is ignored. The caller learns only of completion or failure.
                    @Override
                    public void onProgress(int progress, long finishByte, long totalByte) {

                    }

                    @Override
                    public void onCompleted(final File file) {
                        Log.d(TAG, "downloadTopic: download succ");
                        String unzipPath;
                        try {
                            // The extract path is the folder whose existence checkTheme treats as
                            // "downloaded". On success the map entry keeps its url.
                            unzipPath = QDPath.getThemePathExtract(themeId);
                            Log.d(TAG, "downloadTopic: unzip dir = " + unzipPath + ",file = " + file.getAbsolutePath());
                            ZipUtils.unZipFile(file, unzipPath);
                            hbInvokeResult.setResultData("");
                        } catch (IOException e) {
                            Log.d(TAG, "downloadTopic: exception");
                            hbInvokeResult.onError(new Throwable("文件解压失败"));
                            // Clearing the mark and deleting the whole theme folder keeps a
                            // partial extract from being reported as downloaded later.
                            mThemeDownloadMap.put(themeId, null);
                            deleteFileDiretory(QDPath.getThemePath() + themeId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // For a download failure, the mark is cleared and the folder deleted, just
                        // as for an unzip failure.
                        hbInvokeResult.onError(new Throwable("下载失败，未知错误"));
                        mThemeDownloadMap.put(themeId, null);
                        deleteFileDiretory(QDPath.getThemePath() + themeId);
                    }
                });
    }

    private void checkThemeFile(String themeId) {
        // Prepares the target of a theme download. It deletes an existing zip and its temp file
        // and creates the parent directory if absent.
        String path = QDPath.getThemeZipPath(themeId);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        File filePath = file.getParentFile();
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        String tmpPath = QDPath.getThemeZipPathTemp(themeId);
        File tmpFile = new File(tmpPath);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    /**
     * 检查主题的下载状态
     *
     * @param options {
     *                updateTime: '<更新时间戳>',
     *                themeId: '<主题id>',
     *                }
     * @return 下载状态
     */
    private HBInvokeResult checkTheme(HBRouteInfo options) {
        Log.d(TAG, "checkTheme");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        Map<String,Integer> map=new HashMap<>();
        Map<String, String> mp=options.getQuery();
        if(mp!=null){
            String themeId = options.getParams().get("themeId");
            String updateTime=mp.get("updateTime");
            // Rejects ids that are not a single path segment before any path is built from them.
            if (!isSinglePathName(themeId)) {
                hbInvokeResult.onError(new Throwable("内部错误"));
                return hbInvokeResult;
            }
            String path = QDPath.getThemePathExtract(themeId);
            File file = new File(path);
            // The ids "-1" and "-2" are reported as ready (2) without any file check.
            if (themeId.equalsIgnoreCase("-1") || themeId.equalsIgnoreCase("-2")) {
                map.put("status",2);
                hbInvokeResult.setResultData(map);
                return hbInvokeResult;
            }
            // With no extracted folder, the result is 1 if downLoadTheme marked the id and has not
            // cleared it, and 0 otherwise.
            if (!file.exists()) {
                if (mThemeDownloadMap.get(themeId) != null) {
                    map.put("status",1);
                    hbInvokeResult.setResultData(map);
                    return hbInvokeResult;
                }
                map.put("status",0);
                hbInvokeResult.setResultData(map);
                return hbInvokeResult;
            } else {
                // With an extracted folder, the stored update time is compared with the requested
                // one. Example: stored "1000", requested "2000" deletes the extracted folder and
                // reports 0, so the caller downloads again. Equal values report 2. If nothing was
                // stored, the fixed default string is parsed instead.
                double oldUpdateTime = Double.parseDouble(Hawk.get(KEY_THEME_UPDATE_TIME + themeId, "123"));
                double newUpdateTime = Double.parseDouble(updateTime);
                if (oldUpdateTime != newUpdateTime) {
                    deleteFileDiretory(path);
                    map.put("status",0);
                    hbInvokeResult.setResultData(map);
                    return hbInvokeResult;
                }
                map.put("status",2);
                hbInvokeResult.setResultData(map);
                return hbInvokeResult;
            }
        }else {
            hbInvokeResult.setResultData("");
        }
        return hbInvokeResult;
    }

    /**
     * 查询当前正在使用的背景
     *
     * @return 当前正在使用的背景id
     */
    private HBInvokeResult queryCurrentReaderBg() {

        Log.d(TAG, "queryCurrentReaderBg");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        int readerBgId = QDReaderUserSetting.getInstance().getSettingBackImage();
        // A setting of -1 defers to ThemeManager's current background, whose id is parsed as an
        // int. A non-numeric id gives 0, and a null bean leaves -1. Example: setting -1 and bean
        // id "1203" answer "1203".
        if (readerBgId == -1) {
            ReaderBgBean readerBgBean = ThemeManager.getInstance().getCurrentReaderBg();
            if (readerBgBean != null) {
                try {
                    readerBgId = Integer.parseInt(readerBgBean.getReaderBgId());
                } catch (Exception e) {
                    e.printStackTrace();
                    readerBgId = 0;
                }
            }
        }
        Map<String,String> mp=new HashMap<>();
        mp.put("id",""+readerBgId);
        hbInvokeResult.setResultData(mp);
        return hbInvokeResult;
    }

    /**
     * 使用背景的方法
     *
     * @param options {
     *                backgroundId: '<背景id>'
     *                }
     * @return -
     */
    private HBInvokeResult useReaderBg(HBRouteInfo options) {

        Log.d(TAG, "useReaderBg");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        options.getQuery();
        String backgroundId = options.getParams().get("backgroundId");
        // The ids "0" to "5" skip saveReaderBg. Every id, including those six, is then set as the
        // current background.
        if (!backgroundId.equals("0") && !backgroundId.equals("1") && !backgroundId.equals("2") && !backgroundId.equals("3") && !backgroundId.equals("4") && !backgroundId.equals("5"))
            ThemeManager.getInstance().saveReaderBg(backgroundId);
        ThemeManager.getInstance().setCurrentReaderBg(backgroundId);
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }


    /**
     * Works like downloadTheme, but stores the time under the background key and delegates to
     * download().
     */
    private HBInvokeResult downloadReaderBg(HBRouteInfo options) {

        Log.d(TAG, "downloadReaderBg");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        Map<String, String> mp=options.getQuery();
        if(mp!=null){
            String backgroundId = options.getParams().get("backgroundId");
            String updateTime=mp.get("updateTime");
            String url=mp.get("url");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(backgroundId)) {
                hbInvokeResult.onError(new Throwable("下载失败，链接不存在"));
                return hbInvokeResult;

            }else {
                // The update time is stored without grouping, as in downloadTheme, so
                // checkReaderBg can parse it back. Values of zero or less are not stored.
                if (!TextUtils.isEmpty(backgroundId) && Double.parseDouble(updateTime) > 0) {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    Hawk.put(KEY_READER_BG_UPDATE_TIME + backgroundId, nf.format(Double.parseDouble(updateTime)));
                }
                download(backgroundId, url, hbInvokeResult);
            }
        }else {
            hbInvokeResult.setResultData("");
        }
        return hbInvokeResult;
    }

    /**
     * Follows the same flow as downLoadTheme. It also validates the extracted files and reports
     * each failure code with its url to TogetherStatistic. Success and failure arrive only through
     * the callbacks, after this method has returned.
     */
    public void download(final String backgroundId, final String url, final HBInvokeResult hbInvokeResult) {
        if (!isSinglePathName(backgroundId)) {
            hbInvokeResult.onError(new Throwable("下载失败，未知错误"));
            return;
        }
        checkFile(backgroundId);
        QDPath.getReaderBgZipPath(backgroundId);
        Log.d(TAG, "downloadTopic: start download");
        // Marks the background as downloading before the async call, which checkReaderBg reads as
        // status 1.
        mDownloadMap.put(backgroundId, url);
        FileDownloader.downloadFile(RetrofitManager.getInstance().getService(DownloadFileService.class, false).download(url),
                QDPath.getReaderBgPathById(backgroundId), backgroundId,
                new DownloadProgressHandler() {
                    @Override
                    public void onProgress(int progress, long finishByte, long totalByte) {

                    }

                    @Override
                    public void onCompleted(final File file) {
                        Log.d(TAG, "downloadTopic: download succ");
                        String unzipPath;
                        try {
                            unzipPath = QDPath.getReaderBgPathExtract(backgroundId);
                            Log.d(TAG, "downloadTopic: unzip dir = " + unzipPath + ",file = " + file.getAbsolutePath());
                            ZipUtils.unZipFile(file, unzipPath);
                            // Even after a successful unzip, any result other than
                            // CHECK_READBG_SUCCESS is treated as failure. The error message
                            // carries the code, for example "文件异常(-0x00001)".
                            String result = checkReaderBgFiles(unzipPath);
                            Log.d(TAG, "checkReaderBg result: " + result);
                            if (!result.equals(CHECK_READBG_SUCCESS)) {
                                Log.d(TAG, "downloadTopic: files are not found");
                                hbInvokeResult.onError(new Throwable("文件异常(" + result + ")"));
                                // The mark is cleared and the whole background folder, not only
                                // the extract path, is deleted, so checkReaderBg no longer sees
                                // it.
                                mDownloadMap.put(backgroundId, null);
                                TogetherStatistic.statisticReaderBgPayFailed(result, url);
                                deleteFileDiretory(QDPath.getReaderBgPathById(backgroundId));
                                return;
                            }
                            hbInvokeResult.setResultData("");
                        } catch (IOException e) {
                            Log.d(TAG, "downloadTopic: exception");
                            hbInvokeResult.onError(new Throwable("文件解压失败"));
                            mDownloadMap.put(backgroundId, null);
                            // Unzip and download failures report their fixed codes, UNZIP_FAILED
                            // and DOWNLOAD_FAILED, with the url.
                            TogetherStatistic.statisticReaderBgPayFailed(UNZIP_FAILED, url);
                            deleteFileDiretory(QDPath.getReaderBgPathById(backgroundId));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hbInvokeResult.onError(new Throwable("下载失败，未知错误"));
                        mDownloadMap.put(backgroundId, null);
                        TogetherStatistic.statisticReaderBgPayFailed(DOWNLOAD_FAILED, url);
                        deleteFileDiretory(QDPath.getReaderBgPathById(backgroundId));
                    }
                });
    }

    private void checkFile(String backgroundId) {
        // Prepares the target of a background download. It deletes an existing zip and its temp
        // file and creates the parent directory if absent.
        String path = QDPath.getReaderBgZipPath(backgroundId);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        File filePath = file.getParentFile();
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        String tmpPath = QDPath.getReaderBgZipPathTemp(backgroundId);
        File tmpFile = new File(tmpPath);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    private HBInvokeResult checkReaderBg(HBRouteInfo options) {
        Log.d(TAG, "checkReaderBg");
        HBInvokeResult hbInvokeResult=new HBInvokeResult();
        Map<String,Integer> map=new HashMap<>();
        Map<String, String> mp=options.getQuery();
        // Unlike checkTheme, a null query here is an error, not empty data.
        if(mp!=null) {
            String backgroundId = options.getParams().get("backgroundId");
            String updateTime=mp.get("updateTime");
            if (!isSinglePathName(backgroundId)) {
                hbInvokeResult.onError(new Throwable("内部错误"));
                return hbInvokeResult;
            }
            String path = QDPath.getReaderBgPathExtract(backgroundId);
            File file = new File(path);
            // An existing extract is validated first. A failed check deletes the whole background
            // folder and returns the failure code as an error instead of a status.
            if (file.exists()) {
                String result = checkReaderBgFiles(path);
                if (!result.equals(CHECK_READBG_SUCCESS)) {
                    Log.e(TAG, "check readerBg failed");
                    deleteFileDiretory(QDPath.getReaderBgPathById(backgroundId));
                    hbInvokeResult.onError(new Throwable("文件异常(" + result + ")"));
                    return hbInvokeResult;
                }
                // The stored and requested update times must be equal for status 2. Otherwise the
                // extract is deleted and 0 is returned. A missing stored value falls back to the
                // fixed default string.
                double oldUpdateTime = Double.parseDouble(Hawk.get(KEY_READER_BG_UPDATE_TIME + backgroundId, "123"));
                double newUpdateTime = Double.parseDouble(updateTime);
                if (oldUpdateTime != newUpdateTime) {
                    deleteFileDiretory(path);
                    map.put("status",0);
                    hbInvokeResult.setResultData(map);
                    return hbInvokeResult;
                }
                map.put("status",2);
                hbInvokeResult.setResultData(map);
                return hbInvokeResult;
            } else {
                // With no extracted folder, the result is 1 while download() holds a non-null url
                // for this id, and 0 otherwise.
                if (mDownloadMap.get(backgroundId) != null) {
                    map.put("status",1);
                    hbInvokeResult.setResultData(map);
                    return hbInvokeResult;
                }
                map.put("status",0);
                hbInvokeResult.setResultData(map);
                return hbInvokeResult;
            }
        }else {
            hbInvokeResult.onError(new Throwable("内部错误"));
            return hbInvokeResult;
        }
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories. A missing path is a
     * no-op. If a directory's listing returns null, only the directory itself is tried.
     */
    private void deleteFileDiretory(String readBgPath) {
        File curFile = new File(readBgPath);
        if (!curFile.exists()) {
            return;
        }

        if (curFile.isDirectory()) {
            File[] files = curFile.listFiles();
            if (files == null) {
                curFile.delete();
                return;
            }


            for (File file : files) {
                deleteFileDiretory(file.getAbsolutePath());
            }
        }

        curFile.delete();
    }

    /**
     * 检查背景所有文件
     *
     * @param readerBgPath 背景路径
     * @return 检查结果
     * {@link #READBG_M_JSON_FILE_NOT_EXIST}
     * {@link #CHECK_READBG_SUCCESS}
     */
    private String checkReaderBgFiles(String readerBgPath) {
        // Returns READBG_M_JSON_FILE_NOT_EXIST when the manifest is absent, and
        // CHECK_READBG_OTHER_ERROR when reading it throws IOException. Otherwise it returns
        // CHECK_READBG_SUCCESS.
        String mjsonPath = readerBgPath + File.separator + M_JSON;
        File mJsonFile = new File(mjsonPath);
        if (!mJsonFile.exists()) {
            Log.e(TAG, "m.json file is not exist");
            return READBG_M_JSON_FILE_NOT_EXIST;
        }
        StringBuilder builder = new StringBuilder();
        // Try-with-resources closes both the reader and the stream. The reader uses the platform
        // default charset.
        try (FileInputStream fis = new FileInputStream(mJsonFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            String s;
            while ((s = reader.readLine()) != null) {
                builder.append(s);
            }

        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.toString());
            return CHECK_READBG_OTHER_ERROR;
        }


        return CHECK_READBG_SUCCESS;

    }

    private static boolean isSinglePathName(String name) {
        // Null or empty names, "." and "..", and any name containing '/' or '\' are rejected.
        // Example: "12" passes, while "../x" and "a/b" fail.
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    private void generateInvocation(String methodSign, String methodName) {
        // Uses the route pattern as the key and binds the handler by its method name string.
        invocationMap.put(methodSign, new HBInvocation(this, methodName));
    }

}
