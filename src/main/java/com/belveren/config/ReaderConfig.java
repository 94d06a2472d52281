/*
 * Reads and writes two reader settings, barrage visibility and page read mode, through
 * ConfigProvider under short string keys, with defaults false and 0 when nothing is stored.
 */
package com.belveren.config;

import android.content.Context;

public class ReaderConfig{
    private Boolean isShowBarrage = false;
    private Boolean isNight = false;
    private Boolean isShowChapterComment = false; //章节评论的显示意向性
    private Boolean isSetBrightness = false; //是否设置了亮度
    private Integer mBrightness = 0;
    private Integer mForwardLoadCount = 1; //向前加载章节的次数
    private Integer mBackWardLoadCount = 3; //向后加载章节的次数

    /**
     * These strings are the stored keys; renaming one would leave values saved under the old key
     * unread.
     */
    private static final String KEY_PAGE_COMIC_READ_MODE = "p_c_r_m";
    private static final String KEY_SHOW_BARRAGE = "s_b";

    private Context context;
    public ReaderConfig(Context context) {
        // Holding the application context keeps a shorter-lived context, such as an Activity, from
        // being kept alive by this object.
        this.context = context.getApplicationContext();
    }

    public boolean isShowBarrage() {
        // Nothing is cached here; each call asks ConfigProvider again.
        return ConfigProvider.getInstance(context).getBoolean(KEY_SHOW_BARRAGE,false);
    }

    public void setShowBarrage(boolean showBarrage) {
        ConfigProvider.getInstance(context).putBoolean(KEY_SHOW_BARRAGE,showBarrage);
    }

    public int getPageComicReadMode() {
        return ConfigProvider.getInstance(context).getInt(KEY_PAGE_COMIC_READ_MODE,0);
    }

    public void setPageComicReadMode(int mode) {
        ConfigProvider.getInstance(context).putInt(KEY_PAGE_COMIC_READ_MODE,mode);
    }
}
