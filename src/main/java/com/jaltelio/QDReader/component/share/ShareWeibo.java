/*
 * Shares a ShareBase item to Weibo through a WbShareHandler passed in by the caller. doShare first
 * runs checkShareType. A remote image is then downloaded with QDHttpClient and sent along with the
 * title, description and link. A local image file is decoded, shrunk when the file is large, and
 * sent with the title alone. When the file cannot be decoded, the image goes to the Weibo app
 * through a plain send intent instead.
 */
package com.jaltelio.QDReader.component.share;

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

    /**
     * Leaves mShareHandler unset, yet isAppInstalled, internalShare and shareSDCardBitmap all call
     * through it, so those paths need the handler constructor.
     */
    public ShareWeibo() {

    }

    @Override
    public boolean isAppInstalled() {
        return mShareHandler.isWbAppInstalled();
    }

    @Override
    public boolean isVersionSupported() {
        // Every installed version counts as supported.
        return true;
    }

    public ShareWeibo(WbShareHandler mShareHandler) {
        this.mShareHandler = mShareHandler;
    }

    @Override
    public void doShare() {

        if (!checkShareType()) {
            return;
        }

        // The share happens later, inside the download callback, not before doShare returns.
        if (!mIsShareLocalImg) {
            QDHttpClient http = new QDHttpClient.Builder().build();
            http.getBitmap(ctx.toString(), mShareImgUrl, new QDHttpCallBack() {

                @Override
                public void onError(QDHttpResp error) {
                    shareCompleted(false, error.getErrorMessage(), mShareItem);
                }

                @Override
                public void onSuccess(QDHttpResp result) {

                    // A failed response and a null or recycled bitmap both report failure with the
                    // same message.
                    if (result.isSuccess()) {
                        if ((result.getBitmap() == null) || result.getBitmap().isRecycled()) {
                            shareCompleted(false, "获取图片失败", mShareItem);
                            return;
                        }
                        Bitmap bmp = result.getBitmap();
                        if (bmp != null) {
                            internalShare(bmp);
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
        TextObject textObject = new TextObject();
        // Title, description and url are joined with no separator between them.
        textObject.text = mShareItem.Title + mShareItem.Description + mShareItem.Url;
        textObject.title = mShareItem.Title;
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;
        // No shareCompleted call is made on this path, so the send result is not reported here.
        mShareHandler.shareMessage(weiboMessage, false);
    }

    private void shareSDCardBitmap(){
        // 256 KB file size, above which the decoded image is scaled down.
        int MAX_SIZE_LARGE_BYTE = 256*1024;
        Bitmap largeImg = getSDCardBitmap();
        Bitmap bmp = largeImg;
        File imgFile = new File(mShareImgUrl);
        long fileLen = imgFile.length();
        // 文件过大时按大小比例缩放
        if (largeImg != null && fileLen > MAX_SIZE_LARGE_BYTE) {
            // Each side is divided by the square root of the size ratio, so the pixel count drops
            // by that ratio. E.g. a 1 MB file gives a ratio of 4 and a scale of 2, so 1000x800
            // becomes 500x400.
            double scale = Math.sqrt(fileLen * 1.0 / MAX_SIZE_LARGE_BYTE);
            int width = (int)(largeImg.getWidth()/scale);
            int height = (int)(largeImg.getHeight()/scale);
            bmp = Bitmap.createScaledBitmap(largeImg, width, height, true);
            // Only the scaled copy is used after this, so the original can be recycled.
            largeImg.recycle();
        }
        if (bmp == null) {
            // A null bmp means the file could not be decoded.
            shareToLocalWeibo();
        } else {
            TextObject textObject = new TextObject();
            // An empty title falls back to a fixed text.
            textObject.text = TextUtils.isEmpty(mShareItem.Title) ? "分享图片" : mShareItem.Title;
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bmp);
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;
            mShareHandler.shareMessage(weiboMessage, false);
        }
    }

    /**
     * 调用微博客户端分享 本地图片
     */
    private void shareToLocalWeibo() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.sina.weibo");
            shareIntent.setType("image/*");
            File file = new File(mShareImgUrl);
            // A plain file uri, with no FileProvider authority.
            Uri fileUri = Uri.fromFile(file);
            shareIntent.setAction(Intent.ACTION_SEND); // 设置分享行为
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri); // 传递 Uri
            shareIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(mShareItem.Title) ? "分享图片" : mShareItem.Title); // 分享的内容
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(mShareItem.Title) ? "分享图片" : mShareItem.Title);//内容主题
            ctx.startActivity(shareIntent);
            // Success is reported as soon as the activity starts, not when posting finishes.
            shareCompleted(true, "分享成功", mShareItem);
        } catch (Exception e) {
            // Any exception, such as no activity to receive the intent, is logged and reported as
            // failure.
            Logger.exception(e);
            shareCompleted(false, "分享失败", mShareItem);
        }
    }

}
