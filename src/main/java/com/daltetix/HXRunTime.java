/*
 * Tracks in Hawk storage whether this launch is the first one of the calendar day. saveStartAPP
 * compares today's date with the stored date and writes a flag, and isFirstStart reads that flag.
 * Before any saveStartAPP call the flag is missing and counts as a first start.
 */
package com.daltetix;

import com.orhanobut.hawk.Hawk;
import com.daltetix.util.DateTimeUtil;

/**
 * 行为判断
 */
public class HXRunTime {

    private static final String KEY_IS_FIRST_START_DATE = "com.welvitec.app.is_first_start";
    private static final String KEY_OLD_START_DATE = "com.welvitec.app.oldStart_date";


    private static final int VALUE_FIRST_START = 1;
    private static final int VALUE_NOT_FIRST_START = 2;

    private static HXRunTime mInstance = new HXRunTime();

    public static HXRunTime instance() {
        return mInstance;
    }

    private HXRunTime() {
    }

    /**
     * 判断是否首次启动APP
     */
    public boolean isFirstStart() {
        int value = Hawk.get(KEY_IS_FIRST_START_DATE, 0);
        // A stored 0 means saveStartAPP has never run, which also counts as a first start.
        if (value == VALUE_FIRST_START || value == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 记录APP启动时间
     */
    public void saveStartAPP() {
        String currentDay = DateTimeUtil.getCurrentDate();
        String oldDay = Hawk.get(KEY_OLD_START_DATE, "");
        // A second launch on the same day stores 2, and isFirstStart then returns false. A new day
        // stores 1 and records that day's date.
        if (currentDay.equals(oldDay)) {
            Hawk.put(KEY_IS_FIRST_START_DATE, VALUE_NOT_FIRST_START);
        } else {
            Hawk.put(KEY_IS_FIRST_START_DATE, VALUE_FIRST_START);
            Hawk.put(KEY_OLD_START_DATE, currentDay);
        }
    }

}
