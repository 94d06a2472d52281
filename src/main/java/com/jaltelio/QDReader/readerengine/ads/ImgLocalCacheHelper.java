/*
 * Process-wide singleton that caches ad images on disk and reads the stored image-ad config. Each
 * image is stored under the localADImg sub-path, named by the MD5 hex of its URL, so loadImg and
 * loadLocalSplashAdImg find the same file for the same URL. loadImg starts background downloads
 * only for missing images; each download goes to a ".temp" file that is renamed to the final name
 * only after the client reports success. getDataFromLocal parses the "data" object of the config
 * file that ImgStrategyManager points to.
 */
package com.jaltelio.QDReader.readerengine.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.Md5Util;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.ads.ImgStaticData;
import com.ixlefen.library.http.QDHttpClient;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ImgLocalCacheHelper {
    private static final ImgLocalCacheHelper ourInstance = new ImgLocalCacheHelper();

    public static ImgLocalCacheHelper getInstance() {
        return ourInstance;
    }

    private ImgLocalCacheHelper() {
    }

    //预下载广告图
    public void loadImg(List<ImgStaticData.StaticImgItem> imgStaticList) {
        // A null or empty list starts no downloads.
        if(imgStaticList == null || imgStaticList.isEmpty()) return;
        Iterator iterator = imgStaticList.iterator();
        while (iterator.hasNext()) {
            ImgStaticData.StaticImgItem item = (ImgStaticData.StaticImgItem) iterator.next();
            final String imgUrl = item.imgUrl;
            String savePath = getLocalADImgPath() + Md5Util.md5Hex(imgUrl);
            final File localAdImgFile = new File(savePath);
            // Images already on disk are skipped; each missing one gets its own background
            // download.
            if (!localAdImgFile.exists()) {
                downloadLocalAdImg(imgUrl, savePath);
            }
        }
    }

    private void downloadLocalAdImg(final String imgUrl,final String savePath) {
        // Flowable.just(1) only serves to run the map body on the io scheduler; the body returns
        // true whatever the download outcome, so onNext logs true even when the download failed.
        Flowable.just(1).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                String tempPath = getLocalADImgPath() + Md5Util.md5Hex(imgUrl) + ".temp";
                // The rename happens only when the download reports success and the temp file
                // exists.
                if (new QDHttpClient.Builder().build().download(imgUrl, tempPath, true).isSuccess()) {
                    File tempFile = new File(tempPath);
                    if (tempFile.exists()) {
                        tempFile.renameTo(new File(savePath));
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResourceSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean s) {
                        QDLog.e("ImgAd", "download local ad img success: " + s);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );

    }

    //加载广告图,是否加载成功
    public boolean loadLocalSplashAdImg(ImageView adImgView, String imgUrl) {
        // Uses the same MD5-of-URL name as loadImg, so only images cached earlier can be shown.
        String savePath = getLocalADImgPath() + Md5Util.md5Hex(imgUrl);
        final File localAdImgFile = new File(savePath);
        if (localAdImgFile.exists()) {
            Bitmap bitmap = null;
            try {
                // Decodes with sampling toward 330×110 dp; an OutOfMemoryError is logged and
                // leaves bitmap null.
                bitmap = BitmapUtil.decodeSampledBitmapFromFile(savePath, DpUtil.dp2px(330.0F), DpUtil.dp2px(110.0F));
            } catch (OutOfMemoryError err) {
                QDLog.exception(err);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                adImgView.setImageBitmap(bitmap);
                return true;
            }
        }
        // false covers a missing file, a failed decode and a recycled bitmap, so the caller can
        // fall back to another way of showing the image.
        return false;
    }

    //获取图片广告配置
    public ImgStaticData getDataFromLocal() {
        String filePath = ImgStrategyManager.getInstance().getImgStaticConfigPath();
        File configFile = new File(filePath);
        if (configFile.exists()) {
            String content = FileUtil.loadFile(configFile);
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optJSONObject returns null when "data" is absent; dataObj.toString() then
                // throws, which the catch handles, so the method returns null.
                JSONObject dataObj = jsonObject.optJSONObject("data");
                ImgStaticData data = (ImgStaticData) GsonWrap.buildGson().fromJson(dataObj.toString(), new TypeToken<ImgStaticData>() {
                }.getType());
                return data;
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // Also reached when the config file does not exist.
        return null;
    }

    public String getLocalADImgPath() {
        return HXAppPath.getSubPath("localADImg");
    }

}
