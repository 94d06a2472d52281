package com.daltetix.util;

import android.content.Context;

import com.daltetix.R;
import com.jaltelio.QDReader.core.config.QDConfig;

/**
 * Labels of the shelf's more-menu entries that switch a shelf setting: each names what a tap
 * switches to.
 */
public class BookShelfSwitchDayNightUtil {

    /**
     * SettingSortType 0 sorts the shelf by update time, 1 by reading time.
     */
    public static String getBookShelfSortType(Context context) {
        boolean byUpdate = "0".equals(QDConfig.getInstance().GetSetting("SettingSortType", "0"));
        return context.getString(byUpdate ? R.string.bookshelf_sort_by_read_time : R.string.bookshelf_sort_by_update_time);
    }

    /**
     * SettingReadXListType 0 shows the shelf as a wall of covers, any other value as a list.
     */
    public static String getListWall(Context context) {
        boolean wall = "0".equals(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
        return context.getString(wall ? R.string.bookshelf_show_list : R.string.bookshelf_show_wall);
    }
}
