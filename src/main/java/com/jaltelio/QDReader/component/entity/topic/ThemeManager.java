package com.jaltelio.QDReader.component.entity.topic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvitec.framework.RunTimeManager;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.decoration.DecorationService;
import com.daltetix.http.model.decoration.DecorationUseRequestBody;
import com.daltetix.login.user.QDUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.SkinCompatManager;

/**
 * 主题管理
 */
public class ThemeManager implements SkinCompatManager.SkinLoaderListener {

    public static final String KEY_THEME_ID = "com.welvitec.app.THEME_ID_AND_NAME";
    public static final String KEY_READ_BG_ID = "com.welvitec.app.THEME_ID_AND_NAME";
    //是否跟随手机本身的夜间模式
    public static final String KEY_IS_FOLLOW_SYSTEM_DARK_MODE = "com.welvitec.app.isFollowSystemDarkMode";

    /**
     * It is created when the class loads, and the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static ThemeManager instance = new ThemeManager();
    /**
     * These two ids never name a folder on disk; getThemeConfigByString maps them to the bundled
     * assets theme/defaultDark and theme/defaultDay.
     */
    public static final String DEFAULT_NIGHT_THEME = "-2";
    public static final String DEFAULT_DAY_THEME = "-1";
    /**
     * 配置文件
     */
    private final static String CONFIG_FILE_NAME = File.separator + "m.json";

    /**
     * It is filled lazily by getCurrentTheme, and once it is set, only setTheme replaces it.
     */
    private ThemeBean mCurrentTheme;
    /**
     * getCurrentReaderBg reuses this bean only while its id equals the stored current id, so a
     * bean left stale after setCurrentReaderBg is reloaded on the next read.
     */
    private ReaderBgBean mCurrReaderBgBean;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private ThemeManager() {
    }

    //用户上次设置的微背景
    private String getLastDayReaderBgKey() {
        // These keys append the current user id on every call, so switching accounts reads and
        // writes that account's own choices.
        return "com.welvitec.app.LAST_DAY_READERBG_" + QDUserManager.getInstance().getQDUserId();
    }

    private String getCurrentThemeKey() {
        return "com.welvitec.app.CURRENT_NIGHT_THEME_" + QDUserManager.getInstance().getQDUserId();
    }

    private String getLastDayThemeKey() {
        return "com.welvitec.app.LAST_DAY_THEME_" + QDUserManager.getInstance().getQDUserId();
    }

    private String getLastNightThemeKey() {
        return "com.welvitec.app.LAST_NIGHT_THEME_" + QDUserManager.getInstance().getQDUserId();
    }
    private String getCurrentReaderBgKey() {
        return "com.welvitec.app.CURRENT_READER_BG_" + QDUserManager.getInstance().getQDUserId();
    }

    private String getAllReaderBgKey() {
        return "com.welvitec.app.READER_BG_LIST" + QDUserManager.getInstance().getQDUserId();
    }

    private String getDefaultUserThemeKey() {
        // It shares getCurrentThemeKey's prefix but uses the fixed suffix "0", which gives
        // getCurrentTheme a fallback id when the current user has none stored.
        return "com.welvitec.app.CURRENT_NIGHT_THEME_0";
    }

    public ThemeBean getCurrentTheme(Context context) {
        // On a user's first read, checkTheme deletes that user's stored theme ids once, so the
        // read falls back to defaults even if ids were saved earlier.
        checkTheme();
        // The cached bean is returned without re-reading the stored id.
        if (mCurrentTheme != null) {
            return mCurrentTheme;
        }
        // "-999" means no id is stored. The lookup tries the user's key, then the shared "0" key,
        // then DEFAULT_DAY_THEME: with nothing stored, the result is "-1", the bundled day theme.
        // A parse failure leaves the cache null, so the next call tries again.
        String themeid = Hawk.get(getCurrentThemeKey(), "-999");
        mCurrentTheme = getThemeConfig(context, "-999".equals(themeid) ? Hawk.get(getDefaultUserThemeKey(), DEFAULT_DAY_THEME) : themeid);
        return mCurrentTheme;
    }

    public String getCurrentThemeByStgring(Context context) {
        // It resolves the id the same way as getCurrentTheme, but returns the JSON text and never
        // reads or fills the cache.
        checkTheme();
        String themeid = Hawk.get(getCurrentThemeKey(), "-999");
        return getThemeConfigByString(context, "-999".equals(themeid) ? Hawk.get(getDefaultUserThemeKey(), DEFAULT_DAY_THEME) : themeid);
    }

    /**
     * 设置并保存主题
     *
     * @param themeid 要使用的新主题id
     * @param theme   要使用的新主题
     */
    public void setTheme(String themeid, ThemeBean theme) {
        // A null bean or an empty id returns at once, with no change to storage, cache or
        // observers.
        if (theme == null || TextUtils.isEmpty(themeid)) {
            return;
        }
        mCurrentTheme = null;
        // A light theme's id becomes the remembered day theme and a dark theme's id the remembered
        // night theme; getLastThemeByOptions reads them back.
        if (theme != null && !theme.isDark()) {
            Hawk.put(getLastDayThemeKey(), themeid);
        } else {
            Hawk.put(getLastNightThemeKey(), themeid);
        }
        Hawk.put(getCurrentThemeKey(), themeid);
        if (theme != null) {
            mCurrentTheme = theme;
        } else {
            mCurrentTheme = getThemeConfig(RunTimeManager.instance().getApplicationContext(), getCurrentThemeKey());
        }
        // Observers are told only after storage and cache are updated, so a getCurrentTheme call
        // inside onChangeTheme already sees the new theme.
        ThemeObservable.getInstance().notifyOnChangeTheme(themeid, theme);
    }

    public String getLastThemeByOptions(Context context, boolean isNight) {
        // It returns the last stored id for the requested mode, or "-2" for night and "-1" for day
        // when none is stored, as happens right after checkTheme clears them.
        String lastDayTheme = Hawk.get(isNight ? getLastNightThemeKey() : getLastDayThemeKey());
        if (!TextUtils.isEmpty(lastDayTheme)) {
            return lastDayTheme;
        }
        return isNight ? DEFAULT_NIGHT_THEME : DEFAULT_DAY_THEME;
    }

    /**
     * 获取 默认 模式使用的theme
     *
     * @param context
     * @param isNight
     * @return
     */
    private String getDefaultThemeByString(Context context, boolean isNight) {
        String defaultthemePath = isNight ? "theme/defaultDark" : "theme/defaultDay";
        String configJson = AssetsUtil.getFile(context, defaultthemePath + CONFIG_FILE_NAME);
        String forResult = parseThemeConfig("/android_asset/" + defaultthemePath, configJson);
        return addSystemDarkMode(forResult);
    }

    private String addSystemDarkMode(String json) {
        try {
            // Below Android 10 the JSON is returned unchanged, without an isFollowSystemDarkMode
            // key.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return json;
            }

            JSONObject object = new JSONObject(json);
            // The key is replaced by the value stored in Hawk, which defaults to 1, so the stored
            // preference overrides any value in the asset file.
            if(object.has("isFollowSystemDarkMode")) {
                object.remove("isFollowSystemDarkMode");
            }

            object.put("isFollowSystemDarkMode", Hawk.get(KEY_IS_FOLLOW_SYSTEM_DARK_MODE, 1));
            // json is reassigned only after the whole edit succeeds, so invalid JSON is returned
            // exactly as it was passed in.
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 根据themeid获取theme
     *
     * @param context
     * @param themeid
     * @return
     */
    public ThemeBean getThemeConfig(Context context, String themeid) {
        String themeString;
        themeString = getThemeConfigByString(context, themeid);

        ThemeBean theme = null;
        try {
            Gson gson = new Gson();
            // A null or empty string gives a null bean, and malformed JSON is logged and also
            // gives null.
            theme = gson.fromJson(themeString, ThemeBean.class);
            if (theme != null) {
                // The id comes from the argument, so a theme loaded from assets still reports "-1"
                // or "-2".
                theme.setThemeId(themeid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return theme;
    }

    /**
     * 根据 themeid 获取 theme对应的json数据
     *
     * @param context
     * @param themeid
     * @return
     */
    public String getThemeConfigByString(Context context, String themeid) {
        String themeString;

        if (DEFAULT_DAY_THEME.equalsIgnoreCase(themeid)) {
            themeString = getDefaultThemeByString(context, false);
        } else if (DEFAULT_NIGHT_THEME.equalsIgnoreCase(themeid)) {
            themeString = getDefaultThemeByString(context, true);
        } else {
            String folder = QDPath.getThemePath() + themeid + File.separator + "ex";
            String fileName = folder + CONFIG_FILE_NAME;
            File configFile = new File(fileName);
            String configJson = "";
            // 读底层配置文件
            if (configFile.exists()) {
                configJson = FileUtil.loadFile(configFile);
                // 合入默认配置
                try {
                    // The day default is merged in even for dark themes, and its image paths are
                    // already rewritten to asset paths. If either text is invalid JSON, configJson
                    // keeps the file's raw text.
                    String defaultConfig = getDefaultThemeByString(context, false);
                    configJson = JSONHelper.merge(new JSONObject(defaultConfig), new JSONObject(configJson)).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 文件不存在，读默认配置
            if (TextUtils.isEmpty(configJson)) {
                // A missing or empty file falls back to the day default whatever the id, and
                // getThemeConfig still stamps the requested id on the bean.
                themeString = getDefaultThemeByString(context, false);
            } else {
                // 更换图片路径
                themeString = parseThemeConfig(folder, configJson);
            }
        }
        return themeString;
    }

    /**
     * 转换配置文件中图片文件路径
     *
     * @param folder 资源文件根目录
     * @param config 配置文件内容
     */
    private String parseThemeConfig(String folder, String config) {
        String scheme = "file://";

        String path = folder;
        return config.replace("@", scheme + path);
    }

    public ReaderBgBean getCurrentReaderBg() {
        // An empty stored id means no external background is current, as left by removeReaderBg or
        // by setCurrentReaderBgByReaderBgBean(null).
        String currentReaderBgId =  Hawk.get(getCurrentReaderBgKey(), "");
        if (mCurrReaderBgBean != null && TextUtils.equals(mCurrReaderBgBean.getReaderBgId(), currentReaderBgId)) {
            return mCurrReaderBgBean;
        }
        // A null result is stored too, so each later call with the same id tries the file again.
        mCurrReaderBgBean = fillReaderBgBean(currentReaderBgId);
        return mCurrReaderBgBean;
    }

    //1 夜间 0 白天 - 自定义微背景
    public String getLastDayReaderBgById() {
        // The default is "0" when nothing is saved, and saveLastDayReaderBg never stores "1".
        return  Hawk.get(getLastDayReaderBgKey(), "0");
    }

    public void setCurrentReaderBg(String readerBgId) {
        // The id is stored before it is resolved, so it becomes current even if it matches neither
        // a folder nor a number.
        Hawk.put(getCurrentReaderBgKey(), readerBgId);
        ReaderBgBean readerBgBean = fillReaderBgBean(readerBgId);
        // A loadable folder config marks an external background: the built-in index becomes -1 and
        // the bean's image path is used. Otherwise the id must parse as a built-in index: "3" sets
        // index 3 and clears the path, while a non-numeric id is logged and leaves both settings
        // as they were.
        if (readerBgBean != null) {
            QDReaderUserSetting.getInstance().setSettingBackImage(-1);
            QDReaderUserSetting.getInstance().setSettingBackImagePath(readerBgBean.getReaderBg());
        } else {
            try {
                QDReaderUserSetting.getInstance().setSettingBackImage(Integer.parseInt(readerBgId));
                QDReaderUserSetting.getInstance().setSettingBackImagePath("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The id is also saved as the last day background, unless it is "1".
        saveLastDayReaderBg(readerBgId);
    }

    public void setCurrentReaderBgByReaderBgBean(ReaderBgBean readerBgBean) {
        // Unlike setCurrentReaderBg, this updates only storage and cache, not QDReaderUserSetting;
        // null clears the current id but keeps the last day id.
        mCurrReaderBgBean = readerBgBean;
        if (mCurrReaderBgBean == null) {
            Hawk.put(getCurrentReaderBgKey(), "");
        } else {
            Hawk.put(getCurrentReaderBgKey(), readerBgBean.getReaderBgId());
            saveLastDayReaderBg(readerBgBean.getReaderBgId());
        }
    }

    /**
     * Skipping "1" keeps the earlier day background, so getLastDayReaderBgById can restore it.
     */
    public void saveLastDayReaderBg(String readerBgId) {
        //1是系统设置的夜间模式
        if (!"1".equalsIgnoreCase(readerBgId)) {
            Hawk.put(getLastDayReaderBgKey(), readerBgId);
        }
    }

    public void removeReaderBg(String readerBgId) {
        ReaderBgBean currentReaderBg = getCurrentReaderBg();
        // The current choice is cleared on a case-insensitive match, while list.remove below drops
        // only the first exact, case-sensitive match.
        if (currentReaderBg != null && readerBgId.equalsIgnoreCase(currentReaderBg.getReaderBgId())) {
            mCurrReaderBgBean = null;
            Hawk.put(getCurrentReaderBgKey(), "");
        }
        List<String> backList = getAllReaderBgById();
        backList.remove(readerBgId);
        Hawk.put(getAllReaderBgKey(), new Gson().toJson(backList));
    }

    public List<String> getAllReaderBgById() {
        String forResult = Hawk.get(getAllReaderBgKey(), "");
        if (TextUtils.isEmpty(forResult)) {
            // An empty mutable list is returned when nothing is stored, so callers can edit it and
            // write it back.
            return new ArrayList<>();
        } else {
            java.lang.reflect.Type listType = new TypeToken<List<String>>() {
            }.getType();
            // For List<String>, Gson builds an ArrayList, which callers change in place.
            return new Gson().fromJson(forResult, listType);
        }
    }

    public List<ReaderBgBean> getAllReaderBg() {
        List<String> backList = getAllReaderBgById();
        List<ReaderBgBean> backBeanList = new ArrayList<>();
        // Ids whose folder config is missing or cannot be parsed are skipped here but stay in the
        // stored list.
        for (String readerBgId : backList) {
            ReaderBgBean fillReaderBgBean = fillReaderBgBean(readerBgId);
            if (fillReaderBgBean != null) {
                backBeanList.add(fillReaderBgBean);
            }
        }

        return backBeanList;
    }

    public ReaderBgBean getReaderBgByID(String readerBgId) {
        return fillReaderBgBean(readerBgId);
    }

    /**
     * 填充读取文件 内容
     *
     * @return
     */
    private ReaderBgBean fillReaderBgBean(String readerBgId) {
        String folder = QDPath.getReaderBgPathById(readerBgId) + File.separator + "ex";
        String fileName = folder + CONFIG_FILE_NAME;
        File configFile = new File(fileName);
        String readBgJson = "";
        if (configFile.exists()) {
            readBgJson = FileUtil.loadFile(configFile);
        }
        // A missing or empty config gives null, which setCurrentReaderBg takes to mean the id is
        // not an external background.
        if (TextUtils.isEmpty(readBgJson)) {
            return null;
        }
        String scheme = "file://";
        readBgJson = readBgJson.replace("@", scheme + folder);
        try {
            Gson gson = new Gson();
            ReaderBgBean readerBgBean = gson.fromJson(readBgJson, ReaderBgBean.class);
            // Any exception while parsing the JSON or tagging the bean with its id is logged and
            // gives null.
            readerBgBean.setReaderBgId(readerBgId);
            return readerBgBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveReaderBg(String readerBgId) {
        // Empty ids are ignored, so this method never adds one to the saved list.
        if (TextUtils.isEmpty(readerBgId)) {
            return;
        }
        List<String> backList = getAllReaderBgById();
        // Adding and then deduplicating keeps an id that is already saved at its first position:
        // [a, b] plus a stays [a, b], and plus c gives [a, b, c].
        backList.add(readerBgId);
        removeDuplicateWithOrder(backList);
        Hawk.put(getAllReaderBgKey(), new Gson().toJson(backList));
    }

    public void deleteReaderBg(String readerBgId) {
        List<String> backList = getAllReaderBgById();

        // Unlike removeReaderBg, this removes every case-insensitive match and leaves the current
        // background as it is.
        Iterator<String> it = backList.iterator();
        while (it.hasNext()) {
            String bgId = it.next();
            if (readerBgId.equalsIgnoreCase(bgId)) {
                it.remove();
            }
        }

        QDUserManager.getInstance().getQDUserId();

        // 收藏的微背景id
        Hawk.put(getAllReaderBgKey(), new Gson().toJson(backList));
    }

    /**
     * The first occurrence of each element, by equals and hashCode, is kept, and the same list
     * object is refilled in place: [a, b, a, c] becomes [a, b, c].
     */
    public void removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
    }

    /**
     * All three skin callbacks only log the current skin name and change no state.
     */
    @Override
    public void onStart() {
        //换肤开始的回调；也可用于在换肤时加载对话框，可以使用SkinCompatManager.getInstance().getCurSkinName()判断当前是换肤还是换回默认皮肤；
        Log.d("887", "onStart: " + SkinCompatManager.getInstance().getCurSkinName());
    }

    @Override
    public void onSuccess() {
        Log.d("887", "onSuccess: " + SkinCompatManager.getInstance().getCurSkinName());
    }

    @Override
    public void onFailed(String errMsg) {
        Log.d("887", "onFailed: " + SkinCompatManager.getInstance().getCurSkinName());
    }

    /**
     * 获取底部tab高度
     *
     * @param context
     * @return
     */
    public int getTabHeight(Context context) {
        ThemeBean theme = getCurrentTheme(context);
        if (theme != null) {
            return theme.getHeight();
        } else {
            // 44 is used only when no theme bean could be loaded.
            return 44;
        }
    }

    public void sendReaderBg() {
        DecorationUseRequestBody body = new DecorationUseRequestBody();
        // -1 is the value setCurrentReaderBg writes for an external background; any other value is
        // a built-in index sent as text, so 5 becomes "5".
        int id = QDReaderUserSetting.getInstance().getSettingBackImage();
        // 内置微背景
        if (id != -1) {
            body.id = id + "";
        } else {
            // 外部微背景
            ReaderBgBean readerBgBean = getCurrentReaderBg();
            if(null != readerBgBean) {
                body.id = readerBgBean.getReaderBgId();
            }
        }

        // These values are fixed, and this request differs from sendTheme only in type.
        body.operationType = 1;
        body.type = 2;
        // Nothing is sent without an id, such as -1 with no loadable external background.
        if(TextUtils.isEmpty(body.id)) {
            return;
        }
        // The request is not awaited: its result is only logged, and business errors are still
        // passed on to the base subscriber.
        RetrofitManager.getInstance().getService(DecorationService.class)
                .use(body)
                .subscribe(new ReadxSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        QDLog.d("----->send reeader bg ");
                    }

                    @Override
                    protected void onBizError(HttpResult<Object> result) {
                        if (result != null) {
                            QDLog.d("----->send reeader bg error  : " + result.code);
                        }
                        super.onBizError(result);
                    }
                });
    }

    public void sendTheme(Context context) {
        DecorationUseRequestBody body = new DecorationUseRequestBody();
        // The theme may come from the cache, and a default id such as "-1" is sent unchanged.
        ThemeBean theme = getCurrentTheme(context);
        if (theme != null) {
            body.id = theme.getThemeId();
        }
        body.operationType = 1;
        body.type = 3;
        if(TextUtils.isEmpty(body.id)) {
            return;
        }
        RetrofitManager.getInstance().getService(DecorationService.class)
                .use(body)
                .subscribe(new ReadxSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        QDLog.d("----->send theme ");
                    }

                    @Override
                    protected void onBizError(HttpResult<Object> result) {
                        if (result != null) {
                            QDLog.d("----->send theme error  : " + result.code);
                        }
                        super.onBizError(result);
                    }
                });
    }

    /**
     * 强制清除数据 确保夜间模式和主题可以一致
     */
    private void checkTheme() {
        // The flag is kept per user id, so each user's stored theme ids are deleted once, on that
        // user's first theme read; the dark-mode preference and reader backgrounds are left alone.
        String keyUser = QDUserManager.getInstance().getQDUserId() + "_" + "isCleanCache";

        boolean isClean = Hawk.get(keyUser, false);
        if(!isClean) {
            Hawk.delete(getCurrentThemeKey());
            Hawk.delete(getLastDayThemeKey());
            Hawk.delete(getLastNightThemeKey());
            Hawk.put(keyUser, true);
        }
    }

    /**
     * 是否跟随手机本身的夜间模式
     */
    public boolean isFollowSystemDarkMode () {
        // Below Android 10 this is always false; from Android 10 on it is true until
        // setFollowSystemDarkMode(false) stores 0.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        return Hawk.get(KEY_IS_FOLLOW_SYSTEM_DARK_MODE, 1) == 1;
    }

    public void setFollowSystemDarkMode(boolean isFollowSystemDarkMode) {
        Hawk.put(KEY_IS_FOLLOW_SYSTEM_DARK_MODE, isFollowSystemDarkMode ? 1 : 0);
    }

    /**
     * 判断文件是否存在
     * @param path
     * @return
     */
    public static boolean fileExists(String path) {
        try{
            path = path.replace("file://","");
            File file = new File(path);
            return file.exists();
        }catch (Exception e) {
            return false;
        }
    }
    private static String getFileName(String url) {
        // It returns the text after the last "/": "/a/ex/bg.png" gives "bg.png", and a string with
        // no "/" gives null.
        int start = url.lastIndexOf("/");
        int end = url.length();
        if (start == -1 || end == -1) {
            return null;
        } else {
            return url.substring(start + 1, end);
        }
    }
    public static String getReaderBgHttpUrl(ReaderBgBean readerBgBean, String localFile) {
        String result = null;
        if(null != readerBgBean && !TextUtils.isEmpty(readerBgBean.getResourceUrl())) {
            result = readerBgBean.getResourceUrl() + getFileName(localFile);
        }
        return result;
    }
}
