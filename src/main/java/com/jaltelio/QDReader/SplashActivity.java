/*
 * Shows the launch screen and then hands the user on to the main screen. onCreate either opens the
 * actionUrl of a tapped push message and finishes, or starts cloud and account config loading and,
 * once storage and phone-state permissions are granted, posts a parse message that handleMessage
 * turns into showSplashImage. That method either fades in a configured image with a three-step
 * countdown on the skip button, or skips the image with a one-second delay. In both cases it
 * submits StartCountdownTask, which initialises SDKs and fetches gift eligibility on a pool
 * thread, and only at the end sets readyToEnter. navigateToMain can be reached from the countdown,
 * the skip button or delayedEnterTask; it re-posts itself every second until readyToEnter is true,
 * then starts MainGroupActivity with any gift extras and finishes.
 */
package com.jaltelio.QDReader;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.api.AccountConfig;
import com.jaltelio.QDReader.components.api.DomainPingApi;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.font.FontManager;
import com.jaltelio.QDReader.components.setting.CloudConfig;
import com.jaltelio.QDReader.core.ApplicationContext;
import com.jaltelio.QDReader.core.MessageHandler;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.image.BitmapUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpResp;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.report.ActionReporter;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.sdk.Advertis2Adapter;
import com.jaltelio.QDReader.sdk.AdvertisInfoAdapter;
import com.jaltelio.QDReader.sdk.HeaderAdapter;
import com.jaltelio.QDReader.sdk.UrlParamBuilder;
import com.jaltelio.QDReader.util.ParamentUtil;
import com.jaltelio.QDReader.webview.engine.ProtocolConstants;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.config.OfflineConfigManager;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.config.OfflineConfigState;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.config.OfflineConfigTask;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.ixlefen.pay.YWPay;
import com.ixlefen.sdk.DateUtil;
import com.ixlefen.ywlogin.YWLogin;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.internal.Util;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements Handler.Callback {

    /**
     * Guards startSplashTimer so the parse message is posted at most once, because onCreate,
     * onResume and onRequestPermissionsResult can each call it after permissions are granted.
     */
    private boolean splashTimerStarted = false; //闪屏计时器是否已经开始
    boolean debugFlag = false;

    private QDImageView splashImage;

    private Bitmap splashBitmap;
    private Button skipButton;
    private RelativeLayout bigSplashLayout;
    private LinearLayout splashLayout;
    private MessageHandler handler;
    private AlphaAnimation fadeAnimation;
    private String imgUrl;
    String actionUrl;
    private long startTime;
    private long endTime;
    /**
     * Holds milliseconds, not seconds: showSplashImage sets it to 1000 or 3000, and each countdown
     * tick in handleMessage subtracts 1000.
     */
    int countdownSeconds;//倒计时剩余毫秒数
    /**
     * Becomes true only at the end of fetchGiftInfo on the pool thread; until then navigateToMain
     * re-posts delayedEnterTask every 1000 ms instead of leaving.
     */
    private boolean readyToEnter;
    /**
     * True once onCreate has asked for permissions; it makes onResume re-check them, for example
     * when the user comes back from the settings page opened by the permission dialog.
     */
    private boolean permissionRequested = false;

    /**
     * Kept so that showPermissionDialog reuses one dialog; the dialog's dismiss listener sets this
     * back to null.
     */
    ChargeAlertDialog permissionDialog;

    /**
     * What codes of messages sent to handler: countdownMsgWhat drives the skip-button countdown
     * and parseMsgWhat triggers showSplashImage.
     */
    private final int countdownMsgWhat = 111;
    private final int parseMsgWhat = 222;
    private final int unusedMsgWhat = 333;

    /**
     * Decides whether navigateToMain puts the gift fields into the MainGroupActivity intent, and
     * whether giftTipReceiver keeps a tip or forwards it at once.
     */
    private boolean giftEligible = false;//是否为新用户
    private boolean giftCanReceive = false;//礼物是否能领取
    private String giftMessage = "";//礼物提示

    /**
     * Posted by the image-less path of showSplashImage and re-posted by navigateToMain while
     * readyToEnter is false.
     */
    Runnable delayedEnterTask = new Runnable() {
        @Override
        public void run() {
            navigateToMain();
        }
    };


    /**
     * 页面加载的入口主要做两件事
     * 展示闪屏图片和后台执行其他渠道初始化
     *
     * 闪屏图片的展示是在handler的处理中
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status and navigation bars are made translucent so the splash
        // can draw behind them; the skip button gets an extra 33dp top margin further down for the
        // same versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must run before showSplashImage, because loadSplashImage decodes the cached image to the
        // screen width stored here.
        setupScreenSize();//设置屏幕大小

        handler = new MessageHandler(this);//自定义的handler

        // If the activity was opened by tapping a push notification whose custom JSON has a
        // non-empty actionUrl, that URL is decoded and opened and the splash finishes at once.
        // This skips layout, config loading and permission checks. Malformed JSON is only logged,
        // and the normal splash then continues.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String content = click.getCustomContent();
            if (content != null && content.trim().length() > 0) {
                try {
                    JSONObject json = new JSONObject(content);
                    String url = json.optString("actionUrl");
                    if (url != null && url.length() > 0) {
                        openUrl(Uri.decode(url));
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    QDLog.exception(e);
                }
            }
        }

        setContentView(R.layout.splash_new_layout);
        TextView tencentIdView = (TextView) findViewById(R.id.splash_cepingtuan);
        splashImage = (QDImageView) findViewById(R.id.img_splash_screen);
        skipButton = (Button) findViewById(R.id.splash_skip_button);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
            layoutParams.setMargins(0,DensityUtil.dip2px(this,33),DensityUtil.dip2px(this,13),0);
            skipButton.setLayoutParams(layoutParams);
        }

        bigSplashLayout = (RelativeLayout) findViewById(R.id.big_splash_layout);
        splashLayout = (LinearLayout) findViewById(R.id.splash_layout);
        //先把图片隐藏，等下载成功和闪屏显示阶段再显示
        bigSplashLayout.setVisibility(View.GONE);

        //测评团渠道包隐藏该视图
        String channel= AppConfig.getInstance().getPackageChannel();
        try {
            if (channel != null && "cepingtuan".equalsIgnoreCase(channel)) {
                tencentIdView.setVisibility(View.GONE);
            }
        }catch (Exception ex) {
            QDLog.exception(ex);
        }

        //拉起云配置所有数据
        CloudConfig.getInstance().loadConfig(getApplicationContext(), new CloudConfig.CloudConfigCallback() {
            @Override
            public void onReceiveSucess(String currentVersion, String lastVersion, String te) {
            }
        });
        AccountConfig.getInstance().requestData(getApplicationContext(), new AccountConfig.Callback() {
            @Override
            public void onReceiveSucess() {
            }
        });

        /**
         * 兼容Android 6.0
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the timer starts only if both permissions are already
            // granted. Otherwise a runtime request with code 666 is made, and the timer is started
            // later from onRequestPermissionsResult or onResume. Below 6.0 permissions are granted
            // at install time, so the timer starts at once.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                startSplashTimer();
                permissionRequested = false;
            } else {
                ActivityCompat.requestPermissions(SplashActivity.this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        666);

                permissionRequested = true;
            }
        } else {
            startSplashTimer();
            permissionRequested = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jaltelio.QDReader.ACITON_POP_GIFT_TIP");
            // onStart runs on every return to the foreground, so the flag keeps the receiver from
            // being registered twice.
            if (!giftTipReceiverRegistered) {
                registerReceiver(giftTipReceiver, filter);
                giftTipReceiverRegistered = true;
            }
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
    }

    private void startSplashTimer() {
        QDLog.d("闪屏 startParseSplashScreen 请求");
        // Posts parseMsgWhat with a 1000 ms delay, so showSplashImage runs about one second after
        // the first permitted call.
        if (!splashTimerStarted) {
            splashTimerStarted = true;
            QDLog.d("闪屏 startParseSplashScreen 允许");
            Message message = new Message();
            message.what = parseMsgWhat;
            handler.sendMessageDelayed(message, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume after a request was made, for example when returning from system
        // settings. If both permissions are now granted, device info is loaded and the timer
        // started; repeated calls do nothing extra because of splashTimerStarted. Otherwise the
        // explanation dialog is shown again.
        if (permissionRequested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean requestPermissionReadSdcard = ActivityCompat.checkSelfPermission(SplashActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean requestPermissionReadPhoneStatus = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (requestPermissionReadSdcard && requestPermissionReadPhoneStatus) {
                AppConfig.getInstance().loadDeviceInfo();
                startSplashTimer();
            } else {
                showPermissionDialog(getString(R.string.permission_use_tips_title), getString(R.string.permission_use_tips_message), true, true);
            }
        }
    }


    /**
     * Builds the dialog only when none exists, and shows an existing but hidden one again. The
     * positive button opens this app's system details page so the user can grant the permissions
     * there. The exit button dismisses the dialog and finishes the activity. The dialog cannot be
     * cancelled with back, so the user must pick one of the two.
     */
    private void showPermissionDialog(String title, String message, boolean showAgree, boolean showExit) {
        if (permissionDialog == null) {
            permissionDialog = new ChargeAlertDialog(this);
            permissionDialog.setTitle((CharSequence) title);
            permissionDialog.setMessage(message);
            if (showAgree) {
                permissionDialog.setPositiveButton(getString(R.string.shouyuquanxian), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivity(settingsIntent);
                    }
                }, false);
            }
            if (showExit) {
                permissionDialog.setNegativeButton(getString(R.string.tuichu_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SplashActivity.this.finish();
                    }
                });
            }
            permissionDialog.setCancelable(false);
            // Clearing the field on dismiss lets the next call build a fresh dialog instead of
            // reusing a dismissed one.
            permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    permissionDialog = null;
                }
            });
            permissionDialog.show();
        }
        if (!permissionDialog.isShowing())
            permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 666 is the request code used in onCreate. Only the first grant result, the storage
        // permission, is checked here, while navigateToMain re-checks both permissions before
        // leaving.
        if (requestCode == 666) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppConfig.getInstance().loadDeviceInfo();
                startSplashTimer();
            } else {
                showPermissionDialog(getString(R.string.permission_use_tips_title), getString(R.string.permission_use_tips_message), true, true);
            }
        }
    }

    @Override
    protected boolean getTranslucentStatus() {
        return false;
    }

    @Override
    protected boolean getFlingBackFeature() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The image view is detached from the bitmap before it is recycled, so the view never
        // draws a recycled bitmap.
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashImage.setImageBitmap(null);
            splashBitmap.recycle();
        }

        // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        try {
            unregisterReceiver(giftTipReceiver);
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
    }

    /**
     * 展示闪屏图片的主方法
     */
    private void showSplashImage() {

        // Each field is set only when its key is present; a missing key leaves the earlier value,
        // which is null for the strings and 0 for the times.
        try {
            //拿出本地存储的闪屏配置
            JSONObject data = CloudConfig.getInstance().getSplashConfig();
            if (data != null) {
                if (data.has("ImgUrl")) {
                    imgUrl = data.optString("ImgUrl");//开屏图片url
                }
                if (data.has("ActionUrl")) {
                    actionUrl = data.optString("ActionUrl");
                }
                if (data.has("StartTime")) {
                    startTime = data.optLong("StartTime");
                }
                if (data.has("EndTime")) {
                    endTime = data.optLong("EndTime");
                }
            }
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
        // The image is shown only when now lies strictly between StartTime and EndTime, a URL is
        // set, and loadSplashImage returns a decoded bitmap. loadSplashImage is the last test, so
        // it is reached, and may start a download, only when the other checks pass.
        if (!isInSplashPeriod() || TextUtils.isEmpty(imgUrl) || imgUrl.equals("") || !loadSplashImage(imgUrl)) {
            //不在展示时间内或图片未就绪，直接跳过
            bigSplashLayout.setVisibility(View.GONE);
            // startCountdown with cancelable false makes the pool task sleep the same 1000 ms
            // before initialising, and delayedEnterTask fires after 1000 ms. navigateToMain then
            // waits in one-second steps until fetchGiftInfo has set readyToEnter.
            countdownSeconds = 1000;
            startCountdown(countdownSeconds, false);
            handler.postDelayed(delayedEnterTask, countdownSeconds);
            QDLog.d("闪屏,走的直接过");
        } else {
            //在展示时间内做展示闪屏页的操作
            fadeAnimation = new AlphaAnimation(0, 1);
            fadeAnimation.setDuration(800);
            fadeAnimation.setFillAfter(true);
            bigSplashLayout.setAnimation(fadeAnimation);
            bigSplashLayout.setVisibility(View.VISIBLE);
            fadeAnimation.startNow();

            // Tapping the image opens ActionUrl when the config supplied one, while the countdown
            // keeps running.
            splashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(actionUrl)) {
                        openUrl(actionUrl);
                    }
                }
            });

            // With 3000 the first tick shows 3 at once, then 2 and 1 one second apart, and the
            // fourth tick, about 3 s in, calls navigateToMain. startCountdown(0, true) runs the
            // initialisation at once, without sleeping.
            countdownSeconds = 3000;
            if (countdownSeconds > 0) {
                startCountdown(0, true);
                skipButton.setOnClickListener(skipClickListener);
                //非0，就走倒计时
                Message msg = new Message();
                msg.what = countdownMsgWhat;
                handler.sendMessage(msg);
                QDLog.d("闪屏,走的3秒倒数");
            }
        }
    }

    /**
     * Uses strict bounds against System.currentTimeMillis, so the config times are read as epoch
     * milliseconds. With no config both times are 0 and the result is false.
     */
    private boolean isInSplashPeriod() {
        long now = System.currentTimeMillis();
        return now > startTime && now < endTime;
    }

    //从本地缓存加载闪屏图片，缓存不存在时下载
    private boolean loadSplashImage(String url) {
        boolean loadResult = false;
        // The cache file is named after the MD5 hex of the URL plus a ".1" suffix, inside the
        // image cache directory.
        String filePath = PathConfig.getImageCachePath() + Util.md5Hex(url) + ".1";
        File file = new File(filePath);
        if (file.exists()) {
            // The image is decoded, sampled down to the stored screen width and the current
            // splashLayout height. An OutOfMemoryError is logged and leaves splashBitmap null, so
            // false is returned and the splash is skipped.
            int viewHeight = splashLayout.getHeight();
            try {
                splashBitmap = BitmapUtil.decodeSampledBitmap(filePath, AppConfig.getInstance().getScreenWidth(), viewHeight);
            } catch (OutOfMemoryError e) {
                QDLog.exception(e);
            }
            if (splashBitmap != null) {
                splashImage.setImageBitmap(splashBitmap);
                loadResult = true;
            }
        } else {
            // When no cached file exists, a bitmap download is started with logging off and false
            // is returned, so this launch skips the image.
            QDHttp qdHttp = new QDHttp();
            qdHttp.setLoggingEnabled(false);
            qdHttp.getBitmap(this, url,null);
        }
        return loadResult;
    }

    /**
     * Skipping goes through navigateToMain, so it still waits for permissions and readyToEnter.
     */
    View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToMain();
        }
    };


    /**
     * Submits to the pool returned by getInstance(0), so the SDK setup and the network call in
     * fetchGiftInfo run off the main thread.
     */
    private void startCountdown(final int durationMS, final boolean cancelable) {
        QDThreadPool.getInstance(0).submit(new StartCountdownTask(this,durationMS,cancelable));
    }

    /**
     * Holds the activity only weakly while it waits in the pool queue; once run starts, the local
     * variable holds it strongly through the sleep and the init calls. The steps run in order, and
     * fetchGiftInfo makes a blocking request that sets readyToEnter only when it ends.
     */
    static class StartCountdownTask implements Runnable {

        WeakReference<SplashActivity> activityRef;
        private final int durationMS;
        private final boolean cancelable;


        StartCountdownTask(SplashActivity activity, int durationMS, boolean cancelable) {
            activityRef = new WeakReference<>(activity);
            this.durationMS = durationMS;
            this.cancelable = cancelable;
        }


        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            // Only the image-less path passes cancelable false; there the task sleeps for
            // durationMS, 1000 ms, before initialising.
            if (!cancelable) {
                try {
                    Thread.sleep(durationMS);
                } catch (InterruptedException e) {
                    QDLog.exception(e);
                }
            }

            //初始化在后台线程执行，避免阻塞主线程
            activity.initIxlefenSdk();
            activity.initComponents();
            activity.fetchGiftInfo();
            activity.sendPreloadBookBroadcast();


            // Drops the reference once the work is done, so the finished task no longer points at
            // the activity.
            activityRef = null;
        }

    }


    /**
     * Called on the pool thread from StartCountdownTask, before the gift request; it passes the
     * three adapters and the SDK key from AppConfig.
     */
    final void initIxlefenSdk() {
        DateUtil.init(
                getApplication(),
                new Advertis2Adapter(),
                new AdvertisInfoAdapter(),
                new HeaderAdapter(),
                AppConfig.getInstance().getSdkKey()
        );
    }

    final void initComponents() {
        FontManager.getInstance().init();//字体管理
    }


    /**
     * The isFinishing guard matters because the countdown, the skip button and delayedEnterTask
     * can each arrive here; the first call that gets through finishes the activity, and later
     * calls return. On Android 6.0 and later, missing permissions bring up the dialog instead of
     * leaving. A false readyToEnter re-posts delayedEnterTask after 1000 ms.
     */
    final void navigateToMain() {
        if (isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean requestPermissionReadSdcard = ActivityCompat.checkSelfPermission(SplashActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean requestPermissionReadPhoneStatus = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!(requestPermissionReadSdcard && requestPermissionReadPhoneStatus)) {
                showPermissionDialog(getString(R.string.permission_use_tips_title), getString(R.string.permission_use_tips_message), true, true);
                return;
            }
        }

        if (!readyToEnter) {
            handler.postDelayed(delayedEnterTask, 1000);
            return;
        }

        ActionReporter.report("", false);


        Intent intent = new Intent();
        // "-1" is the default returned while SettingSortType is unset. When it is unset and
        // isFirstLaunch is false, meaning no QDReader entry exists under the root path, the
        // setting is stored as "1"; otherwise it stays unset.
        if ("-1".equals(QDConfig.getInstance().GetSetting("SettingSortType", "-1")) && !isFirstLaunch()) {
            QDConfig.getInstance().SetSetting("SettingSortType", "1");
        }
        intent.setClass(SplashActivity.this, MainGroupActivity.class);
        // Gift extras go into the intent only for eligible users; for others, giftTipReceiver has
        // already forwarded any tip as a broadcast.
        if (giftEligible) {
            ParamentUtil.putCanReceiveGift(intent, giftCanReceive);
            ParamentUtil.putNewUser(intent, giftEligible);
            ParamentUtil.putGiftMessage(intent, giftMessage);
        }
        SplashActivity.this.startActivity(intent);
        SplashActivity.this.finish();
    }

    /**
     * Returns hasLegacyDataDir as is: true when something named QDReader exists under PathConfig's
     * root path.
     */
    private boolean isFirstLaunch() {
        return hasLegacyDataDir();
    }

    private boolean hasLegacyDataDir() {
        boolean exists = false;
        // Any exception while checking the path counts as "does not exist".
        String dataDirPath = PathConfig.getRootPath() + "QDReader";
        try {
            File file = new File(dataDirPath);
            exists = file.exists();
        } catch (Exception ex) {
            exists = false;
        }
        return exists;
    }


    /**
     * 先把设备的宽度和高度拿出来
     */
    private void setupScreenSize() {
        // Width and height are read in pixels from the default display and stored in AppConfig for
        // later use, such as decoding the splash image.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        QDLog.d("屏幕的宽和高分别是：" + "screenWidth==" + screenWidth + "  ;" + "screenHeight==" + screenHeight);

        AppConfig.getInstance().setScreenWidth(screenWidth);
        AppConfig.getInstance().setScreenHeight(screenHeight);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case countdownMsgWhat:
                // seconds is computed before the decrement. With 3000 the button shows 3 and the
                // value drops to 2000; the same happens for 2 and 1; at 0 the else branch calls
                // navigateToMain.
                int seconds = countdownSeconds / 1000;
                String skipStr = "";
                if (countdownSeconds >= 1000) {
                    skipStr = getString(R.string.tiaoguo) + "\n" + seconds + "";
                    skipButton.setText(skipStr);
                    countdownSeconds -= 1000;
                    Message msg_0 = new Message();
                    msg_0.what = countdownMsgWhat;
                    handler.sendMessageDelayed(msg_0, 1000);//间隔1秒
                } else {
                    navigateToMain();
                }
                break;
            case parseMsgWhat:
                showSplashImage();
                break;
        }
        return false;
    }

    private boolean giftTipReceiverRegistered;
    /**
     * Stores the tip message and the receive flag from the broadcast. If giftEligible is true at
     * that moment, they are kept for the intent that navigateToMain builds. Otherwise they are
     * re-sent as an ACTION_POP_GIFT_CENTER_TIP broadcast and then cleared, so they are not passed
     * on a second time.
     */
    BroadcastReceiver giftTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            giftMessage = intent.getStringExtra(Constants.ACITON_GIFT_PARAM_MESSAGE);
            giftCanReceive = intent.getBooleanExtra(Constants.ACITON_GIFT_PARAM_GIFT_RECEIVE, false);
            if (giftEligible) {
                return;
            }
            // 未进入首页时转发礼物提示
            Intent mainActivityIntent = new Intent(Constants.ACTION_POP_GIFT_CENTER_TIP);
            mainActivityIntent.putExtra(Constants.ACITON_GIFT_PARAM_MESSAGE, giftMessage);
            mainActivityIntent.putExtra(Constants.ACITON_GIFT_PARAM_GIFT_RECEIVE, giftCanReceive);
            sendBroadcast(mainActivityIntent);

            giftMessage = "";
            giftCanReceive = false;
        }
    };

    /**
     * Runs on the pool thread and blocks on the new-user check for this device id. Only a
     * successful response with Result 0 updates the gift fields; any exception is printed.
     * readyToEnter is set after every outcome, so navigateToMain is never held back by a failed
     * request.
     */
    final void fetchGiftInfo() {
        try {
            String deviceId = AppConfig.getInstance().getDeviceId();
            QDHttpResp resp = DomainPingApi.checkNewUser(deviceId);
            if (resp.isSuccess()) {
                JSONObject json = resp.toJson();
                int result = json.optInt("Result");
                if (0 == result) {
                    JSONObject data = json.optJSONObject("Data");
                    int isNewUser = data.optInt("IsNewUser");
                    int isNewDevice = data.optInt("IsNewDevice");
                    // These values can later be replaced by giftTipReceiver if a tip broadcast
                    // arrives.
                    giftCanReceive = 1 == data.optInt("CanReceiveGiftBag");
                    giftMessage = data.optString("GiftBagMessage");
                    // Eligibility changes only when IsNewDevice is 1. IsNewUser 0 gives not
                    // eligible, 1 gives eligible, and -1 gives eligible with giftCanReceive forced
                    // to true. Any other value, or a device that is not new, leaves giftEligible
                    // as it was, false by default.
                    if (1 == isNewDevice) {
                        switch (isNewUser) {
                            case 0:
                                giftEligible = false;
                                break;
                            case 1:
                                giftEligible = true;
                                break;
                            case -1:
                                giftEligible = true;
                                giftCanReceive = true;
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        readyToEnter = true;
    }

    /**
     * Sent through the application context, so delivery does not depend on this activity still
     * being alive.
     */
    final void sendPreloadBookBroadcast() {
        // 加载预加载书籍
        Intent loadPreloadBookIntent = new Intent("com.jaltelio.QDReader.ACTION_LOAD_PRELOAD_BOOK");
        ApplicationContext.getInstance().getApplicationContext().sendBroadcast(loadPreloadBookIntent);
    }



    /**
     * Builds the login URL parameters from AppConfig's app id, platform id, channel, device key,
     * device GUID and user id, and initialises YWLogin with the debug flag from Urls.
     */
    final void initYwLogin() {
        int appId = AppConfig.getInstance().getLoginAppId();
        int platform = AppConfig.getInstance().getLoginPlatformId();
        String channel = AppConfig.getInstance().getChannel();
        String deviceKey = AppConfig.getInstance().getDeviceKey();
        String deviceId = AppConfig.getDeviceGuid();
        String userId = String.valueOf(AppConfig.getInstance().getUserId());
        YWLogin.init(ApplicationContext.getInstance(), UrlParamBuilder.build(appId, platform, channel, deviceKey, deviceId, userId), Urls.ywLoginSdkDebug);
        QDLog.d("YWLogin.init", channel + " | " + deviceKey + " | " + deviceId + " | " + userId);
    }

    /**
     * Initialises YWPay with the pay app id, platform id, device key and channel from AppConfig,
     * and the fixed debug value below.
     */
    final void initYwPay() {
        int appId = AppConfig.getInstance().getPayAppId();
        int platform = AppConfig.getInstance().getPayPlatformId();

        String channel = AppConfig.getInstance().getChannel();
        String deviceKey = AppConfig.getInstance().getDeviceKey();

        QDLog.d("YWPay.init", channel + " | " + deviceKey);

        int debug = 4;
        YWPay.init(ApplicationContext.getInstance(), appId, platform, deviceKey, channel, debug);
    }

    /**
     * 在闪屏提前加载首页离线包配置
     */
    private void preloadOfflineHome(final Context context, final String url) {
        // The flag is reset first, so it is true only if this call's config request succeeds. The
        // method returns early when offline packages are disabled or there is no package info for
        // url. The request itself always targets Urls.getH5HomePageUrl(), so url only decides
        // whether it is made.
        ProtocolConstants.homeOfflineLoaded = false;
        if (!ProtocolConstants.offlineEnabled) {
            return;
        }
        OfflineConfigState.configCache = "";
        if (OfflineConfigManager.getInstance().getPackageInfo(context, url) == null) {
            return;
        }
        try {
            new OfflineConfigTask(context, Urls.getH5HomePageUrl(), new AsyncTaskCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess(QDHttpResp resp) {
                    QDLog.d("加载首页离线包配置信息成功!");
                    ProtocolConstants.homeOfflineLoaded = true;
                }

                @Override
                public void onError(QDHttpResp resp) {
                    QDLog.d("加载首页离线包配置信息失败!");
                }

                @Override
                public void onEnd() {

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
