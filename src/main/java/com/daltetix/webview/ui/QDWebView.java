/*
 * Hosts an X5WebView inside a pull-to-refresh container and drives it through one page's life.
 * getChildView inflates the layout once and wires the retry button and the refresh listener.
 * initWebView must then be called to attach clients, apply browser settings and cookies, and start
 * loading, either directly or through the offline package manager on a pool thread. While a page
 * loads, the chrome client reports through progressCallBack, whose flags step the top bar from 1
 * to 80, then to 99, then to 100 before it fades out; errors swap the page for an error view, and
 * a handler message stops a refresh spinner that runs too long.
 */
package com.daltetix.webview.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.X5WebView;
import com.jaltelio.QDReader.webview.engine.webview.engine.AuthorizeConfig;
import com.jaltelio.QDReader.webview.engine.webview.engine.PluginInfo;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.offline.OfflineManager;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;
import com.daltetix.R;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.daltetix.webview.QDWebViewProgressBar;
import com.daltetix.webview.other.CustomWebChromeClient;
import com.daltetix.webview.other.QDAuthorizeConfig;
import com.daltetix.webview.plugins.QDAppApiPlugin;
import com.daltetix.webview.plugins.QDDeviceApiPlugin;
import com.daltetix.webview.plugins.QDEventApiPlugin;
import com.daltetix.webview.plugins.QDGdtApiPlugin;
import com.daltetix.webview.plugins.QDUiApiPlugin;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import skin.support.widget.SkinCompatSupportable;

public class QDWebView extends QDRefreshRecyclerView implements Handler.Callback, SkinCompatSupportable {

    private static final int REFRESH_CANCEL = -1;

    /**
     * Five JavaScript API plugins, each given as its class, its namespace name, a description and
     * version "1.0"; nothing in this class reads the array.
     */
    public static final PluginInfo[] PLUGIN_INFOS = new PluginInfo[]{
            new PluginInfo(QDGdtApiPlugin.class, "gdt", "qdsdk.gdt.* API", "1.0"),
            new PluginInfo(QDEventApiPlugin.class, "event", "qdsdk.event.* API", "1.0"),
            new PluginInfo(QDUiApiPlugin.class, "ui", "qdsdk.ui.* API", "1.0"),
            new PluginInfo(QDAppApiPlugin.class, "app", "qdsdk.app.* API", "1.0"),
            new PluginInfo(QDDeviceApiPlugin.class, "device", "qdsdk.device.* API", "1.0"),
    };

    /**
     * Weak-reference handler with this view as its callback; the only message it carries here is
     * the REFRESH_CANCEL timeout.
     */
    private WeakReferenceHandler mHandler;
    private X5WebView mWebView;
    private QDWebViewProgressBar mTopProgress;
    private View view;
    private String mUrl;
    private String mPostBody = "";
    private float mPrevX;
    private float mPrevY;
    private boolean pullRefresh = true;
    private AsyncCallback callBack;
    private int mTouchSlop = 20;
    private boolean mUseProgressBar = false;
    private QDWebViewRefreshListener refreshListener;
    private LinearLayout errorView;
    private WebViewVisibleChangeEvent visibleChangeEvent;
    private View.OnClickListener titleClickListener;
    private TextView errorRetry;
    private Context ctx;
    //是否进入错误状态
    private boolean errorState;

    /**
     * Progress-bar state shared by progressCallBack and the fade animation. isProgressHide is set
     * once the bar has faded out, and makes every later callback just keep the bar GONE.
     * isProgressContinue marks that the climb to 80 has begun. isEndAnimation lets the 300 ms
     * finishing climb start at most once per load. Only reset clears all of them together.
     */
    private boolean isProgressHide = false;
    private boolean isProgressContinue = false;
    private int currentProgress = -1;
    private boolean isEndAnimation = false;

    /**
     * Runs when the bar reaches 99: it snaps to 100 and then fades out.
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

    /**
     * Walks the tree depth first and sets the background only on leaf views; ViewGroups, including
     * the one passed in, keep their own background. bgColor is used as a resource id, not as a
     * color value.
     */
    public void setAllViewBgColor(ViewGroup viewGroup,int bgColor){
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            if (null != v && v instanceof ViewGroup) {
                setAllViewBgColor((ViewGroup) v,bgColor);
            } else if (null != v) {
                v.setBackgroundResource(bgColor);
            }
        }
    }

    /**
     * A single 300 ms alpha fade from fully opaque to transparent, wrapped in a set so a listener
     * can be attached to it.
     */
    private AnimationSet getDismissAnim(Context context){

        AnimationSet as = new AnimationSet(context, null);
        AlphaAnimation ap = new AlphaAnimation(1,0);

        ap.setDuration(300);
        as.addAnimation(ap);

        return as;
    }

    /**
     * After the fade the bar is hidden and marked as hidden, so late progress callbacks cannot
     * show it again, and it is set back to 0 so a later reset starts from an empty bar.
     */
    private void hideProgressWithAnim(){
        final AnimationSet asd = getDismissAnim(this.ctx);
        asd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mTopProgress.setVisibility(View.GONE);
                isProgressHide = true;
                isProgressContinue = false;
                currentProgress = 100;

                mTopProgress.setNormalProgress(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTopProgress.startAnimation(asd);
    }

    /**
     * On the first progress call the bar climbs to 80 over a network-dependent time, and
     * waitOperation then climbs to 99 the same way; finishOperation instead climbs to 99 in 300
     * ms. Either way, reaching 99 runs progressEndAnimListener.
     */
    private CustomWebChromeClient.QDWebViewProgressCallBack progressCallBack = new CustomWebChromeClient.QDWebViewProgressCallBack() {
        /**
         * 调用QDWebViewProgressBar，显示加载过程
         *
         * @param progress h5加载进度
         */
        @Override
        public void progressOperation(int progress) {

            // Once hidden, the bar stays hidden for the rest of this load until reset is called.
            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(View.GONE);
                }
                return;
            }

            //如果之前设置了动画的逻辑
            if (isProgressContinue) {
                return;
            }
            //第一次进入
            isProgressContinue = true;

            // A newly shown bar starts at 1 rather than 0 before its climb to 80.
            if (mTopProgress.getVisibility() != View.VISIBLE) {
                mTopProgress.setVisibility(View.VISIBLE);
                mTopProgress.setNormalProgress(1);
            }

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

        /**
         * 一切加载正常结束 隐藏topbar
         * anim
         */
        @Override
        public void finishOperation(boolean isNormal) {

            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(View.GONE);
                }
                return;
            }

            // The guard keeps repeated finish calls from restarting the 300 ms climb.
            if (!isEndAnimation) {
                isEndAnimation = true;
                mTopProgress.setCurProgress(99, 300, progressEndAnimListener);
            }
        }

        @Override
        public void waitOperation() {
            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(View.GONE);
                }
                return;
            }

            // Skipped once the finishing climb has started, so the slower climb from 80 cannot
            // replace the faster one.
            if (!isEndAnimation) {
                mTopProgress.setCurProgress(99, mTopProgress.getAnimTimeByNetwork(), progressEndAnimListener);
            }
        }

        /**
         * 显示网络错误页面
         */
        @Override
        public void errorOperation() {
            // Swaps in the error view first, then runs the normal finish, so the bar completes and
            // fades instead of staying part-filled.
            setErrorState(true);
            finishOperation(true);
        }

        /**
         * 重置
         */
        @Override
        public void reset() {
            // The bar goes back to 1 with every flag cleared, so the next progress report replays
            // the full sequence; the retry button calls this before reloading.
            mTopProgress.setNormalProgress(1);
            isProgressContinue = false;
            currentProgress = -1;
            isProgressHide = false;
            isEndAnimation = false;
        }
    };

    public QDWebView(Context context) {
        super(context);
        ctx = context;
        initUI();
    }

    /**
     * A skin change only reruns initUI, which creates the handler if it is still missing; no view
     * is restyled here.
     */
    @Override
    public void applySkin() {
        initUI();
    }


    public QDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initUI();
    }

    public QDWebView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs);
        ctx = context;
        initUI();
    }

    /**
     * Stops the spinner only if loading is still on when the 20 s timeout fires.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_CANCEL) {
            if (getIsLoading()) {
                setRefreshing(false);
            }
        }
        return false;
    }

    private void initUI() {
        if (mHandler == null) {
            mHandler = new WeakReferenceHandler(this);
        }
    }

    /**
     * 设置网络断开页
     *
     * @param isInError
     */
    public void setErrorState(boolean isInError) {

        // A call with the current state does nothing, so visibility and refresh enabling change
        // only on a real switch.
        if (errorState == isInError) {
            return;
        }
        // Leaving error state shows the page and turns refresh back on; refresh is re-enabled only
        // if the page had actually been hidden.
        if (!isInError) {
            if (mWebView != null) {
                if (View.VISIBLE != mWebView.getVisibility()) {
                    mWebView.setVisibility(View.VISIBLE);
                    setRefreshEnable(true);
                }
            }

            if (errorView != null && View.GONE != errorView.getVisibility()) {
                errorView.setVisibility(View.GONE);
            }

        } else {
            // In error state the page is hidden and pull-to-refresh is turned off, so only the
            // retry button can reload.
            if (mWebView != null && View.GONE != mWebView.getVisibility()) {
                mWebView.setVisibility(View.GONE);
                setRefreshEnable(false);
            }
            if (errorView != null) {
                if (View.VISIBLE != errorView.getVisibility()) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

        }
        errorState = isInError;
    }

    /**
     * Only true is applied; passing false leaves the current setting as it is. initWebView reads
     * the flag, so it must be set before that call for the bar to be attached.
     */
    public void useProgress(boolean useProgress) {
        if (useProgress) {
            this.mUseProgressBar = useProgress;
        }
    }

    public void setPostBody(String postBody) {
        this.mPostBody = postBody;
    }

    public boolean isErrorState() {
        return errorState;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    /**
     * 设置默认loadUrl
     *
     * @param url
     */
    public void loadUrl(String url) {
        // The url is stored even when the WebView does not exist yet, but nothing loads it later;
        // initWebView loads its own startUrl.
        this.mUrl = url;
        if (mWebView != null) {
            loadUrl(mWebView, mUrl);
        }
    }

    /**
     * 不需要下拉刷新用setPullRefresh,默认是true
     *
     * @param pullRefresh
     */
    public void setPullRefresh(boolean pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    public String getCurrentUrl() {
        return this.mUrl;
    }

    public void titleClickEvent(View v) {
        if (titleClickListener != null) {
            titleClickListener.onClick(v);
        }
    }

    /**
     * Only forwards visibility; unlike onPause, it leaves the refresh spinner alone.
     */
    public void onResume() {
        if (visibleChangeEvent != null) {
            visibleChangeEvent.visibleChange(true);
        }
    }

    /**
     * 当Activity状态发生变化时的回调
     */
    protected void onPause() {

        // Also stops an active refresh spinner so it is not left running while hidden.
        if (visibleChangeEvent != null) {
            visibleChangeEvent.visibleChange(false);
        }
        if (getIsLoading()) {
            setRefreshing(false);
        }
    }

    /**
     * After destroy the post body is null, which TextUtils.isEmpty treats as empty, so a later
     * initWebView would send a plain GET.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        mPostBody = null;
        mUrl = null;
    }

    /**
     * Returning false means this layout never intercepts touch events; all of them go on to the
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected View getChildView(Context ctx) {

        // Inflated only on the first call; later calls return the same view, so the listeners
        // below are set once.
        if (mWebView == null) {

            LayoutInflater inflater = LayoutInflater.from(ctx);
            view = inflater.inflate(R.layout.qdwebview, null);
            mWebView = (X5WebView) view.findViewById(R.id.webView);
            mTopProgress = (QDWebViewProgressBar) view.findViewById(R.id.browser_progress);
            errorView = (LinearLayout) view.findViewById(R.id.qd_loading_view_error);
            errorRetry = (TextView) view.findViewById(R.id.qd_loading_view_retry_btn);
            errorRetry.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // With a network, retry clears the error view, resets the bar so it replays
                    // its sequence, and reloads the current page; without one it only shows a
                    // toast.
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        setErrorState(false);

                        progressCallBack.reset();
                        mWebView.reload();

                    } else {
                        QDToast.showAtCenter(getContext(), R.string.network_error_disconnect, Toast.LENGTH_LONG);
                    }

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

    /**
     * Without a network the spinner is stopped and the message for error code -10004 is shown.
     * With a refresh listener, the listener owns the refresh. Otherwise the page itself is
     * reloaded, but only while it is visible, so nothing happens in error state.
     */
    public void sendRefreshToH5() {

        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            if (isRefreshing()) {
                setRefreshing(false);
            }
            QDToast.showAtCenter(ctx, ErrorCode.getResultMessage(-10004), Toast.LENGTH_SHORT);
            return;
        }

        if (refreshListener != null) {
            refreshListener.onRefresh();

            // Any earlier timeout is removed first, so repeated refreshes restart the 20 * 1000 =
            // 20000 ms timer instead of stacking; a new one is set only if loading is still on
            // after the listener returns.
            mHandler.removeMessages(REFRESH_CANCEL);
            if (getIsLoading()) {
                mHandler.sendEmptyMessageDelayed(REFRESH_CANCEL, 20 * 1000);
            }

            return;
        }
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.reload();
        }
    }

    /**
     * Adds a QDInfo header only when the app info value is non-null and non-empty; otherwise the
     * request goes out with an empty header map.
     */
    private void loadUrl(X5WebView webView, String url) {
        Map<String, String> map = new HashMap<>();

        String QDInfo = QDAppInfo.getInstance().getQDInfoEncrypt();
        if (null != QDInfo && QDInfo.length() > 0) {
            map.put("QDInfo", QDInfo);
        }

        webView.loadUrl(url, map);
        VdsAgent.loadUrl((View) webView, url, map);

    }

    //判断是否是下拉刷新
    @Override
    public boolean canChildScrollUp() {
        // With pull refresh off this always returns true; otherwise it is true only when the page
        // is scrolled below its top, e.g. scroll offset 0 gives false and 120 gives true.
        if (!pullRefresh) return true;

        if (mWebView != null) {
            return mWebView.getWebScrollY() > 0;
        } else
            return super.canChildScrollUp();
    }


    /**
     * Needs mWebView from getChildView, since it is used before any null check. Clients and the
     * progress bar are attached before any load starts in this method. The offline callback is
     * kept in callBack for the pool task.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(final String startUrl, CustomWebChromeClient chromeClient, WebViewClient webViewClient, AsyncCallback webGapCallback) {
        callBack = webGapCallback;
        mWebView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient((WebView) mWebView, chromeClient);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.requestFocusFromTouch();
        // Without useProgress(true) beforehand, the chrome client never gets the bar, and
        // setLoadingProgressFinish and showFailedPage do nothing.
        if (mUseProgressBar)
            chromeClient.setProgressBar(mTopProgress, progressCallBack);

        // Any exception from settings, cookies or loading is caught here and only logged, so the
        // caller gets no failure signal.
        try {
            WebSettings webSettings = mWebView.getSettings();
            if (webSettings != null) {
                // 支持javascript
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // 增加UserAgent
                final String ua = webSettings.getUserAgentString();
                webSettings.setUserAgentString(ua + QDAppInfo.getInstance().getWebViewUserAgent());
                // 离线配置项
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                // 缓存配置项
                webSettings.setAppCacheEnabled(true);
                // 允许访问文件
                webSettings.setAllowFileAccess(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                // Plain file access stays on above, but file URLs get no cross-file or universal
                // access on API 16 and later.
                if (Build.VERSION.SDK_INT >=16) {
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
            }

            mWebView.setClickable(true);
            mWebView.setOnTouchListener((v, event) -> {
                return false;
            });
            // Cookies, with the night-mode flag, are synced before any load in this method starts.
            syncCookies();
            AuthorizeConfig.setClass(QDAuthorizeConfig.class);
            //@加载，离线，还是主动拉取
            if (TextUtils.isEmpty(startUrl)) return;
            // Reached only with a non-empty startUrl; an empty one leaves the settings applied,
            // nothing loaded and mUrl unchanged.
            mUrl = startUrl;
            // Direct loads call mWebView.loadUrl without the QDInfo header that the public loadUrl
            // adds. A non-empty post body turns the load into a POST of the body's bytes in the
            // platform default charset. With offline H5 on, the url and callBack go to
            // OfflineManager on a pool thread.
            if (!QDH5Config.USE_OFFLINE_H5) {
                if (TextUtils.isEmpty(mPostBody)) {
                    mWebView.loadUrl(startUrl);
                } else {
                    mWebView.postUrl(startUrl, mPostBody.getBytes());
                }

            } else {
                //线程池中异步加载离线包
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


    /**
     * Night mode counts as on only when the stored setting equals 1; any other value is treated as
     * day.
     */
    public void syncCookies() {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        QDHttpCookie.getInstance().syncCookies(this.mWebView, isNight);
    }

    /**
     * Returns true when it used the back press to step back in history, false when there is no
     * earlier page.
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void setRefreshListener(QDWebViewRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * A null listener is ignored, so once set, this listener and the title listener cannot be
     * cleared.
     */
    public void setWebViewVisibleChangeListener(WebViewVisibleChangeEvent listener) {
        if (listener != null) visibleChangeEvent = listener;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (listener != null) titleClickListener = listener;
    }


    /**
     * finishRefresh is part of the contract but is never called in this class.
     */
    public interface QDWebViewRefreshListener {
        void onRefresh();

        void finishRefresh();
    }

    public interface WebViewVisibleChangeEvent {
        void visibleChange(boolean isShow);
    }

    /**
     * Both entry points do nothing unless useProgress(true) was set; showFailedPage also switches
     * to the error view through errorOperation.
     */
    public void setLoadingProgressFinish() {
        if (progressCallBack != null) {
            if (mUseProgressBar)
                progressCallBack.finishOperation(true);
        }
    }

    public void showFailedPage() {
        if (progressCallBack != null) {
            if (mUseProgressBar)
                progressCallBack.errorOperation();
        }
    }

}
