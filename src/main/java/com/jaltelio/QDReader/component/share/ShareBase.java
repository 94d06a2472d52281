/*
 * Common base for share channels. A caller invokes startShare, which stores the activity, item and
 * callback and then hands control to the subclass's doShare. Subclasses call checkShareType first
 * to classify the item's image as a local file or a web URL, may load a local image with
 * getSDCardBitmap, and report outcomes through shareCompleted, which forwards to the callback when
 * one is set. The item is kept in a static field, so all instances share it and it holds whichever
 * item was started last.
 */
package com.jaltelio.QDReader.component.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jaltelio.QDReader.component.api.ImageScanApi;
import com.jaltelio.QDReader.component.entity.ShareItem;
import com.jaltelio.QDReader.core.config.QDPath;

public abstract class ShareBase {

    /**
     * Values of ShareItem.ShareTarget that subclasses branch on to pick the destination; for
     * example, ShareWX sends SHARE_SOURCE_WERIXINH to a chat and any other target to the timeline.
     */
    public static final int SHARE_SOURCE_MORE = 0;
    public static final int SHARE_SOURCE_WERIXINP = 1;
    public static final int SHARE_SOURCE_WERIXINH = 2;
    public static final int SHARE_SOURCE_QQ = 3;
    public static final int SHARE_SOURCE_QZONE = 4;
    public static final int SHARE_SOURCE_SINA = 5;
    public static final int SHARE_SOURCE_ZFB = 6;
    public static final int SHARE_SOURCE_BAIDU = 7;
    public static final int SHARE_SOURCE_UNINSTALL = 1001;

    public static final String EYC_IMG_SHARE_LOCAL_FILE_NAME = "eyc_share_img.png";

    /**
     * May be null, in which case shareCompleted drops the result.
     */
    public ShareCallBack mCallback;
    public static ShareItem mShareItem;
    /**
     * Set by checkShareType: the fixed local file path for sdcard images, otherwise the web URL as
     * given.
     */
    String mShareImgUrl;
    /**
     * True only when the item's image URL has the sdcard scheme.
     */
    boolean mIsShareLocalImg;

    public Activity ctx;

    public static ShareItem getShareItem() {
        return mShareItem;
    }

    /**
     * The callback is stored before doShare runs because some subclasses report synchronously from
     * inside it.
     */
    public void startShare(Activity ctx, ShareItem shareItem, ShareCallBack callback) {
        this.ctx = ctx;
        mShareItem = shareItem;
        mCallback = callback;
        doShare();
    }

    protected abstract void doShare();

    /**
     * Leaves mCallback as it was, so results go to the callback from an earlier call on this
     * instance, or nowhere if none was set.
     */
    public void startShare(Activity ctx, ShareItem shareItem) {
        this.ctx = ctx;
        mShareItem = shareItem;
        doShare();
    }

    /**
     * Default for channels that don't override it; ShareQQ replaces it with a scan of installed
     * packages.
     */
    public boolean isAppInstalled() {
        return false;
    }

    public boolean isVersionSupported() {
        return false;
    }

    /**
     * Returns false only after failure has already been reported, so callers just return. Example:
     * an ImageUrl with scheme sdcard maps to eyc_share_img.png in the app image folder whatever
     * the rest of the URL says, an https URL is used unchanged, and a missing or other scheme
     * fails.
     */
    boolean checkShareType() {
        try {
            Uri iconUrl = Uri.parse(mShareItem.ImageUrl);
            String scheme = iconUrl.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase("sdcard")) {
                mIsShareLocalImg = true;
                mShareImgUrl = QDPath.getImagePath() + EYC_IMG_SHARE_LOCAL_FILE_NAME;
            } else if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                mIsShareLocalImg = false;
                mShareImgUrl = mShareItem.ImageUrl;
            } else {
                String msg = "分享失败，无效的imageUrl";
                shareCompleted(false, msg, mShareItem);
                return false;
            }
            return true;

        } catch (Exception e) {
            String msg = "分享失败，参数错误：" + e.getMessage();
            shareCompleted(false, msg, mShareItem);
            return false;
        }
    }

    /**
     * Returns null when decoding fails; only an out-of-memory error gets a second, downsampled
     * attempt.
     */
    Bitmap getSDCardBitmap() {
        Bitmap sdcardBitmap = null;
        try {
            sdcardBitmap = BitmapFactory.decodeFile(mShareImgUrl);
        } catch (OutOfMemoryError e) {
            // 内存不足时按一半尺寸采样后重新解码
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, and the
            // sample size calculation needs them; for example, a 4000x3000 file asks for a
            // 2000x1500 target.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mShareImgUrl, option);
            option.inSampleSize = ImageScanApi.calculateInSampleSize(option, option.outWidth / 2, option.outHeight / 2);
            option.inJustDecodeBounds = false;
            try {
                sdcardBitmap = BitmapFactory.decodeFile(mShareImgUrl, option);
            } catch (Exception e1) {
            }
        } catch (Exception e2) {

        }
        return sdcardBitmap;
    }

    void shareCompleted(boolean success, String msg, ShareItem item) {
        if (mCallback != null) {
            mCallback.onComplete(success, msg, item);
        }
    }

    /**
     * Failures arrive with isSuccess false plus a message for the user.
     */
    public interface ShareCallBack {
        public void onComplete(boolean isSuccess, String msg, ShareItem shareItem);
    }
}
