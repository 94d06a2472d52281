package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ixlefen.cooperate.adsdk.model.request.RewardVideoAdRequestParam;

/**
 * Asks the main process (AdManager.AdMainProcessReceiver) to cache a reward video for a request
 * made elsewhere. Action type 1 is "cache the video".
 */
public class AdMainProcessUtils {
    public static final String ACTION = "ad_main_process_action";
    public static final int ACTION_TYPE_CACHE_VIDEO = 1;

    public static void sendCacheVideoBroadCast(Context context, RewardVideoAdRequestParam adRequestParam, boolean useSingleBookConfig) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra("ad_action_type", ACTION_TYPE_CACHE_VIDEO);
        intent.putExtra("ad_cache_video_param", (Parcelable) adRequestParam);
        intent.putExtra("AD_CACHE_VIDEO_USE_SINGBOOK_CONFIG", useSingleBookConfig);
        // A system broadcast kept to this app: a local one would not leave this process.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static int getActionType(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra("ad_action_type", 0);
    }
}
