/*
 * Base for share handlers: startShare stores the activity, item and callback, then calls the
 * subclass's doShare, which reports its outcome through shareCompleted. checkShareType must run
 * before mShareImgUrl or mIsShareLocalImg are read, because it sets both from the item's ImageUrl.
 */
package com.daltetix.login.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

public abstract class ShareBase{
    public Activity ctx;
    public ShareCallBack mCallback;
    String mShareImgUrl;
    boolean mIsShareLocalImg;
    
    protected abstract void doShare();
    public static final int SHARE_SOURCE_MORE = 0;
    public static final int SHARE_SOURCE_WERIXINP = 1;
    public static final int SHARE_SOURCE_WERIXINH = 2;
    public static final int SHARE_SOURCE_QQ = 3;
    public static final int SHARE_SOURCE_QZONE = 4;
    public static final int SHARE_SOURCE_SINA = 5;
    public static final int SHARE_SOURCE_ZFB = 6;
    public static final int SHARE_SOURCE_BAIDU = 7;
    public static final int SHARE_SOURCE_UNINSTALL = 1001;
    /**
     * Static, so every instance shares this item and each startShare replaces it.
     */
    public static ShareItem mShareItem;
    public ShareBase()
    {
    }
    public void startShare(Activity activity,ShareItem item, ShareCallBack callBack)
    {
    	this.ctx = activity;
    	mShareItem = item;
    	mCallback = callBack;
        doShare();
    }
    /**
     * Keeps any callback set by an earlier call on this instance.
     */
    public void startShare(Activity activity,ShareItem item)
    {
    	this.ctx = activity;
    	mShareItem = item;
        doShare();
    }
    public boolean isAppInstalled(){
    	return false;
    	
    }
    public boolean isVersionSupported(){
    	return false;
    	
    }
	boolean checkShareType() {
        // check imgUrl
        try {
			Uri uri =Uri.parse(mShareItem.ImageUrl);
			Log.v("Yu", uri.toString());
            String scheme = uri.getScheme();

            if (scheme != null&&scheme.equalsIgnoreCase("sdcard")) {
            	mIsShareLocalImg = true;
            	mShareImgUrl = mShareItem.ImageUrl.replaceFirst("sdcard://", "");
            	return true;
            }
            else if (scheme != null&&(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            	mIsShareLocalImg = false;
            	mShareImgUrl = mShareItem.ImageUrl;
            	return true;
            }
            else
            {
	            shareCompleted(false,"分享失败，无效的imageUrl",mShareItem);
	            return false;
            }
            
        } catch (Exception e) {
            shareCompleted(false,"分享失败，参数错误：" + e.getMessage(),mShareItem);

            return false;
        }		
		
	}
	Bitmap getSDCardBitmap() {
        Bitmap bitmap = null;

        try {
            // Decode failures other than running out of memory leave null.
            bitmap = BitmapFactory.decodeFile(mShareImgUrl);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without decoding pixels, so a
            // sample size can be picked for a retry aimed at half size.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mShareImgUrl, opts);
            opts.inSampleSize = calculateInSampleSize(opts, opts.outWidth / 2, opts.outHeight / 2);
            opts.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(mShareImgUrl, opts);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }

        return bitmap;
    }
    /**
     * Does nothing when no callback is set.
     */
    void shareCompleted(boolean success, String msg,ShareItem item) {
        if (mCallback != null) {
            mCallback.onComplete(success, msg, item);
        }
    }
    public static ShareItem getShareItem() {
        return mShareItem;
    }
	/**
	 * Doubles the size while half of each dimension divided by it still exceeds the request.
	 * Example: 4000x3000 with a 500x500 request gives halves of 2000 and 1500; sizes 1 and 2 pass,
	 * but at 4 the height gives 375, so the result is 4. Returns 1 if neither dimension exceeds
	 * the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int heightRatio;
        int widthRatio;
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            heightRatio = height / 2;
            widthRatio = width / 2;
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    public interface ShareCallBack
    {
    	void onComplete(boolean success, String msg, ShareItem shareItem);
    }
}
