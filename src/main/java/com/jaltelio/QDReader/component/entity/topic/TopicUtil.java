/*
 * Reads a theme's m.json, either from the app assets for skin name "0" or from the current user's
 * extracted skin folder, and rewrites every "@/" in it into an asset or file location before
 * TopicManager parses it. It also keeps a per-user list of reader settings as a JSON array in
 * QDConfig, under the user's guid followed by "read_bg_array". checkTransfer runs first in
 * deleteReadBg and getReadBgList and copies older global settings into the per-user keys once.
 * setSkinTag and getSkinTag store a skin's tag as the name of an empty file in a per-skin tag
 * folder.
 */
package com.jaltelio.QDReader.component.entity.topic;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.user.QDUserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 主题包 帮助类
 * </pre>
 */

public class TopicUtil {

    private static final String TAG = "TopicPlugin";
    private static final String DEFAULT_THEME = "0";
    private static final String ASSETS_SCHEMA = "asset:/";
    private static final String FILE_SCHEMA = "file://";
    /**
     * Every occurrence in the config text is replaced, including inside values that are not paths;
     * the text has no regex metacharacters, so replaceAll treats it literally.
     */
    private static final String THEME_PATH_PLACEHOLDER = "@/";
    private static final String THEME_CONFIG_FILE = "m.json";
    private static final String DEFAULT_THEME_PATH = DEFAULT_THEME + "/";

    public static String getTopicJson(Context context, String skinName) {
        // Exact match only: "0" takes the assets branch, and every other name, null included, goes
        // to the user's skin folder.
        if (DEFAULT_THEME.equals(skinName)) {
            return getDefaultTopicJson(context, skinName);
        }
        return getCustomTopicJson(skinName);
    }

    private static String getDefaultTopicJson(Context context, String skinName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            // Opens "0/m.json" in the assets; a missing file or read error is caught below, and
            // the method carries on with whatever was read, which may be an empty string.
            try (InputStream inputStream = assets.open(DEFAULT_THEME_PATH + THEME_CONFIG_FILE);
                 InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
                 BufferedReader bufferedReader = new BufferedReader(streamReader)) {
                String data;
                while ((data = bufferedReader.readLine()) != null) {
                    // readLine strips line breaks and none are added back, so lines are joined
                    // directly; the JSON stays valid unless a string value spans lines.
                    builder.append(data);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String jsonStr = builder.toString();
        // Example: "@/bg.png" becomes "asset:/0/bg.png".
        jsonStr = jsonStr.replaceAll(THEME_PATH_PLACEHOLDER, ASSETS_SCHEMA + DEFAULT_THEME_PATH);
        return jsonStr;
    }

    private static String getCustomTopicJson(String skinName) {
        String skinPathExtract = QDPath.getSkinPathExtract(QDUserManager.getInstance().getQDUserId(), skinName);
        // File name and path are joined by plain concatenation, so the file is found only when the
        // returned path ends with a separator.
        File configFile = new File(skinPathExtract + THEME_CONFIG_FILE);

        StringBuilder builder = new StringBuilder();
        try {
            try (FileInputStream inputStream = new FileInputStream(configFile);
                 InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
                 BufferedReader bufferedReader = new BufferedReader(streamReader)) {
                String data;
                while ((data = bufferedReader.readLine()) != null) {
                    builder.append(data);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        String jsonStr = builder.toString();
        jsonStr = jsonStr.replaceAll(THEME_PATH_PLACEHOLDER, FILE_SCHEMA + skinPathExtract);
        return jsonStr;
    }

    public static void deleteReadBg(String bg) {
        // Runs the one-time copy first, so the per-user key read below already holds any older
        // global list.
        TopicUtil.checkTransfer();
        if (TextUtils.isEmpty(bg)) {
            return;
        }
        String readBgPrefKey = QDUserManager.getInstance().getYWGuid() + "read_bg_array";
        String prefString = QDConfig.getInstance().GetSetting(readBgPrefKey, "");
        if (TextUtils.isEmpty(prefString)) {
            return;
        }
        // Gson fills only img and color in each entry, and the stored value must be a JSON array.
        List<TopicBean.DayBean.ReaderBean> readerBeanList = GsonWrap.buildGson().fromJson(prefString, new TypeToken<List<TopicBean.DayBean.ReaderBean>>() {
        }.getType());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < readerBeanList.size(); i++) {
            // Keeps only the entries whose background differs from bg; every match is dropped, so
            // a list [A, B, A] with bg A is saved as [B].
            if (!bg.equals(readerBeanList.get(i).getImg().getBgImg())) {
                try {
                    // Each kept bean is rebuilt through readerBean2String, so the saved array uses
                    // the same keys the parse above reads.
                    JSONObject topicReaderJson = new JSONObject(readerBean2String(readerBeanList.get(i)));
                    jsonArray.put(topicReaderJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The filtered array overwrites the whole stored value, and a list emptied this way is
        // saved as "[]".
        QDConfig.getInstance().SetSetting(readBgPrefKey, jsonArray.toString());
    }

    private static boolean checkReadBean(TopicBean.DayBean.ReaderBean readerBean) {
        return null != readerBean
                && null != readerBean.getColor()
                && null != readerBean.getImg()
                && !TextUtils.isEmpty(readerBean.getImg().getBgImg())
                && !TextUtils.isEmpty(readerBean.getImg().getBoxImg())
                && !TextUtils.isEmpty(readerBean.getColor().getSettingBgColor());
    }

    /**
     * Builds the JSON by hand from img and color only. A null bean gives "{}", a null part is left
     * out, and org.json drops a key whose value is null, so a null bgImg leaves img without that
     * key.
     */
    private static String readerBean2String(TopicBean.DayBean.ReaderBean readerBean) {
        if (readerBean == null)
            return new JSONObject().toString();
        JSONObject topicReaderJson = new JSONObject();
        try {
            if (readerBean.getImg() != null) {
                JSONObject readerImgJson = new JSONObject();
                readerImgJson.put("bgImg", readerBean.getImg().getBgImg());
                readerImgJson.put("boxImg", readerBean.getImg().getBoxImg());
                topicReaderJson.put("img", readerImgJson);
            }
            if (readerBean.getColor() != null) {
                JSONObject colorJson = new JSONObject();
                colorJson.put("settingBgColor", readerBean.getColor().getSettingBgColor());
                topicReaderJson.put("color", colorJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicReaderJson.toString();
    }

    public static List<TopicBean.DayBean.ReaderBean> getReadBgList() {
        TopicUtil.checkTransfer();
        String readBgPrefKey = QDUserManager.getInstance().getYWGuid() + "read_bg_array";
        String prefString = QDConfig.getInstance().GetSetting(readBgPrefKey, "");
        // Returns null when nothing is stored, because Gson maps an empty string to null, so
        // callers must check before iterating.
        return GsonWrap.buildGson().fromJson(prefString, new TypeToken<List<TopicBean.DayBean.ReaderBean>>() {
        }.getType());
    }

    /**
     * Clears the skin's tag folder, makes sure it exists and creates an empty file named after
     * tag; returns false if that file already exists or any step throws.
     */
    public static boolean setSkinTag(String skinName, String tag) {
        try {
            String skinTagPath = QDPath.getSkinTagPath(QDUserManager.getInstance().getQDUserId(), skinName);
            File skinFile = new File(skinTagPath);
            if (skinFile.exists()) {
                QDFileUtil.deleteFolderFile(skinFile.getAbsolutePath(), false);
            }
            // mkdirs runs only when the folder is absent at this point, whatever the delete above
            // left behind.
            if (!skinFile.exists()) {
                skinFile.mkdirs();
            }
            File tagFile = new File(skinFile, tag);
            return tagFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getSkinTag(String skinName) {
        try {
            String skinTagPath = QDPath.getSkinTagPath(QDUserManager.getInstance().getQDUserId(), skinName);
            File file = new File(skinTagPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length >= 1) {
                    // Takes the first listed name; listFiles gives no defined order, so this
                    // relies on the folder holding a single file, which is what setSkinTag aims to
                    // leave.
                    return files[0].getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string covers a missing folder, an empty folder and any error.
        return "";
    }

    /**
     * Copies the global reading-background settings into the current user's keys once.
     */
    public static void checkTransfer() {
        // The flag is stored as the string "true"; anything else, including the default "false",
        // runs the copy.
        if (!Boolean.parseBoolean(QDConfig.getInstance().GetSetting("read_user_array_transfer", "false"))) {
            QDConfig qdConfig = QDConfig.getInstance();
            long ywGuid = QDUserManager.getInstance().getYWGuid();
            // A guid of 0 marks the copy as done without copying anything, and later calls then
            // return at once whatever the guid.
            if (ywGuid == 0) {
                qdConfig.SetSetting("read_user_array_transfer", "true");
                return;
            }
            // Per-user keys are the guid followed by the global key, e.g. guid 1001 gives
            // "1001read_bg_array".
            String readBgPrefKey = ywGuid + "read_bg_array";
            // Copies only into an empty per-user value, so settings a user already has are never
            // overwritten.
            if (qdConfig.GetSetting(readBgPrefKey, "").equals("")) {
                qdConfig.SetSetting(readBgPrefKey, qdConfig.GetSetting("read_bg_array", ""));
            }
            String readBgPathPrefKey = ywGuid + "SettingBackImagePath";
            if (qdConfig.GetSetting(readBgPathPrefKey, "").equals("")) {
                qdConfig.SetSetting(readBgPathPrefKey, qdConfig.GetSetting("SettingBackImagePath", ""));
            }
            String readBgIdPrefKey = ywGuid + "SettingBackImage";
            // This key treats "0" as its empty value, so a stored "0" counts as unset and is
            // replaced by the global value, which itself defaults to "0".
            if (qdConfig.GetSetting(readBgIdPrefKey, "0").equals("0")) {
                qdConfig.SetSetting(readBgIdPrefKey, qdConfig.GetSetting("SettingBackImage", "0"));
            }
            qdConfig.SetSetting("read_user_array_transfer", "true");
        }
    }
}
