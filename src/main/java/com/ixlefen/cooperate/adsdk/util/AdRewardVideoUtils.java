package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;

import java.io.Serializable;

/**
 * The reward video screen tells the AdManager of its state by local broadcast: -1 released, 1
 * shown, 2 reward earned, 3 played to the end, 4 failed, 5 closed after the reward, 6 closed
 * without it. The extras carry the request and the ad context; an error goes as its message and
 * code, beside the context of the strategy that failed.
 */
public class AdRewardVideoUtils {
    public static final String ACTION_REWARD_VIDEO_STATE = "ad_reward_video_state_action";

    public static IntentFilter getRewardVideoBroadcastIntentFilter() {
        return new IntentFilter(ACTION_REWARD_VIDEO_STATE);
    }

    public static void sendRewardVideoBroadCast(Context context, int state, AdRequestParam adRequestParam, Serializable info) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_REWARD_VIDEO_STATE);
        intent.putExtra("ad_reward_video_state", state);
        intent.putExtra("ad_reward_video_param", adRequestParam);
        if (info instanceof ErrorBean) {
            ErrorBean error = (ErrorBean) info;
            intent.putExtra("ad_reward_video_error", error.getErrorMsg());
            intent.putExtra("ad_reward_video_error_code", error.getErrorCode());
            info = error.getAdContextInfo();
        }
        if (info != null) {
            intent.putExtra("ad_reward_video_context_info", info);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
