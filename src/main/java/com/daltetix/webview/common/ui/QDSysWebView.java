/*
 * Hosts a system web view inside a pull-to-refresh container, with a top progress bar and an error
 * view with a retry button. getChildView inflates the layout and creates the web view, so it must
 * run before initWebView, goBack, reload and getUrl, which use the web view without a null check.
 * initWebView configures settings and cookies, then loads the start URL directly or through the
 * offline manager on a pool thread. Progress callbacks from the chrome client animate the bar in
 * stages, and setErrorState swaps the web view for the error view. Lifecycle calls are forwarded
 * to the web view.
 */
package com.daltetix.webview.common.ui;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.core.util.ImgSignAESUtils;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.engine.AuthorizeConfig;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.offline.OfflineManager;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;
import com.daltetix.R;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.webview.QDWebViewProgressBar;
import com.jaltelio.QDReader.webview.engine.QDAuthorizeConfig;
import com.daltetix.webview.sys.CustomSysWebChromeClient;
import com.daltetix.webview.sys.CustomSysWebView;

import java.util.HashMap;
import java.util.Map;

public class QDSysWebView extends QDWebView {

    private View view;
    /**
     * Stays null until getChildView runs, which is why loadUrl, onResume, onPause and destroy
     * check it first.
     */
    private CustomSysWebView mSysWebView;
    /**
     * Created only when null, so applySkin re-running initUI keeps the same handler and any
     * REFRESH_CANCEL message still pending on it.
     */
    private WeakReferenceHandler mHandler;
    /**
     * Cookie domain for the device, account and locale cookies written in syncCookies.
     */
    public static final String DEFAULT_DOMAIN = ".novel-reader.example";

    private String mUrl;
    /**
     * An empty value makes initWebView issue a GET, and a non-empty one makes it POST these bytes.
     * destroy sets it to null.
     */
    private String mPostBody = "";
    /**
     * When false, canChildScrollUp always reports the content as scrollable, so a pull never
     * starts a refresh.
     */
    private boolean pullRefresh = true;

    private View.OnClickListener titleClickListener;
    private QDSysWebView.QDWebViewRefreshListener refreshListener;
    private QDWebView.WebViewVisibleChangeEvent visibleChangeEvent;
    private LinearLayout errorView;
    private TextView errorRetry;
    /**
     * Tracks which of the web view and the error view is showing. setErrorState returns early when
     * the value would not change.
     */
    private boolean errorState;

    private float mPrevX;
    private float mPrevY;
    private int mTouchSlop = 20;

    private QDWebViewProgressBar mTopProgress;
    private boolean mUseProgressBar = false;

    /**
     * Holds System.currentTimeMillis from initUI and is passed to reportPageData as the start time
     * of the page load.
     */
    private long startNs;

    /**
     * Set once the fade-out finishes. Until reset runs, every progress callback only keeps the bar
     * GONE.
     */
    private boolean isProgressHide = false;
    /**
     * Set when the 1→80 animation starts, so later progress callbacks do not restart it.
     */
    private boolean isProgressContinue = false;
    /**
     * Limits reportPageData to one call per initUI, whether the load succeeded or failed.
     */
    private boolean isRecord;
    private int currentProgress = -1;
    /**
     * Guards the final animation to 99 so that finishOperation and waitOperation cannot both start
     * it.
     */
    private boolean isEndAnimation = false;
    private AsyncCallback callBack;

    /**
     * Message code posted 20 seconds after a listener-driven refresh. It stops the spinner if
     * loading is still under way.
     */
    private static final int REFRESH_CANCEL = -1;

    /**
     * Application context, used for reports, toasts, animations and offline loading, so the view
     * does not hold an Activity through this field.
     */
    private Context ctx;

    public QDSysWebView(Context context) {
        super(context);
        ctx = context.getApplicationContext();
        initUI();
    }

    public QDSysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context.getApplicationContext();
        initUI();
    }

    public QDSysWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        ctx = context.getApplicationContext();
        initUI();
    }

    /**
     * Only re-runs initUI, which restarts the load timer and re-arms the one-time page report. It
     * does not touch any colors.
     */
    @Override
    public void applySkin() {
        initUI();
    }

    @Override
    public void setAllViewBgColor(ViewGroup layout, int resId) {
        final int count = layout.getChildCount();

        for (int i = 0; i < count; i++) {
            View v = layout.getChildAt(i);
            if (v != null && (v instanceof ViewGroup)) {
                setAllViewBgColor((ViewGroup) v, resId);
            } else {
                if (v != null) {
                    v.setBackgroundResource(resId);
                }
            }
        }
    }

    /**
     * Runs once the bar reaches 99: it jumps to 100, then fades the bar out.
     */
    private QDWebViewProgressBar.OnEndListener progressEndAnimListener = new QDWebViewProgressBar.OnEndListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onEnd() {
            mTopProgress.setNormalProgress(100);
            hideProgressWithAnim();
        }

        @Override
        public void onCancel() {

        }
    };

    private AnimationSet getDismissAnim(Context context) {
        AnimationSet set = new AnimationSet(context, null);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300L);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * When the 300 ms fade ends, the bar is hidden and reset to 0, and isProgressHide makes later
     * callbacks leave it hidden.
     */
    private void hideProgressWithAnim() {
        AnimationSet dismissAnim = getDismissAnim(ctx);
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopProgress.setVisibility(GONE);
                isProgressHide = true;
                isProgressContinue = false;
                currentProgress = 100;
                mTopProgress.setNormalProgress(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTopProgress.startAnimation(dismissAnim);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_CANCEL && getIsLoading()) {
            setRefreshing(false);
        }
        return false;
    }

    private void initUI() {
        startNs = System.currentTimeMillis();
        isRecord = false;
        if (mHandler == null)
            mHandler = new WeakReferenceHandler(this);
    }

    @Override
    public void setErrorState(boolean isError) {
        if (errorState == isError)
            return;
        if (!isError) {
            if (mSysWebView != null && mSysWebView.getVisibility() != View.VISIBLE) {
                mSysWebView.setVisibility(View.VISIBLE);
                setRefreshEnable(true);
            }
            if (errorView != null && View.GONE != errorView.getVisibility()) {
                errorView.setVisibility(GONE);
            }
        } else {
            if (mSysWebView != null && View.GONE != mSysWebView.getVisibility()) {
                mSysWebView.setVisibility(View.GONE);
                setRefreshEnable(false);
            }
            if (errorView != null && View.VISIBLE != errorView.getVisibility()) {
                errorView.setVisibility(VISIBLE);
            }
        }
        errorState = isError;
    }

    @Override
    public void useProgress(boolean useProgressBar) {
        // It must be set before initWebView, which reads it once.
        mUseProgressBar = useProgressBar;
    }

    /**
     * Drives the bar in stages: the first progress callback animates 1→80 over a network-based
     * time, then waitOperation animates 80→99. finishOperation instead reaches 99 in 300 ms.
     * Reaching 99 sets 100 and fades the bar. reset re-arms every stage.
     */
    private CustomSysWebChromeClient.QDWebViewProgressCallBack sysProgressCallBack = new CustomSysWebChromeClient.QDWebViewProgressCallBack() {
        @Override
        public void errorOperation() {
            // The failure report is made only if no earlier report was made. The bar is then
            // finished so it does not stay on screen over the error view.
            if (!isRecord) {
                DataRecordUtils.reportPageData(ctx, false, false, startNs);
                isRecord = true;
            }
            setErrorState(true);
            finishOperation(true);
        }

        @Override
        public void finishOperation(boolean progressEndAnim) {
            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(GONE);
                }
                return;
            }

            if (isEndAnimation)
                return;

            isEndAnimation = true;
            // A fixed 300 ms so the end of the bar is quick whatever the network speed.
            mTopProgress.setCurProgress(99, 300, progressEndAnimListener);
        }

        @Override
        public void progressOperation(int mCurProgress) {
            // Progress above 80 counts as a successful load for the report. For example, 85
            // reports success once, while 80 reports nothing.
            if (mCurProgress > 80 && !isRecord) {
                DataRecordUtils.reportPageData(ctx, true, false, startNs);
                isRecord = true;
            }
            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(GONE);
                }
                return;
            }
            // Only the first callback after reset starts the animation. The bar then follows its
            // own timing, not the value reported by the page.
            if (isProgressContinue) {
                return;
            }
            isProgressContinue = true;
            if (mTopProgress.getVisibility() != View.VISIBLE) {
                mTopProgress.setVisibility(View.VISIBLE);
                mTopProgress.setNormalProgress(1);
            }
            // When the 80 mark is reached, waitOperation continues the bar to 99 unless the end
            // animation has already begun.
            mTopProgress.setCurProgress(80, mTopProgress.getAnimTimeByNetwork(), new QDWebViewProgressBar.OnEndListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    waitOperation();
                }

                @Override
                public void onCancel() {

                }
            });

        }

        @Override
        public void waitOperation() {
            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(GONE);
                }
                return;
            }
            if (isEndAnimation)
                return;
            mTopProgress.setCurProgress(99, mTopProgress.getAnimTimeByNetwork(), progressEndAnimListener);

        }

        @Override
        public void reset() {
            // Called by the retry button before reloading. It sets the bar to 1 without changing
            // its visibility.
            mTopProgress.setNormalProgress(1);

            isProgressContinue = false;
            currentProgress = -1;
            isProgressHide = false;
            isEndAnimation = false;
        }
    };


    @Override
    public void setPostBody(String val) {
        mPostBody = val;
    }

    @Override
    public boolean isErrorState() {
        return errorState;
    }

    @Override
    public View getWebView() {
        return mSysWebView;
    }

    @Override
    public void loadUrl(String url) {
        mUrl = url;
        if (mSysWebView != null)
            loadUrl(mSysWebView, mUrl);
    }

    @Override
    public void setPullRefresh(boolean pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    @Override
    public String getCurrentUrl() {
        return mUrl;
    }

    @Override
    public void titleClickEvent(View v) {
        if (titleClickListener != null) {
            titleClickListener.onClick(v);
        }
    }

    @Override
    public void onResume() {
        if (visibleChangeEvent != null) {
            visibleChangeEvent.visibleChange(true);
        }
        if (mSysWebView != null) {
            mSysWebView.resumeTimers();
            mSysWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (visibleChangeEvent != null) {
            visibleChangeEvent.visibleChange(false);
        }
        // Stops the spinner so it is not still showing when the page comes back.
        if (getIsLoading()) {
            setRefreshing(false);
        }
        if (mSysWebView != null) {
            mSysWebView.onPause();
            mSysWebView.pauseTimers();
        }
    }

    @Override
    public void destroy() {
        if (mSysWebView != null) {
            try {
                mSysWebView.stopLoading();
                mSysWebView.getSettings().setJavaScriptEnabled(false);
                mSysWebView.clearHistory();
                mSysWebView.clearView();
                mSysWebView.removeAllViews();
                ((ViewGroup) mSysWebView.getParent()).removeView(mSysWebView);
                mSysWebView.setOnTouchListener(null);
                mSysWebView.setOnScrollListener(null);
                mSysWebView.setDownloadListener(null);
                mSysWebView.setWebChromeClient(null);
                mSysWebView.setWebViewClient(null);
                mSysWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        mPostBody = null;
        mUrl = null;
    }

    /**
     * Expects the inflated root to be a ViewGroup. The web view fills it at full width and height.
     */
    private void generateView(Context context) {
        CustomSysWebView webView = new CustomSysWebView(context);
        webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        ((ViewGroup) view).addView(webView);
        mSysWebView = webView;
    }

    @Override
    protected View getChildView(Context context) {
        if (mSysWebView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.qdwebview, null);

            if (mSysWebView == null) {
                generateView(context);
            }

            mTopProgress = (QDWebViewProgressBar) view.findViewById(R.id.browser_progress);
            errorView = (LinearLayout) view.findViewById(R.id.qd_loading_view_error);
            errorRetry = (TextView) view.findViewById(R.id.qd_loading_view_retry_btn);
            errorRetry.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        setErrorState(false);
                        sysProgressCallBack.reset();
                        mSysWebView.reload();
                    } else
                        QDToast.showAtCenter(getContext(), R.string.network_error_disconnect, Toast.LENGTH_LONG);
                }
            });
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    sendRefreshToH5();
                }
            });
        }
        return view;
    }

    @Override
    public void sendRefreshToH5() {
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            if (isRefreshing()) {
                setRefreshing(false);
            }
            QDToast.showAtCenter(ctx.getApplicationContext(), ErrorCode.getResultMessage(-10004), Toast.LENGTH_SHORT);
            return;
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
            mHandler.removeMessages(REFRESH_CANCEL);
            if (getIsLoading()) {
                mHandler.sendEmptyMessageDelayed(REFRESH_CANCEL, 20000);
            }
        } else if (mSysWebView != null && mSysWebView.getVisibility() == View.VISIBLE) {
            mSysWebView.reload();
        }
    }

    private void loadUrl(CustomSysWebView webView, String url) {
        Map<String, String> map = new HashMap<>();
        // The QDInfo header is added only when the encrypted info is non-empty.
        String qdinfo = QDAppInfo.getInstance().getQDInfoEncrypt();
        if (qdinfo != null && qdinfo.length() > 0) {
            map.put("QDInfo", qdinfo);
        }
        webView.loadUrl(url, map);
    }

    @Override
    public boolean canChildScrollUp() {
        if (!pullRefresh) {
            return true;
        }
        return mSysWebView != null ? mSysWebView.getScrollY() > 0 : super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void initWebView(final String startUrl, CustomSysWebChromeClient customSysWebChromeClient, WebViewClient webViewClient, AsyncCallback cb) {
        callBack = cb;
        mSysWebView.setWebChromeClient(customSysWebChromeClient);
        mSysWebView.setWebViewClient(webViewClient);
        mSysWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mSysWebView.requestFocusFromTouch();
        if (mUseProgressBar) {
            customSysWebChromeClient.setProgressBar(mTopProgress, sysProgressCallBack);
        }
        try {
            WebSettings settings = mSysWebView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                // The app's agent suffix is appended to the system default, not put in its place.
                settings.setUserAgentString(settings.getUserAgentString() + QDAppInfo.getInstance().getWebViewUserAgent());
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                // These two setters exist only from API 16.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    settings.setAllowUniversalAccessFromFileURLs(false);
                    settings.setAllowFileAccessFromFileURLs(false);
                }
            }
            mSysWebView.setClickable(true);
            mSysWebView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    return false;
                }
            });

            syncCookies();

            AuthorizeConfig.setClass(QDAuthorizeConfig.class);

            if (TextUtils.isEmpty(startUrl)) {
                return;
            }
            mUrl = startUrl;

            // With offline H5 off, the body picks GET or POST. With it on, the offline manager
            // loads on a pool thread and reports to callBack, and mPostBody is not used.
            if (!QDH5Config.USE_OFFLINE_H5) {
                if (TextUtils.isEmpty(mPostBody)) {
                    mSysWebView.loadUrl(startUrl);
                } else {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    mSysWebView.postUrl(startUrl, mPostBody.getBytes());
                }
            } else {
                ThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        OfflineManager.getInstance().loadUrlAsync(ctx, startUrl, callBack);
                    }
                });
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    @Override
    public void syncCookies() {
        // A night setting equal to 1 counts as dark.
        boolean isDark = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        syncCookies(mSysWebView, isDark);
    }

    /**
     * Writes to the process-wide CookieManager, so every web view in the app sees these cookies. A
     * missing key or guid setting gives empty cookies such as "ywkey=". If an error stops the
     * method partway, it is logged and the cookies already set stay set.
     */
    public void syncCookies(WebView webView, boolean isDark) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (null != webView) {
                // Third-party cookies are enabled only when a web view is supplied.
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            String ywKey = QDConfig.getInstance().GetSetting("SettingYWKey", "");
            String ywGuid = QDConfig.getInstance().GetSetting("SettingYWGuid", "");

            cookieManager.setCookie(DEFAULT_DOMAIN, "deviceInfo=" + QDAppInfo.getInstance().getQDInfoEncrypt());
            cookieManager.setCookie(DEFAULT_DOMAIN, "ywkey=" + ywKey);
            cookieManager.setCookie(DEFAULT_DOMAIN, "ywguid=" + ywGuid);
            cookieManager.setCookie(DEFAULT_DOMAIN, "appId=" + QDAppInfo.getInstance().getAppId());
            cookieManager.setCookie(DEFAULT_DOMAIN, "qimei=" + ImgSignAESUtils.encrypt(BeaconReportManager.getInstance().getQIMEI(), "utf-8", "REPLACE_WITH_KEY", "REPLACE_WITH_KEY"));
            cookieManager.setCookie(DEFAULT_DOMAIN, "areaId=" + QDAppInfo.getInstance().getAreaId());
            cookieManager.setCookie(DEFAULT_DOMAIN, "lang=" + DeviceUtil.getLanguage());

            // The account key and guid are repeated on three more domains so pages there are
            // signed in as well.
            cookieManager.setCookie(".reader-group.example", "ywkey=" + ywKey);
            cookieManager.setCookie(".reader-group.example", "ywguid=" + ywGuid);

            cookieManager.setCookie(".qq.com", "ywkey=" + ywKey);
            cookieManager.setCookie(".qq.com", "ywguid=" + ywGuid);

            cookieManager.setCookie(".reader-portal.example", "ywkey=" + ywKey);
            cookieManager.setCookie(".reader-portal.example", "ywguid=" + ywGuid);

            try {
                // createInstance must come before getInstance, which throws IllegalStateException
                // otherwise. That exception is logged without affecting the cookies already
                // written.
                CookieSyncManager.createInstance(ApplicationContext.getInstance());
                CookieSyncManager.getInstance().sync();
            } catch (IllegalStateException e) {
                Logger.exception(e);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public boolean goBack() {
        if (mSysWebView.canGoBack()) {
            mSysWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * With a listener set, a pull is passed to the page instead of reloading the web view.
     */
    public void setRefreshListener(QDSysWebView.QDWebViewRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setWebViewVisibleChangeListener(WebViewVisibleChangeEvent event) {
        // A null argument is ignored, so an existing listener cannot be cleared this way.
        // setTitleClickListener behaves the same.
        if (event != null)
            visibleChangeEvent = event;
    }

    @Override
    public void setTitleClickListener(View.OnClickListener listener) {
        if (listener != null)
            titleClickListener = listener;
    }

    @Override
    public void setLoadingProgressFinish() {
        if (sysProgressCallBack != null && mUseProgressBar) {
            sysProgressCallBack.finishOperation(true);
        }
    }

    @Override
    public void showFailedPage() {
        if (sysProgressCallBack != null && mUseProgressBar) {
            sysProgressCallBack.errorOperation();
        }
    }

    @Override
    public void reload() {
        mSysWebView.reload();
    }

    @Override
    public String getUrl() {
        return mSysWebView.getUrl();
    }

    /**
     * sendRefreshToH5 calls onRefresh; finishRefresh is not called anywhere in this class.
     */
    public interface QDWebViewRefreshListener {
        void onRefresh();

        void finishRefresh();
    }

}
