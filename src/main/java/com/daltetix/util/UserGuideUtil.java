/*
 * Remembers whether each user guide has been shown, as one boolean per guide id in a private
 * SharedPreferences file. The key is the id's decimal text, so PAGE_READER 0x001 is stored under
 * "1". A lazily created singleton behind static methods holds the preferences.
 */
package com.daltetix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来用户引导的工具类，用来记录每个引导是否显示过。
 */
@Deprecated
public class UserGuideUtil {

    //阅读器
    public static final int PAGE_READER = 0x001;

    private static final String FILE_NAME = "u_g_s_h";

    private static volatile UserGuideUtil instance;

    private SharedPreferences mSp;

    private UserGuideUtil(Context application) {
        mSp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private boolean hasUserGuideBeenShownBefore(int guideId) {
        // An id never stored reads as false.
        return mSp.getBoolean("" + guideId, false);
    }

    private void setUserGuideShowState(int guideId, boolean hasBeenShownBefore) {
        SharedPreferences.Editor sp = mSp.edit();
        sp.putBoolean("" + guideId, hasBeenShownBefore);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read already sees the new value.
        sp.apply();
    }

    private static UserGuideUtil getInstance(Context context) {
        // Double-checked locking on the volatile field. Only the first caller's context opens the
        // preferences; contexts passed later are ignored.
        if (instance == null) {
            synchronized (UserGuideUtil.class) {
                if (instance == null)
                    instance = new UserGuideUtil(context);
            }
        }
        return instance;
    }

    public static boolean hasUserGuideBeenShownBefore(Context context, int guideId) {
        return getInstance(context).hasUserGuideBeenShownBefore(guideId);
    }

    public static void setUserGuideShowState(Context context, int guideId, boolean hasBeenShownBefore) {
        getInstance(context).setUserGuideShowState(guideId, hasBeenShownBefore);
    }

}
