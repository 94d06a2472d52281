/*
 * Image helpers for sharing. They build QR code bitmaps with the white border trimmed and an
 * optional centred logo, capture views, web pages and the screen into bitmaps, and write PNGs into
 * the share-image folder under timestamp names. They can also download a remote image there on a
 * background pool, and convert bitmaps to and from Base64 JPEG text. The output of generateBitmap
 * is the natural src for addLogo. File names come from System.currentTimeMillis, so two saves in
 * the same millisecond target the same file.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.ViewCaptureUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.webview.plugins.QDAppApiPlugin;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.library.http.QDHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建二维码需要用到的工具类
 */
public class ShareUtil {
    /**
     * 创建二维码位图
     *
     * @param content 字符串内容
     * @param width   位图宽度(要求>0)
     * @param height  位图高度(要求>0)
     * @return
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII content be encoded; a margin of 1 keeps a one-module quiet zone
        // before cropping.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // Cropping to the drawn area means the returned bitmap can be smaller than the
            // requested width and height, so callers must read the size from the bitmap.
            BitMatrix bitMatrix = deleteWhite(encode);

            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();
            // Row-major buffer indexed y*width+x: set modules become opaque black and all others
            // opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the pixel array has no row padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e1) {
            e1.printStackTrace();
            // Only WriterException is caught and turned into null; any other exception propagates
            // to the caller.
            return null;
        }
    }

    private static int IMAGE_HALFWIDTH = 50;

    /**
     * 在二维码中间加上logo
     *
     * @param src
     * @param logo
     * @return
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A null src gives null, and a null or zero-sized logo returns src itself rather than a
        // copy. A zero-sized src gives null.
        if (null == src) {
            return null;
        }

        if (null == logo) {
            return src;
        }

        // 获取图片的宽高

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // logo大小为二维码整体大小的1/5
        float scaleWidth = ((srcWidth * 1F) / 5F) / (float) logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre of src keeps the logo centred: it is placed at
            // (srcWidth-logoWidth)/2 in unscaled coordinates, and its midpoint stays on the centre
            // after scaling.
            canvas.scale(scaleWidth, scaleWidth, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure yields null rather than a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * 去除二维码的白边
     *
     * @param matrix
     * @return
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // The enclosing rectangle holds left, top, width and height of the set bits. The copy
        // starts at its top-left corner and is one column and one row larger; for example,
        // [10,10,280,280] gives a 281x281 matrix read from columns and rows 10 to 290.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }


    public static void saveImageForBack(final View mView) {
        // Capture runs as a pool task, so this method returns at once and reports nothing back to
        // the caller.
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {

                File file = new File(QDPath.getShareImagePath() + System.currentTimeMillis() + ".png");
                // Clears any file with the same timestamp name before the capture writes to it.
                if (file.exists()) {
                    file.delete();
                }
                ViewCaptureUtil.capture(mView, file.getAbsolutePath());

                String url = "sdcard://" + file.getAbsolutePath();
            }
        });
    }

    /**
     * 保存图片到指定路径
     *
     * @param bm
     */
    public static String saveBitmap(Context con, Bitmap bm) {
        // Writes bm as a PNG into the share-image folder and returns its absolute path, or null on
        // IOException; con is not read.
        try {

            File file = new File(QDPath.getShareImagePath() + System.currentTimeMillis() + ".png");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 截图可见部分
    private Bitmap captureWebViewVisibleSize(WebView webView) {
        return webView.getDrawingCache();
    }

    // 截图整个长网页
    public static Bitmap captureWebView(WebView webView) {
        // Content height is scaled to view pixels: content height 2000 at scale 2.0 gives a
        // 4000-pixel-tall bitmap as wide as the view. A height or width of 0 makes createBitmap
        // throw.
        float scale = webView.getScale();
        int webViewHeight = (int) (webView.getContentHeight() * scale); // webView.getContentHeight()内容高度
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    // 截图整个长网页
    public static Bitmap captureWebView(android.webkit.WebView webView) {
        // Same capture as the overload above, for the platform WebView.
        float scale = webView.getScale();
        int webViewHeight = (int) (webView.getContentHeight() * scale);
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    public static Bitmap captureScreen(Activity activity) {
        // Draws the decor view at its current size; before layout that size is 0 and createBitmap
        // throws.
        View cv = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        cv.draw(canvas);
        return bmp;
    }

    // 可以截指定区域的图片
    public static String capturePicture(Activity activity, int srcX, int srcY, int outWidth, int outHeight) {
        // The requested region must lie inside the full-screen capture, or createBitmap throws.
        // The crop is then saved as a PNG, and its path, or null, is returned.
        Bitmap bitmap = Bitmap.createBitmap(captureScreen(activity), srcX, srcY, outWidth, outHeight);
        return saveBitmap(activity, bitmap);
    }

    public static void downloadUrl(final QDAppApiPlugin.ShareDownloadCallBack shareDownloadCallBack, final Activity activity, final String url, final String channels) {
        final String path = QDPath.getShareImagePath() + System.currentTimeMillis() + ".png";
        final File file = new File(path);
        if (file.exists())
            file.delete();
        // False only when the delete above failed, in which case nothing is downloaded.
        if (!file.exists()) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    // Downloads to a ".temp" name and renames it on success, so the final name
                    // only appears for a finished download.
                    String tempPath = path + ".temp";
                    QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
                    if (qdHttpClient.download(url, tempPath, true).isSuccess()) {
                        File tempFile = new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.renameTo(new File(path));
                            // The callback runs from inside the pool task, and only when the
                            // download succeeded, the temp file exists and the activity is
                            // non-null and not finishing.
                            if (activity != null && !activity.isFinishing()) {
                                if (shareDownloadCallBack != null) {
                                    shareDownloadCallBack.notice(activity, file.getAbsolutePath(), channels);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    public static String bitmapToString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String encoded = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // JPEG at quality 50 drops any transparency. NO_WRAP gives single-line Base64 with no line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
        byte[] bytes = bStream.toByteArray();
        encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return encoded;
    }

    public static Bitmap base64ToBitmap(String base64code) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        byte[] bitmapArray;
        // Invalid Base64 makes decode throw IllegalArgumentException; bytes that are not an image
        // make decodeByteArray return null.
        bitmapArray = Base64.decode(base64code, Base64.NO_WRAP);
        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        return bitmap;
    }
}
