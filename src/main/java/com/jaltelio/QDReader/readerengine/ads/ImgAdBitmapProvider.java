/*
 * Process-wide singleton in front of QDBitmapManager's URL-keyed bitmap cache. preloadADImg
 * downloads an image through ImageUtils and, when the callback reports status 1, stores the bitmap
 * under the same URL, so a later getBitmapFromCache with that URL can find it.
 */
package com.jaltelio.QDReader.readerengine.ads;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;

public class ImgAdBitmapProvider {
    /**
     * Created eagerly when the class loads; the private constructor blocks any other instance.
     */
    private static final ImgAdBitmapProvider ourInstance = new ImgAdBitmapProvider();

    public static ImgAdBitmapProvider getInstance() {
        return ourInstance;
    }

    private ImgAdBitmapProvider() {
    }

    public Bitmap getBitmapFromCache(String url) {
        return QDBitmapManager.getBitmapFromCache(url);
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        QDBitmapManager.addBitmapToCache(url, bitmap);
    }

    public void preloadADImg(Context activity, final String imgUrl) {
        ImageUtils.requestBitmap(activity, imgUrl, new ImageUtils.HXDownloadListener() {
            @Override
            public void downloadCallback(int status, Bitmap bitmap) {
                // Only status 1 caches the bitmap. Other statuses are dropped with no retry, so
                // the cache is left as it was for that URL.
                if (1 == status) {
                    addBitmapToCache(imgUrl, bitmap);
                }
            }
        });
    }
}
