/*
 * Static facade for rewarded video ads that holds process-wide texts for the close dialog and the
 * top-left tips. loadAd and showAd route to AdManager's single-book methods when the request has a
 * non-empty book id, and to the general methods otherwise, including for a null request. Before
 * showing, showAd copies the global texts into a request that left every text of a group unset.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoShowListener;
import com.ixlefen.cooperate.adsdk.model.request.RewardVideoAdRequestParam;

public class RewardVideoAd {


    /**
     * These stay null until their setter runs, and they are copied into requests as they stand,
     * null included.
     */
    private static String dialogText;
    private static String confirmButtonText;
    private static String cancelButtonText;

    private static String unmetTipsText;
    private static String hasDoneTipsText;

    /**
     * 设置关闭视频广告时弹窗的文案
     *
     * @param dialogText        弹窗文案
     * @param confirmButtonText 继续看完按钮文案
     * @param cancelButtonText  确认关闭按钮文案
     */
    public static void setCloseDialogTips(String dialogText, String confirmButtonText, String cancelButtonText) {
        RewardVideoAd.dialogText = dialogText;
        RewardVideoAd.confirmButtonText = confirmButtonText;
        RewardVideoAd.cancelButtonText = cancelButtonText;
    }


    /**
     * 设置视频广告左上角提示内容
     *
     * @param unmetTipsText  未完成条件前显示文案
     * @param hasDoneTipText 已完成条件显示文案
     */
    public static void setLeftTopTips(String unmetTipsText, String hasDoneTipText) {
        RewardVideoAd.unmetTipsText = unmetTipsText;
        RewardVideoAd.hasDoneTipsText = hasDoneTipText;
    }


    /**
     * 注册激励视频缓存广播
     *
     * @param activity context
     */
    public static void registerCacheVideoBroadcast(Activity activity) {
        AdManager.getInstance().registerCacheVideoBroadcast(activity);
    }


    /**
     * 注销激励视频缓存广播
     *
     * @param activity context
     */
    public static void unRegisterCacheVideoBroadcast(Activity activity) {
        AdManager.getInstance().unRegisterCacheVideoBroadcast(activity);
    }

    /**
     * A null request skips the book-id check and goes to downloadRewardVideo.
     */
    public static void loadAd(Activity activity, RewardVideoAdRequestParam requestParam, IRewardVideoDownloadListener downloadListener) {
        if (requestParam != null && !TextUtils.isEmpty(requestParam.getBookId())) {
            AdManager.getInstance().downloadSingleBookRewardVideo(activity, requestParam, downloadListener);
        } else {
            AdManager.getInstance().downloadRewardVideo(activity, requestParam, downloadListener);
        }
    }


    public static void showAd(Activity activity, RewardVideoAdRequestParam requestParam, IRewardVideoShowListener showListener) {

        // 请求参数未单独设置文案时，使用全局设置
        if (requestParam != null && shouldDialogUseGlobalSetting(requestParam)) {
            // Each group is all-or-nothing: a request that set only its dialog text keeps null
            // button texts. The globals are written into the request itself, so showing the same
            // request again keeps these texts even if the globals change.
            requestParam.setCloseDialogTips(dialogText, confirmButtonText, cancelButtonText);
        }

        // The tips group follows the same rule and falls back independently of the dialog group.
        if (requestParam != null && shouldLeftTopUseGlobalSetting(requestParam)) {
            requestParam.setLeftTopTips(unmetTipsText, hasDoneTipsText);
        }

        if (requestParam != null && !TextUtils.isEmpty(requestParam.getBookId())) {
            AdManager.getInstance().showSingeleBookRewardVideo(activity, requestParam, showListener);
        } else {
            AdManager.getInstance().showRewardVideo(activity, requestParam, showListener);
        }
    }

    private static boolean shouldLeftTopUseGlobalSetting(RewardVideoAdRequestParam requestParam) {
        return requestParam.getUnmetTipsText() == null && requestParam.getHasDoneTipsText() == null;
    }

    /**
     * True only when all three dialog texts are null; any single value set on the request keeps
     * all the globals out.
     */
    private static boolean shouldDialogUseGlobalSetting(RewardVideoAdRequestParam requestParam) {
        return requestParam.getDialogText() == null
                && requestParam.getConfirmButtonText() == null
                && requestParam.getCancelButtonText() == null;
    }


    /**
     * 激励视频缓存相关资源释放
     *
     * @param adPosition 业务侧adPosition
     */
    public static void releaseAd(long adPosition) {
        AdManager.getInstance().releaseVideoFile(adPosition);
    }
}
