/*
 * Lazily created singleton that builds a save path for cropped images from the current time.
 */
package com.ixlefen.photo.utils;

import com.jaltelio.QDReader.core.config.QDPath;

public class ClipImageUtils {
    private static ClipImageUtils mInstance;

    public static ClipImageUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ClipImageUtils();
        }
        return mInstance;
    }

    /**
     * 获取裁剪图片的保存路径
     * @return
     */
    public String getClipImagePath(){
            // Names look like 12345_clip.jpg; two calls in the same millisecond yield the same
            // path.
            String nowTime = String.valueOf(getNowTime());
            String fname = nowTime + "_clip.jpg";
            return QDPath.getImagePath() + fname;
    }


    /**
     * 获取当前时间的毫秒数
     * @return
     */
    public long getNowTime() {
        return System.currentTimeMillis();
    }

}
