/*
 * Shares content to WeChat chats or the timeline through the WeChat open SDK. After checkShareType
 * passes, doShare either downloads a thumbnail from mShareImgUrl or loads a local image with
 * getSDCardBitmap, then picks one of four send methods. Each send method builds a
 * SendMessageToWX.Req as a webpage, mini-program or image message, checks the installed client's
 * API level, calls sendReq and reports through shareCompleted. The local-image paths fall back to
 * opening WeChat's own share screen with an explicit intent when the image cannot be loaded or
 * sendReq returns false. ShareTarget 2 selects the chat scene and any other value selects the
 * timeline.
 */
package com.daltetix.login.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.WeiXinUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ShareWX extends ShareBase {

    /**
     * 微信分享  朋友圈支持的标识
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Created and registered again by every send method before use, so no API state carries over
     * from one share to the next.
     */
    private IWXAPI wxApi;

    /**
     * ShareType values tested in doShare and shareWeiXin; only 0 and 6 get book or book-list
     * mini-program paths, and both send downloaded thumbnails through internalShare.
     */
    public static final int SHARE_TYPE_BOOK = 0;
    public static final int SHARE_TYPE_RECOM_BOOK_LIST = 6;
    public static final int SHARE_TYPE_INVITE = 7;
    public static final int SHARE_TYPE_IMAGE = 15;
    public static final int SHARE_TYPE_ACTIVITY = 16;
    public static final int SHARE_TYPE_JS_IMAGE = 14;//js调用分享图片
    public static final int SHARE_TYPE_WELFARE = 12;
    public static final int SHARE_TYPE_MEDAL = 13;
    /**
     * Used only to open the asset thumbnail in shareWeiXin; the SDK calls and the intent use the
     * inherited ctx.
     */
    private Context mContext;

    public ShareWX(Context context) {
        this.mContext = context;
    }

    @Override
    public void doShare() {
        if (!checkShareType()) {
            Log.v("Yu", "checkshareType");
            return;
        }
        if (!mIsShareLocalImg) {
            // The download runs asynchronously and the callback picks the send path, so
            // shareCompleted is reported later, from the callback.
            QDHttpClient client = new QDHttpClient.Builder().build();
            client.getBitmap(ctx.toString(), mShareImgUrl, new QDHttpCallBack() {

                @Override
                public void onSuccess(QDHttpResp response) {
                    if (response.isSuccess()) {
                        if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                            Bitmap bit = response.getBitmap();
                            if (bit != null && !bit.isRecycled()) {
                                // Book types and any item with a mini-program path go to
                                // internalShare. Other network shares go to internalNoBookShare as
                                // webpage cards. All of them compress to 18432 bytes (18 KB)
                                // without recycling the downloaded bitmap.
                                if (mShareItem.ShareType == SHARE_TYPE_BOOK || mShareItem.ShareType == SHARE_TYPE_RECOM_BOOK_LIST || !TextUtils.isEmpty(mShareItem.WxMiniProgramPath)) {
                                    internalShare(compassBitmapToByteArray(bit, 18432, false, true));
                                } else if(mShareItem.ShareType == SHARE_TYPE_ACTIVITY){
                                    // Activity shares skip the 720x1080 resize, so the downloaded
                                    // image is compressed at its own dimensions.
                                    internalNoBookShare(compassBitmapToByteArray(bit, 18432, false, false));
                                }else {
                                    internalNoBookShare(compassBitmapToByteArray(bit, 18432, false, true));
                                }
                            }  else {
                                shareCompleted(false, "获取图片失败", mShareItem);
                            }
                        } else {
                            shareCompleted(false, "获取图片失败", mShareItem);
                        }
                    } else {
                        shareCompleted(false, "获取图片失败", mShareItem);
                    }
                }

                @Override
                public void onError(QDHttpResp response) {
                    shareCompleted(false, response.getErrorMessage(), mShareItem);
                }
            });
        } else {
            Log.v("Yu", "shareSDCardNoBookBitmap");
            // These five types are shared as a plain image. Every other local type goes through
            // shareSDCardBitmap, which can build a mini-program card in the chat scene.
            if (mShareItem.ShareType == SHARE_TYPE_WELFARE ||
                    mShareItem.ShareType == SHARE_TYPE_MEDAL ||
                    mShareItem.ShareType == SHARE_TYPE_JS_IMAGE ||
                    mShareItem.ShareType == SHARE_TYPE_INVITE ||
                    mShareItem.ShareType == SHARE_TYPE_IMAGE) {
                shareSDCardNoBookBitmap();
            } else {
                shareSDCardBitmap();
            }
        }

    }

    private void internalNoBookShare(byte[] bytes) {
        // Sends a webpage card with the item's URL, title and description. A null thumbnail leaves
        // thumbData unset instead of failing the share.
        wxApi = WXAPIFactory.createWXAPI(ctx, getAppId(), false);
        wxApi.registerApp(getAppId());
        if (wxApi != null) {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            if (wxSdkVersion == 0) {// 未安装微信客户端
                shareCompleted(false, "抱歉，你未安装微信客户端，无法进行微信分享", mShareItem);
                return;
            }
            // A client reporting an API level below TIMELINE_SUPPORTED_VERSION is rejected before
            // any message is built, for both chat and timeline targets.
            if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                shareCompleted(false, "请安装高版本微信客户端", mShareItem);
                return;
            }
            WXWebpageObject webpageObject = new WXWebpageObject();
            final WXMediaMessage webpageMsg = new WXMediaMessage(webpageObject);
            SendMessageToWX.Req msgReq = new SendMessageToWX.Req();
            webpageObject.webpageUrl = mShareItem.Url;
            webpageMsg.title = mShareItem.Title;
            webpageMsg.description = mShareItem.Description;
            if (bytes != null) {
                webpageMsg.thumbData = bytes;
            }

            msgReq.transaction = buildTransaction("webpage");
            msgReq.message = webpageMsg;
            if (mShareItem.ShareTarget == 2) {
                msgReq.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                msgReq.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            boolean successFlag = wxApi.sendReq(msgReq);
            // The reported result follows the return value of sendReq.
            shareCompleted(successFlag, successFlag ? "分享成功" : "分享失败", mShareItem);
        }
    }

    /**
     * Fills msgReq through shareWeiXin or shareCustomWeiXin, depending on whether the item carries
     * its own mini-program path, then sends it. With isUseImg false, shareWeiXin has no early
     * return, so msgReq always holds a message when sendReq runs.
     */
    private void internalShare(byte[] bytes) {
        wxApi = WXAPIFactory.createWXAPI(ctx, getAppId(), false);
        wxApi.registerApp(getAppId());
        if (wxApi != null) {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            if (wxSdkVersion == 0) {// 未安装微信客户端
                shareCompleted(false, "抱歉，你未安装微信客户端，无法进行微信分享", mShareItem);
                return;
            }
            if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                shareCompleted(false, "请安装高版本微信客户端", mShareItem);
                return;
            }
            SendMessageToWX.Req msgReq = new SendMessageToWX.Req();
            if (TextUtils.isEmpty(mShareItem.WxMiniProgramPath)) {
                shareWeiXin(bytes, msgReq, null, false);
            } else {
                shareCustomWeiXin(bytes, msgReq);
            }
            boolean successFlag = wxApi.sendReq(msgReq);
            shareCompleted(successFlag, successFlag ? "分享成功" : "分享失败", mShareItem);
        }
    }

    /**
     * Shares the local image as a full image object with a reduced thumbnail. It falls back to
     * shareToLocalWeixin when the image is missing or recycled, or when sendReq returns false.
     */
    private void shareSDCardNoBookBitmap() {
        Bitmap bit = getSDCardBitmap();
        if (bit == null || bit.isRecycled()) {
            shareToLocalWeixin();
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(ctx, getAppId(), false);
        wxApi.registerApp(getAppId());
        if (wxApi != null) {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            if (wxSdkVersion == 0) {// 未安装微信客户端
                shareCompleted(false, "抱歉，你未安装微信客户端，无法进行微信分享", mShareItem);
                return;
            }
            if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                shareCompleted(false, "请安装高版本微信客户端", mShareItem);
                return;
            } else {
                WXImageObject imageObject = new WXImageObject(bit);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;

                // The thumbnail source is one fifth of each side. For example, 1080x1920 becomes
                // 216x384 before compassBitmapToByteArray stretches it to 720x1080 and compresses
                // it.
                final Bitmap bmp = Bitmap.createScaledBitmap(bit, bit.getWidth() / 5, bit.getHeight() / 5,
                        true);
                if (bmp != null && !bmp.isRecycled()) {
                    // needRecycle true frees the resized copy made inside
                    // compassBitmapToByteArray. The 1/5 bitmap is recycled below, after sendReq.
                    msg.thumbData = compassBitmapToByteArray(bmp, 18432, true, true);
                }

                SendMessageToWX.Req msgReq = new SendMessageToWX.Req();
                msgReq.transaction = buildTransaction("img");
                msgReq.message = msg;

                if (mShareItem.ShareTarget == 2) {
                    msgReq.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    msgReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                boolean successFlag = wxApi.sendReq(msgReq);
                if (successFlag) {
                    shareCompleted(true, "分享成功", mShareItem);
                } else {
                    shareToLocalWeixin();
                }
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        // Runs after sendReq or the fallback, so the source bitmap is freed only once the request
        // has been handed to the SDK.
        if (!bit.isRecycled()) {
            bit.recycle();
        }
    }

    /**
     * Shares the local image through shareWeiXin. In the chat scene this is a mini-program card
     * that uses the image as its thumbnail, and on the timeline it is an image message. It falls
     * back to the system share screen the same way as shareSDCardNoBookBitmap.
     */
    private void shareSDCardBitmap() {
        Bitmap bit = getSDCardBitmap();
        if (bit == null || bit.isRecycled()) {
            shareToLocalWeixin();
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(ctx, getAppId(), false);
        wxApi.registerApp(getAppId());
        if (wxApi != null) {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            if (wxSdkVersion == 0) {// 未安装微信客户端
                shareCompleted(false, "抱歉，你未安装微信客户端，无法进行微信分享", mShareItem);
                return;
            }
            if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                shareCompleted(false, "请安装高版本微信客户端", mShareItem);
                return;
            } else {
                SendMessageToWX.Req msgReq = new SendMessageToWX.Req();
                // bytes is null here because shareWeiXin builds its own thumbnail from bit when
                // isUseImg is true.
                shareWeiXin(null, msgReq, bit, true);
                boolean successFlag = wxApi.sendReq(msgReq);
                if (successFlag) {
                    shareCompleted(true, "分享成功", mShareItem);
                } else {
                    shareToLocalWeixin();
                }
            }
        }
        if (!bit.isRecycled()) {
            bit.recycle();
        }
    }

    /**
     * For chat, builds a mini-program card from the item's own user name and path, with the page
     * URL kept as webpageUrl. For any other target, it sends an ordinary webpage card to the
     * timeline.
     */
    private void shareCustomWeiXin(byte[] bytes, SendMessageToWX.Req msgReq) {
        if (mShareItem.ShareTarget == 2) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = mShareItem.Url; // 兼容不能打开小程序的情况
            miniProgram.miniprogramType = 0;          //miniprogramType，正式版:0
            miniProgram.userName = mShareItem.WxMiniProgramUserName;
            miniProgram.path = mShareItem.WxMiniProgramPath;
            final WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = mShareItem.Title;
            msg.description = mShareItem.Description;
            msg.thumbData = bytes;
            msgReq.transaction = buildTransaction("webpage");
            msgReq.message = msg;
            msgReq.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            webpageObject.webpageUrl = mShareItem.Url;
            msg.title = mShareItem.Title;
            msg.description = mShareItem.Description;
            if (bytes != null) {
                msg.thumbData = bytes;
            }
            msgReq.transaction = buildTransaction("img");
            msgReq.message = msg;
            msgReq.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
    }

    /**
     * Fills msgReq for book-style shares. In the chat scene it is always a mini-program card; on
     * the timeline it is an image message when isUseImg is true, otherwise a webpage card. It
     * returns early without setting msgReq.message when isUseImg is true and bitmap is null.
     */
    private void shareWeiXin(byte[] bytes, SendMessageToWX.Req msgReq, Bitmap bitmap, boolean isUseImg) {
        if (mShareItem.ShareTarget == 2) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = mShareItem.Url; // 兼容不能打开小程序的情况
            miniProgram.miniprogramType = 0;          //miniprogramType，正式版:0
            miniProgram.userName = WeiXinUtil.getAppUsername();
            // Only book and book-list types get a path, built from the app's prefix plus BookId or
            // BookListId; other types leave path unset.
            if (mShareItem.ShareType == SHARE_TYPE_BOOK) {
                miniProgram.path = WeiXinUtil.getAppBookPath() + mShareItem.BookId;
            } else if (mShareItem.ShareType == SHARE_TYPE_RECOM_BOOK_LIST) {
                miniProgram.path = WeiXinUtil.getAppBookListPath() + mShareItem.BookListId;
            }
            final WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = mShareItem.Title;
            msg.description = mShareItem.Description;
            if (isUseImg) {
                if (bitmap == null) {
                    return;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    msg.thumbData = compassBitmapToByteArray(bitmap, 18432, true, true);
                }
            } else {
                // In this branch the passed-in bytes are not used. The chat thumbnail always comes
                // from the bundled images/shareBookList.png, compressed without the 720x1080
                // resize. If the asset cannot be opened, the IOException is printed and the card
                // is sent without a thumbnail.
                Resources r = mContext.getResources();
                AssetManager am = r.getAssets();

                try {
                    // 获取assets图片
                    InputStream in = am.open("images/shareBookList.png");
                    // 然后将其转化为bitmap对象
                    Bitmap shareBookList = BitmapFactory.decodeStream(in);
                    if (shareBookList != null && !shareBookList.isRecycled()) {
                        msg.thumbData = compassBitmapToByteArray(shareBookList, 18432, true, false);
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            msgReq.transaction = buildTransaction("webpage");
            msgReq.message = msg;
            msgReq.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            WXMediaMessage msg;
            Bitmap bmp = null;
            if (isUseImg) {
                if (bitmap == null) {
                    return;
                }
                WXImageObject imageObject = new WXImageObject(bitmap);
                msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                // Same 1/5 thumbnail as shareSDCardNoBookBitmap. The scaled copy is recycled at
                // the end of this method, while the caller keeps ownership of bitmap.
                bmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true);
                if (bmp != null && !bmp.isRecycled()) {
                    msg.thumbData = compassBitmapToByteArray(bmp, 18432, true, true);
                }
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                msg = new WXMediaMessage(webpageObject);
                webpageObject.webpageUrl = mShareItem.Url;
                msg.title = mShareItem.Title;
                msg.description = mShareItem.Description;
                if (bytes != null) {
                    msg.thumbData = bytes;
                }
            }
            msgReq.transaction = buildTransaction("img");
            msgReq.message = msg;
            msgReq.scene = SendMessageToWX.Req.WXSceneTimeline;
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * Opens WeChat's own share activity with mShareImgUrl read as a local file path. ShareImgUI is
     * used for chat and ShareToTimeLineUI for the timeline. Any exception, including a missing
     * activity or a FileProvider error, is logged and reported as failure.
     */
    private void shareToLocalWeixin() {
        try {
            Intent i = new Intent();
            if (mShareItem.ShareTarget == 2) {
                i.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI"));
            } else {
                // 启动朋友圈
                i.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            }
            i.setType("image/*");
            Uri uri = null;
            // If the file does not exist, failure is reported and no intent is sent.
            final File file = new File(mShareImgUrl);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = ctx.getApplicationInfo().packageName + ".provider";
                    uri = FileProvider.getUriForFile(ctx.getApplicationContext(), authority, file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } else {
                shareCompleted(false, "分享失败", mShareItem);
                return;
            }
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(i);

            // Success is reported as soon as startActivity returns, not when the user actually
            // completes the share in WeChat.
            shareCompleted(true, "分享成功", mShareItem);
        } catch (Exception e) {
            Logger.exception(e);
            shareCompleted(false, "分享失败", mShareItem);
        }
    }

    /**
     * Builds a unique-per-millisecond transaction id, such as "img" followed by the current epoch
     * milliseconds. A null type gives the bare millisecond value.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Draws the top-left square of the bitmap, sized to its shorter side, onto an RGB_565 canvas
     * (which drops alpha) and encodes it as JPEG at quality 100. For example, 300x500 gives a
     * 300x300 crop. A null or recycled bitmap leaves the size at 0, and Bitmap.createBitmap
     * rejects zero dimensions with an IllegalArgumentException.
     */
    private static byte[] netBmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        int width = 0;
        int height = 0;
        if (null != bitmap && !bitmap.isRecycled()) {
            if (bitmap.getHeight() > bitmap.getWidth()) {
                width = bitmap.getWidth();
                height = bitmap.getWidth();
            } else {
                width = bitmap.getHeight();
                height = bitmap.getHeight();
            }
        }
        Bitmap squareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(squareBitmap);

        while (true) {
            if (null != bitmap && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width,
                        height), null);
                if (needRecycle)
                    bitmap.recycle();
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (null != squareBitmap && !squareBitmap.isRecycled()) {
                squareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                squareBitmap.recycle();
            }
            byte[] bytes = outputStream.toByteArray();
            // ByteArrayOutputStream.close has no effect and does not throw, so the first pass
            // returns the bytes.
            try {
                outputStream.close();
                return bytes;
            } catch (Exception e) {
                // 关闭失败时重试
            }
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }
    }

    /**
     * Encodes the bitmap losslessly as PNG; Android ignores the quality value for PNG. A null or
     * recycled bitmap yields an empty array rather than null.
     */
    private static byte[] localBmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if (needRecycle) {
                bitmap.recycle();
            }
        }
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private String getAppId() {
        return WeiXinUtil.getAppId();
    }

    /**
     * 图片压缩
     *
     * @param bmp
     * @param SIZE
     * @param needRecycle
     * @param compressbm
     * @return byte[]
     */
    private byte[] compassBitmapToByteArray(Bitmap bmp, final long SIZE, boolean needRecycle, boolean compressbm) {
        // Callers must pass a non-null bitmap, since compress is called on it directly. The result
        // can be null after an OutOfMemoryError, and every caller above guards thumbData against
        // that or accepts it.
        int quality = 100;
        if (compressbm) {
            bmp = resizeBitmap(bmp, 720, 1080);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // Trace: the first pass re-encodes at quality 100, then the loop tries 90, 80 and so
            // on down to 10, then 8, 6, 4, 3, 2 and 1. It stops once the output is at most SIZE
            // bytes or quality reaches 0, so an image still too large at quality 1 is returned
            // above SIZE.
            while (outputStream.toByteArray().length > SIZE && quality > 0) {
                outputStream.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                // 大于10的时候，逐渐减; 大于 5的时候也用逐渐减;其他时候，则用逐渐减.
                if (quality > 10) {
                    quality -= 10;
                } else if (quality > 5) {
                    quality -= 2;
                } else {
                    quality -= 1;
                }
            }
            return outputStream.toByteArray();
        } catch (OutOfMemoryError ex) {
            Logger.exception(ex);
            return null;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When compressbm is true, bmp now refers to the resized copy, so only that copy is
            // recycled and the caller's original stays valid.
            if (needRecycle && bmp != null) {
                bmp.recycle();
            }
        }
    }

    /**
     * 压缩bitmap大小
     *
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Stretches the bitmap to exactly newWidth by newHeight, with independent scales per axis,
        // so the aspect ratio is not kept. For example, a 360x360 input gets scaleWidth 2.0 and
        // scaleHeight 3.0 and becomes 720x1080. With filtering on, the result is smoothed, and the
        // input bitmap is not recycled.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }

}
