/*
 * Application class that sets up process-wide services at startup and offers static helpers used
 * across the app. onCreate stores the application context in a static field first, and every
 * static helper here (telephony, connectivity, image loader configuration, toasts) reads that
 * field, so none may be called before onCreate runs. Toast requests from any thread go through
 * showText, which posts a message to a handler built on the main thread; MyHandler then shows the
 * text through one reused Toast. Startup also prepares image loading, push registration,
 * analytics, the download directory and a native library.
 */
package cn.xs8.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import androidx.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.xs8.app.global.AppConfig;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.MD5util;
import cn.xs8.app.utils.Tools;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class Xs8_Application extends MultiDexApplication {

    private static final String TAG = "Xs8_Application";
    /**
     * Created in onCreate on the main thread, so the no-argument Handler constructor binds it to
     * the main looper; a showText call made before that ends in its catch block.
     */
    private static MyHandler ToastHandler;
    /**
     * Message code that MyHandler treats as a toast request; any other code is ignored.
     */
    private static final int TOAST_SHOW =0xf0f00001;
    /**
     * Set first in onCreate; every static helper below depends on it being non-null.
     */
    private static Context mContext;	//上下文
    private static ConnectivityManager mConnectivityManager;	//网络管理
    /**
     * Created lazily by getTelephonyManager and reused afterwards.
     */
    private static TelephonyManager mTelephonyManager;


    /**
     * One Toast reused for every message, so new text replaces the visible one instead of queuing
     * behind it.
     */
    private static Toast mToast;
    public static String firstTime;

    @Override
    public void onCreate(){
        super.onCreate();
        // Must come before the image loader setup, because getImageDownloadConfig builds its
        // configuration from mContext.
        mContext = this;
        ToastHandler = new MyHandler();

        ImageLoader.getInstance().init(getImageDownloadConfig());

        // 初始化信鸽推送服务
        initPush();
        // 友盟基础统计配置
        MobclickAgent.startWithConfigure( new MobclickAgent.UMAnalyticsConfig ( this,
                AppConfig.UMENG_APPKEY, Tools.getChannel() ) );


        // mkdir creates only the last directory of the path, so the parent of the download path
        // must already exist.
        File f = new File(AppConfig.getDownloadAt());
        if(!f.exists()){
            f.mkdir();
        }

        // Loads the native library and, if that throws an Exception, tries exactly once more
        // before only logging the error.
        try {
            System.loadLibrary("comment_jni");
        } catch (Exception e) {
            try {
                System.loadLibrary("comment_jni");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public static Context getGlobeContext(){
        return mContext;
    }

    @Override
    public void onLowMemory() {
        System.gc();

        // The long division happens before the float conversion, so the value is whole megabytes:
        // 50,331,648 bytes becomes 48 and is sent as "48.0".
        float num =Runtime.getRuntime().totalMemory()/(1024*1024) ;
        // Wrapped so an analytics error cannot stop the callback from reaching super.onLowMemory.
        try{
            MobclickAgent.onEvent(getBaseContext(), "low_memey",String.valueOf(num));
        }catch(Exception e){
            e.printStackTrace();
        }

        super.onLowMemory();
    }

    /**
     * Fetches the system telephony service on first call and caches it; needs mContext, so it is
     * valid only after onCreate.
     */
    public static TelephonyManager getTelephonyManager(){
        if(mTelephonyManager == null){
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }


    /**
     * Builds a device identifier through a fallback chain: the telephony device id; if that is
     * null or "unknown" in any letter case, the MD5 of the MAC address when one is available;
     * otherwise the secure Android ID, which is replaced by the SIM serial number when it equals
     * one fixed value. Each later source is tried only when the earlier ones give nothing usable.
     */
    public static String getDeviceId_2() {
        String deviceId = "";
        mTelephonyManager =getTelephonyManager();
        deviceId = mTelephonyManager.getDeviceId();
        if (deviceId == null || deviceId.toLowerCase().equals("unknown")) {
            if( GeneralUtil.getMac() != null){
                deviceId = MD5util.getMD5(GeneralUtil.getMac());
            }else{
                deviceId = Settings.Secure.getString(
                        mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (deviceId.equals("9774d56d682e549c")) {
                    deviceId = mTelephonyManager.getSimSerialNumber();
                }
            }
        }
        return deviceId;
    }

    /**
     * Cached image loader configuration, built on the first getImageDownloadConfig call and shared
     * afterwards.
     */
    static ImageLoaderConfiguration config = null;

    /**
     * Builds the configuration once and then returns the cached object: a 2 MB memory cache (2 *
     * 1024 * 1024 = 2,097,152 bytes) held through weak references, one cached size per image,
     * MD5-based disc cache file names, and LIFO task order so the most recently requested image
     * loads first.
     */
    public static ImageLoaderConfiguration getImageDownloadConfig() {
        if(config == null){
            config = new ImageLoaderConfiguration.Builder(mContext)
                    .threadPriority(2)  //优先级
                    .memoryCacheSize(1024*1024*2)//缓存内存大小
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())  //设置本地文件生成文件名
                    .tasksProcessingOrder(QueueProcessingType.LIFO)	//先进后出
                    .memoryCache(new WeakMemoryCache())		//弱引用
                    .build();
        }

        return config;
    }



    /**
     * 是否有网络连接
     */
    public static boolean isHaveInternet() {
        // Uses the stored manager when one is set; otherwise looks the service up on each call and
        // treats any exception during the lookup as no connection.
        if( mConnectivityManager != null ){
            NetworkInfo info = mConnectivityManager
                    .getActiveNetworkInfo();

            // No active network, or one that exists but is not connected, both count as offline.
            if (info == null || !info.isConnected()) {
                return false;
            }
        }else{
            try {
                ConnectivityManager manger = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manger.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否是Wifi
     */
    public static boolean isWifi() {
        // Same lookup pattern as isHaveInternet; only an active network whose type name is exactly
        // "WIFI" (case-sensitive) counts, so mobile data or no network returns false.
        if( mConnectivityManager != null ){
            NetworkInfo info = mConnectivityManager
                    .getActiveNetworkInfo();
            if (info == null ||info.getTypeName() == null
                    || !info.getTypeName().equals("WIFI")) {
                return false;
            }
        }else{
            try {
                ConnectivityManager manger = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manger.getActiveNetworkInfo();
                if (info == null ||info.getTypeName() == null
                        || !info.getTypeName().equals("WIFI")) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }


    /** 操作Toast */
    static class ToastData {
        /**
         * Text carried to MyHandler; it starts empty and is replaced by the constructor argument.
         */
        String toast = "";
        ToastData(String data){
            toast = data;
        }
    }

    /**
     * Runs on the looper of the thread that created it, the main thread through onCreate, and
     * turns TOAST_SHOW messages carrying a ToastData into a visible toast.
     */
    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // On a thread without a looper the message is dropped.
            if (Looper.myLooper() == null) {
                return;
            }

            switch (msg.what) {
                case TOAST_SHOW:
                    // Messages with a null or non-ToastData payload are dropped without any
                    // output.
                    if (msg.obj != null) {
                        if (msg.obj instanceof ToastData) {
                            ToastData data = (ToastData) msg.obj;
                            showToast( data.toast );
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 显示一般提示的Toast
     * @param Info
     */
    public static void showText(String Info) {
        try {
            // Message.obtain reuses a pooled message instead of allocating a new one on each call.
            Message msg = Message.obtain();
            msg.what = TOAST_SHOW;
            msg.obj = new ToastData( Info );
            // Posting rather than calling showToast directly lets background threads request
            // toasts, which the handler then shows on the main thread; any failure here is only
            // logged.
            ToastHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showToast(String msg){
        // Creates the shared Toast on first use and after that only swaps its text, so rapid calls
        // show the latest message.
        if(mToast == null){
            mToast = Toast.makeText(getGlobeContext(), msg, Toast.LENGTH_SHORT);
        }else{
            mToast.setText(msg);
        }
        mToast.show();
    }
    /**
     * 根据id获得到Bitmap
     *
     * @param context
     * @param resId
     */
    public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for
        // images that need no transparency; the purgeable and input-shareable flags let older
        // platforms reclaim the pixel memory.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // The finally block closes the raw resource stream whether decoding returns or throws;
            // decodeStream returns null when the data cannot be decoded.
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信鸽推送注册
     */
    private void initPush(){

        // Turns on the push library's debug mode before registering.
        XGPushConfig.enableDebug(mContext,true);
        // Registers this device for push asynchronously; the callbacks only log the token on
        // success or the failure data.
        XGPushManager.registerPush(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.d(TAG, "onSuccess: "+XGPushConfig.getToken(mContext));
            }

            @Override
            public void onFail(Object o, int i, String s) {
                Log.d(TAG, "onFail: "+o);
            }
        });

    }
}
