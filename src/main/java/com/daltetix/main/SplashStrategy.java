/*
 * Shows a full-screen, non-cancelable splash dialog over the host activity and can fill it with a
 * locally cached promotional image picked in rotation from the cloud config "splashScreenList".
 * openSplashScreen must run first, because it creates the dialog and the view fields that
 * showAdSplash, the click handler and the countdown use. While the image is shown, a handler ticks
 * the skip button down once per second and posts an auto-close after SPLASH_SKIP_TIME. Closing is
 * gated by a set of barriers: checkClose only closes when none remain. Closing runs an animation,
 * then dismisses the dialog, which calls SplashListener.onSplashDismiss.
 */
package com.daltetix.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.SplashScreenList;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.Md5Util;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.teenager.TeenagerManager;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the callback of mHandler, so countdown and auto-close messages arrive in
 * handleMessage. It also listens for clicks on the skip button and on the splash image.
 */
public class SplashStrategy implements Handler.Callback, View.OnClickListener {

    /**
     * Animation kinds understood by closeSplashScreenInMain; the public closeSplashScreen always
     * passes UIAnimationNone.
     */
    public static final int UIAnimationNone = 0;
    public static final int UIAnimationFade = 1;
    public static final int UIAnimationScale = 2;

    /**
     * Created lazily by getDialog and reused while non-null; cleared after the close animation
     * ends so a later open builds a fresh one.
     */
    private Dialog dialog;
    private View mBottomView;


    // 闪屏3秒倒计时操作
    public  static final long SPLASH_SKIP_TIME = 3000L;
    /**
     * Message codes handled in handleMessage: a one-second countdown tick and the timed end of the
     * promotional image.
     */
    private static final int MSG_COUNT_DOWN = 1201;
    private static final int MSG_SPLASH_AD_CLOSE = 1203;
    private Handler mHandler = new WeakReferenceHandler(this);
    /**
     * Milliseconds still to show on the skip button, lowered by 1000 on each tick.
     */
    private long mCountDownLeftTime;
    private TextView mSkipBtn;
    private ImageView mImageView;
    private ViewGroup mAdContainer;
    private Activity mActivity;
    private SplashListener mSplashListener;
    private SplashAD mSplashAD;

    public static final int BARRIER_CHECK_AD = 1;                //检测广告中
    public static final int BARRIER_INIT = 2;                    //初始化中
    public static final int BARRIER_AD_CLOSE = 3;                //广告浮层展示中

    /**
     * Used as a set with key equal to value; while it is non-empty, checkClose will not close the
     * dialog.
     */
    private SparseIntArray mCancelBarriers = new SparseIntArray();

    /**
     * The listener is called without a null check on dismiss and on image click, so it must not be
     * null.
     */
    public SplashStrategy(Activity activity, SplashListener listener) {
        this.mActivity = activity;
        this.mSplashListener = listener;
    }

    /**
     * Returns quietly when the activity is finishing or destroyed (isDestroyed is only checked on
     * API 17+), when the splash view could not be inflated, or when the dialog is already showing.
     */
    public void openSplashScreen(Activity activity) {
        if (activity.isFinishing()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        Dialog splashDialog = getDialog(activity);
        if (splashDialog == null) {
            return;
        }
        if (splashDialog.isShowing()) {
            return;
        }
        splashDialog.show();
        // Centers the logo image using display metrics once the dialog is on screen.
        adjustImgvLayoutParams(splashDialog);
    }

    /**
     * Does nothing unless openSplashScreen has left the dialog showing. It also returns early in
     * teenager mode, without cloud config, or when the list key is empty, null or an empty list.
     */
    public void showAdSplash() {
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return;
        }

        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        JSONObject cloudConfig = CloudConfig.getInstance().getCloudJson();
        if (cloudConfig == null) return;
        String json = cloudConfig.optString("splashScreenList");
        if (TextUtils.isEmpty(json)) return;
        SplashScreenList splashScreenList = GsonWrap.buildGson().fromJson(json, SplashScreenList.class);
        if ((splashScreenList != null) && (splashScreenList.getList() != null) && !splashScreenList.getList().isEmpty()) {
            showAppInternalAd(splashScreenList);
        }
    }

    /**
     * Builds a SplashAD with the given app and position ids, a fixed placement map and the fetch
     * delay, then asks it to fetch and show inside adContainer, using skipContainer as the skip
     * view.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        Map<String, String> placement = new HashMap();
        placement.put("tag_s1", "value_s1");
        placement.put("tag_s2", "value_s2");
        mSplashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay, placement);

        // 此处为设置测试的数据
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setLoginAppId("testAppId");
        loadAdParams.setLoginOpenid("testOpenId");
        loadAdParams.setUin("testUin");

        mSplashAD.fetchAndShowIn(adContainer);

    }

    /**
     * Picks one entry in rotation and shows it only when its time window is open and its image is
     * already cached. On success it starts the countdown and schedules the auto-close. Any
     * rejection returns false and leaves the default splash.
     */
    private boolean showAppInternalAd(SplashScreenList splashScreenList) {
        // A non-numeric stored index makes parseInt throw NumberFormatException.
        int bannerIndex = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSplashIndex", "0"));
        // The stored counter modulo the list size gives the entry; with a stored 5 and 3 entries,
        // entry 2 is used and 6 is saved.
        SplashScreenList.ListBean listBean = splashScreenList.getList().get(bannerIndex % splashScreenList.getList().size());
        // Saved before the validity checks, so an expired or uncached entry still moves the
        // rotation forward.
        QDConfig.getInstance().SetSetting("SettingSplashIndex", "" + (bannerIndex + 1));
        long now = System.currentTimeMillis();
        // Rejects an entry whose window has not begun or has already ended; a time exactly equal
        // to start or end is accepted.
        if (listBean == null || TextUtils.isEmpty(listBean.getImgUrl()) || (now - listBean.getStartTime() < 0) || (now - listBean.getEndTime() > 0)) {
            return false;
        }
        if (!loadLocalSplashAdImg(mImageView, listBean.getImgUrl())) {
            return false;
        }
        mSkipBtn.setOnClickListener(this);
        // Holds off checkClose until MSG_SPLASH_AD_CLOSE removes this barrier.
        addBarriers(BARRIER_AD_CLOSE);
        // The tag marks the image as a shown promotion; the click handler and the auto-close rely
        // on it for the action URL and ad id.
        mImageView.setTag(listBean);
        mCountDownLeftTime = SPLASH_SKIP_TIME;
        // The first tick runs at once and shows 3, later ticks show 2 and 1, and the close message
        // arrives at 3000 ms.
        mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
        mHandler.sendEmptyMessageDelayed(MSG_SPLASH_AD_CLOSE, SPLASH_SKIP_TIME);

        if (mImageView != null && mImageView.getTag() != null) {
            SplashScreenList.ListBean bean = (SplashScreenList.ListBean) mImageView.getTag();
            TogetherStatistic.statisticSplash(bean.getActionUrl(), "" + bean.getAdId());
        }

        return true;
    }

    /**
     * The theme comes from the "IsAbnormalScreen" setting. When inflation fails, the field is
     * reset to null, so the next call tries again.
     */
    private Dialog getDialog(Context context) {
        if (this.dialog == null) {
            boolean isAbnormal = Boolean.valueOf(QDConfig.getInstance().GetSetting("IsAbnormalScreen", "false"));
            Log.e("screentest", "isAbnormal: " + isAbnormal);
            if (isAbnormal) {
                this.dialog = new Dialog(context, R.style.SplashTheme);
            } else {
                this.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            }
            View contentView = getSplashView(context);
            if (contentView == null) {
                this.dialog = null;
                return null;
            }
            this.dialog.setContentView(contentView);

            // Not cancelable, so the back key cannot dismiss it; only the close paths here do.
            this.dialog.setCancelable(false);

            // Runs on every dismissal, whether it came from a skip, an ad click, a timeout or
            // checkClose.
            this.dialog.setOnDismissListener(di -> {
                mSplashListener.onSplashDismiss();
            });
        }

        return this.dialog;
    }

    /**
     * Inflates the splash layout and stores the skip button, image, container and bottom view in
     * fields for later use. OutOfMemoryError is caught and null is returned, though fields
     * assigned before the error keep their values.
     */
    private View getSplashView(Context context) {
        View result = null;
        try {
            result = LayoutInflater.from(context).inflate(R.layout.activity_splash, null);
            mSkipBtn = (TextView) result.findViewById(R.id.splash_skip_button);
            mImageView = (ImageView) result.findViewById(R.id.img_splash_screen);
            mImageView.setOnClickListener(this);
            mAdContainer = result.findViewById(R.id.rl_splash);
            final View bottomView = result.findViewById(R.id.iv_splash_bottom);
            // A context that is not an Activity gets no indent.
            int margin = context instanceof Activity ? indentMargin((Activity) context) : 0;
            RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            // Bottom margin is the indent plus the xlength_20 dimension: with a 126 px navigation
            // bar and a 60 px dimension, the margin is -126 + 60 = -66 px.
            rlLayoutParams.setMargins(0, 0, 0, (int) (margin + context.getResources().getDimension(R.dimen.xlength_20)));
            bottomView.setLayoutParams(rlLayoutParams);
            mBottomView = bottomView;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks only for an image already stored under the splash directory, named by the MD5 hex of
     * the URL; nothing is downloaded here. It returns false when the file is absent, when decoding
     * fails, or when decoding runs out of memory.
     */
    private boolean loadLocalSplashAdImg(ImageView imageView, String imgUrl) {
        String cacheFile = QDPath.getSplashPath() + Md5Util.md5Hex(imgUrl);
        if (new File(cacheFile).exists()) {
            Bitmap sampledBitmap = null;
            int screenHeight = DeviceUtil.getScreenHeightInPixels();
            try {
                // Samples the decode down toward the screen size to limit bitmap memory.
                sampledBitmap = BitmapUtil.decodeSampledBitmapFromFile(cacheFile, DeviceUtil.getScreenWidthInPixels(), screenHeight);
            } catch (OutOfMemoryError e) {
                QDLog.exception(e);
            }


            if (sampledBitmap == null) {
                return false;
            }
            // Set as the background, so the bitmap is stretched to the view's bounds.
            imageView.setBackground(new BitmapDrawable(imageView.getResources(), sampledBitmap));
            mBottomView.setVisibility(View.VISIBLE);
            // Replaces the centered, fixed-height layout from adjustImgvLayoutParams with a
            // full-size one for the promotion.
            resetImgvLayoutParams();
            return true;
        }
        return false;
    }

    /**
     * Clears every pending tick and auto-close first, so no later message closes or counts again.
     * The 1000 duration has no effect with UIAnimationNone, which uses a zero-length fade.
     */
    public void closeSplashScreen() {
        mHandler.removeCallbacksAndMessages(null);
        closeSplashScreen(mActivity, UIAnimationNone, 1000);
    }

    /**
     * Runs the close on the main thread, posting through runOnUiThread when called from another
     * thread.
     */
    private void closeSplashScreen(final Activity activity, int animationType, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            closeSplashScreenInMain(activity, animationType, duration);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeSplashScreenInMain(activity, animationType, duration);
                }
            });
        }
    }

    /**
     * Does nothing when no dialog is showing. Scale fades and grows to 1.5x around 50% across and
     * 65% down the view; Fade only fades; any other type uses a zero-length fade, so dismissal
     * follows at once.
     */
    private void closeSplashScreenInMain(final Activity activity, int animationType, final int duration) {
        if (dialog != null && dialog.isShowing()) {
            AnimationSet animationSet = new AnimationSet(true);

            if (animationType == UIAnimationScale) {
                AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
                alphaAnimation1.setDuration(duration);
                animationSet.addAnimation(alphaAnimation1);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.65f);
                scaleAnimation.setDuration(duration);
                animationSet.addAnimation(scaleAnimation);
            } else if (animationType == UIAnimationFade) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(duration);
                animationSet.addAnimation(alphaAnimation);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(0);
                animationSet.addAnimation(alphaAnimation);
            }

            ViewGroup contentView = (ViewGroup) dialog.getWindow().getDecorView();
            // Animates the decor view's first child; the dialog is only dismissed when this
            // animation ends.
            contentView.getChildAt(0).startAnimation(animationSet);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the activity is already destroyed, returns without dismissing and
                    // leaves the field as it is.
                    if (ActivityUtil.checkActivityDestroyed(activity)) {
                        return;
                    }

                    if (dialog != null && dialog.isShowing()) {
                        try {
                            QDLog.e("reader: dialog dismiss");
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            dialog = null;
                        }
                    }
                    // Clearing the field lets getDialog build a new dialog on the next open.
                    dialog = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Skip disables both views to block repeated taps, reports the skip when a promotion is
     * tagged, and closes. An image tap reaches the listener only when a promotion is tagged.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_skip_button:
                if (mImageView != null) {
                    mImageView.setEnabled(false);
                    mSkipBtn.setEnabled(false);
                }
                if (mImageView != null && mImageView.getTag() != null) {

                    SplashScreenList.ListBean bean = (SplashScreenList.ListBean) mImageView.getTag();
                    TogetherStatistic.statisticSplashSkip(bean.getActionUrl(), "" + bean.getAdId());
                }
                closeSplashScreen();
                break;
            case R.id.img_splash_screen:
                // An untagged image is the default splash, so taps on it are ignored.
                if (view.getTag() == null) {
                    return;
                }
                SplashScreenList.ListBean adJumpBean = (SplashScreenList.ListBean) view.getTag();
                mSplashListener.onSplashClick(adJumpBean.getActionUrl(), "" + adJumpBean.getAdId());
                TogetherStatistic.statisticSplashOperations(adJumpBean.getActionUrl(), "" + adJumpBean.getAdId());
                closeSplashScreen();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNT_DOWN:
                countDown();
                break;
            case MSG_SPLASH_AD_CLOSE:
                mCancelBarriers.delete(BARRIER_AD_CLOSE);
                if (mImageView != null && mImageView.getTag() != null) {
                    SplashScreenList.ListBean bean = (SplashScreenList.ListBean) mImageView.getTag();
                    TogetherStatistic.statisticSplashAutoSkip(bean.getActionUrl(), "" + bean.getAdId());
                }
                closeSplashScreen();
                break;
        }
        return false;
    }

    /**
     * With 3000 left it shows "3" and its skip text, stores 2000 and schedules the next tick.
     * Ticks at 2000 and 1000 show 2 and 1. At 0 the button stays visible with its last text and
     * the chain stops.
     */
    private void countDown() {
        mSkipBtn.setVisibility(View.VISIBLE);
        String number = String.valueOf(mCountDownLeftTime / 1000);
        if (mCountDownLeftTime >= 1000) {
            mSkipBtn.setText(number + " " + mActivity.getResources().getString(R.string.skip));
            mCountDownLeftTime -= 1000;
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        }
    }

    /**
     * Closes only when the dialog is showing and no barrier remains. With barriers present it
     * returns before clearing messages, so the countdown and the auto-close keep running.
     */
    public synchronized void checkClose() {
        if (dialog != null && dialog.isShowing()) {
            if (mCancelBarriers.size() > 0) return;
            closeSplashScreen();
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each barrier is stored once; adding the same one twice still needs only one removal.
     */
    public synchronized void addBarriers(int... barrier) {
        for (int item : barrier) {
            mCancelBarriers.put(item, item);
        }
    }

    /**
     * Removing the last barrier while the dialog is showing closes it through checkClose.
     */
    public synchronized void removeBarrier(int barrier) {
        mCancelBarriers.delete(barrier);

        checkClose();
    }

    public interface SplashListener {
        void onSplashClick(String url, String adId);

        void onSplashDismiss();
    }

    /**
     * Returns 0 when the visible frame height equals the real display height, or when the
     * "force_fsg_nav_bar" global setting is nonzero (checked on API 17+). Otherwise it returns the
     * navigation bar height negated, e.g. -126 for a 126 px bar.
     */
    private int indentMargin(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (getAPPHeight(activity) == getRealHeight(activity)) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) { //FORCE_FSG_NAV_BAR
                return 0;
            }
        }
        int margin = getNavBarHeight(activity);
        return -margin;
    }

    /**
     * Reads the platform "navigation_bar_height" dimension in pixels, or 0 when the resource does
     * not exist.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");

        if (resourceId != 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * On API 17+ getRealSize includes system decorations; older versions fall back to getSize,
     * which may exclude them.
     */
    public int getRealHeight(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * Height of the window's visible display frame as reported by getWindowVisibleDisplayFrame.
     */
    public int getAPPHeight(Activity activity) {
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.height();
    }

    /**
     * Puts the logo's center at the middle of the real screen, less the status bar: with a real
     * height of 2400, a 96 px status bar and an 800 px image, the top margin is 1200 - 96 - 400 =
     * 704. A negative offset leaves the layout unchanged.
     */
    public void adjustImgvLayoutParams(Dialog splashDialog) {
        int screenHeight = getScreenRealHeight(mActivity);
        int screenWidth = getScreenWidth(mActivity);
        int appScreenHeight = getScreenHeight(mActivity);
        int statusBarHeight = getStatusBarHeight();
        int bottomOffset = getNavigationBarHeight(mActivity);
        int imageCurHeight = getImageCurHeight();
        int topOffset = (screenHeight / 2) - statusBarHeight - (imageCurHeight / 2);
        if (topOffset >= 0) {
            ImageView imgvSplash = splashDialog.findViewById(R.id.img_splash_screen);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, imageCurHeight);
            params.topMargin = topOffset;
            params.addRule(RelativeLayout.ABOVE, R.id.iv_splash_bottom);
            imgvSplash.setLayoutParams(params);
        }
    }

    /**
     * Scales the logo height to the screen width, multiplying before dividing: a 540x270 logo on a
     * 1080 px wide screen gives 270 * 1080 / 540 = 540.
     */
    private int getImageCurHeight() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.splash_bg_logo);
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int screenWidth = getScreenWidth(mActivity);
        int imageCurHeight = imageHeight * screenWidth / imageWidth;
        return imageCurHeight;
    }

    /**
     * Reads the platform "status_bar_height" dimension in pixels.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources resources = mActivity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resources.getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    /**
     * 获取当前屏幕的虚拟按键高度
     */
    public static int getNavigationBarHeight(Activity context) {
        int navigationBarHeight = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        return navigationBarHeight;
    }

    /**
     * Usable display width from getSize, or 0 when no display is available.
     */
    private static int getScreenWidth(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return 0;
        } else {
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
    }

    /**
     * Usable display height from getSize, or 0 when no display is available.
     */
    private static int getScreenHeight(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return 0;
        } else {
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }
    }

    /**
     * Full physical height from getRealSize, including system bars, or 0 when no display is
     * available.
     */
    private static int getScreenRealHeight(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return 0;
        } else {
            Point size = new Point();
            display.getRealSize(size);
            return size.y;
        }
    }

    /**
     * Prefers the Activity's own window manager and falls back to the system service for other
     * contexts.
     */
    private static Display getDisplay(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        return wm != null ? wm.getDefaultDisplay() : null;
    }

    /**
     * Needs a non-null dialog; it is reached only while the dialog is showing. The image fills the
     * parent with no top margin and stays above the bottom view.
     */
    private void resetImgvLayoutParams() {
        ImageView imgvSplash = dialog.findViewById(R.id.img_splash_screen);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        params.addRule(RelativeLayout.ABOVE, R.id.iv_splash_bottom);
        imgvSplash.setLayoutParams(params);
    }

}
