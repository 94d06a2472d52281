/*
 * Runs the launch screen: it records whether this is a cold or warm start, waits for privacy
 * consent or probation mode, may ask once for the phone permission, then lets HXADManager decide
 * whether a splash ad is shown before opening MainActivity. An ad comes from one of two paths: an
 * operations ad picked round-robin from the cloud-config list and drawn in an ImageView, or a
 * platform ad loaded into an AdLayout behind a 5 s timeout. Both paths drive a one-second
 * countdown through handler messages that handleMessage consumes and that end in gotoMainActivity.
 * gotoMainActivity and onDestroy clear the whole handler queue, so no tick or timeout fires after
 * leaving, and onDestroy also drops the privacy and probation listeners.
 */
package com.daltetix.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welvitec.framework.utlis.ImageUtils;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.entity.SplashScreenList;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.probation.ProbationManager;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 启动页面
 */
public class SplashActivity extends AppCompatActivity implements Handler.Callback {
    //第一个key 启动页面跳转主页面url
    public static String KEY_SPLASH_ACTION_URL = "com.welvitec.app.splash_param.action_url";
    //第二个key 启动页面广告id
    public static String KEY_SPLASH_ADID = "com.welvitec.app.splash_para.adid";

    //传递给主页面的参数 Bundle 的 key
    public static String KEY_SPLASH_PARAM = "com.welvitec.app.splash_param";

    /**
     * Hawk key set to true right after the first permission request, so on API 23 to 28 the prompt
     * is shown at most once while that stored value remains.
     */
    private static final String KEY_SPLASH_PHONE_PERMISSION = "com.welvitec.app.splash_phone_permission";

    //倒计时总时长
    public static final long SPLASH_SKIP_TIME = 5000;

    /**
     * Time the platform ad has to report onShow or onFail before the screen is left; it is
     * separate from the SPLASH_SKIP_TIME countdown.
     */
    public static final long SPLASH_TIME_OUT = 5000;

    /**
     * Built with this activity, which implements Handler.Callback; countDown posts MSG_COUNT_DOWN
     * and MSG_SPLASH_AD_CLOSE here, and it also carries splashTimeOutRunnable.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
    //倒计时
    private static final int MSG_COUNT_DOWN = 1201;

    /**
     * Posted by countDown once less than a second is left; handleMessage then logs an auto-skip
     * and leaves.
     */
    private static final int MSG_SPLASH_AD_CLOSE = 1203;

    private View mLinSplashScreen;

    /**
     * Shows the operations ad; its tag holds the chosen ListBean, which the skip, auto-close and
     * shown statistics read.
     */
    private ImageView mImageView;

    /**
     * Clickable overlay whose tag holds the same ListBean as mImageView, so a click can pass on
     * that ad's action URL and id.
     */
    private View mImageViewGoto;

    /**
     * Made visible only when the operations ad image has loaded.
     */
    private View mRelSplashGoto;

    /**
     * Container for the platform ad; emptied and set to null in onDestroy.
     */
    private AdLayout mAdLayout;

    /**
     * Shows the remaining seconds and leaves at once when pressed.
     */
    private TextView mSkipBtn;

    /**
     * Made visible by countDown and when the operations image is ready; the image is laid out
     * above it.
     */
    private View mBottomView;

    //倒计时时长
    private long mCountDownLeftTime;

    //是否经过暖启动
    private boolean isHotStart = false;

    //是广告被点击
    private boolean isADClick = false;

    /**
     * Does nothing until showAppInternalAd tags the overlay. Because it passes a non-null Bundle,
     * gotoMainActivity always starts MainActivity, even when one already exists.
     */
    View.OnClickListener imageViewClickListener = v -> {
        SplashScreenList.ListBean tag = ((SplashScreenList.ListBean) v.getTag());
        if (tag != null) {
            Bundle param = new Bundle();
            //Bundle 中传递给主页面
            param.putString(KEY_SPLASH_ACTION_URL, tag.getActionUrl());
            // Appending "" turns the ad id into a string whatever its numeric type.
            param.putString(KEY_SPLASH_ADID, tag.getAdId() + "");
            TogetherStatistic.statisticSplashOperations(tag.getActionUrl(), tag.getAdId() + "");
            gotoMainActivity(param);
        }
    };

    /**
     * Lets content draw under the status bar: on API 21+ through layout flags and a transparent
     * bar colour, on API 19 and 20 through the translucent-status flag; below 19 the window is
     * left unchanged.
     */
    public void setFullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            //After LOLLIPOP not translucent status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //calling setStatusBarColor(int) requires API level 21
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                //Before LOLLIPOP translucent status bar
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the white decor background are applied before super.onCreate and
        // setContentView run.
        setFullScreen(this);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MainApplication.getInstance();
        // Read before the static flag is cleared below, so the first SplashActivity in a process
        // sees a cold start (isHotStart false) and every later one in that process sees a warm
        // start.
        isHotStart = !MainApplication.isColdLaunch;

        MainApplication.getInstance();
        if (MainApplication.isColdLaunch) {//更新是否冷启动标记
            MainApplication.getInstance();
            MainApplication.isColdLaunch = false;
        }
        initView();

        // When this activity is not the task root and came from the launcher icon, it finishes
        // here; no consent check, ad or listener registration happens.
        if (isLauncherStart()) {//非任务栈根且从桌面启动时直接关闭
            return;
        }

        //check privacy policy 检查隐私变更状态,判断是否需要展示启动页广告
        if (PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus()) {
            // With consent already given, the device report is sent and the permission and ad flow
            // starts.
            StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(), null, null);

            checkPermission();
        } else if (ProbationManager.getInstance().isProbationMode()) {
            displaySplashScreen();
        }
        //init privacy listener
        PrivacyPolicyManager.getInstance().setPrivacyPolicyStateChangeListener(agree -> {
            if (agree) {
                StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(), null, null);
                checkPermission();
            }
        });
        // Choosing the pay option in probation mode starts the ad decision; it is cleared in
        // onDestroy.
        ProbationManager.getInstance().setProbationChooseListener(choosePay -> {
            if (choosePay) {
                displaySplashScreen();
            }
        });

    }

    /**
     * Binds the views and wires the overlay click and the skip button.
     */
    private void initView() {
        mSkipBtn = findViewById(R.id.splash_skip_button);
        mImageView = findViewById(R.id.img_splash_screen);
        mImageViewGoto = findViewById(R.id.img_splash_screen_goto);
        mRelSplashGoto = findViewById(R.id.rel_splash_screen_goto);
        mLinSplashScreen = findViewById(R.id.lin_img_splash_screen);
        mBottomView = findViewById(R.id.iv_splash_bottom);
        mAdLayout = (AdLayout) findViewById(R.id.adlaout);

        mImageViewGoto.setOnClickListener(imageViewClickListener);
        mSkipBtn.setOnClickListener(v -> {

            // A skip is logged only when an operations ad is tagged on the image; skipping a
            // platform ad just leaves.
            if (mImageView != null && mImageView.getTag() != null) {
                SplashScreenList.ListBean tag = ((SplashScreenList.ListBean) mImageView.getTag());
                TogetherStatistic.statisticSplashSkip(tag.getActionUrl(), tag.getAdId() + "");
            }
            gotoMainActivity(null);
        });
    }

    /**
     * Loads both ad configs first, then gates on API level: below 23 there are no runtime
     * permissions, 23 to 28 ask once, and 29 and up make no request. The ask case reaches
     * displaySplashScreen from the callback whether the permission is granted or denied.
     */
    private void checkPermission() {
        HXADManager.getInstance().loadAdConfig();
        HXADManager.getInstance().loadBusinessAdConfig();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            displaySplashScreen();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean hasasked = Hawk.get(KEY_SPLASH_PHONE_PERMISSION, false);
            if (!hasasked) {
                AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(this, PermissionsConstant.PERMISSIONS_SPLASH)
                        .callback(new RequestPermissionsCallBack() {
                            @Override
                            public void onPermissionsGranted() {
                                displaySplashScreen();
                            }

                            @Override
                            public void onPermissionsDenied(boolean showDialog) {
                                displaySplashScreen();
                            }
                        })
                        .produce(DialogSetting.DialogSettingBuilder.produceBuild(getString(R.string.produce_phone_title), getString(R.string.produce_phone_desc)))
                        .build());
                // Stored right after the request is issued, not in the callback, so a request
                // dropped before any answer is not repeated.
                Hawk.put(KEY_SPLASH_PHONE_PERMISSION, true);
            } else {
                boolean granted = AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(this, PermissionsConstant.PERMISSIONS_SPLASH).build());
                if (granted) {
                    displaySplashScreen();
                } else {
                    displaySplashScreen();
                }
            }
        } else {
            displaySplashScreen();
        }
    }

    /**
     * Warm starts consult isHotStartShowAD and cold starts isColdShowAD; when the chosen check is
     * false the app goes straight to the main page.
     */
    private void displaySplashScreen() {
        if (isHotStart) {
            if (HXADManager.getInstance().isHotStartShowAD()) {//是否是暖启动广告
                openSplashScreen();//继续向下执行检测广告策略
            } else {
                gotoMainActivity(null);
            }
        } else {
            if (HXADManager.getInstance().isColdShowAD()) {//是否是冷启动广告
                openSplashScreen();//继续向下执行检测广告策略
            } else {
                gotoMainActivity(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isADClick is set by a platform-ad click of type 1, which also stopped the countdown, so
        // returning to this screen goes straight on to the main page.
        if (isADClick) {
            gotoMainActivity(null);//从广告页面返回 则直接打开 主页面
        }
        //check show privacy dialog
        checkShowPrivacyPolicyDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is released on pause; onResume shows it again while consent and probation are
        // both still false.
        PrivacyPolicyManager.getInstance().releaseDialog();
    }

    /**
     * Shows the privacy dialog only while the user has neither agreed nor entered probation mode.
     */
    private void checkShowPrivacyPolicyDialog() {
        //if privacy is false && probation is false  show dialog
        if (!PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus() && !ProbationManager.getInstance().isProbationMode()) {
            PrivacyPolicyManager.getInstance().showPrivacyPolicyDialog(this);
        }
    }

    /**
     * 关闭启动页面 跳转进入主页面
     */
    private void gotoMainActivity(Bundle param) {
        // Clearing every message and callback stops pending ticks, the auto-close and the ad
        // timeout from reaching this method again.
        mHandler.removeCallbacksAndMessages(null);//清除倒计时的消息队列
        // With no parameters and a MainActivity already alive, this screen just finishes and the
        // existing main page shows; a Bundle always forces a fresh start, so the ad's action URL
        // is delivered.
        if (isExistMainActivity() && param == null) {
            finish();
            return;
        }

        // Reuses the launching Intent, so its action, data and extras travel to MainActivity;
        // setClass only changes the target.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        if (param != null) {
            intent.putExtra(KEY_SPLASH_PARAM, param);
        }
        intent.setClass(this, MainActivity.class);
        startActivity(intent);

        finish();

    }

    /**
     * @return 自己的 MainAcitivity 是否已存在
     */
    public boolean isExistMainActivity() {
        // Returns true at the first MainActivity found in the list returned by
        // ActivityManager.getAllActivities, and false when it holds none.
        Activity[] activities = ActivityManager.getAllActivities();
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also done here in case the activity is destroyed without gotoMainActivity having run.
        mHandler.removeCallbacksAndMessages(null);//释放消息队列
        PrivacyPolicyManager.getInstance().setPrivacyPolicyStateChangeListener(null);//remove privacy change listener
        ProbationManager.getInstance().setProbationChooseListener(null);
        // Any exception thrown while releasing the ad and the image views is caught, so onDestroy
        // completes.
        try {
            HXADManager.getInstance().releaseAd();
            ImageUtils.clear(mImageView);
            mAdLayout.removeAllViews();
            mAdLayout = null;
            mImageView = null;
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * 非任务栈根且通过桌面图标启动时直接关闭本页面
     *
     * @return 是否已关闭
     */
    private boolean isLauncherStart() {
        // Only an activity that is not the task root is checked; it must carry both the LAUNCHER
        // category and the MAIN action to be closed.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 开屏逻辑,是否需要开屏配置运营广告开屏。
     * 条件满足显示配置运营广告
     */
    public void openSplashScreen() {
        // Delegates straight to showAdSplash.
        showAdSplash();
    }

    void showAdSplash() {
        // In teenager mode no ad of either kind is shown.
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            // 开启青少年模式时 不显示广告
            gotoMainActivity(null);
            return;
        }
        // Reset before either path, so each countdown starts from 5 seconds.
        mCountDownLeftTime = SPLASH_SKIP_TIME;//SPLASH_SKIP_TIME 5000
        boolean isShowOperateSplash = HXADManager.getInstance().isShowOperateAd();
        CosXLog.d("HXADManager", "showAdSplash isShowOperateAd " + isShowOperateSplash);
        if (isShowOperateSplash) {
            showOperateAd();
        } else {
            showGDTAd();
        }
    }

    private void showGDTAd() {
        // With no network the platform ad is skipped entirely and no timeout is armed.
        if (!NetworkUtil.isNetworkAvailable(SplashActivity.this)) {
            gotoMainActivity(null);
            return;
        }
        CosXLog.d("HXADManager", "showGDTAd");
        // Armed before the load; onShow or onFail removes it, and if neither arrives within
        // SPLASH_TIME_OUT the screen leaves on its own.
        setSplashTimeOut();
        HXADManager.getInstance().loadSplashAd(SplashActivity.this, (AdLayout) findViewById(R.id.adlaout), mBottomView, mSkipBtn, new ISplashAdShowListener() {
            @Override
            public void onShow(AdContextInfo adInfo) {
                clearTimeOutRunnable();//广告显示成功后清除超时任务并开始倒计时
                countDown();
                CosXLog.d("HXADManager", "showSplashAd（）-> onShow（）");
                // Warm starts record an explicit timestamp and cold starts use their own saver;
                // the operations path does the same once its image is ready.
                if (isHotStart) {//更新开屏广告时间
                    HXADManager.getInstance().saveHotShowAdTime(System.currentTimeMillis());
                } else {
                    HXADManager.getInstance().saveLastColdBootShowAdTime();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onExposed() {
                CosXLog.i("HXADManager", "showSplashAd（） -> onADExposure()");
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onClick(int clickType) {
                CosXLog.i("HXADManager", "onClick（） -> onClick()" + clickType);

                // clickType 2 leaves at once; clickType 1 marks the click and stops the countdown
                // so the ad's destination can stay in front, and onResume then moves on. Other
                // values are only logged.
                if (clickType == 2) {
                    gotoMainActivity(null);
                } else if (clickType == 1) {
                    isADClick = true;//标记广告被点击 回退时打开主页面
                    mHandler.removeCallbacksAndMessages(null);//清除倒计时的消息队列
                }
            }

            @Override
            public void onFail(ErrorBean errorMessage) {
                // The timeout is removed before leaving; gotoMainActivity clears the rest of the
                // queue.
                clearTimeOutRunnable();//平台请求失败立马消失广告
                gotoMainActivity(null);
                CosXLog.i("HXADManager", "showSplashAd() -> onFail()" + String.format(Locale.CHINA, "LoadSplashADFail, eCode=%d, errorMsg=%s",
                        errorMessage.getErrorCode(), errorMessage.getErrorMsg()));
            }
        });
    }

    /**
     * Created lazily and reset to null by clearTimeOutRunnable, so the next setSplashTimeOut
     * builds a new one.
     */
    private Runnable splashTimeOutRunnable;

    /**
     * 5s 钟后闪屏超时
     */
    private void setSplashTimeOut() {
        if (splashTimeOutRunnable == null) {

            splashTimeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    CosXLog.d("HXADManager", "setSplashTimeOut 闪屏广告超时");
                    gotoMainActivity(null);
                }
            };
        }
        if (mHandler != null) {
            // Removed before posting, so repeated calls leave a single pending timeout.
            mHandler.removeCallbacks(splashTimeOutRunnable);
            mHandler.postDelayed(splashTimeOutRunnable, SPLASH_TIME_OUT);
        }
    }


    /**
     * 清除超时消除闪屏的 Runnable
     */
    private void clearTimeOutRunnable() {
        if (mHandler != null && splashTimeOutRunnable != null) {
            mHandler.removeCallbacks(splashTimeOutRunnable);
            splashTimeOutRunnable = null;
        }
    }

    /**
     * 展示运营开屏广告
     */
    public void showOperateAd() {
        // A missing cloud JSON, an empty "splashScreenList" value or an empty parsed list falls
        // back to the platform ad. A list that has entries but whose chosen entry is rejected goes
        // straight to the main page with no fallback.
        JSONObject jsonObject = CloudConfig.getInstance().getCloudJson();
        if (jsonObject == null) {
            showGDTAd();
            return;
        }
        // optString returns an empty string for an absent key, which the isEmpty check below
        // catches.
        String splashJson = jsonObject.optString("splashScreenList");
        if (TextUtils.isEmpty(splashJson)) {
            showGDTAd();
            return;
        }
        SplashScreenList list = GsonWrap.buildGson().fromJson(splashJson, SplashScreenList.class);

        //无配置展示广点通广告
        if (list == null || list.getList() == null || list.getList().isEmpty()) {
            showGDTAd();
            return;
        }
        if (!showAppInternalAd(list)) {
            gotoMainActivity(null);
        }
    }

    /**
     * 应用内部广告 显示 Splash
     */
    private boolean showAppInternalAd(SplashScreenList list) {
        // Recorded before the chosen entry is validated, so it also counts entries that are then
        // rejected.
        HXADManager.getInstance().saveOperateADShow();
        // Round-robin selection: with 3 entries and a stored index of 4, entry 4 % 3 = 1 (the
        // second) is shown and 5 is stored. The stored value only ever increases.
        int index = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSplashIndex", "0"));
        SplashScreenList.ListBean splashScreenBean = (SplashScreenList.ListBean) list.getList().get(index % list.getList().size());//取出要展示的广告
        index = index + 1;
        QDConfig.getInstance().SetSetting("SettingSplashIndex", index + "");//下次展示下一条

        //显示逻辑，时间在 StartTime 之后的才显示
        long curr = System.currentTimeMillis();

        // An entry is rejected when it is null, has no image URL, or has a start time later than
        // System.currentTimeMillis().
        if (splashScreenBean == null || TextUtils.isEmpty(splashScreenBean.getImgUrl()) || curr - splashScreenBean.getStartTime() < 0) {
            return false;
        } else {
            // Tags are set before the image loads, so the skip button, overlay click and
            // auto-close can already see the entry.
            mImageView.setTag(splashScreenBean);//本地运营广告保存到控件上
            mImageViewGoto.setTag(splashScreenBean);//本地运营广告
            loadLocalSplashAdImg(mImageView, splashScreenBean.getImgUrl());
            if (mImageView != null && mImageView.getTag() != null) {
                SplashScreenList.ListBean tag = ((SplashScreenList.ListBean) mImageView.getTag());//本地广告配置实体

                // The shown statistic is logged as soon as the entry is chosen, before its image
                // has loaded.
                TogetherStatistic.statisticSplash(tag.getActionUrl(), tag.getAdId() + "");
            }
            return true;
        }
    }

    /**
     * 显示本地的运营广告
     */
    private boolean loadLocalSplashAdImg(ImageView splashImageView, String url) {

        //图片地址来自 CloudConfig 配置中 splashScreenList key
        ImageUtils.displayImage(url, splashImageView, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // A failed load leaves at once, and no countdown has started.
                gotoMainActivity(null);
                // Returning false leaves Glide's default failure handling in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                //显示跳转 展示时间
                mBottomView.setVisibility(View.VISIBLE);
                mRelSplashGoto.setVisibility(View.VISIBLE);
                //调整展示效果
                resetImgvLayoutParams();
                if (isHotStart) {
                    //更新开屏广告时间
                    HXADManager.getInstance().saveHotShowAdTime(System.currentTimeMillis());
                } else {
                    HXADManager.getInstance().saveLastColdBootShowAdTime();
                }
                countDown();
                // Returning false lets Glide put the loaded image into the ImageView.
                return false;
            }
        });
        return true;

    }

    /**
     * 处理倒计时及关闭消息
     */
    @Override
    public boolean handleMessage(Message message) {
        // A tick calls countDown again; the close message logs an auto-skip when an operations ad
        // is tagged, then leaves.
        switch (message.what) {
            case MSG_COUNT_DOWN:
                countDown();
                break;
            case MSG_SPLASH_AD_CLOSE:
                if (mImageView != null && mImageView.getTag() != null) {
                    SplashScreenList.ListBean tag = ((SplashScreenList.ListBean) mImageView.getTag());
                    TogetherStatistic.statisticSplashAutoSkip(tag.getActionUrl(), tag.getAdId() + "");
                }
                gotoMainActivity(null);
                break;
        }
        // As a Handler.Callback, returning false also lets the Handler's own handleMessage see the
        // message.
        return false;
    }

    /**
     * 循环调用倒计时
     */
    private void countDown() {
        // Each call posts exactly one message. From 5000 ms the button reads 5, 4, 3, 2 and 1 at
        // one-second steps while the time drops to 0; the next call shows only the skip label and
        // posts the close, about 5 s after the first call.
        mBottomView.setVisibility(View.VISIBLE);
        mSkipBtn.setVisibility(View.VISIBLE);
        String text = String.valueOf(mCountDownLeftTime / 1000);
        if (mCountDownLeftTime >= 1000) {
            mSkipBtn.setText(text + " " + getResources().getString(R.string.skip));
            mCountDownLeftTime -= 1000;
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        } else {
            mSkipBtn.setText(getResources().getString(R.string.skip));
            // The close is posted with zero delay, so gotoMainActivity runs from the message loop
            // and not inside this call.
            mHandler.sendEmptyMessageDelayed(MSG_SPLASH_AD_CLOSE, 0);
        }
    }

    /**
     * Centres the image vertically on the real screen height minus the status bar. With a real
     * height of 2400, a status bar of 80 and an image of 600 the top margin is 1200 - 80 - 300 =
     * 820; a negative result leaves the layout unchanged.
     */
    public void adjustImgvLayoutParams() {
        int screenRealHeight = getScreenRealHeight(this);
        int screenWidth = getScreenWidth(this);
        int screenHeight = getScreenHeight(this);
        int statusBarHeight = getStatusBarHeight();
        int navigationBarHeight = getNavigationBarHeight(this);
        int imageCurHeight = getImageCurHeight();
        //ImageView 顶边距
        int topMarginValue = (screenRealHeight / 2) - statusBarHeight - (imageCurHeight / 2);
        if (topMarginValue >= 0) {
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(screenWidth, imageCurHeight);
            imageViewParam.topMargin = topMarginValue;
            imageViewParam.addRule(RelativeLayout.ABOVE, R.id.iv_splash_bottom);
            mImageView.setLayoutParams(imageViewParam);
        }
    }

    /**
     * Scales the logo's height to the screen width: a 400x200 bitmap on a 1080-wide screen gives
     * 200 * 1080 / 400 = 540. Multiplying before dividing keeps integer precision.
     */
    private int getImageCurHeight() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg_logo);
        int imgWidth = bitmap.getWidth();

        int imgHeight = bitmap.getHeight();
        int result = imgHeight * getScreenWidth(this) / imgWidth;
        return result;
    }

    private int getStatusBarHeight() {
        // Reads the platform's own status bar height dimension, in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Reads the platform's own navigation bar height dimension, in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Returns 0 when no WindowManager is available; getSize reports the usable area, without
     * system decorations.
     */
    private static int getScreenWidth(Context context) {
        Display defaultDisplay = getDisplay(context);
        if (defaultDisplay == null) {
            return 0;
        }
        Point screenResolution = new Point();
        defaultDisplay.getSize(screenResolution);
        return screenResolution.x;
    }

    private static int getScreenHeight(Context context) {
        Display defaultDisplay = getDisplay(context);

        if (defaultDisplay == null) {
            return 0;
        }
        Point screenResolution = new Point();
        defaultDisplay.getSize(screenResolution);
        return screenResolution.y;
    }

    /**
     * 包括虚拟按键高度
     */
    private static int getScreenRealHeight(Context context) {
        Display defaultDisplay = getDisplay(context);

        if (defaultDisplay == null) {
            return 0;
        }
        Point screenResolution = new Point();
        // getRealSize includes the system bars, unlike getSize in getScreenHeight.
        defaultDisplay.getRealSize(screenResolution);
        return screenResolution.y;
    }

    /**
     * An Activity uses its own WindowManager; any other Context asks for the system window
     * service, and null comes back only when neither provides one.
     */
    private static Display getDisplay(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (wm != null) {
            return wm.getDefaultDisplay();
        }
        return null;
    }

    /**
     * Replaces any centring from adjustImgvLayoutParams with a zero-margin, full-size layout above
     * the bottom view.
     */
    private void resetImgvLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        params.addRule(RelativeLayout.ABOVE, R.id.iv_splash_bottom);
        mImageView.setLayoutParams(params);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Reports each window focus change to AppMethodBeat.
        AppMethodBeat.at(this, hasWindowFocus);
    }
}
