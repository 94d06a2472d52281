/*
 * Shares the inherited share item to Weibo, using either an image downloaded from mShareImgUrl or
 * an image file read from local storage. doShare picks the path. A remote image is fetched
 * asynchronously and handed to internalShare. A local image goes through shareSDCardBitmap, which
 * shrinks large files and, when no bitmap can be read, falls back to an ACTION_SEND intent aimed
 * at the Weibo app. Both message paths pass a WeiboMultiMessage to the WbShareHandler, which must
 * be supplied through the one-argument constructor before those paths run.
 */
package com.daltetix.login.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;

public class ShareWeibo extends ShareBase {
    private WbShareHandler mShareHandler;
    public ShareWeibo() {}

    public ShareWeibo(WbShareHandler wbShareHandler) {
        this.mShareHandler = wbShareHandler;
    }

    @Override
    public void doShare() {
        // checkShareType comes from the base class; when it rejects the item, nothing is shared
        // and no completion is reported here.
        if (!checkShareType())
            return;

        if (!mIsShareLocalImg) {
            QDHttpClient httpClient = new QDHttpClient.Builder().build();
            httpClient.getBitmap(ctx.toString(), mShareImgUrl, new QDHttpCallBack() {
                @Override
                public void onError(QDHttpResp error) {
                    shareCompleted(false, error.getErrorMessage(), mShareItem);
                }

                @Override
                public void onSuccess(QDHttpResp succeed) {
                    // The bitmap is checked for null and for having been recycled, because a
                    // recycled bitmap cannot be placed in the message; any failing check reports
                    // the same image failure through shareCompleted.
                    if (succeed.isSuccess() && succeed.getBitmap() != null && !succeed.getBitmap().isRecycled()) {
                        Bitmap bitmap = succeed.getBitmap();
                        if (bitmap != null) {
                            internalShare(bitmap);
                        } else {
                            shareCompleted(false, "获取图片失败", mShareItem);
                        }
                    } else {
                        shareCompleted(false, "获取图片失败", mShareItem);
                    }
                }
            });
        } else {
            shareSDCardBitmap();
        }
    }

    private void internalShare(Bitmap bitmap) {
        final TextObject textObject = new TextObject();
        // The post text joins title, description and link with no separators, and the title is
        // also set on its own.
        textObject.text = mShareItem.Title + mShareItem.Description + mShareItem.Url;
        textObject.title = mShareItem.Title;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;

        mShareHandler.shareMessage(weiboMessage, false);
    }

    private void shareSDCardBitmap() {
        Bitmap bitmap = getSDCardBitmap();
        File bitModeSizeFile = new File(mShareImgUrl);
        // The size used below is the file's length in bytes on disk, not the memory size of the
        // decoded bitmap.
        long bitModeSize = bitModeSizeFile.length();
        double radio = 1;
        // Scale the image down so that it stays around 256 KB
        if (bitmap != null && bitModeSize > (1024 * 256)) {
            // Each side is divided by the square root of the size ratio, so the pixel area shrinks
            // by the full ratio; for a 1 MB file, radio is sqrt(1048576 / 262144) = 2, so a 1000 x
            // 800 image becomes 500 x 400.
            radio = Math.sqrt((bitModeSize*1.0)/ (1024 * 256));
            Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()/radio), (int) (bitmap.getHeight()/radio), true);
            // The original is recycled once the scaled copy exists, so only the smaller bitmap
            // stays in memory.
            bitmap.recycle();
            bitmap = tempBitmap;
        }
        // A null bitmap means the file could not be decoded, so the image is handed to the Weibo
        // app as a file Uri instead.
        if (bitmap == null) {
            shareToLocalWeibo();
        } else {
            final TextObject textObject = new TextObject();
            textObject.text = TextUtils.isEmpty(mShareItem.Title) ? "分享图片" : mShareItem.Title;

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;

            mShareHandler.shareMessage(weiboMessage, false);
        }
    }

    private void shareToLocalWeibo() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.sina.weibo");
            intent.setType("image/*");
            File file = new File(mShareImgUrl);
            Uri imgUri = Uri.fromFile(file);

            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(mShareItem.Title) ? "分享图片" : mShareItem.Title);
            intent.putExtra(Intent.EXTRA_SUBJECT, !TextUtils.isEmpty(mShareItem.Title) ? mShareItem.Title : "分享图片");

            // Success is reported as soon as the activity starts without throwing; any exception,
            // such as no activity matching the package, is logged and reported as a failure.
            ctx.startActivity(intent);
            shareCompleted(true, "分享成功", mShareItem);
        } catch (Exception ex) {
            Logger.exception(ex);
            shareCompleted(false, "分享失败", mShareItem);
        }
    }

    @Override
    public boolean isAppInstalled() {
        return mShareHandler.isWbAppInstalled();
    }

    @Override
    public boolean isVersionSupported() {
        return true;
    }
}
