package com.ixlefen.reactnative.bridge.inject;

import android.app.Activity;

import com.facebook.react.bridge.Promise;

import java.util.ArrayList;

/**
 * share plugin
 * share, share_img...
 */
public abstract class ISharePlugin {

    /**
     * These result codes must not collide with the login codes (6000, 6001, 6010) or the picker
     * code (7081). The parameter named promise in share is a String, not a Promise object, so
     * share cannot settle a JavaScript promise through resolve or reject.
     */
    public static final int PLUGIN_SHARE_CODE = 6011;
    /**
     * This code must stay distinct from PLUGIN_SHARE_CODE so success and failure can be told
     * apart.
     */
    public static final int PLUGIN_SHARE_FAILURE_CODE = 6012;


    /**
     * 分享
     *
     * @param activity
     * @param title
     * @param desc
     * @param content
     * @param targetUrl
     * @param shareBizType
     * @param targetUserId
     * @param traceArray
     * @param promise
     */
    public abstract void share(final Activity activity, final String title, final String desc, final String content,
                               final String targetUrl, final int shareBizType, final long targetUserId,
                               final ArrayList traceArray, final String promise);

    /**
     * 分享图片
     *
     * @param activity
     * @param url
     * @param traceId
     * @param showQr
     * @param noAutoUnfold
     */
    public abstract void shareImg(final Activity activity, final String url, final String traceId, final boolean showQr,
                                  boolean noAutoUnfold);

    /**
     * 生成二维码
     *
     * @param activity
     * @param url
     * @param promise
     */
    public abstract void generateQRCode(final Activity activity, final String url, final Promise promise);

    /**
     * 分享圈子
     */
    public abstract void shareCircle(final Activity activity, final long userId, final String imgUrl,
                                     final String avatar, final String nickname, final String signature,
                                     final String actionUrl);

    /**
     * 分享勋章
     *
     * @param activity
     * @param categoryName
     * @param categoryDesc
     * @param categoryIconUrl
     * @param medalLevelIconUrl
     * @param medalName
     * @param medalId
     * @param medalLevel
     * @param medalDesc
     * @param activityUrl
     */
    public abstract void shareMedal(final Activity activity, final String categoryName, final String categoryDesc,
                                    final String categoryIconUrl, final String medalLevelIconUrl, final String medalName,
                                    final String medalId, final String medalLevel, final String medalDesc,
                                    final String activityUrl);

    /**
     * 分享书籍
     *
     * @param activity
     * @param albumId
     * @param msg
     * @param url
     */
    public abstract void shareBook(final Activity activity, final long albumId, String msg, String url);

    /**
     * 邀请
     *
     * @param activity
     * @param content
     * @param channelIconUrl
     * @param channelName
     * @param channelUrl
     * @param channelDesc
     * @param backUrl
     */
    public abstract void shareInvite(final Activity activity, final String content, final String channelIconUrl,
                                     final String channelName, final String channelUrl, final String channelDesc,
                                     final String backUrl);

    /**
     * 第三方分享
     * @param activity
     * @param title
     * @param desc
     * @param url
     * @param imageUrl
     */
    public abstract void shareOther(final Activity activity, final String title, final String desc,
                                    final String url, final String imageUrl);
}
