/*
 * Turns an inflated image layout into a bitmap. It asks the Glide-based loader to fill the
 * layout's ImageView at high priority, then captures the view with ViewCaptureUtil.
 */
package com.jaltelio.QDReader.framework.widget.richtext.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jaltelio.QDReader.core.util.ViewCaptureUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoaderConfig;
import com.jaltelio.QDReader.framework.widget.R;

public class BitmapUtil {

    /**
     * 将xml图片所在控件转换成bitmap
     */
    public static Bitmap getBitmap(Context context, String url) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.richtext_bitmap_item_layout, null);
        ImageView imageView = layoutView.findViewById(R.id.img);
        // The listener only logs the loaded bitmap's size and ignores errors. Nothing from the
        // callback feeds the returned bitmap.
        GlideImageLoader.loadImageWithHighPriority(url, imageView, new GlideImageLoaderConfig.BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    Log.e("加载图片", bitmap.getWidth() + "   " + bitmap.getHeight());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Unlike in BookItemUtil, this view is neither measured nor laid out before the capture.
        Bitmap viewBmp = ViewCaptureUtil.loadBitmapFromView(layoutView);
        Log.e("加载图片viewBmp", viewBmp.getWidth() + "  ddd  " + viewBmp.getHeight());
        return viewBmp;
    }

}
