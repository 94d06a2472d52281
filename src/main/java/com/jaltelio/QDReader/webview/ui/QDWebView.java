/*
 * A pull-to-refresh container that hosts an X5 web view, a loading progress bar and an error panel
 * as the refreshable child of QDRefreshRecyclerView. createRecyclerView inflates these views once.
 * setupWebView must then run to attach the clients, apply the web settings, sync cookies and start
 * the first load, either on the caller's thread or through the thread pool. Pull-to-refresh goes
 * through reloadOrRefresh, which prefers a registered refresh listener and queues a delayed
 * message so handleMessage can stop a spinner that is still running twenty seconds later.
 * setErrorState swaps visibility between the web view and the error panel and switches
 * pull-to-refresh to match. When the page is at its top, touch interception passes drags that are
 * more horizontal than vertical to the page.
 */
package com.jaltelio.QDReader.webview.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.MessageHandler;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.core.network.CookieHelper;
import com.jaltelio.QDReader.view.QDRefreshRecyclerView;
import com.jaltelio.QDReader.webview.QDWebViewProgressBar;
import com.jaltelio.QDReader.webview.engine.ProtocolConstants;
import com.jaltelio.QDReader.webview.engine.webview.X5WebView;
import com.jaltelio.QDReader.webview.engine.webview.plugin.AuthorizeConfig;
import com.jaltelio.QDReader.webview.engine.webview.plugin.PluginInfo;
import com.jaltelio.QDReader.webview.other.QDAuthorizeConfig;
import com.jaltelio.QDReader.webview.other.QDWebChromeClient;
import com.jaltelio.QDReader.webview.plugins.QDAppApiPlugin;
import com.jaltelio.QDReader.webview.plugins.QDDeviceApiPlugin;
import com.jaltelio.QDReader.webview.plugins.QDEventApiPlugin;
import com.jaltelio.QDReader.webview.plugins.QDUiApiPlugin;
import com.jaltelio.QDReader.widget.QDToast;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class QDWebView extends QDRefreshRecyclerView implements Handler.Callback
{
    Context context;
    QDWebViewProgressBar progressBar;
    X5WebView webView;
    /**
     * Descriptors that the fragment's PluginEngine registers; each pairs a plugin class with a
     * namespace string, a description and a version.
     */
    public static final PluginInfo[] defaultPlugins = new PluginInfo[]{
        new PluginInfo(QDEventApiPlugin.class, "event", "qdsdk.event.* API", "1.0"),
        new PluginInfo(QDUiApiPlugin.class, "ui", "qdsdk.ui.* API", "1.0"),
        new PluginInfo(QDAppApiPlugin.class, "app", "qdsdk.app.* API", "1.0"),
        new PluginInfo(QDDeviceApiPlugin.class, "device", "qdsdk.device.* API", "1.0")
    };
    
    private String currentUrl;
    private View contentView;
    int lastProgress = -1;
    private float touchDownX;
    private float touchDownY;
    private View.OnClickListener titleClickListener;
    private QDWebViewVisibleChangeListener webViewVisibleChangeListener;
    private QDWebViewRefreshListener refreshListener;
    private MessageHandler messageHandler;
    private boolean pullRefreshEnabled = true;
    private int touchSlop = 20;
    private TextView retryButton;
    private LinearLayout errorView;
    /**
     * True if WebView is showing error UI, false otherwise
     */
    private boolean errorState;
    /**
     * Gates both the progress-bar hookup in setupWebView and the forwarding in onResume and
     * onPause; only setRefreshingSuper(true) turns it on.
     */
    private boolean jsBridgeEnabled = false;
    /**
     * The what value of the timeout message posted by reloadOrRefresh and matched in
     * handleMessage.
     */
    private static final int MSG_REFRESH_END = -1;

    /**
     * Every constructor keeps the context for inflation, the fade animation, network checks and
     * toasts, and creates the message handler that reloadOrRefresh posts to.
     */
    public QDWebView(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initRefreshHandler();
    }

    public QDWebView(Context context)
    {
        super(context);
        this.context = context;
        initRefreshHandler();
    }

    public QDWebView(Context context,AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        this.context = context;
        initRefreshHandler();
    }
    
    boolean pendingLoad = false,reloadPending = false;
    com.jaltelio.QDReader.webview.WebViewLoadCallback engineCallback = new QDWebViewLoadCallback(this);
    /**
     * 渐隐的动画
     */
    private AnimationSet createFadeAnimation(Context ctx)
    {
        // The set holds a single alpha animation from fully opaque to fully transparent.
        AlphaAnimation mAlphaAnimation;
        AnimationSet set = new AnimationSet(ctx, null);
        mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
        // Set the duration of the animation
        mAlphaAnimation.setDuration(300);
        set.addAnimation(mAlphaAnimation);
        return set;
    }    
    /**
     * Fades the progress bar out over 300 ms; ProgressBarFadeListener receives the animation
     * events, and the bar's final state is left to it.
     */
    final void hideProgressBar()
    {
        AnimationSet set = createFadeAnimation(context);        
        set.setAnimationListener(new ProgressBarFadeListener(this));
        progressBar.startAnimation(set);        
    }    
    boolean destroyed = false;    
    /**
     * Handed to the chrome client together with the progress bar, and receives the resume and
     * pause calls, but in both cases only when jsBridgeEnabled is set.
     */
    com.jaltelio.QDReader.webview.other.WebViewStateListener lifecycleListener = new QDWebViewStateListener(this);

    private void initRefreshHandler()
    {
        // This view implements Handler.Callback and is given to the handler, so the delayed
        // MSG_REFRESH_END from reloadOrRefresh is handled by handleMessage.
        messageHandler = new MessageHandler(this);
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        // Only the refresh timeout is handled: if a load is still running when it fires, the
        // spinner is stopped. Returning false reports the message as not consumed.
        switch (msg.what)
        {
        case MSG_REFRESH_END:
            if(getIsLoading())
                setRefreshing(false);
            break;
        }
        return false;
    }
    
    public void setErrorState(boolean isError)
    {
        // Repeating the current state does nothing. Since errorState starts false, a first call
        // with false leaves visibility as the layout set it.
        if (errorState == isError)
        {
            return;
        }
        if (isError == false)
        {
            // Refresh is re-enabled only if the web view was actually hidden, so pull-to-refresh
            // stays off for as long as the error panel is shown.
            if (webView != null && webView.getVisibility() != View.VISIBLE)
            {
                webView.setVisibility(View.VISIBLE);
                setRefreshEnable(true);
            }

            if (errorView != null && View.GONE != errorView.getVisibility())
            {
                errorView.setVisibility(View.GONE);
            }
        }
        else
        {
            if (webView != null && View.GONE != webView.getVisibility())
            {
                webView.setVisibility(View.GONE);                
                setRefreshEnable(false);
            }

            if (errorView != null && errorView.getVisibility() != View.VISIBLE)
            {
                errorView.setVisibility(View.VISIBLE);
            }
        }
        errorState = isError;
    }
    
    /**
     * Only a true argument changes anything, so once the flag is on, a later call with false does
     * not turn it off.
     */
    public void setRefreshingSuper(boolean jsBridge)
    {
        if(jsBridge)
            jsBridgeEnabled = jsBridge;
    }
    
    public X5WebView getWebView()
    {
        return webView;
    }

    /**
     * The url is stored even before the web view exists, so getCurrentUrl reports it, but in that
     * case no load starts and this method does not retry it.
     */
    public void loadUrl(String url)
    {
        currentUrl = url;
        if (webView != null)
        {
            loadUrlWithInfo(webView, currentUrl);
        }
    }
    
    public void setPullRefresh(boolean isPullRefresh)
    {
        this.pullRefreshEnabled = isPullRefresh;
    }

    public String getCurrentUrl()
    {
        return currentUrl;
    }
    
    public void onTitleClick(View source)
    {
        if (titleClickListener != null)
        {
            titleClickListener.onClick(source);
        }
    }

    /**
     * 通知监听器WebView可见
     */
    public void initViews()
    {
        if (webViewVisibleChangeListener != null)
        {
            webViewVisibleChangeListener.onVisibleChange(true);
        }
    }

    /**
     * 通知监听器WebView不可见，并结束刷新状态
     */
    protected void bindScrollListener()
    {
        if (webViewVisibleChangeListener != null)
        {
            webViewVisibleChangeListener.onVisibleChange(false);
        }
        if(getIsLoading())
        {
            setRefreshing(false);
        }
    }

    public void onHostResume()
    {
    }
    
    @Override
    protected View createRecyclerView(Context context)
    {
        // Inflation and listener wiring happen only on the first call; later calls return the same
        // contentView without adding a second set of listeners.
        if (webView == null)
        {
            contentView = LayoutInflater.from(context).inflate(com.welvitec.app.R.layout.qdwebview, null);
            webView = (X5WebView) contentView.findViewById(com.welvitec.app.R.id.webView);
            progressBar = (QDWebViewProgressBar) contentView.findViewById(com.welvitec.app.R.id.browser_progress);
            errorView = (LinearLayout) contentView.findViewById(com.welvitec.app.R.id.qd_loading_view_error);
            retryButton = (TextView) contentView.findViewById(com.welvitec.app.R.id.qd_loading_view_retry_btn);
            retryButton.setOnClickListener(new RetryClickListener(this));
            setOnRefreshListener(new PullRefreshListener(this));
        }
        return contentView;
    }

    public void reloadOrRefresh()
    {
        // When offline, any running spinner is stopped and a toast shows the message for result
        // code -10004; nothing is reloaded.
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            if (isRefreshing())
            {
                setRefreshing(false);
            }
            QDToast.Show(context, ErrorCode.getResultMessage(-10004), false);
            return;
        }
        // With a listener set, the reload is delegated and the web view is not reloaded here. If
        // loading is still true after the callback, a 20000 ms timeout is queued so that
        // handleMessage can clear the spinner.
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
            if (getIsLoading())
            {
                messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_END, 20000);
            }
            return;
        }
        if (webView != null)
        {
            // Without a listener, the page reloads only while it is visible, so nothing happens
            // while the error panel hides it.
            if(webView.getVisibility() == View.VISIBLE)
            {
                webView.reload();
            }
        }
    }

    private void loadUrlWithInfo(X5WebView webView,String url)
    {
        // The QDInfo header is added only when AppConfig returns a non-empty value; otherwise the
        // page is requested with an empty header map.
        Map<String,String> extra_headers = new HashMap<String, String>();
        String qdHeader = AppConfig.getInstance().getQDInfo();
        if(qdHeader != null && qdHeader.length() > 0)
            extra_headers.put("QDInfo",qdHeader);
        webView.loadUrl(url,extra_headers);
    }

    @Override
    public boolean canChildScrollUp()
    {
        // With pull refresh on, the child counts as scrollable whenever the page is scrolled down,
        // for example scrollY 120 gives true and 0 gives false. With pull refresh off, it always
        // answers true, the same answer as a scrolled page.
        if (pullRefreshEnabled)
        {
            if(webView != null)
            {
                return webView.getWebScrollY() > 0;
            }
            return super.canChildScrollUp();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The custom gesture split applies only when the page is at scroll position 0; otherwise
        // the parent decides alone.
        if(webView != null && webView.getWebScrollY() == 0)
        {
            switch (ev.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                // The down position is only recorded here; the event still goes on to the parent's
                // interception logic.
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float dx = Math.abs(moveX - touchDownX);
                float dy = Math.abs(moveY - touchDownY);
                QDLog.d("QDWebView", "x5 move----" + moveX + "   " + touchDownX+ "   "+touchSlop);
                // The gesture is released whenever dx > dy. For example dx=15, dy=12 is released;
                // dx=25, dy=100 and dx=10, dy=40 fall through to the parent.
                if (dx > dy)//x轴方向移动的距离大于y轴方向，则不拦截
                {
                    return false;
                }
                //竖直方向移动时交由父类判断是否拦截
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    @SuppressLint("SetJavaScriptEnabled")    
    public void setupWebView(String url,QDWebChromeClient chromeClient,WebViewClient webViewClient, com.jaltelio.QDReader.webview.engine.webview.offline.common.callback.AsyncCallback _offlineCache)
    {
        // Requires createRecyclerView to have run, because webView is used without a null check.
        // The clients are set before the settings and before any load.
        this.offlineCache = _offlineCache;
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        
        // The fragment calls setRefreshingSuper(true) before this method so that the progress bar
        // reaches the chrome client.
        if(jsBridgeEnabled)
        {
            chromeClient.setProgressBar(progressBar,lifecycleListener);
        }
        try
        {
            WebSettings settings = webView.getSettings(); 
            if ( settings != null) 
            {  
                
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                // The app suffix is appended to the current user agent each time this runs.
                settings.setUserAgentString(settings.getUserAgentString() + AppConfig.getInstance().getUserAgentSuffix());
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);            
                // Universal access from file URLs is turned off only on API level 16 (JELLY_BEAN)
                // and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                      settings.setAllowUniversalAccessFromFileURLs(false);
                }
            }
            webView.setClickable(true);
            webView.setOnTouchListener(new WebViewTouchListener(this));
            // Cookies are synced before the url below is loaded.
            attachWebView();
            //注册鉴权配置
            AuthorizeConfig.setClass(QDAuthorizeConfig.class);
            // A null or empty url only configures the view and leaves currentUrl unchanged. Either
            // branch loads without the QDInfo header that loadUrl adds; the background branch
            // hands the url to pool 0.
            if(!TextUtils.isEmpty(url))
            {
                currentUrl = url;
                if (!ProtocolConstants.loadInBackground)
                    webView.loadUrl(url);
                else
                    QDThreadPool.getInstance(0).submit(new LoadUrlRunnable(this, url));

            }
        }
        catch(Exception e)
        {
            // Any exception is logged and swallowed, so the setup steps after the failing one are
            // skipped.
            QDLog.exception(e);
        }
    }
    
    public void attachWebView()
    {
        CookieHelper.getInstance().syncCookies(webView);
    }
    
    /**
     * Returns whether a history step was taken, so a false result tells the caller the back action
     * was not used.
     */
    public boolean goBack()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setRefreshListener(QDWebViewRefreshListener l)
    {
        refreshListener = l;
    }

    public void setWebViewVisibleChangeListener(QDWebViewVisibleChangeListener l)
    {
        // A null listener is ignored, so neither this setter nor setTitleClickListener can clear a
        // listener once it is set.
        if (l != null)
        {
            webViewVisibleChangeListener = l;
        }
    }

    public void setTitleClickListener(View.OnClickListener l)
    {
        if (l != null)
        {
            titleClickListener = l;
        }
    }

    public void onResume()
    {
        if (lifecycleListener != null && jsBridgeEnabled)
        {
            lifecycleListener.onResume(true);
        }
    }

    public void onPause()
    {
        if (lifecycleListener != null && jsBridgeEnabled)
        {
            lifecycleListener.onPause();
        }
    }    
    /**
     * The async callback stored by setupWebView.
     */
    com.jaltelio.QDReader.webview.engine.webview.offline.common.callback.AsyncCallback offlineCache;
}
