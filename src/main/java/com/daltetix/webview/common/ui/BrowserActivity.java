/*
 * Hosts a web page inside an activity. onCreate reads the URL and display flags from the launching
 * Intent, builds the layout and title bar, then creates an X5 or platform web view and connects it
 * to a plugin engine, a chrome client and a URL-routing web-view client. Page scripts and plugins
 * restyle the native title bar through setHeader, setHeaderLeft and setHeaderRight, while the view
 * mode chosen at launch sets the status-bar style, title visibility and the web view's top margin.
 * The two inner client classes send each navigated URL to the bridge, in-app navigation, external
 * apps, SMS, login results or offline caching before the web view is allowed to load it. onDestroy
 * nulls qdWebView, and the callbacks that can run afterwards check it for null.
 */
package com.daltetix.webview.common.ui;

import android.animation.ArgbEvaluator;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.MediaUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.X5WebView;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginContainer;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.offline.OfflineManager;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.JSSDKMoreDialog;
import com.daltetix.bridge.target.SysWebViewTarget;
import com.daltetix.bridge.target.X5WebViewTarget;
import com.daltetix.event.BindPhoneEvent;
import com.daltetix.event.ResetEvent;
import com.daltetix.router.handler.internal.WebViewHandler;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.Navigator;
import com.daltetix.util.StatusBarCompat;
import com.daltetix.webview.common.wrapper.QDAsyncCallback;
import com.daltetix.webview.plugins.QDPluginRuntime;
import com.daltetix.webview.sys.CustomSysWebChromeClient;
import com.daltetix.webview.sys.CustomSysWebView;
import com.daltetix.webview.sys.CustomSysWebViewClient;
import com.daltetix.webview.x5.CustomX5WebChromeClient;
import com.daltetix.webview.x5.CustomX5WebView;
import com.daltetix.webview.x5.CustomX5WebViewClient;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.base.HBInvokeResult;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Activity that acts as the plugin container for its own web view, so plugins can start activities
 * through pluginStartActivityForResult and get results back in onActivityResult.
 */
public class BrowserActivity extends BaseActivity implements WebViewPluginContainer {
    /**
     * Intent extra keys read in onCreate and parseIntentDatas: the page URL (required), an
     * optional POST body and an integer view mode that defaults to -1.
     */
    public static final String WEBVIEW_URL = "Url";
    public static final String WEBVIEW_POST_BODY = "postBody";
    public static final String WEBVIEW_VIEWMODE = "viewMode";

    /**
     * Keys for the load-timing entries that putSpeedDate writes into speedData: URL received in
     * onCreate, page load started, and page load finished.
     */
    public static final String QDWEBVIEW_TAG_URL_GET = "qdwebview_url_get";
    public static final String QDWEBVIEW_TAG_URL_RESLOVED = "qdwebview_url_resloved";
    public static final String QDWEBVIEW_TAG_URL_LOAD = "qdwebview_url_load";
    public static final String QDWEBVIEW_TAG_URL_LOADFINISH = "qdwebview_url_loadfinish";

    private static String TAG = "QDBrowserActivity";
    private String ERROR_TITLE;
    /**
     * 是否显示分享
     */
    private boolean isShowShare = false;
    /**
     * 是否显示更多
     */
    private boolean isShowMore = false;
    /**
     * 是否显示刷新按钮
     */
    private boolean isShowRefresh = true;
    /**
     * 是否显示头部
     */
    private boolean isShowTop = true;
    /**
     * Stack of page titles that is handed to the chrome client through setTitleBar; goBackTitle
     * pops it when the user navigates back in the page history.
     */
    ArrayList<String> titleList = new ArrayList<String>();
    private RelativeLayout browserTopView;
    private TextView txtView, txtLeftView;
    private TextView browserTitle;
    private TextView closeTv;
    private String mTitleStr;
    /**
     * The start colors come from the skin or from setHeader and the view mode.
     * mTitleStrColorCurrent is the title color currently applied, and setHeaderRight reuses it for
     * the right text button.
     */
    private int mTitleStrColorStart, mTitleStrColorCurrent, mTitleStrColorEnd;
    private Object mTitleStrColorTemp;
    private boolean mTitleStrColorReset = false;
    /**
     * True when the page draws under the status bar (modes 0, 1, 4 and 5). When it is true,
     * resetTitleBarHeight leaves the web view's top margin alone.
     */
    private boolean isWebViewFullScreen = false;
    private int mHeaderBgColorStart, mHeaderBgColorEnd;
    private Object mHeaderBgColorTemp;
    protected QDWebView qdWebView;

    private View browserBack;
    private ImageView moreBtn, refreshBtn, shareBtn, closeTxv;
    private ViewStub mViewStub;
    /**
     * Last margins applied by setHeaderMarginTop, kept so that repeated calls with the same value
     * skip the layout change.
     */
    private int mTitleBarHeight, mTitleMarginTop, mWebViewMarginTop;
    private String Url, mPostBody;
    private ArgbEvaluator argbEvaluator;
    /**
     * Lazily created map from a timing tag to the wall-clock milliseconds at which it was
     * recorded.
     */
    private JSONObject speedData = null;

    /**
     * Returns the timing map, creating an empty one on first use, so callers never get null even
     * when putSpeedDate recorded nothing.
     */
    public JSONObject getSpeedData() {
        if (speedData == null) {
            speedData = new JSONObject();
        }

        return speedData;
    }

    /**
     * Records the current time under the key, but only for URLs whose lower-cased form contains
     * "pkgid=". For example, a URL with "?PkgId=7" records the time and one without it records
     * nothing. An empty key or empty Url returns at once; a later call with the same key
     * overwrites the earlier time.
     */
    public void putSpeedDate(String key) {
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(Url)) {
                return;
            }

            String url = Url.toLowerCase();
            boolean isOldWebview = url.contains("pkgid=");
            if (isOldWebview) {
                if (speedData == null) {
                    speedData = new JSONObject();
                }
                speedData.put(key, System.currentTimeMillis());
            }
        } catch (JSONException e) {
            QDLog.exception(e);
        }
    }

    /**
     * Hands plugin-initiated activity starts to the shared default in WebViewPlugin, passing this
     * activity as the host and the plugin's byte request code unchanged.
     */
    @Override
    public int pluginStartActivityForResult(WebViewPlugin webViewPlugin,
                                            Intent intent, byte b) {

        return WebViewPlugin.defaultPluginStartActivityForResult(this, webViewPlugin, intent, b);
    }

    /**
     * Loads the skin-dependent defaults and the 44dp title bar height in pixels. It must run
     * before findViews, because initFullScreen there reads mTitleBarHeight and the start colors.
     */
    private void initParams() {
        ERROR_TITLE = getString(R.string.webview_error_title);
        mTitleStrColorStart = SkinCompatResources.getColor(this, R.color.color1);
        mTitleStrColorCurrent = mTitleStrColorStart;

        mHeaderBgColorStart = SkinCompatResources.getColor(this, R.color.secondaryBgColor1);
        mTitleBarHeight = DpUtil.dp2px(44.0F);
        mTitleMarginTop = 0;
        mWebViewMarginTop = 0;
    }

    /**
     * Binds the title-bar views and their click handler. The web view is created and added to the
     * main layout before browserMainView and mViewStub are looked up, and both must exist before
     * initFullScreen, because mode 4 inflates the stub and attaches a scroll listener to the web
     * view.
     */
    private void findViews() {
        refreshBtn = (ImageView) findViewById(R.id.btn_refresh);
        moreBtn = (ImageView) findViewById(R.id.btn_more);
        shareBtn = (ImageView) findViewById(R.id.btn_share);
        txtView = (TextView) findViewById(R.id.btn_text);
        txtLeftView = (TextView) findViewById(R.id.close_text);
        closeTxv = (ImageView) findViewById(R.id.closeTxv);
        browserTopView = (RelativeLayout) findViewById(R.id.browser_top);
        browserTopView.setOnClickListener(onClickListener);
        browserTitle = (TextView) findViewById(R.id.browser_title);
        browserBack = findViewById(R.id.btnBack);
        generateWebview();
        browserMainView = (LinearLayout) findViewById(R.id.layout_main_view);
        mViewStub = (ViewStub) findViewById(R.id.view_stub);

        /** 根据viewMode初始化显示模式 **/
        initFullScreen(mViewMode);
    }

    /**
     * 解析Intent参数
     *
     */
    private void parseIntentDatas(Intent intent) {
        // Every button flag has a default when absent: share, refresh, more and back-to-close
        // default to false, and the title bar defaults to shown.
        isShowShare = intent.getBooleanExtra("isShowShare", false);
        isShowTop = intent.getBooleanExtra("isShowTop", true);
        isShowRefresh = intent.getBooleanExtra("isShowRefresh", false);
        isShowMore = intent.getBooleanExtra("isShowMore", false);
        isBackClose = intent.getBooleanExtra("isBackClose", false);
        mPostBody = intent.getStringExtra(WEBVIEW_POST_BODY);
        // A missing view mode becomes -1, which resetWebViewMode treats through its default
        // branch. Modes 0, 1 and 4 call setFullScreen here, which in onCreate happens before
        // setContentView.
        mViewMode = intent.getIntExtra(WEBVIEW_VIEWMODE, -1);
        if (mViewMode == 1 || mViewMode == 0 || mViewMode == 4) {
            setFullScreen(this);
        }
    }

    /**
     * Builds the screen in a fixed order: read Url, parse flags, record the first timing entry,
     * inflate the layout, load parameters, bind views and apply the view mode, then set button
     * visibility and listeners, and finally configure and load the web view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Url = intent.getStringExtra(WEBVIEW_URL);
        // Without a URL there is nothing to show, so the activity finishes with an error toast and
        // returns before any view or web view is created. Later lifecycle methods see qdWebView as
        // null and skip their web view work.
        if (TextUtils.isEmpty(Url)) {
            finish();
            QDToast.showAtCenter(getApplicationContext(), ErrorCode.getResultMessage(-10012), Toast.LENGTH_SHORT);
            return;
        }
        Log.i(TAG, "mIsSysWebview: " + mIsSysWebview);


        // Must run before findViews, because initFullScreen there needs mViewMode.
        parseIntentDatas(intent);

        // Records the moment the URL was received; it is only stored for URLs containing pkgid.
        putSpeedDate(QDWEBVIEW_TAG_URL_GET);

        setContentView(R.layout.qdbrowser);
        initParams();
        findViews();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Unlike the other buttons, refresh visibility goes through showRefreshIcon. The same
        // isShowRefresh flag later turns pull-to-refresh off when the button is shown.
        showRefreshIcon(isShowRefresh);
        refreshBtn.setOnClickListener(onClickListener);

        if (isShowShare) {
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            shareBtn.setVisibility(View.GONE);
        }

        shareBtn.setOnClickListener(onClickListener);

        if (isShowMore) {
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
        }
        moreBtn.setOnClickListener(onClickListener);

        // Only hides the bar. A shown bar keeps whatever visibility the view mode gave it.
        if (!isShowTop) {
            browserTopView.setVisibility(View.GONE);
        }

        browserBack.setOnClickListener(onClickListener);

        closeTxv.setOnClickListener(onClickListener);

        // Runs last because it needs qdWebView, browserTitle and mPostBody, which are all set
        // above.
        initWebView();
    }

    /**
     * Mode 2 is applied here directly, because resetWebViewMode skips any mode equal to
     * mViewDisplayMode, which starts at 2. Mode 2 uses an opaque status bar in the header color,
     * and the content sits below the title bar when it is shown.
     */
    private void initFullScreen(int viewMode) {
        if (viewMode != 2) {
            resetWebViewMode(viewMode);
        } else {
            isTransparent = false;
            setStatusColor(SkinCompatResources.getColor(this, R.color.secondaryBgColor1));
            setHeaderMarginTop(0, isShowTop ? mTitleBarHeight : 0);
        }
    }

    /**
     * True when WebViewHandler classes the launch URL as a video page.
     */
    public boolean isBeVideo() {
        if (WebViewHandler.isBeVideo(Url)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selects the platform web view path when true; otherwise the X5 path is used. It is only
     * assigned at its declaration here, and every client, listener and upload branch below checks
     * it.
     */
    private boolean mIsSysWebview = false;
    /**
     * Creates the web view wrapper that matches mIsSysWebview, sizes it to fill its parent, and
     * appends it to the main layout. It must run before browserMainView is read and before
     * initWebView.
     */
    private void generateWebview() {
        if (mIsSysWebview) {
            qdWebView = new QDSysWebView(this);
        }else{
            qdWebView = new QDX5WebView(this);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        qdWebView.setLayoutParams(lp);
        LinearLayout layout_main_view = (LinearLayout) findViewById(R.id.layout_main_view);
        layout_main_view.addView(qdWebView);


    }

    /**
     * mViewMode is the launch mode from the Intent. mViewDisplayMode is the mode last applied by
     * resetWebViewMode. mViewMode4Type records whether the mode-4 floating button shows back (1)
     * or close (0).
     */
    private int mViewMode;
    /**
     * Starts at 2 so that a launch mode of 2 is never re-applied by resetWebViewMode;
     * initFullScreen handles it separately.
     */
    private int mViewDisplayMode = 2;
    private int mViewMode4Type = 0;
    private View mViewMode4Header;
    private ViewGroup.MarginLayoutParams mOriginHeaderMaiginLayout;
    private int mOriginHeaderMargin;
    private LinearLayout browserMainView;

    /**
     * Applies a display mode only when it differs from the one already applied, so a repeated call
     * has no effect.
     */
    private void resetWebViewMode(int mode) {
        if (mViewDisplayMode != mode) {
            mViewDisplayMode = mode;

            // Modes 0 and 4 draw under a transparent status bar with dark icons and no title bar.
            // Modes 1 and 5 keep a transparent title bar pushed below the status bar. Mode 3 only
            // hides the bar. Any other value, such as -1, shows the bar according to isShowTop and
            // offsets the content by its height.
            switch (mViewDisplayMode) {
                case 0: {
                    isWebViewFullScreen = true;
                    LightStatusBarUtils.setStyle(this, "dark-content");
                    LightStatusBarUtils.setTranslucent(this, true);
                    LightStatusBarUtils.setColor(this,getResources().getColor(R.color.transparent), true);
                    hideTitleBar(true);
                    break;
                }
                // Mode 5 first gives the status bar its own color, then falls through to mode 1's
                // title-bar setup.
                case 5:
                    LightStatusBarUtils.setColor(this, SkinCompatResources.getColor(this, R.color.color_222),true);
                    // 继续按模式1设置标题栏
                case 1: {
                    // The title bar moves down by the status bar height while the content margin
                    // stays 0, so the page scrolls under a transparent header with dark title
                    // text.
                    isWebViewFullScreen = true;
                    hideTitleBar(false);
                    setHeaderMarginTop(DeviceUtil.getStatusBarHeight(), 0);
                    mTitleStrColorStart = getResources().getColor(R.color.color_1a1a1a);
                    mTitleStrColorCurrent = mTitleStrColorStart;
                    mHeaderBgColorStart = Color.parseColor("#00000000");
                    setHeaderColor(mTitleStrColorStart, mHeaderBgColorStart, mHeaderBgColorStart);
                    break;
                }
                // Hides the bar without offsetting content, and the status bar is left unchanged.
                case 3: {
                    isWebViewFullScreen = false;
                    hideTitleBar(true);
                    break;
                }
                // Mode 4 ends with isWebViewFullScreen true even though it first sets it to false.
                // Instead of the title bar it uses the floating header from the view stub, which
                // initViewMode4Header inflates.
                case 4: {
                    isWebViewFullScreen = false;
                    hideTitleBar(true);
                    isWebViewFullScreen = true;
                    LightStatusBarUtils.setStyle(this, "dark-content");
                    LightStatusBarUtils.setTranslucent(this, true);
                    LightStatusBarUtils.setColor(this,getResources().getColor(R.color.transparent), true);
                    hideTitleBar(true);
                    initViewMode4Header();
                    QDDrawStateManager.getInstance().isAbnormalScreen();
                    break;
                }
                // Also covers mode 2 when it reaches here and the default of -1. The content
                // margin equals the bar height only when the bar is shown, so a 44dp bar gives a
                // 44dp top margin and a hidden bar gives 0.
                default: {
                    isWebViewFullScreen = false;
                    hideTitleBar(!isShowTop);
                    setHeaderMarginTop(0, isShowTop ? mTitleBarHeight : 0);
                    break;
                }
            }
            mViewDisplayMode = mode;
        }
    }

    /**
     * Menu button of the mode-4 floating header. It stays null until the stub is inflated, which
     * is why showMoreIcon checks it.
     */
    private View mFlMenu;

    /**
     * Inflates the floating header once and later just shows it again. In both cases it captures
     * the header's resting top margin after layout and attaches a scroll listener to whichever web
     * view type is in use.
     */
    private void initViewMode4Header() {
        if (mViewMode4Header == null) {
            mViewMode4Header = mViewStub.inflate();
            View mFlClose = mViewMode4Header.findViewById(R.id.fl_close);
            mFlMenu = mViewMode4Header.findViewById(R.id.fl_menu);
            mOriginHeaderMaiginLayout = (ViewGroup.MarginLayoutParams) mViewMode4Header.getLayoutParams();
            mFlClose.setOnClickListener(onClickListener);
            mFlMenu.setOnClickListener(onClickListener);
            mFlMenu.setVisibility(View.GONE);
        } else {
            mViewMode4Header.setVisibility(View.VISIBLE);
        }

        // Runs after the next layout pass, so mOriginHeaderMargin holds the laid-out margin and
        // not a value read before layout.
        mViewMode4Header.post(new Runnable() {
            @Override
            public void run() {
                mOriginHeaderMargin = mOriginHeaderMaiginLayout.topMargin;
            }
        });

        // Both branches do the same thing and differ only in the web view class that receives the
        // listener.
        View webView = qdWebView.getWebView();
        if (webView instanceof CustomX5WebView) {
            ((CustomX5WebView) webView).setOnScrollListener(new X5WebView.ScrollInterface() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    Log.d("QDWebView", "x5 onScrollChanged scrollY: " + t + "   oldScrollY: " + oldt);
                    // Scrolling down by d pixels lifts the header by d while its bottom edge
                    // (topMargin + height) is still at or below the top. Scrolling up lowers it
                    // again, clamped to the resting margin. For example, with margin 0 and height
                    // 100, scrolling from 0 to 30 gives -30, and scrolling back to 10 gives -10.
                    if (t >= oldt) {
                        if (mOriginHeaderMaiginLayout.topMargin + mViewMode4Header.getHeight() >= 0) {
                            mOriginHeaderMaiginLayout.topMargin += (oldt - t);
                            mViewMode4Header.requestLayout();
                        }
                    } else if (mOriginHeaderMaiginLayout.topMargin <= mOriginHeaderMargin) {
                        mOriginHeaderMaiginLayout.topMargin += (oldt - t);
                        if (mOriginHeaderMaiginLayout.topMargin > mOriginHeaderMargin) {
                            mOriginHeaderMaiginLayout.topMargin = mOriginHeaderMargin;
                        }
                        mViewMode4Header.requestLayout();
                    }
                }
            });
        } else {
            ((CustomSysWebView) webView).setOnScrollListener(new X5WebView.ScrollInterface() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    Log.d("QDWebView", "x5 onScrollChanged scrollY: " + t + "   oldScrollY: " + oldt);
                    if (t >= oldt) {
                        if (mOriginHeaderMaiginLayout.topMargin + mViewMode4Header.getHeight() >= 0) {
                            mOriginHeaderMaiginLayout.topMargin += (oldt - t);
                            mViewMode4Header.requestLayout();
                        }
                    } else if (mOriginHeaderMaiginLayout.topMargin <= mOriginHeaderMargin) {
                        mOriginHeaderMaiginLayout.topMargin += (oldt - t);
                        if (mOriginHeaderMaiginLayout.topMargin > mOriginHeaderMargin) {
                            mOriginHeaderMaiginLayout.topMargin = mOriginHeaderMargin;
                        }
                        mViewMode4Header.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Applies the title text color (and records it as the current one), the title bar background,
     * and the same background on the status bar. The footer color argument is not used here.
     */
    private void setHeaderColor(int textColor, int headerBgColor, int footerBgColor) {
        if (browserTitle != null) {
            mTitleStrColorCurrent = textColor;
            browserTitle.setTextColor(mTitleStrColorCurrent);
        }

        if (browserTopView != null) {
            browserTopView.setBackgroundColor(headerBgColor);
        }

        setStatusColor(headerBgColor);
    }

    /**
     * From Android M on, StatusBarCompat is called with an extra 0 argument; older versions use
     * the two-argument form.
     */
    protected void setStatusColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setColor(this, color, 0);
        } else {
            StatusBarCompat.setColor(this, color);
        }
    }

    /**
     * Applies a JSON header from the page. "title" falls back to the previous title. "color" and
     * "bgColor" fall back to skin colors when they can't be parsed. Colors are applied only when
     * one of them is present. "height" in dp resizes the bar and shows it when the result is
     * positive. Nothing happens when header is null or the title view is not bound.
     */
    public void setHeader(JSONObject header) {
        if (header != null && browserTitle != null) {
            boolean needChangeColor = false;
            mTitleStr = header.optString("title", mTitleStr);
            browserTitle.setText(mTitleStr);

            if (header.has("color")) {
                mTitleStrColorStart = parseColor(header.optString("color"), SkinCompatResources.getColor(this, R.color.color1));
                needChangeColor = true;
            }

            if (header.has("bgColor")) {
                // An unparsable bgColor such as "blue" falls back to color6, not to the current
                // background.
                mHeaderBgColorStart = parseColor(header.optString("bgColor"), SkinCompatResources.getColor(this, R.color.color6));
                needChangeColor = true;
            }
            if (needChangeColor) {
                setHeaderColor(mTitleStrColorStart, mHeaderBgColorStart, mHeaderBgColorStart);
            }

            // optInt returns 44 only when the key is present but not numeric; an absent key skips
            // the height change entirely.
            if (header.has("height")) {
                int height = header.optInt("height", 44);
                int pxHeight = DpUtil.dp2px(height);
                resetTitleBarHeight(pxHeight);
                if (mTitleBarHeight > 0) {
                    hideTitleBar(false);
                }
            }
        }
    }

    /**
     * 控制是否显示标题栏
     */
    protected void hideTitleBar(boolean hide) {
        if (browserTopView != null) {
            browserTopView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 重设标题栏高度,非全屏时同步调整webview的上边距
     */
    protected void resetTitleBarHeight(int height) {
        // Skipped when the height is unchanged. Only the layout params object is changed here;
        // when the content is not full screen, the web view container's top margin is set to the
        // new height, while -1 leaves the title's own margin untouched.
        if (browserTopView != null && mTitleBarHeight != height) {
            RelativeLayout.LayoutParams titleLayout = (RelativeLayout.LayoutParams) browserTopView.getLayoutParams();
            titleLayout.height = height;
            mTitleBarHeight = height;
            if (!isWebViewFullScreen) {
                setHeaderMarginTop(-1, height);
            }
        }
    }

    /**
     * @param headerValue Title的 topMargin
     * @param webViewTopMargin webview的 topMargin
     */
    private void setHeaderMarginTop(int headerValue, int webViewTopMargin) {
        // A negative argument means "leave this margin alone". Each margin is changed only when it
        // differs from the cached value, so a first call with 0 is skipped because the caches
        // start at 0.
        RelativeLayout titleBar = browserTopView;
        if (titleBar != null) {
            if (headerValue >= 0 && mTitleMarginTop != headerValue) {
                RelativeLayout.LayoutParams titleLayout = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
                mTitleMarginTop = headerValue;
                // Below KitKat the title margin is forced to 0, whatever value was requested.
                mTitleMarginTop = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0 : mTitleMarginTop;
                titleLayout.topMargin = mTitleMarginTop;
            }
        }

        LinearLayout qdWebView = browserMainView;
        if (qdWebView != null) {
            // The main layout's params are cast to RelativeLayout.LayoutParams, which follows from
            // its parent being a RelativeLayout.
            if (webViewTopMargin >= 0 && mWebViewMarginTop != webViewTopMargin) {
                RelativeLayout.LayoutParams webViewLayout = (RelativeLayout.LayoutParams) qdWebView.getLayoutParams();
                webViewLayout.setMargins(0, webViewTopMargin, 0, 0);
                mWebViewMarginTop = webViewTopMargin;
            }
        }
    }

    /**
     * When true (from the Intent), the back and floating-close buttons close the page through
     * backAction instead of going back in the page history.
     */
    private boolean isBackClose = false;

    /**
     * Configures the left header button from JSON. A buttonId of -1 keeps the activity's own click
     * handling; any other id installs the caller's listener and stores it as backClickListener, so
     * the hardware back key and backAction call it too. The "close" and "back" icons also switch
     * the mode-4 floating icon, and a plain text button clears backClickListener.
     */
    public void setHeaderLeft(int buttonId, JSONObject button, OnClickListener listener) {
        if (button != null) {
            String icon = button.optString("icon", "");
            String text = button.optString("text", "");
            int from = buttonId;
            // Collapses buttonId into a flag: 0 for -1 and 1 for every other id. For example,
            // buttonId 5 gives 1 and uses the supplied listener.
            if (from != -1) {
                from = 1;
            } else {
                from = 0;
            }

            if ("close".equals(icon)) {
                this.setViewMode4HeaderType(0);
                backClickListener = from != 0 ? listener : null;
                closeTxv.setVisibility(View.VISIBLE);
                closeTxv.setOnClickListener(from == 0 ? onClickListener : listener);
                browserBack.setVisibility(View.GONE);
                txtLeftView.setVisibility(View.GONE);
            } else if ("back".equals(icon)) {
                this.setViewMode4HeaderType(1);
                backClickListener = from != 0 ? listener : null;
                browserBack.setVisibility(View.VISIBLE);
                browserBack.setOnClickListener(from == 0 ? onClickListener : listener);
                closeTxv.setVisibility(View.GONE);
                txtLeftView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(text)) {
                backClickListener = null;
                txtLeftView.setVisibility(View.VISIBLE);
                txtLeftView.setText(text);
                txtLeftView.setOnClickListener(listener);
                closeTxv.setVisibility(View.GONE);
                browserBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the type for the fl_close click handler, and in mode 4 swaps the floating icon: type
     * 1 shows the back arrow and any other type shows the close mark. The header is inflated here
     * if it doesn't exist yet.
     */
    private void setViewMode4HeaderType(int type) {
        mViewMode4Type = type;
        if (mViewMode == 4) {
            if (mViewMode4Header == null) {
                initViewMode4Header();
            }
            ImageView mFlCloseIcon = (ImageView) mViewMode4Header.findViewById(R.id.fl_close_icon);
            if (mViewMode4Type == 1) {//返回
                mFlCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.appbar_browser_back_ffffff));
            } else {
                mFlCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.appbar_browser_close_ffffff));
            }
        }
    }

    /**
     * Shows one right-hand button chosen by a case-insensitive icon name, or a text button drawn
     * in the current title color when no known icon matches. The title padding is then recomputed,
     * even when nothing was shown.
     */
    public void setHeaderRight(JSONObject button, OnClickListener listener) {
        if (button != null) {
            String icon = button.optString("icon", "");
            String text = button.optString("text", "");
            if ("share".equalsIgnoreCase(icon)) {
                shareBtn.setVisibility(View.VISIBLE);
                shareBtn.setOnClickListener(listener);
            } else if ("refresh".equalsIgnoreCase(icon)) {
                refreshBtn.setVisibility(View.VISIBLE);
                refreshBtn.setOnClickListener(listener);
            } else if ("more".equalsIgnoreCase(icon)) {
                moreBtn.setVisibility(View.VISIBLE);
                moreBtn.setOnClickListener(listener);
            } else if (!StringUtil.isBlank(text)) {
                txtView.setText(text);
                txtView.setTextColor(mTitleStrColorCurrent);
                txtView.setVisibility(View.VISIBLE);
                txtView.setOnClickListener(listener);
            }
            // Recomputed after each change so the title stays centered between the visible right
            // buttons.
            resetTitleMargin();
        }
    }

    /**
     * Hides all four right-hand controls but leaves their listeners in place, so a later show
     * brings back the last listener.
     */
    public void unsetHeaderRight() {
        if (shareBtn != null) {
            shareBtn.setVisibility(View.GONE);
        }
        if (txtView != null) {
            txtView.setVisibility(View.GONE);
        }
        if (refreshBtn != null) {
            refreshBtn.setVisibility(View.GONE);
        }
        if (moreBtn != null) {
            moreBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Pads the title on both sides by one xlength_44 width per visible right button, with a
     * minimum of one. For example, refresh and more visible gives twice that width on each side,
     * which keeps the title centered.
     */
    private void resetTitleMargin() {
        int window = 0;
        window = (moreBtn != null && moreBtn.getVisibility() == View.VISIBLE) ? window + 1 : window;
        window = (refreshBtn != null && refreshBtn.getVisibility() == View.VISIBLE) ? window + 1 : window;
        window = (txtView != null && txtView.getVisibility() == View.VISIBLE) ? window + 1 : window;
        window = (shareBtn != null && shareBtn.getVisibility() == View.VISIBLE) ? window + 1 : window;
        if (window == 0) {
            window = 1;
        }

        if (browserTitle != null) {
            window = window * getResources().getDimensionPixelSize(R.dimen.xlength_44);
            browserTitle.setPadding(window, 0, window, 0);
        }
    }

    /**
     * Accepts "rgba(r,g,b,a)" with a 0–1 alpha, "#rrggbb" and "#rgb"; any other form, an empty
     * string or a parse failure returns dfcolor.
     */
    private int parseColor(String color, int dfcolor) {
        if (TextUtils.isEmpty(color)) {
            return dfcolor;
        }

        try {
            if (color.startsWith("rgba") || color.startsWith("RGBA")) {// rgba(222,22,22,0.5)
                // Drops the five-character "rgba(" prefix and the final character, so
                // "rgba(222,22,22,0.5)" becomes "222,22,22,0.5".
                color = color.substring(5, color.length() - 1);
                String[] colorStrs = color.split(",");

                if (colorStrs.length != 4) {
                    return dfcolor;
                }

                String red = colorStrs[0].trim();
                String green = colorStrs[1].trim();
                String blue = colorStrs[2].trim();
                String alpha = colorStrs[3].trim();
                // Lets a leading-dot alpha such as ".5" parse as "0.5".
                if (alpha.startsWith(".")) {
                    alpha = "0" + alpha;
                }

                // The alpha is scaled to 0–255 and truncated: 0.5 × 255 = 127.5 becomes 127, which
                // gives argb(127, 222, 22, 22).
                return Color.argb((int) (Double.valueOf(alpha) * 255), Integer.valueOf(red), Integer.valueOf(green),
                        Integer.valueOf(blue));
            } else if (color.startsWith("#")) {
                // Seven characters are handed to Color.parseColor unchanged. Eight- and
                // nine-character hex forms fall through to the default.
                if (color.length() == 7) {
                    return Color.parseColor(color);
                }
                // #rgb 展开为 #rrggbb
                if (color.length() == 4) {
                    // Doubles each digit, so "#f0a" becomes "#ff00aa".
                    return Color.parseColor("" + color.charAt(0) + color.charAt(1) + color.charAt(1)
                            + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3));
                }
                return dfcolor;
            } else {
                return dfcolor;
            }
        } catch (IllegalArgumentException e) {
            Logger.exception(e);
            return dfcolor;
        } catch (Exception e) {
            Logger.exception(e);
            return dfcolor;
        }
    }

    /**
     * Toggles both the title-bar more button and, once mode 4 has inflated it, the floating menu
     * button.
     */
    public void showMoreIcon(boolean show) {

        if (moreBtn != null) {
            if (!show) {
                moreBtn.setVisibility(View.GONE);
            } else {
                moreBtn.setVisibility(View.VISIBLE);
            }
        }
        if (mFlMenu != null) {
            mFlMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Options for the more dialog, set by the page through setShowMoreParams. While it is null,
     * clicking more or the menu does nothing.
     */
    private JSONObject mQuery;

    public void setShowMoreParams(JSONObject params) {
        mQuery = params;
    }

    /**
     * Shows or hides only the refresh button; it has no effect on pull-to-refresh, which is fixed
     * in initWebView.
     */
    public void showRefreshIcon(boolean show) {

        if (refreshBtn != null) {
            if (!show) {
                refreshBtn.setVisibility(View.GONE);
            } else {
                refreshBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs both a non-empty title and a listener; otherwise the button is left as it is.
     */
    public void setNavigationRightButton(String title, final OnClickListener listener) {
        if (!TextUtils.isEmpty(title) && listener != null) {
            if (txtView != null) {
                if (txtView.getVisibility() != View.VISIBLE) {
                    txtView.setVisibility(View.VISIBLE);
                }
                txtView.setText(title);
                txtView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Hides the text button but keeps its text and listener.
     */
    public void removeNavigationRightButton() {
        if (txtView != null) {
            if (txtView.getVisibility() != View.GONE) {
                txtView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The async callback is shared by the first offline load and by the clients' offline handling.
     * The chrome and web-view clients of the type that isn't in use stay null.
     */
    private QDAsyncCallback mQDAsyncCallback;
    private WebViewPluginEngine mPluginEngine;
    private CustomX5WebChromeClient mX5WebChromeClient;
    private CustomX5WebViewClient mX5WebViewClient;

    private CustomSysWebChromeClient mSysWebChromeClient;
    private CustomSysWebViewClient mSysWebViewClient;

    /**
     * Connects the web view to its collaborators. The async callback comes first because the
     * offline load and the clients use it. The plugin engine is built before the clients that
     * receive it, and the initial load is started last through qdWebView.initWebView.
     */
    private void initWebView() {
        mQDAsyncCallback = new QDAsyncCallback(qdWebView, this);

        // With offline H5 enabled, OfflineManager gets the URL on a pool thread and reports
        // through mQDAsyncCallback; the normal load below still starts as well.
        if (QDH5Config.USE_OFFLINE_H5) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    OfflineManager.getInstance().loadUrlAsync(BrowserActivity.this, Url, mQDAsyncCallback);
                }
            });
        }

        // The plugin runtime wraps this activity and the web view, and the engine is filled with
        // the plugin list declared on QDWebView.
        mPluginEngine = new WebViewPluginEngine(new QDPluginRuntime(this, qdWebView));
        mPluginEngine.insertPlugin(QDWebView.PLUGIN_INFOS);

        if (mIsSysWebview) {
            mSysWebChromeClient = new CustomSysWebChromeClient();
            mSysWebChromeClient.setPluginEngine(mPluginEngine);

            // For the safe-host URL the title is set once from a string resource and the title bar
            // is not handed to the chrome client, so page titles don't replace it and titleList
            // stays empty.
            if (Url.equals(Host.getYWSafeHost())) {
                browserTitle.setText(R.string.ixlefen_safe_center);
            } else {
                mSysWebChromeClient.setTitleBar(browserTitle, titleList);
            }

            mSysWebViewClient = new QDSysWebViewClient(mPluginEngine);
        } else {
            mX5WebChromeClient = new CustomX5WebChromeClient();
            mX5WebChromeClient.setPluginEngine(mPluginEngine);

            if (Url.equals(Host.getYWSafeHost())) {
                browserTitle.setText(R.string.ixlefen_safe_center);
            } else {
                mX5WebChromeClient.setTitleBar(browserTitle, titleList);
            }

            mX5WebViewClient = new QDX5WebViewClient(mPluginEngine);
        }

        // The listener type is chosen from the actual web view class, not from mIsSysWebview.
        Object webView1 = qdWebView.getWebView();

        if (webView1 instanceof CustomX5WebView) {
            ((CustomX5WebView)webView1).setDownloadListener(mDownloadListener);
        } else {
            ((CustomSysWebView)webView1).setDownloadListener(mSysDownloadListener);
        }

        // The POST body must be set before initWebView starts the first load.
        if (!TextUtils.isEmpty(mPostBody)) {
            qdWebView.setPostBody(mPostBody);
        }
        qdWebView.useProgress(true);

        if (mIsSysWebview) {
            qdWebView.initWebView(Url, mSysWebChromeClient, mSysWebViewClient, mQDAsyncCallback);
        }else {
            qdWebView.initWebView(Url, mX5WebChromeClient, mX5WebViewClient, mQDAsyncCallback);
        }

        // Pull-to-refresh is enabled only when the refresh button is hidden, so the page always
        // offers one of the two ways to refresh.
        qdWebView.setPullRefresh(!isShowRefresh);
    }




    /**
     * 增加下载支持
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        // Hands the download URL to whatever app handles ACTION_VIEW for it. Exceptions such as no
        // matching app are logged, and the page is left as it is.
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try{
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }catch (Exception e){
                QDLog.exception(e);
            }
        }
    };

    /**
     * 增加下载支持
     */
    private android.webkit.DownloadListener mSysDownloadListener = new android.webkit.DownloadListener() {
        // Same hand-off for the platform web view's download callback.
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try{
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }catch (Exception e){
                QDLog.exception(e);
            }
        }
    };

    /**
     * 带QDInfo请求头加载url
     */
    private void loadUrl(Object view, String url) {
        // Loads the URL with a "QDInfo" header carrying the encrypted app info, added only when
        // that value is non-empty. The cast is chosen by the view's runtime class.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        String QDInfo = QDAppInfo.getInstance().getQDInfoEncrypt();

        if (QDInfo != null && QDInfo.length() > 0) {
            extraHeaders.put("QDInfo", QDInfo);
        }

        if (view instanceof CustomX5WebView) {
            ((CustomX5WebView)view).loadUrl(url, extraHeaders);
        } else {
            ((CustomSysWebView)view).loadUrl(url, extraHeaders);
        }

        QDLog.d("com.jaltelio.QDReader.core.webview loadurl:" + url);
    }

    /**
     * Forwards resume to the web view; qdWebView is null after an early finish or after onDestroy.
     */
    protected void onResume() {
        super.onResume();
        if (qdWebView != null) {
            qdWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qdWebView != null) {
            qdWebView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The plugin engine is torn down first, while the web view it was built with still exists.
        if (mPluginEngine != null) {
            mPluginEngine.onDestroy();
        }

        // Removes the web view from its parent and clears its children before destroy.
        if (qdWebView != null) {
            ViewGroup parentView = (ViewGroup) qdWebView.getParent();
            parentView.removeView(qdWebView);
            qdWebView.removeAllViewsInLayout();
            qdWebView.removeAllViews();

            // Clears the chrome client's reference to the plugin engine that was just destroyed.
            if (mIsSysWebview) {
                mSysWebChromeClient.setPluginEngine(null);
            } else {
                mX5WebChromeClient.setPluginEngine(null);
            }

            // Leaving a page under the membership guide URL posts event 202. A null or empty
            // current URL, or a missing guide URL, skips it.
            String currentUrl = qdWebView.getUrl();
            String membershipGuideUrl = CommonConfigManager.getInstance().getMembershipGuideUrl();
            if ((currentUrl != null && membershipGuideUrl != null) && (!currentUrl.isEmpty() && currentUrl.startsWith(membershipGuideUrl))){
                BusProvider.getInstance().post(new QDReaderEvent(202));
            }

            // Nulling the field makes the client callbacks and the lifecycle methods skip their
            // web view work after destruction.
            qdWebView.destroy();
            qdWebView = null;
        }
        super.onDestroy();
    }

    /**
     * The back key is always consumed and sent to backAction, so it closes the page or calls the
     * page's back listener instead of stepping through the web history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backAction(browserBack);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 99 with success reloads the launch URL with the QDInfo header; 4001 reloads
        // whatever the result.
        if(requestCode == 99 && resultCode == RESULT_OK) {
            loadUrl(qdWebView.getWebView(), Url);
        }else if(requestCode == 4001) {
            qdWebView.reload();
        }else if(requestCode == 4003) {
            if(resultCode == RESULT_OK && !TextUtils.isEmpty(intent.getStringExtra("exp"))) {
                loadUrl(qdWebView.getWebView(), Url + "&exp=" + intent.getStringExtra("exp"));
            }
        }else if(requestCode == 1017 && resultCode == RESULT_OK) {
            finish();
        }else if(!WebViewPlugin.defaultPluginOnActivityResult(mPluginEngine, requestCode, resultCode, intent)) {
            if (requestCode == 3) {
                if (mIsSysWebview) {
                    // Returns when no chooser callback of either style is waiting.
                    if (null == mSysWebChromeClient.getUploadMessage() && null == mSysWebChromeClient.getmUploadMessageAbovel())
                        return;
                    // A cancelled or empty result falls back to the photo file the chrome client
                    // set up for a camera capture, if it has a path.
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    if(result == null && !TextUtils.isEmpty(mSysWebChromeClient.mCurrentPhotoPath)) {
                        result = Uri.fromFile(new File(mSysWebChromeClient.mCurrentPhotoPath));
                    }
                    // The newer multi-file callback takes priority and is completed by
                    // onActivityResultAboveL; otherwise the single-URI callback gets the result
                    // and is cleared.
                    if (null != mSysWebChromeClient.getmUploadMessageAbovel()) {
                        onActivityResultAboveL(requestCode, resultCode, intent);
                    } else if (null != mSysWebChromeClient.getUploadMessage()) {
                        mSysWebChromeClient.getUploadMessage().onReceiveValue(result);
                        mSysWebChromeClient.setUploadMessage(null);
                    }

                    // The photo path is cleared after every request 3 result, so a stale capture
                    // is not reused by the next upload.
                    mSysWebChromeClient.mCurrentPhotoPath = "";
                } else {
                    if (null == mX5WebChromeClient.getUploadMessage() && null == mX5WebChromeClient.getmUploadMessageAbovel())
                        return;
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    if(result == null && !TextUtils.isEmpty(mX5WebChromeClient.mCurrentPhotoPath)) {
                        result = Uri.fromFile(new File(mX5WebChromeClient.mCurrentPhotoPath));
                    }
                    if (null != mX5WebChromeClient.getmUploadMessageAbovel()) {
                        onActivityResultAboveL(requestCode, resultCode, intent);
                    } else if (null != mX5WebChromeClient.getUploadMessage()) {
                        mX5WebChromeClient.getUploadMessage().onReceiveValue(result);
                        mX5WebChromeClient.setUploadMessage(null);
                    }

                    mX5WebChromeClient.mCurrentPhotoPath = "";
                }
            }
        }
    }

    /**
     * Completes the multi-file chooser callback for request 3. The result is built from, in order,
     * all ClipData items, then the single data URI, then the camera photo file, which is also
     * added to the media library. A cancelled result sends null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (mIsSysWebview) {
            if (requestCode != 3 || mSysWebChromeClient.getmUploadMessageAbovel() == null)
                return;
            Uri[] results = null;
            // Only a successful result builds URIs; any other result code leaves results null.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple selection comes back as ClipData, one URI per item; for example,
                    // three picked images give an array of three.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // Used only when there was no ClipData.
                    if (results == null && dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                String currentPhotoPath = mSysWebChromeClient.mCurrentPhotoPath;
                // The camera fallback is used only when the intent yielded nothing.
                if (results == null && !TextUtils.isEmpty(currentPhotoPath)) {
                    results = new Uri[]{Uri.fromFile(new File(currentPhotoPath))};
                    MediaUtils.updateMediaLibraryInsert(BrowserActivity.this, currentPhotoPath, false);
                }
            }
            // The pending callback is completed exactly once here and then cleared, so a later
            // result can't reach it again.
            mSysWebChromeClient.getmUploadMessageAbovel().onReceiveValue(results);
            mSysWebChromeClient.setUploadMessageAboveL(null);
        } else {
            if (requestCode != 3 || mX5WebChromeClient.getmUploadMessageAbovel() == null)
                return;
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (results == null && dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                String currentPhotoPath = mX5WebChromeClient.mCurrentPhotoPath;
                if (results == null && !TextUtils.isEmpty(currentPhotoPath)) {
                    results = new Uri[]{Uri.fromFile(new File(currentPhotoPath))};
                    MediaUtils.updateMediaLibraryInsert(BrowserActivity.this, currentPhotoPath, false);
                }
            }
            mX5WebChromeClient.getmUploadMessageAbovel().onReceiveValue(results);
            mX5WebChromeClient.setUploadMessageAboveL(null);
        }
    }

    /**
     * X5 web-view client that routes navigations, serves offline resources and updates the close
     * button and load timings.
     */
    class QDX5WebViewClient extends CustomX5WebViewClient {
        public QDX5WebViewClient(WebViewPluginEngine pluginEngine) {
            super(pluginEngine);
        }

        /**
         * Checks the URL in order: bridge calls, in-app links to Navigator, scheme-based actions,
         * bind-phone, an external app scheme, SMS, http loads with the login-revalidation flag or
         * outside the offline set, the action scheme, and finally offline http loads. Returning
         * true stops the web view from loading the URL; returning false lets it load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            QDLog.d("shouldOverrideUrlLoading:" + url);
            // A null URL goes straight to the base client.
            if (url == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            View webView = qdWebView.getWebView();
            if (webView instanceof CustomX5WebView) {
                CustomX5WebView x5webView = (CustomX5WebView)webView;
                if (url.startsWith("hxreader://") && HiBridge.getInstance().canURLBeHandled(url)) {
                    HBInvokeResult<?> invokeResult = HiBridge.getInstance().invokeUrlWithTarget(url, new X5WebViewTarget(x5webView));
                    // The result callback is bound to this activity.
                    invokeResult.result(BrowserActivity.this, data -> {
                        QDLog.d("YWHybridBridge:" + url + " result:" + data.toString());
                    });
                    return true;
                }
            }else
            {
                CustomSysWebView sysWebview = (CustomSysWebView)webView;
                if (url.startsWith("hxreader://") && HiBridge.getInstance().canURLBeHandled(url)) {
                    HBInvokeResult<?> invokeResult = HiBridge.getInstance().invokeUrlWithTarget(url, new SysWebViewTarget(sysWebview));
                    invokeResult.result(BrowserActivity.this, data -> {
                        QDLog.d("YWHybridBridge:" + url + " result:" + data.toString());
                    });
                    return true;
                }
            }

            // These fixed site prefixes open inside the app through Navigator and are never loaded
            // in the page.
            if (url.startsWith("https://static.example/reader") || url.startsWith("http://acts.example/open-app.html")
                    || url.startsWith("http://short.example") || url.startsWith("https://app.example/")
                    || url.startsWith("http://app.example/")){
                Navigator.to(BrowserActivity.this, url);
                return true;
            } else if(url.startsWith("hxreader://") || url.startsWith("jssdk://") || url.startsWith("HXReader://")) {
                if (url.contains("hxreader://ui/setStatusBar") || url.contains("hxreader://ui/exit")){
                    return super.shouldOverrideUrlLoading(view, url.replace("hxreader:","jsbridge:"));
                }else {
                    Navigator.to(BrowserActivity.this, url);
                    return true;
                }
            } else if (url.equalsIgnoreCase("ReadX://bindPhone")){
                BusProvider.getInstance().post(new BindPhoneEvent(1));
                finish();
                return true;
            }else if(url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } catch(Exception e){
                    return false;
                }
            } else if(url.toLowerCase().startsWith("sms:")) {
                processSMS(url);
                return true;
            }else if(url.toLowerCase().startsWith("http") && (url.toLowerCase().contains("QQLoginReValidate=1".toLowerCase()) || !(QDH5Config.USE_OFFLINE_H5 && OfflineManager.getInstance().isOfflineUrl(BrowserActivity.this, url)))) {
                if (url.toLowerCase().contains("QQLoginReValidate=1".toLowerCase())) {
                    onNativeQQConnectLogin(url);
                    return true;
                }

                return false;
            } else if(url.toLowerCase().startsWith(QDH5Config.ACTION_URL_SHEMA)) {
                Uri data = Uri.parse(url);
                ActionUrlProcess.process(BrowserActivity.this, data);

                if(url.toLowerCase().contains("finish=1")) {
                    finish();
                }

                return true;
            }else if(url.startsWith("http://") || url.startsWith("https://")) {
                if(QDH5Config.USE_OFFLINE_H5 && OfflineManager.getInstance().isOfflineUrl(BrowserActivity.this, url)) {
                    if(mQDAsyncCallback == null) {
                        mQDAsyncCallback = new QDAsyncCallback(qdWebView, BrowserActivity.this);
                    }
                    OfflineManager.getInstance().loadUrlAsync(BrowserActivity.this, url, mQDAsyncCallback);
                }

            }

            // Anything not handled above, including these offline URLs, gets the base client's
            // decision.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Stops the pull-to-refresh spinner, shows the close button only when the page has history
         * to go back through, and records the load-finished time.
         */
        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
            super.onPageFinished(webView, s);

            QDLog.d("onPageFinished:" + s);

            // Skipped after onDestroy, when qdWebView is null.
            if (qdWebView != null) {
                qdWebView.setRefreshing(false);
            }

            if (qdWebView != null) {
                View webView1 = qdWebView.getWebView();
                if ((webView1 instanceof CustomX5WebView)) {
                    if (((CustomX5WebView) webView1).canGoBack()) {
                        closeTxv.setVisibility(View.VISIBLE);
                    } else {
                        closeTxv.setVisibility(View.GONE);
                    }
                } else {
                    if (((CustomSysWebView) webView1).canGoBack()) {
                        closeTxv.setVisibility(View.VISIBLE);
                    } else {
                        closeTxv.setVisibility(View.GONE);
                    }
                }
            }

            // Stored only for URLs containing pkgid, like every putSpeedDate entry.
            putSpeedDate(QDWEBVIEW_TAG_URL_LOADFINISH);
        }

        /**
         * Overrides without calling the base client, so load errors get no handling in this
         * client.
         */
        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView arg0, int arg1, String arg2, String arg3) {

        }

        /**
         * With offline H5 on, each request is offered to OfflineManager first. A non-null response
         * from the offline package is returned in place of the network; otherwise the base client
         * decides.
         */
        @Override
        public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView view, String url) {
            if(QDH5Config.USE_OFFLINE_H5) {
                QDLog.d("TextshouldInterceptRequest:" + url);
                if(mQDAsyncCallback == null) {
                    mQDAsyncCallback = new QDAsyncCallback(qdWebView, BrowserActivity.this);
                }
                // The 0 argument is passed through unchanged.
                com.tencent.smtt.export.external.interfaces.WebResourceResponse response = OfflineManager.getInstance().interceptRequest(BrowserActivity.this, url, 0, mQDAsyncCallback);
                if(response != null) {
                    QDLog.d("TextwResponse:" + response);
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Records the load-start time unless the activity's web view has already been destroyed.
         */
        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            QDLog.d("onPageStarted:" + s);

            if (qdWebView == null) {
                return;
            }

            putSpeedDate(QDWEBVIEW_TAG_URL_LOAD);
        }

        /**
         * Logs each resource URL before the base client handles it.
         */
        @Override
        public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String s) {

            QDLog.d("TextonLoadResource:" + s);

            super.onLoadResource(webView, s);
        }
    }

    /**
     * Platform web-view client with the same routing as the X5 client, except that
     * shouldInterceptRequest serves nothing offline here.
     */
    class QDSysWebViewClient extends CustomSysWebViewClient {
        public QDSysWebViewClient(WebViewPluginEngine pluginEngine) {
            super(pluginEngine);
        }

        /**
         * Applies the same URL order as the X5 client's shouldOverrideUrlLoading, with the same
         * true and false meanings.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            QDLog.d("shouldOverrideUrlLoading:" + url);
            if(url == null) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            // The bridge target is picked from the runtime class of the activity's web view, so
            // either target type can be built from this client.
            View webView1 = qdWebView.getWebView();
            if(webView1 instanceof CustomX5WebView) {
                CustomX5WebView x5webView = (CustomX5WebView)webView1;
                if(HiBridge.getInstance().canURLBeHandled(url) && url.startsWith("hxreader://")) {
                    HBInvokeResult<?> invokeResult = HiBridge.getInstance().invokeUrlWithTarget(url, new X5WebViewTarget(x5webView));
                    invokeResult.result(BrowserActivity.this, data -> {
                        QDLog.d("YWHybridBridge:" + url + " result:" + data.toString());
                    });
                    return true;
                }
            } else {
                CustomSysWebView sysWebview = (CustomSysWebView)webView1;
                if(HiBridge.getInstance().canURLBeHandled(url) && url.startsWith("hxreader://")) {
                    HBInvokeResult<?> invokeResult = HiBridge.getInstance().invokeUrlWithTarget(url, new SysWebViewTarget(sysWebview));
                    invokeResult.result(BrowserActivity.this, data -> {
                        QDLog.d("YWHybridBridge:" + url + " result:" + data.toString());
                    });
                    return true;
                }
            }

            // Fixed site prefixes open inside the app through Navigator.
            if(url.startsWith("https://static.example/reader") || url.startsWith("http://acts.example/open-app.html") || url.startsWith("http://short.example") || url.startsWith("https://app.example/") || url.startsWith("http://app.example/")) {
                Navigator.to(BrowserActivity.this, url);
                return true;
            } else if(url.startsWith("hxreader://") || url.startsWith("jssdk://") || url.startsWith("HXReader://")) {
                if (url.contains("hxreader://ui/setStatusBar") || url.contains("hxreader://ui/exit")){
                    return super.shouldOverrideUrlLoading(webView, url.replace("hxreader:","jsbridge:"));
                }else {
                    Navigator.to(BrowserActivity.this, url);
                    return true;
                }
            } else if (url.equalsIgnoreCase("ReadX://bindPhone")){
                BusProvider.getInstance().post(new BindPhoneEvent(1));
                finish();
                return true;
            }else if(url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    webView.getContext().startActivity(intent);
                    return true;
                } catch(Exception e){
                    return false;
                }
            } else if(url.toLowerCase().startsWith("sms:")) {
                processSMS(url);
                return true;
            }else if(url.toLowerCase().startsWith("http") && (url.toLowerCase().contains("QQLoginReValidate=1".toLowerCase()) || !(QDH5Config.USE_OFFLINE_H5 && OfflineManager.getInstance().isOfflineUrl(BrowserActivity.this, url)))) {
                if (url.toLowerCase().contains("QQLoginReValidate=1".toLowerCase())) {
                    onNativeQQConnectLogin(url);
                    return true;
                }

                return false;
            } else if(url.toLowerCase().startsWith(QDH5Config.ACTION_URL_SHEMA)) {
                Uri data = Uri.parse(url);
                ActionUrlProcess.process(BrowserActivity.this, data);

                if(url.toLowerCase().contains("finish=1")) {
                    finish();
                }

                return true;
            }else if(url.startsWith("http://") || url.startsWith("https://")) {
                if(QDH5Config.USE_OFFLINE_H5 && OfflineManager.getInstance().isOfflineUrl(BrowserActivity.this, url)) {
                    if(mQDAsyncCallback == null) {
                        mQDAsyncCallback = new QDAsyncCallback(qdWebView, BrowserActivity.this);
                    }
                    OfflineManager.getInstance().loadUrlAsync(BrowserActivity.this, url, mQDAsyncCallback);
                }

            }

            return super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * Stops refreshing, toggles the close button from the page history, and records the finish
         * time.
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            QDLog.d("onPageFinished:" + s);

            if (qdWebView != null) {
                qdWebView.setRefreshing(false);
            }

            if (qdWebView != null) {
                View webView1 = qdWebView.getWebView();
                if ((webView1 instanceof CustomX5WebView)) {
                    if (((CustomX5WebView) webView1).canGoBack()) {
                        closeTxv.setVisibility(View.VISIBLE);
                    } else {
                        closeTxv.setVisibility(View.GONE);
                    }
                } else {
                    if (((CustomSysWebView) webView1).canGoBack()) {
                        closeTxv.setVisibility(View.VISIBLE);
                    } else {
                        closeTxv.setVisibility(View.GONE);
                    }
                }

            }

            putSpeedDate(QDWEBVIEW_TAG_URL_LOADFINISH);
        }

        /**
         * Load errors are swallowed here, exactly as in the X5 client.
         */
        @Override
        public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {

        }

        /**
         * No offline interception on this path; the base client decides every request.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String s) {

            return super.shouldInterceptRequest(view, s);
        }

        /**
         * Records the load-start time while the web view still exists.
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            QDLog.d("onPageStarted:" + s);

            if (qdWebView == null) {
                return;
            }

            putSpeedDate(QDWEBVIEW_TAG_URL_LOAD);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {

            QDLog.d("TextonLoadResource:" + s);

            super.onLoadResource(webView, s);
        }
    }

    /**
     * Lets the page's back listener handle the press when one was installed through setHeaderLeft;
     * otherwise the activity finishes. The membership-guide check below still runs in both cases
     * because finish() does not destroy the activity at once.
     */
    private void backAction(View view) {
        if (backClickListener != null) {
            backClickListener.onClick(view);
        } else {
            finish();
        }

        // Leaving a membership guide page by back posts event 201 (onDestroy posts 202), and
        // cookie syncing in the X5 SDK is stopped.
        if (qdWebView != null) {
            String currentUrl = qdWebView.getUrl();
            String membershipGuideUrl = CommonConfigManager.getInstance().getMembershipGuideUrl();
            if ((currentUrl != null && membershipGuideUrl != null) && (!currentUrl.isEmpty() && currentUrl.startsWith(membershipGuideUrl))) {
                BusProvider.getInstance().post(new QDReaderEvent(201));
            }
            CookieSyncManager.getInstance().stopSync();
        }
    }

    /**
     * Listener that backAction calls in place of finishing; set or cleared by setHeaderLeft.
     */
    private OnClickListener backClickListener;

    /**
     * Returns the site id, token and URL-decoded message from the URL's query to the caller as a
     * RESULT_OK result, then closes. Missing keys give null extras, and a decoding error is logged
     * without setting a result or finishing.
     */
    public void onNativeQQConnectLogin(String url) {
        try {
            Map<String, String> params = getQueryString(url);
            Intent data = new Intent();
            data.putExtra("OutSiteId", params.get("OutSiteId"));
            data.putExtra("OutSiteToken", params.get("OutSiteToken"));
            // URLDecoder.decode without a charset uses the platform default encoding.
            data.putExtra("Message", params.get("Message") == null ? null : URLDecoder.decode(params.get("Message")));
            setResult(RESULT_OK, data);
            finish();
        } catch(Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Splits everything after the first '?' into key/value pairs without decoding them. For
     * example, "a?x=1&y" gives {x=1, y=""}. A value containing '=' keeps only the part before its
     * second '=', a repeated key keeps its last value, and an empty string gives an empty map.
     */
    private Map<String, String> getQueryString(String qs) {
        Map<String, String> map = new HashMap<String, String>();
        if(!"".equals(qs)) {
            int i = qs.indexOf('?');
            if (i >= 0) {
                qs = qs.substring(i + 1);
            }
            String[] sp = qs.split("&");
            int j = sp.length;

            for (i = 0; i < j; ++i) {
                // A pair with no '=' maps its key to an empty string.
                String[] keyValue = sp[i].split("=");
                map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }

        return map;
    }

    /**
     * One handler for every built-in header button, told apart by view id. Buttons re-bound
     * through setHeaderLeft or setHeaderRight with another listener no longer reach it.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back goes to the previous page in the history when possible and pops the title
            // stack; with no history, or with isBackClose set, it goes to backAction.
            if (v.getId() == R.id.btnBack) {
                if(isBackClose) {
                    backAction(v);
                    return;
                }
                if (qdWebView != null && qdWebView.goBack()) {
                    goBackTitle();
                } else {
                    backAction(v);
                }
                return;
            } else if (v.getId() == R.id.fl_close) {
                if(isBackClose) {
                    backAction(v);
                    return;
                }
                if (mViewMode4Type == 1 && qdWebView != null) {
                    if (backClickListener != null)
                        backAction(v);
                    else
                        qdWebView.goBack();
                    goBackTitle();
                } else {
                    backAction(v);
                }
                return;
            } else if (v.getId() == R.id.btn_share) {
                return;
            } else if (v.getId() == R.id.browser_top) {
                if (qdWebView != null) {
                    qdWebView.titleClickEvent(v);
                }
                return;
            } else if (v.getId() == R.id.btn_refresh) {
                if (qdWebView != null) {
                    qdWebView.reload();
                }
            } else if (v.getId() == R.id.closeTxv) {
                BrowserActivity.this.finish();
            } else if (v.getId() == R.id.btn_more || v.getId() == R.id.fl_menu) {
                if (qdWebView != null && qdWebView.getWebView() != null && mQuery != null) {
                    BusProvider.getInstance().post(new ResetEvent(true));
                    JSSDKMoreDialog dialog = new JSSDKMoreDialog(BrowserActivity.this, qdWebView);
                    dialog.showDialog();
                    if (mQuery.optBoolean("showShare"))
                        dialog.setShareItem(mQuery.optJSONObject("shareParams"));
                    dialog.setOtherItem(mQuery);
                }
            }
        }
    };

    /**
     * Drops the current page's title, then shows the previous one, skipping one error-page title
     * if it is on top. For example, [A, Error, B] loses B, then Error, and shows A. Titles are cut
     * to 15 characters before FixString formats them with 10 and true.
     */
    private void goBackTitle() {
        if (titleList.size() > 0) {
            titleList.remove(titleList.size() - 1);
        }

        // With an empty list the displayed title is left unchanged.
        if (titleList.size() > 0) {
            String title = titleList.get(titleList.size() - 1);
            // Only one error title is skipped; two in a row would leave the second one showing.
            if (ERROR_TITLE.equals(title)) {
                titleList.remove(titleList.size() - 1);
                if (titleList.size() > 0) {
                    title = titleList.get(titleList.size() - 1);
                }
            }

            if (title != null) {
                // Cuts long titles to their first 15 characters before the final formatting.
                if (title != null && title.length() > 0 && title.length() > 15) {
                    title = title.substring(0, 15);
                }

                browserTitle.setText(com.daltetix.util.apputils.StringUtil.FixString(title, 10, true));
            }
        }
    }

    /**
     * Parses "sms:number?body=text" into a number and message and opens the SMS composer through
     * an ACTION_SENDTO "smsto:" intent. For example, "sms:123?body=hi" gives number "123" and body
     * "hi". A URL that doesn't start with lowercase "sms:" after trimming does nothing.
     */
    public void processSMS(String url) {
        Boolean valid_url = false;
        String phonenumber = "";
        String message = null;
        if(url != null && url.length() > 0) {
            url = url.trim();
            // The check is case-sensitive here, so the number always starts at index 4, right
            // after "sms:".
            if(url.startsWith("sms:")) {
                valid_url = true;
                if(url.indexOf("?") != -1) {
                    // With a '?', the number is the text between "sms:" and the '?'.
                    phonenumber = url.substring(4, url.indexOf("?"));

                    // The message is everything after the first '=', so any key name works, and a
                    // URL ending in '?' has no message.
                    if(!url.endsWith("?") && url.indexOf("=") != -1) {
                        message = url.substring(url.indexOf("=") + 1);
                    }
                } else {
                    phonenumber = url.substring(4);
                }
            }
        }

        if(valid_url) {
            // A failure to start the composer, such as no SMS app, is logged and nothing else
            // happens.
            Uri uri = Uri.parse("smsto:" + phonenumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            if(message != null && message.length() > 0) {
                intent.putExtra("sms_body", message);
            }
            try {
                startActivity(intent);
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }

    /**
     * Plain pass-through to the platform finish.
     */
    public void finish() {
        super.finish();
    }

    /**
     * Reports each focus change to the Matrix trace library's AppMethodBeat after the normal
     * handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    /**
     * Empty: no error view is shown from here.
     */
    public void showNetworkError() {

    }


}
