/*
 * Implements the page container on the X5 engine: getChildView inflates a root holding the web
 * view, a top progress bar and an error panel, and initWebView then installs clients, configures
 * settings, syncs cookies and starts the first load by GET, POST or the offline manager.
 * Pull-to-refresh either hands off to a host listener, guarded by a 20-second handler timeout, or
 * reloads the page. A progress callback shared with the chrome client animates the bar to 80, then
 * 99, then fades it out, and reports page timing once. Error state swaps the web view for the
 * error panel.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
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
import com.daltetix.webview.x5.CustomX5WebChromeClient;
import com.daltetix.webview.x5.CustomX5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * H5页面X5引擎的封装类
 */
public class QDX5WebView extends QDWebView {
    /**
     * What-code of the delayed handler message that stops the refresh spinner when a host refresh
     * has not finished within 20 seconds.
     */
    private final static int REFRESH_CANCEL = -1;

    /**
     * Root of the inflated layout; generateView adds the engine view to it and getChildView
     * returns it.
     */
    private View view;
    private LinearLayout errorView;
    /**
     * Application context taken in each constructor; used for toasts, network checks, the fade
     * animation, timing reports and offline loading.
     */
    private Context ctx;
    private CustomX5WebView mX5WebView;
    private String mUrl;
    /**
     * Sent by POST on the first load when non-empty; an empty body makes initWebView use a plain
     * GET. destroy sets it to null.
     */
    private String mPostBody = "";

    /**
     * When false, canChildScrollUp always reports true, which keeps the parent layout from
     * starting a pull-to-refresh.
     */
    private boolean pullRefresh = true;
    private OnClickListener titleClickListener;
    private WebViewVisibleChangeEvent visibleChangeEvent;
    private QDWebViewRefreshListener refreshListener;
    private QDWebViewProgressBar mTopProgress;
    private WeakReferenceHandler mHandler;
    private boolean mUseProgressBar = false;
    /**
     * Tracks whether the error panel or the web view is showing; setErrorState returns at once
     * when asked for the state it already has.
     */
    private boolean errorState;
    /**
     * Millisecond clock value taken in initUI and passed to DataRecordUtils as the page start;
     * isRecord keeps the page result to one report until initUI runs again.
     */
    private long startNs;
    private boolean isRecord;
    private AsyncCallback callBack;

    // 进度条相关
    private boolean isProgressHide = false;
    /**
     * isProgressHide, set once the fade-out ends, makes later callbacks only keep the bar hidden
     * until reset. isProgressContinue is set when the first progress update starts the climb to
     * 80, so later updates do not restart it.
     */
    private boolean isProgressContinue = false;
    /**
     * Set by finishOperation so its quick 300 ms run to 99 starts once; waitOperation also checks
     * it, so the slower network-timed run cannot replace the final one.
     */
    private boolean isEndAnimation = false;
    /**
     * Runs when the bar reaches 99: it snaps to 100 and then fades out.
     */
    private QDWebViewProgressBar.OnEndListener progressEndAnimListener = new QDWebViewProgressBar.OnEndListener() {
        @Override
        public void onEnd() {
            mTopProgress.setNormalProgress(100);
            hideProgressWithAnim();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onStart() {

        }
    };

    public QDX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context.getApplicationContext();
        initUI();
    }

    public QDX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.ctx = context.getApplicationContext();
        initUI();
    }

    public QDX5WebView(Context context) {
        super(context);
        this.ctx = context.getApplicationContext();
        initUI();
    }

    /**
     * A skin change only restarts the page timer and clears the report flag; the existing handler
     * is kept.
     */
    @Override
    public void applySkin() {
        initUI();
    }

    /**
     * Recurses depth-first and colors only leaf views, so nested groups keep their own background.
     * Example: a layout holding a TextView and a FrameLayout with an ImageView colors the TextView
     * and the ImageView only.
     */
    @Override
    public void setAllViewBgColor(ViewGroup layout, int resid) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            if (child != null && child instanceof ViewGroup) {
                setAllViewBgColor((ViewGroup) child, resid);
            } else if (child != null) {
                child.setBackgroundResource(resid);
            }
        }
    }

    /**
     * A 300 ms fade from fully opaque to transparent, wrapped in a set so hideProgressWithAnim can
     * attach a listener.
     */
    private AnimationSet getDismissAnim(Context context) {
        AnimationSet completeSet = new AnimationSet(context, null);
        AlphaAnimation AlphaAnim = new AlphaAnimation(1.0f, 0f);
        AlphaAnim.setDuration(300);
        completeSet.addAnimation(AlphaAnim);
        return completeSet;
    }

    private void hideProgressWithAnim() {
        AnimationSet setAnim = getDismissAnim(ctx);
        setAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the fade the bar is hidden and set to 0; isProgressHide then stops
                // later progress callbacks from showing it until reset.
                mTopProgress.setVisibility(View.GONE);
                isProgressHide = true;
                isProgressContinue = false;
                mTopProgress.setNormalProgress(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTopProgress.startAnimation(setAnim);
    }

    /**
     * Acts only on the refresh timeout message and only while a refresh is still running;
     * returning false marks the message as not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_CANCEL && getIsLoading()) {
            setRefreshing(false);
        }
        return false;
    }

    /**
     * Called from every constructor and from applySkin; the null check keeps one handler across
     * skin changes, so a pending timeout can still be removed.
     */
    private void initUI() {
        startNs = System.currentTimeMillis();
        isRecord = false;
        if (mHandler == null) {
            mHandler = new WeakReferenceHandler(this);
        }
    }

    /**
     * Going to the error state hides the web view, disables pull-to-refresh and shows the error
     * panel; leaving it reverses all three. Each view is touched only when its visibility actually
     * has to change.
     */
    public void setErrorState(boolean isError) {
        if (errorState == isError) {
            return;
        }
        if (!isError) {
            if (mX5WebView != null && mX5WebView.getVisibility() != VISIBLE) {
                mX5WebView.setVisibility(VISIBLE);
                setRefreshEnable(true);
            }
            if (errorView != null && View.GONE != errorView.getVisibility()) {
                errorView.setVisibility(View.GONE);
            }
        } else {
            if (mX5WebView != null && View.GONE != mX5WebView.getVisibility()) {
                mX5WebView.setVisibility(View.GONE);
                setRefreshEnable(false);
            }
            if (errorView != null && errorView.getVisibility() != View.VISIBLE) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
        errorState = isError;
    }

    public void useProgress(boolean use) {
        mUseProgressBar = use;
    }

    public void setPostBody(String postBody) {
        this.mPostBody = postBody;
    }

    public boolean isErrorState() {
        return errorState;
    }

    public View getWebView() {
        return mX5WebView;
    }

    /**
     * Before the engine view exists the URL is only stored; getCurrentUrl returns it either way.
     */
    public void loadUrl(String url) {
        this.mUrl = url;
        if (mX5WebView != null) {
            loadUrl(mX5WebView, mUrl);
        }
    }

    public void setPullRefresh(boolean pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    /**
     * Returns the URL last passed to loadUrl or initWebView, not the engine's current address,
     * which getUrl reads.
     */
    public String getCurrentUrl() {
        return mUrl;
    }

    public void titleClickEvent(View v) {
        if (titleClickListener != null) {
            titleClickListener.onClick(v);
        }
    }

    /**
     * The host's visibility listener is told first, then the engine's timers and page are resumed.
     */
    public void onResume() {
        if (visibleChangeEvent != null) {
            visibleChangeEvent.visibleChange(true);
        }
        if (mX5WebView != null) {
            mX5WebView.resumeTimers();
            mX5WebView.onResume();
        }
    }

    /**
     * A refresh still spinning is stopped before the engine is paused.
     */
    public void onPause() {
        if (visibleChangeEvent != null) {
            visibleChangeEvent.visibleChange(false);
        }
        if (getIsLoading()) {
            setRefreshing(false);
        }
        if (mX5WebView != null) {
            mX5WebView.onPause();
            mX5WebView.pauseTimers();
        }
    }

    /**
     * Tears the engine down in order: stop loading, disable scripts, clear its content, detach it
     * from its parent, drop every listener and client, then destroy it. An exception prints its
     * trace and skips the remaining steps, including clearing mX5WebView. The URL and post body
     * are cleared in every case.
     */
    public void destroy() {
        if (mX5WebView != null) {
            try {
                mX5WebView.stopLoading();
                mX5WebView.getSettings().setJavaScriptEnabled(false);
                mX5WebView.clearHistory();
                mX5WebView.clearView();
                mX5WebView.removeAllViews();
                ((ViewGroup) mX5WebView.getParent()).removeView(mX5WebView);
                mX5WebView.setOnTouchListener(null);
                mX5WebView.setOnScrollListener(null);
                mX5WebView.setDownloadListener(null);
                mX5WebView.setWebChromeClient(null);
                mX5WebView.setWebViewClient(null);
                mX5WebView.destroy();
                mX5WebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPostBody = null;
        mUrl = null;
    }

    /**
     * Creates the engine view filling its parent and adds it to the root, so view must already be
     * inflated.
     */
    private void generateView(Context context) {
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        Context ctx = weakReference.get();
        CustomX5WebView wv = new CustomX5WebView(ctx);
        wv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT));
        ((ViewGroup)view).addView(wv);
        mX5WebView = wv;
    }

    /**
     * Supplies the content view hosted by the refresh layout; inflating and wiring happen only
     * while no engine view exists, so later calls return the same root.
     */
    @Override
    protected View getChildView(Context context) {
        if (mX5WebView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.qdwebview, null);
            if (mX5WebView == null) {
                generateView(context);
            }
            mTopProgress = (QDWebViewProgressBar) view.findViewById(R.id.browser_progress);

            errorView = (LinearLayout) view.findViewById(R.id.qd_loading_view_error);
            TextView btn = (TextView) view.findViewById(R.id.qd_loading_view_retry_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry needs a network: it leaves the error state, resets the progress flags
                    // so the bar animates again, and reloads; offline it only shows a toast.
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        setErrorState(false);
                        x5ProgressCallBack.reset();
                        mX5WebView.reload();
                    } else {
                        QDToast.showAtCenter(getContext(), R.string.network_error_disconnect, Toast.LENGTH_LONG);
                    }
                }
            });
            // The pull-down gesture is routed through sendRefreshToH5 instead of reloading
            // directly.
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
     * 刷新H5数据
     */
    public void sendRefreshToH5() {
        // Offline: stop the spinner and show the message for error code -10004. Online with a host
        // listener: delegate, cancel any earlier timeout, and arm a new 20000 ms one only if still
        // loading. Without a listener, only a visible engine view is reloaded.
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            if (isRefreshing()) {
                setRefreshing(false);
            }
            QDToast.showAtCenter(ctx.getApplicationContext(), ErrorCode.getResultMessage(-10004), Toast.LENGTH_SHORT);
        } else {
            if (refreshListener != null) {
                refreshListener.onRefresh();
                mHandler.removeMessages(REFRESH_CANCEL);
                if (getIsLoading()) {
                    mHandler.sendEmptyMessageDelayed(REFRESH_CANCEL, 20000);
                }
            } else if (mX5WebView != null && mX5WebView.getVisibility() == VISIBLE) {
                mX5WebView.reload();
            }
        }
    }

    /**
     * The QDInfo header is added only when the app supplies a non-empty value; otherwise the page
     * loads with no extra headers.
     */
    private void loadUrl(CustomX5WebView wv, String mUrl) {
        Map<String, String> extraHeaders = new HashMap<>();
        String qdinfo = QDAppInfo.getInstance().getQDInfoEncrypt();
        if (qdinfo != null && qdinfo.length() > 0) {
            extraHeaders.put("QDInfo", qdinfo);
        }
        wv.loadUrl(mUrl, extraHeaders);
    }

    /**
     * Returning true tells the refresh layout the child can still scroll up, which blocks the pull
     * gesture; refresh therefore starts only with pullRefresh on and the page scrolled to the top
     * (scroll Y 0).
     */
    @Override
    public boolean canChildScrollUp() {
        if (!pullRefresh) {
            return true;
        }
        if (mX5WebView != null) {
            return mX5WebView.getWebScrollY() > 0;
        } else {
            return super.canChildScrollUp();
        }
    }

    /**
     * Always false, so this layout never takes an ongoing touch stream away from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void initWebView(final String loadUrl, CustomX5WebChromeClient webChrome, com.tencent.smtt.sdk.WebViewClient client, AsyncCallback callBack) {
        this.callBack = callBack;
        mX5WebView.setWebChromeClient(webChrome);
        mX5WebView.setWebViewClient(client);
        //设置滚动条样式
        mX5WebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //焦点转移到Web控件
        mX5WebView.requestFocusFromTouch();

        if (mUseProgressBar) {
            webChrome.setProgressBar(mTopProgress, x5ProgressCallBack);
        }

        // From here on, any exception is logged through QDLog, and the rest of the setup and the
        // first load are skipped instead of being thrown to the caller.
        try {
            WebSettings settings = mX5WebView.getSettings();
            if (settings != null) {

                //是否使用javascript
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                // Appends the app's marker to the engine's default user agent rather than
                // replacing it.
                settings.setUserAgentString(settings.getUserAgentString() + QDAppInfo.getInstance().getWebViewUserAgent());
                //使用localStorage则必须打开
                settings.setDomStorageEnabled(true);
                //是否开启数据库存储
                settings.setDatabaseEnabled(true);
                settings.setAppCacheEnabled(true);
                //是否允许访问文件
                settings.setAllowFileAccess(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                // File access stays on, but file URLs may not read other files or content from
                // other origins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    settings.setAllowUniversalAccessFromFileURLs(false);
                    settings.setAllowFileAccessFromFileURLs(false);
                }
            }
            mX5WebView.setClickable(true);
            // The listener returns false, so touches still reach the engine's own handling.
            mX5WebView.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return false;
                }
            });

            // Cookies are synced before the first request is made, so that request can carry them.
            syncCookies();
            AuthorizeConfig.setClass(QDAuthorizeConfig.class);
            // With an empty URL everything is configured but nothing loads. Offline H5 off: GET
            // without a post body, otherwise POST of its bytes in the platform default charset.
            // Offline H5 on: the offline manager loads on a pool thread and reports through
            // callBack.
            if (!TextUtils.isEmpty(loadUrl)) {
                this.mUrl = loadUrl;
                if (!QDH5Config.USE_OFFLINE_H5) {
                    if (TextUtils.isEmpty(mPostBody)) {
                        mX5WebView.loadUrl(loadUrl);
                    } else {
                        mX5WebView.postUrl(loadUrl, mPostBody.getBytes());
                    }
                } else {
                    ThreadPool.getInstance(0)
                            .submit(new Runnable() {
                                public void run() {
                                    OfflineManager.getInstance().loadUrlAsync(ctx, loadUrl, callBack);
                                }
                            });
                }

            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    @Override
    public void syncCookies() {

        // A night setting of 1 counts as night mode; the flag is passed along with the cookie
        // sync.
        boolean night = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        QDHttpCookie.getInstance().syncCookies(mX5WebView, night);
    }

    /**
     * True means the back action was used to move back in page history; false lets the caller
     * handle it.
     */
    @Override
    public boolean goBack() {
        if (mX5WebView.canGoBack()) {
            mX5WebView.goBack();
            return true;
        }
        return false;
    }

    public void setRefreshListener(QDWebViewRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * A null argument is ignored, so a listener set once cannot be cleared through this method;
     * setTitleClickListener works the same way.
     */
    public void setWebViewVisibleChangeListener(WebViewVisibleChangeEvent webViewVisibleChangeEvent) {
        if (webViewVisibleChangeEvent != null) {
            visibleChangeEvent = webViewVisibleChangeEvent;
        }
    }

    public void setTitleClickListener(OnClickListener titleClickListener) {
        if (titleClickListener != null) {
            this.titleClickListener = titleClickListener;
        }
    }

    // 进度条设置
    private CustomX5WebChromeClient.QDWebViewProgressCallBack x5ProgressCallBack = new CustomX5WebChromeClient.QDWebViewProgressCallBack() {
        // Runs when the climb to 80 ends: unless the bar is hidden or the final run has begun, it
        // creeps to 99 over the network-based duration, and reaching 99 starts the fade.
        @Override
        public void waitOperation() {
            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(View.GONE);
                }
            } else {
                if (!isEndAnimation) {
                    mTopProgress.setCurProgress(99, mTopProgress.getAnimTimeByNetwork(), progressEndAnimListener);
                }
            }
        }

        // On page finish the bar runs to 99 in 300 ms and then fades; isEndAnimation keeps this to
        // once per load until reset. A bar that is already hidden is only kept hidden.
        @Override
        public void finishOperation(boolean isSuccess) {
            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(View.GONE);
                }
            } else {
                if (!isEndAnimation) {
                    isEndAnimation = true;
                    mTopProgress.setCurProgress(99, 300L, progressEndAnimListener);
                }
            }
        }

        // Used before a retry reload: the bar goes back to 1 and all three flags are cleared, so
        // the next load animates from the start; progressOperation makes it visible again.
        @Override
        public void reset() {
            mTopProgress.setNormalProgress(1);
            isProgressContinue = false;
            isProgressHide = false;
            isEndAnimation = false;
        }

        // Reports a failed page once per timer start, shows the error panel, then finishes the bar
        // as for a normal end.
        @Override
        public void errorOperation() {
            if (!isRecord) {
                DataRecordUtils.reportPageData(ctx, false, false, startNs);
                isRecord = true;
            }

            setErrorState(true);
            finishOperation(true);
        }

        // The first value above 80 reports the page as loaded, unless a failure was already
        // reported. Only the first update per load starts the climb to 80. Example: updates 10,
        // 45, 90 — 10 starts the climb, 45 is ignored, and 90 only sends the timing report.
        @Override
        public void progressOperation(int p) {
            if (p > 80) {
                if (!isRecord) {
                    DataRecordUtils.reportPageData(ctx, true, false, startNs);
                    isRecord = true;
                }
            }

            if (isProgressHide) {
                if (View.GONE != mTopProgress.getVisibility()) {
                    mTopProgress.setVisibility(View.GONE);
                }
            } else {

                if (isProgressContinue) {
                    return;
                }
                isProgressContinue = true;
                if (mTopProgress.getVisibility() != View.VISIBLE) {
                    mTopProgress.setVisibility(View.VISIBLE);
                    // A bar that was hidden is shown again starting from 1 rather than from a
                    // leftover value.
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
        }
    };

    @Override
    public void setLoadingProgressFinish() {

        // Acts only when useProgress(true) was set, since only then was the bar handed to the
        // chrome client.
        if (x5ProgressCallBack != null && mUseProgressBar) {
            x5ProgressCallBack.finishOperation(true);
        }
    }

    @Override
    public void showFailedPage() {
        // Under the same condition as setLoadingProgressFinish; with the progress bar off, this
        // does not show the error panel either, because errorOperation is what switches to the
        // error state.
        if (x5ProgressCallBack != null && mUseProgressBar) {
            x5ProgressCallBack.errorOperation();
        }
    }

    @Override
    public void reload() {
        // Uses mX5WebView directly, so the engine view must exist and must not have been
        // destroyed; getUrl has the same requirement.
        mX5WebView.reload();
    }

    @Override
    public String getUrl() {
        return mX5WebView.getUrl();
    }
}
