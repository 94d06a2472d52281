/*
 * Switches the app between day, night and named topic skins through SkinCompatManager, and keeps
 * the stored night and background-image settings consistent with the choice. Night loads the skin
 * named "night" with 1 as the last argument, day loads the empty-named skin with -1, and any other
 * topic key is loaded by name with 0. A static flag makes the first setTopic call skip the
 * background-image adjustment.
 */
package com.daltetix.util;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.entity.topic.TopicManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.MainApplication;

import skin.support.SkinCompatManager;

public class ReadXThemeUtils {

    /**
     * True until setTopic has run once; that first call leaves the background-image setting
     * untouched.
     */
    private static boolean sFirstFlag = true;


    /**
     * Stores the night flag, then picks the background index. In day mode with a custom background
     * image path set, it becomes -1; otherwise it is the night value itself, so isNight 1 gives 1
     * and isNight 0 with no image path gives 0.
     */
    public static void setAppThemeFlag(int isNight) {
        QDReaderUserSetting.getInstance().setSettingIsNight(isNight);
        if (isNight == 0 && !TextUtils.isEmpty(QDReaderUserSetting.getInstance().getSettingBackImagePath())) {
            QDReaderUserSetting.getInstance().setSettingBackImage(-1);
        } else {
            QDReaderUserSetting.getInstance().setSettingBackImage(isNight);
        }
    }

    public static void setAppTheme(boolean isNight) {
        if (isNight) {
            SkinCompatManager.getInstance().loadSkin("night", null, 1);
        } else {
            SkinCompatManager.getInstance().loadSkin("", null, -1);
        }
    }

    public static void setTopic(String key, SkinCompatManager.SkinLoaderListener listener) {
        TopicManager.getInstance().setTopic(key);
        int settingIsNight = QDReaderUserSetting.getInstance().getSettingIsNight();
        // Any stored value other than 1 counts as day.
        int isNight = settingIsNight == 1 ? 1 : 0;
        // 首次加载皮肤时不改动背景设置
        if (!sFirstFlag) {
        // After the first call, choosing the default topic "0" in day mode resets the background
        // index to 0.
        if (isNight == 0 && "0".equals(key)) {
            QDReaderUserSetting.getInstance().setSettingBackImage(0);
        }
        } else {
            sFirstFlag = false;
        }
        // An empty or "0" key means the default skin, which follows the stored night setting. Any
        // other key is loaded by name, with the listener passed through in every branch.
        if (TextUtils.isEmpty(key) || "0".equals(key)) {
            if(isNight != 0){
                SkinCompatManager.getInstance().loadSkin("night", listener, 1);
            } else {
                SkinCompatManager.getInstance().loadSkin("", listener, -1);
            }
        } else {
            SkinCompatManager.getInstance().loadSkin(key, listener, 0);
        }
    }


    /**
     * Picks the last theme for the requested day or night mode, reads its config and applies it.
     * If an earlier step throws, the exception is printed and setTheme is not reached.
     */
    public static void sendRNChangeTheme(boolean isNight) {
        String themeId = ThemeManager.getInstance().getLastThemeByOptions(MainApplication.
                getInstance().getApplicationContext(), isNight);
        try {
            // The value returned here is discarded; only the bean from getThemeConfig is passed to
            // setTheme.
            ThemeManager.getInstance().getThemeConfigByString(MainApplication.getInstance().getApplicationContext(), themeId);
            ThemeBean themeBean = ThemeManager.getInstance().getThemeConfig(MainApplication.getInstance().
                    getApplicationContext(), themeId);
            ThemeManager.getInstance().setTheme(themeId, themeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendRNChangeTheme(ThemeBean themeBean) {
        String themeId = themeBean.getThemeId();
    }
}
