/*
 * Builds a dialog view whose buttons depend on three Boolean flags and whose texts can be
 * overridden through extraParams. createView reads every flag and string with a default, then
 * fills a CardInfo for positionViewId 2 or an EndCardInfo otherwise, choosing one of three button
 * layouts. Each button builder sets text, colors through a style helper, and a click id: 1 for
 * exit, 2 for resume, 3 for switch or reward. Clicks reach the caller's ViewCallback through the
 * listener from wrapCallback, which the listener field keeps reachable.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.plugin.tangramrewardvideo.widget.RewardVideoViewBuilder;
import com.qq.e.comm.plugin.tangramrewardvideo.widget.WidgetContract;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RewardDialogViewFactory implements WidgetContract.ViewProvider {
    /**
     * ARGB black with alpha 0x4C (76 of 255), about 30% opacity; used for the exit button text and
     * stroke.
     */
    private static final int UNCLOSEABLE_COLOR = 0x4C000000;
    private static final int WHITE = 0xFFFFFFFF;
    private RewardVideoViewBuilder.ItemClickListener listener;

    /**
     * A null context or null extraParams returns null. Strings that are absent, non-String or
     * empty fall back to the built-in defaults.
     */
    @Override
    public View createView(Context context, int positionViewId, WidgetContract.ViewCallback callback, Map<String, Object> extraParams) {
        if (null == context || null == extraParams) {
            return null;
        }

        View dialogView;

        boolean isGotReward = getBooleanOrDefault(extraParams, "is_got_reward", false);
        boolean isShowOneMoreBtnUnreward = getBooleanOrDefault(extraParams, "is_show_one_more_btn_unreward", false);
        boolean isShowOneMoreBtnRewarded = getBooleanOrDefault(extraParams, "is_show_one_more_btn_rewarded", false);
        // The default title follows the reward flag, so a caller's non-empty message replaces
        // either default.
        String title = getStringOrDefault(extraParams, "dialog_notify_msg", isGotReward ? "恭喜获得奖励" : "观看完视频获得奖励");
        String oneMoreBtnRewardedText = getStringOrDefault(extraParams, "one_more_btn_rewarded_text", "再看一条获得奖励");
        String exitText = getStringOrDefault(extraParams, "exit_text", "跳过视频");
        String resumeText = getStringOrDefault(extraParams, "resume_test", "继续观看");

        if (positionViewId == 2) {
            RewardVideoViewBuilder.CardInfo cardInfo = new RewardVideoViewBuilder.CardInfo();
            cardInfo.clickListenerRef = wrapCallback(callback);
            cardInfo.title = title;
            //button
            if (!isGotReward && isShowOneMoreBtnUnreward) {
                cardInfo.footerButton = buildActionButton(true, resumeText);
                cardInfo.leftButton = buildExitButton(exitText);
                cardInfo.rightButton = buildSwitchVideoButton();
            } else {
                if (isGotReward && isShowOneMoreBtnRewarded) {
                    cardInfo.footerButton = buildRewardButton(oneMoreBtnRewardedText);
                    cardInfo.leftButton = buildExitButton(exitText);
                    cardInfo.rightButton = buildActionButton(false, resumeText);
                } else {
                    cardInfo.leftButton = buildExitButton(exitText);
                    cardInfo.rightButton = buildActionButton(true, resumeText);
                }
            }

            cardInfo.contextRef = new WeakReference<Context>(context);
            dialogView = RewardVideoViewBuilder.buildCard(cardInfo);
        } else {
            RewardVideoViewBuilder.EndCardInfo endCardInfo = new RewardVideoViewBuilder.EndCardInfo();
            endCardInfo.clickListenerRef = wrapCallback(callback);

            // Same three-way choice as the card path, but no exit button is built here; the exit
            // text becomes the tip below instead.
            if (!isGotReward && isShowOneMoreBtnUnreward) {
                endCardInfo.primaryButton = buildActionButton(true, resumeText);
                endCardInfo.secondaryButton = buildSwitchVideoButton();
            } else {
                if (isGotReward && isShowOneMoreBtnRewarded) {
                    endCardInfo.primaryButton = buildRewardButton(oneMoreBtnRewardedText);
                    endCardInfo.secondaryButton = buildActionButton(false, resumeText);
                } else {
                    endCardInfo.primaryButton = buildActionButton(true, resumeText);
                }
            }

            endCardInfo.title = title;
            // The tip gets only text here; no click id or margins are set on it.
            endCardInfo.tip = new RewardVideoViewBuilder.TipInfo();
            endCardInfo.tip.text = exitText;

            endCardInfo.contextRef = new WeakReference<Context>(context);
            dialogView = RewardVideoViewBuilder.buildEndCard(endCardInfo);
        }

        return dialogView;
    }

    /**
     * Public, unlike the copy in ReplaceLoadingViewFactory. Each call replaces the listener field,
     * so only the latest listener stays strongly reachable.
     */
    public WeakReference<RewardVideoViewBuilder.ItemClickListener> wrapCallback(final WidgetContract.ViewCallback callback) {
        listener = new RewardVideoViewBuilder.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if (null != callback) {
                    callback.onCallback(id);
                }
            }
        };
        return new WeakReference<RewardVideoViewBuilder.ItemClickListener>(listener);
    }

    /**
     * Shares click id 3 with buildRewardButton. The two never appear in the same layout: switch
     * only when unrewarded, reward only when rewarded.
     */
    private RewardVideoViewBuilder.ButtonInfo buildSwitchVideoButton() {
        RewardVideoViewBuilder.ButtonInfo switchVideo = new RewardVideoViewBuilder.ButtonInfo();
        switchVideo.text = "换一个视频";
        applyDarkStyle(switchVideo);
        switchVideo.clickId = 3;
        return switchVideo;
    }

    private void applyDarkStyle(RewardVideoViewBuilder.ButtonInfo buttonInfo) {
        if (buttonInfo != null) {
            buttonInfo.textColor = 0xFF3185FC;
            buttonInfo.fillColor = WHITE;
            buttonInfo.strokeColor = 0xFF3185FC;
        }
    }

    /**
     * Click id 2 is the same for both styles; isActive only decides between filled and outlined
     * colors.
     */
    private RewardVideoViewBuilder.ButtonInfo buildActionButton(boolean isActive, String text) {
        RewardVideoViewBuilder.ButtonInfo resumeBtn = new RewardVideoViewBuilder.ButtonInfo();
        resumeBtn.text = text;
        if (isActive) {
            applyLightStyle(resumeBtn);
        } else {
            applyDarkStyle(resumeBtn);
        }
        resumeBtn.clickId = 2;
        return resumeBtn;
    }

    /**
     * Sets no stroke color, leaving whatever the ButtonInfo defaults to.
     */
    private void applyLightStyle(RewardVideoViewBuilder.ButtonInfo buttonInfo) {
        if (buttonInfo != null) {
            buttonInfo.textColor = WHITE;
            buttonInfo.fillColor = 0xFF3185FC;
        }
    }

    private RewardVideoViewBuilder.ButtonInfo buildRewardButton(String text) {
        RewardVideoViewBuilder.ButtonInfo rewardBtn = new RewardVideoViewBuilder.ButtonInfo();
        rewardBtn.text = text;
        applyLightStyle(rewardBtn);
        rewardBtn.clickId = 3;
        return rewardBtn;
    }

    /**
     * Click id 1 is unique to this button.
     */
    private RewardVideoViewBuilder.ButtonInfo buildExitButton(String exitText) {
        RewardVideoViewBuilder.ButtonInfo exitBtn = new RewardVideoViewBuilder.ButtonInfo();
        exitBtn.text = exitText;
        applyTranslucentStyle(exitBtn);
        exitBtn.clickId = 1;
        return exitBtn;
    }

    private void applyTranslucentStyle(RewardVideoViewBuilder.ButtonInfo buttonInfo) {
        if (buttonInfo != null) {
            buttonInfo.textColor = UNCLOSEABLE_COLOR;
            buttonInfo.fillColor = WHITE;
            buttonInfo.strokeColor = UNCLOSEABLE_COLOR;
        }
    }

    /**
     * Also rejects a null or empty key before touching the map. A present key with a non-Boolean
     * value returns defaultValue.
     */
    private boolean getBooleanOrDefault(Map<String, Object> params, String key, boolean defaultValue) {
        if ((null != params) && !TextUtils.isEmpty(key) && params.containsKey(key) && (params.get(key) instanceof Boolean)) {
            return ((Boolean) (params.get(key)));
        }

        return defaultValue;
    }

    /**
     * An empty String value counts as missing. Example: "" for exit_text keeps the default exit
     * text.
     */
    private String getStringOrDefault(Map<String, Object> params, String key, String defaultValue) {
        if ((null != params) && !TextUtils.isEmpty(key) && params.containsKey(key) && (params.get(key) instanceof String)
                && !TextUtils.isEmpty(((String) (params.get(key))))) {

            return ((String) (params.get(key)));
        }

        return defaultValue;
    }

}
