/*
 * Carries the result of one request: a success flag and code, plus either text data with its size
 * and load source, or a bitmap with its URL. isSuccess judges success from the flag and the
 * payload together. getJson can downgrade a response that fails to parse, so read getCode and
 * isSuccess after calling getJson.
 */
package com.ixlefen.library.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixlefen.library.base.http.R;

import org.json.JSONObject;

public class QDHttpResp {

    @Deprecated
    public static final String ERROR_CODE = "网络错误";      //错误提示

    /**
     * Values for loadType, telling where the data came from; 0 is also what loadType holds when a
     * constructor doesn't set it.
     */
    public static final int LOAD_TYPE_ERROR = 0;       //其他错误
    public static final int LOAD_TYPE_FROM_CACHE = 1;  //从缓存获取
    public static final int LOAD_TYPE_FROM_NETWORK = 2;//从网络获取
    public static final int LOAD_TYPE_FROM_FILE = 3; //从文件读取

    private boolean success;
    private int code;
    private String data;
    private Bitmap bitmap;
    private int loadType;
    private String bitmapUrl;//bitmap对应的url
    /**
     * -1 means no size was given; only the five-argument constructor sets it.
     */
    private long size = -1;


    public QDHttpResp() {
    }

    public QDHttpResp(boolean success) {
        this.success = success;
    }

    public QDHttpResp(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public QDHttpResp(boolean success, int code, int loadType, String data, long size) {
        this.success = success;
        this.code = code;
        this.data = data;
        this.loadType = loadType;
        this.size = size;
    }

    public QDHttpResp(boolean success, Bitmap bitmap, String bitmapUrl) {
        this.success = success;
        this.bitmap = bitmap;
        this.bitmapUrl = bitmapUrl;
    }

    /**
     * 返回请求是否成功
     *
     * @return
     */
    public boolean isSuccess() {
        //有数据或有未回收的图片时返回true
        if (success) {
            // A set success flag is not enough: e.g. success=true with data "" and no bitmap
            // returns false, while a non-empty string or a non-recycled bitmap returns true.
            if (data != null && data.length() > 0)
                return true;
            if (bitmap != null && !bitmap.isRecycled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取返回码
     *
     * @return
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取返回的数据
     *
     * @return
     */
    public String getData() {
        return data;
    }

    /**
     * 获取返回的数据
     *
     * @return
     */
    public JSONObject getJson() {
        if (data == null) {
            // Missing data or a parse failure marks the response failed with code -10006, so a
            // later isSuccess returns false and getCode returns -10006.
            success = false;
            code = -10006;
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            code = -10006;
        }
        return null;
    }

    /**
     * 获取返回的图片
     *
     * @return
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 获取加载类型
     *
     * @return
     */
    public int getLoadType() {
        return loadType;
    }

    /**
     * 获取大小
     *
     * @return
     */
    public long getSize() {
        return size;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    /**
     * 网络错误提示语
     */
    public String getErrorMessage() {
        // Falls back to the fixed text when YHttpConfig.init was never called; the code is then
        // appended, e.g. code 404 gives the message followed by (404).
        String errorMessage = ERROR_CODE;
        Context context = YHttpConfig.getAppContext();
        if (context != null) {
            errorMessage = context.getString(R.string.yhttp_network_error);
        }
        errorMessage += ("(" + code + ")");
        return errorMessage;
    }

}
