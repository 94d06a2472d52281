/*
 * Shows a full-screen splash dialog over an activity and keeps it up until a set of pending
 * barrier ids is cleared, then closes it and tells the SplashListener it was dismissed.
 * openSplashScreen must run first, because showAdSplash does nothing unless the dialog is already
 * showing. showAdSplash reads the splash list from the cloud config and then does one of two
 * things: it fetches a SplashAD into the dialog's container at most once a day, or it shows a
 * locally cached image chosen in rotation. removeBarrier and checkClose close the dialog only when
 * mCancelBarriers is empty. A handler-driven countdown and timeout end an internal ad after three
 * seconds, and taps on the image or skip button report statistics and close it at once.
 */
package com.belveren.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.jaltelio.QDReader.readerengine.utils.FirstStartUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 闪屏接口广告策略
 */
public class SplashStrategy implements View.OnClickListener, Handler.Callback {

    /**
     * Handler message ids: MSG_COUNT_DOWN repaints the skip label once a second, and
     * MSG_SPLASH_AD_CLOSE ends an internal ad after SPLASH_SKIP_TIME.
     */
    private static final int MSG_COUNT_DOWN = 1201;
    private static final int MSG_SPLASH_AD_CLOSE = 1203;
    /**
     * How long an internal ad stays up, in milliseconds; it is also the countdown's starting
     * value, so the label reads 3, then 2, then 1.
     */
    public static final long SPLASH_SKIP_TIME = 3 * 1000L;
    /**
     * Kept so that onNoAD can call preLoad on the same instance whose load failed.
     */
    private SplashAD mSplashAD;

    /**
     * Callbacks to the owner: onSplashDismiss comes from the dialog's dismiss listener, and
     * onSplashClick comes from a tap on the internal ad image.
     */
    public interface SplashListener {

        void onSplashDismiss();

        void onSplashClick(String actionUrl, String adId);
    }

    private Activity mActivity;
    private SplashListener mSplashListener;

    public SplashStrategy(Activity activity, SplashListener listener) {
        mActivity = activity;
        mSplashListener = listener;
    }

    /**
     * getDialog creates this lazily, and it is set back to null after the closing animation, so
     * each splash run builds a fresh dialog and fresh views.
     */
    private Dialog dialog;
    private TextView mSkipBtn;
    private ImageView mImageView;
    private ViewGroup mAdContainer;

    /**
     * Does nothing over a finishing or destroyed activity, and ignores a second call while the
     * dialog is already up.
     */
    public void openSplashScreen(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        // getDialog returns null when the splash layout could not be inflated.
        Dialog dialog = getDialog(activity);
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void showAdSplash() {
        // Each early return below leaves mCancelBarriers as it is; only the privacy branch clears
        // a barrier and re-checks closing.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // Without privacy consent no ad is requested, and removing BARRIER_CHECK_AD lets
        // checkClose close the splash if no other barrier remains.
        if (!PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus()) {
            removeBarrier(BARRIER_CHECK_AD);
            return;
        }
        JSONObject jsonObject = CloudConfig.getInstance().getCloudJson();
        if (jsonObject == null) return;

        String splashJson = jsonObject.optString("splashScreenList");
        if (TextUtils.isEmpty(splashJson)) return;

        // 获得Json数据
        Gson gson = GsonWrap.buildGson();
        final SplashScreenList splashScreenList = gson.fromJson(splashJson, SplashScreenList.class);
        // An empty list means neither kind of ad is shown, because the internal fallback needs at
        // least one entry to index into.
        if (splashScreenList == null || splashScreenList.getList() == null || splashScreenList.getList().isEmpty()) {
            return;
        }
        // The SDK ad is tried only while FirstStartUtils says it has not been shown today;
        // otherwise, or when there is no activity, the cached internal ad is used.
        if (mActivity != null && FirstStartUtils.isGdtADNotShowToday()) {
            SplashADListener splashADListener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    QDLog.e("GdtAd: " + "onADDismissed");
                    removeBarrier(BARRIER_AD_CLOSE);
                }

                @Override
                public void onNoAD(AdError adError) {
                    QDLog.e("GdtAd: " + String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
                    // After a load failure the internal ad is shown instead, and BARRIER_AD_CLOSE
                    // is removed only when that also fails, which lets the splash close.
                    if (!showAppInternalAd(splashScreenList))
                        removeBarrier(BARRIER_AD_CLOSE);
                    // 广告失败之后再次拉取一次广告
                    if (mSplashAD != null)
                        mSplashAD.preLoad();
                }

                @Override
                public void onADPresent() {
                    QDLog.e("GdtAd: " + "onADPresent");
                    mSkipBtn.setVisibility(View.VISIBLE);
                    // Marking the ad as shown today sends later calls on the same day down the
                    // internal-ad branch.
                    FirstStartUtils.setGdtAdShowedToday();
                    TogetherStatistic.statisticGdtSplashExposure();
                }

                @Override
                public void onADClicked() {
                    QDLog.e("GdtAd: " + "onADClicked");
                    TogetherStatistic.statisticGdtSplashClick();
                }

                @Override
                public void onADTick(long l) {
                    mSkipBtn.setVisibility(View.VISIBLE);
                    // Rounds the remaining milliseconds up to whole seconds; for example 2001 ms
                    // gives (2001 + 999) / 1000 = 3, so the label never shows 0 while time is
                    // left.
                    String text = String.valueOf((l + 999) / 1000) + " " + mActivity.getResources().getString(R.string.skip);
                    mSkipBtn.setText(text);
                    QDLog.e("GdtAd: " + "onADTick:  " + l);
                }

                @Override
                public void onADExposure() {
                    QDLog.e("GdtAd: " + "onADExposure:  ");
                    TogetherStatistic.statisticGdtSplashExposureSpecificTime();
                }
            };
            String GdtSplashAPPID = "YOUR_GDT_APP_ID";
            String GdtSplashPosID = "YOUR_GDT_SPLASH_POS_ID";

            QDLog.e("GdtAd: " + "load:   APPID:  " + GdtSplashAPPID + "   SplashPosID: " + GdtSplashPosID);
            int GdtFetchDelay = 0;
            fetchSplashAD(mActivity, mAdContainer, mSkipBtn, GdtSplashAPPID, GdtSplashPosID, splashADListener, GdtFetchDelay);
            // This barrier keeps checkClose from closing the dialog until onADDismissed, or a
            // failed fallback in onNoAD, removes it.
            addBarriers(BARRIER_AD_CLOSE);
            return;
        } else {
            showAppInternalAd(splashScreenList);
        }
    }

    /**
     * Builds the SplashAD with the skip button as its skip view and starts fetching straight into
     * the dialog's ad container; results arrive through the listener.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        Map<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("tag_s1", "value_s1");
        extraMap.put("tag_s2", "value_s2");
        mSplashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay, extraMap);
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setLoginAppId("testAppId");
        loadAdParams.setLoginOpenid("testOpenId");
        loadAdParams.setUin("testUin");

        mSplashAD.fetchAndShowIn(adContainer);
    }

    /**
     * Returns true only when the chosen entry is inside its time window and has a cached image
     * that decodes; in that case it also starts the countdown and the timed close.
     */
    private boolean showAppInternalAd(SplashScreenList splashScreenList) {
        // 如果广告条数超了，则进行取模循环
        int settingIndex = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSplashIndex", "0"));
        // The stored index grows on every call and is wrapped by the list size: a stored 5 with 3
        // entries picks entry 2 and stores 6. The index advances even when the chosen entry is
        // then rejected.
        SplashScreenList.ListBean listBean = splashScreenList.getList().get(settingIndex % splashScreenList.getList().size());
        QDConfig.getInstance().SetSetting("SettingSplashIndex", "" + (settingIndex + 1));
        long currTime = System.currentTimeMillis();
        // Rejects the entry when it has no image URL, or when the current time is before
        // getStartTime or after getEndTime; both bounds count as inside the window.
        if (listBean == null || TextUtils.isEmpty(listBean.getImgUrl())
                || currTime - listBean.getStartTime() < 0 || currTime - listBean.getEndTime() > 0) {
            return false;
        }
        // Only an image already on disk is used; nothing is downloaded here.
        if (!loadLocalSplashAdImg(mImageView, listBean.getImgUrl())) {
            return false;
        }
        mSkipBtn.setOnClickListener(this);
        // The MSG_SPLASH_AD_CLOSE timeout deletes this barrier and closes the splash directly.
        addBarriers(BARRIER_AD_CLOSE);
        // The tag carries the entry to onClick, which needs its action URL and ad id.
        mImageView.setTag(listBean);
        mCountDownLeftTime = SPLASH_SKIP_TIME;
        // The first tick runs at once, and countDown then reschedules itself every second.
        mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
        mHandler.sendEmptyMessageDelayed(MSG_SPLASH_AD_CLOSE, SPLASH_SKIP_TIME);
        if (mImageView != null && mImageView.getTag() != null) {
            SplashScreenList.ListBean AdList = (SplashScreenList.ListBean) mImageView.getTag();
            TogetherStatistic.statisticSplash(AdList.getActionUrl(), AdList.getAdId() + "");
        }
        return true;
    }

    /**
     * Reuses the existing dialog. A new one takes its theme from the IsAbnormalScreen setting,
     * cannot be cancelled with back, and reports dismissal to the listener.
     */
    private Dialog getDialog(Context context) {
        if (dialog == null) {
            if (Boolean.valueOf(QDConfig.getInstance().GetSetting("IsAbnormalScreen", "false"))) {
                dialog = new Dialog(context, R.style.SplashTheme);
            } else {
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            }
            View view = getSplashView(context);
            if (view == null) {
                // Dropping the half-built dialog lets the next call try inflation again.
                dialog = null;
                return null;
            }
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSplashListener.onSplashDismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Inflates the splash layout, keeps references to its skip button, image and ad container, and
     * shifts the bottom view's margin. It returns null when inflation itself runs out of memory.
     */
    @Nullable
    private View getSplashView(Context context) {
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(R.layout.activity_splash, null);
            mSkipBtn = view.findViewById(R.id.splash_skip_button);
            mImageView = view.findViewById(R.id.img_splash_screen);
            mImageView.setOnClickListener(this);
            mAdContainer = view.findViewById(R.id.rl_splash);
            View bottomView = view.findViewById(R.id.iv_splash_bottom);
            int marginBottom = 0;
            if (context instanceof Activity) {
                marginBottom = indentMargin((Activity) context);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            // The compound assignment truncates the float dimension to an int; for example, an
            // indentMargin of -126 plus a 60.5 px dimension gives a bottom margin of -65.
            marginBottom += context.getResources().getDimension(R.dimen.xlength_20);
            layoutParams.setMargins(0, 0, 0, marginBottom);
            bottomView.setLayoutParams(layoutParams);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Names the cache file by the MD5 hex of the image URL under the splash path and samples the
     * bitmap toward the screen size. A missing file, a null decode or an out-of-memory error each
     * return false.
     */
    private boolean loadLocalSplashAdImg(ImageView imageView, String imgUrl) {

        String strImg = QDPath.getSplashPath() + Md5Util.md5Hex(imgUrl);

        File file = new File(strImg);
        if (file.exists()) {
            int mHeight = DeviceUtil.getScreenHeightInPixels();
            Bitmap bmp = null;
            try {
                bmp = BitmapUtil.decodeSampledBitmapFromFile(strImg, DeviceUtil.getScreenWidthInPixels(), mHeight);
            } catch (OutOfMemoryError e) {
                QDLog.exception(e);
            }

            if (bmp == null) {
                return false;
            }
            imageView.setImageBitmap(bmp);
            return true;
        }
        return false;
    }

    /**
     * 开屏广告
     */
    public static final int BARRIER_CHECK_AD = 1;

    /**
     * app初始化
     */
    public static final int BARRIER_INIT = 2;
    /**
     * 开屏广告关闭
     */
    public static final int BARRIER_AD_CLOSE = 3;
    /**
     * Works as a set of pending barrier ids, where each key equals its value; checkClose closes
     * the splash only when it is empty.
     */
    private SparseIntArray mCancelBarriers = new SparseIntArray();

    /**
     * Closing animation modes for closeSplashScreenInMain; any value other than fade or scale is
     * treated as none.
     */
    public final static int UIAnimationNone = 0;
    public final static int UIAnimationFade = 1;
    public final static int UIAnimationScale = 2;

    public void closeSplashScreen() {
        // Drops pending countdown and timeout messages so they cannot fire after the close. The
        // 1000 ms duration has no effect with UIAnimationNone, which uses a zero-length fade.
        mHandler.removeCallbacksAndMessages(null);
        closeSplashScreen(mActivity, UIAnimationNone, 1000);
    }

    /**
     * Milliseconds still to show on the skip label; showAppInternalAd sets it to SPLASH_SKIP_TIME
     * and countDown lowers it.
     */
    private long mCountDownLeftTime = 0L;

    private void closeSplashScreen(final Activity activity, final int uiAnimation, final int duration) {
        // The views must be animated on the main thread, so calls from other threads are posted
        // through the activity.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            closeSplashScreenInMain(activity, uiAnimation, duration);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeSplashScreenInMain(activity, uiAnimation, duration);
                }
            });
        }
    }

    private void closeSplashScreenInMain(final Activity activity, final int uiAnimation, final int duration) {
        // This return makes repeated close requests harmless once the dialog is gone.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        if (uiAnimation == UIAnimationScale) {
            Animation a0 = new AlphaAnimation(1f, 0f);
            a0.setDuration(duration);
            set.addAnimation(a0);

            // Grows the view to 1.5 times its size around a pivot at its horizontal centre and 65%
            // of the way down, while it fades out.
            ScaleAnimation s = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.65f);
            s.setDuration(duration);
            set.addAnimation(s);
        } else if (uiAnimation == UIAnimationFade) {
            Animation a1 = new AlphaAnimation(1f, 0f);
            a1.setDuration(duration);
            set.addAnimation(a1);
        } else {
            Animation a2 = new AlphaAnimation(1f, 0f);
            a2.setDuration(0);
            set.addAnimation(a2);
        }
        // Animates the first child of the dialog's decor view; dismissal waits until that
        // animation ends.
        View decorChild = ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
        decorChild.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With a destroyed activity nothing is dismissed, and the dialog field keeps its
                // value.
                if (ActivityUtil.checkActivityDestroyed(activity)) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    try {
                        QDLog.e("reader: dialog dismiss");
                        // Dismissing fires the listener set in getDialog, which calls
                        // onSplashDismiss.
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignore) {
                        // An IllegalArgumentException from dismiss is swallowed, and in both paths
                        // the field is cleared so that getDialog builds a new dialog next time.
                        dialog = null;
                    }
                }
                dialog = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Image taps act only when showAppInternalAd has stored an entry in the tag; otherwise
        // they are ignored.
        if (id == R.id.img_splash_screen) {
            if (v.getTag() == null) {
                return;
            }
            SplashScreenList.ListBean listBean = (SplashScreenList.ListBean) v.getTag();
            mSplashListener.onSplashClick(listBean.getActionUrl(), listBean.getAdId() + "");
            closeSplashScreen();
        } else if (id == R.id.splash_skip_button) {
            // 跳过闪屏
            if (mImageView != null) {
                // Disabled views receive no further clicks, so a second tap cannot report or close
                // again.
                mImageView.setEnabled(false);
                mSkipBtn.setEnabled(false);
            }
            closeSplashScreen();
            TogetherStatistic.statisticSplashSkip();
        }
    }

    /**
     * Receives this object as its Handler.Callback, so queued messages reach handleMessage.
     */
    private Handler mHandler = new WeakReferenceHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNT_DOWN:
                countDown();
                break;
            case MSG_SPLASH_AD_CLOSE:
                // Closes directly instead of through checkClose, so barriers other than
                // BARRIER_AD_CLOSE do not hold the splash open after the timeout.
                mCancelBarriers.delete(BARRIER_AD_CLOSE);
                closeSplashScreen();
                break;
        }

        // Returning false lets the handler's own handleMessage run as well.
        return false;
    }

    /**
     * 刷新倒计时和状态
     */
    @SuppressLint("SetTextI18n")
    private void countDown() {
        // Starting from 3000 the label shows 3, 2 and 1 as the value drops to 0. At 0 the label
        // keeps its last text and no tick is scheduled; the timeout message then closes the
        // splash.
        mSkipBtn.setVisibility(View.VISIBLE);
        String text = String.valueOf(mCountDownLeftTime / 1000);
        if (mCountDownLeftTime >= 1000) {
            mSkipBtn.setText(text + " " + mActivity.getResources().getString(R.string.skip));
            mCountDownLeftTime -= 1000;
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000L);
        }
    }


    /**
     * Closes the showing splash only when no barrier remains. Pending handler messages are cleared
     * in every case except while barriers are still waiting.
     */
    public synchronized void checkClose() {
        if (dialog != null && dialog.isShowing()) {
            if (mCancelBarriers.size() > 0)
                return;
            closeSplashScreen();
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Adding an id that is already present changes nothing, because each id is its own key.
     */
    public void addBarriers(int... barriers) {
        synchronized (this) {
            for (int barrier : barriers) {
                mCancelBarriers.put(barrier, barrier);
            }
        }
    }

    /**
     * Each removal immediately re-checks whether the splash can close.
     */
    public synchronized void removeBarrier(int barrier) {
        mCancelBarriers.delete(barrier);
        checkClose();
    }

    /**
     * Returns the navigation bar height as a negative margin. It returns 0 when the app's visible
     * frame already equals the full display height, or when the global force_fsg_nav_bar setting
     * is nonzero.
     */
    private int indentMargin(Activity activity) {

        if (activity == null) {
            return 0;
        }
        if (getAPPHeight(activity) == getRealHeight(activity)) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int navigationBarIsMin = Settings.Global.getInt(activity.getContentResolver(),
                    "force_fsg_nav_bar", 0);
            if (navigationBarIsMin != 0) {
                return 0;
            }
        }

        return -getNavBarHeight(activity);
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavBarHeight(Context context) {
        // Looks up the platform dimension navigation_bar_height by name, and returns 0 when that
        // resource does not exist.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId == 0) {
            return 0;
        }
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 获取手机实际的高度
     */
    public int getRealHeight(Activity activity) {
        // getRealSize, available from API 17, includes system decorations; older devices fall back
        // to getSize.
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.y;
    }

    /**
     * 获取当前app屏幕的高度（小于或等于真实高度）
     */
    public int getAPPHeight(Activity activity) {
        // Uses the height of the decor view's visible display frame, which leaves out areas
        // covered by system bars.
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.height();
    }
}
