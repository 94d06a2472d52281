/*
 * Hosts a web page in an activity with a native title bar whose look is set by intent extras and,
 * later, by public methods such as setHeader, setHeaderLeft and setHeaderRight. onCreate reads the
 * URL and display flags, inflates the layout and applies one of several view modes: a normal bar,
 * a hidden bar, a transparent bar over the status bar, or a floating header that slides away on
 * scroll. It then builds one plugin engine and hands it to a chrome client and to the nested web
 * view client, and both are given to the web view. The nested client sends custom schemes, SMS
 * links and login redirects to native code. Activity and permission results are passed back to
 * plugins or to pending file-upload callbacks.
 */
package com.daltetix.webview.ui;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.MediaUtils;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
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
import com.daltetix.dialog.JSSDKMoreDialog;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.Navigator;
import com.daltetix.util.StatusBarCompat;
import com.daltetix.webview.other.CustomWebChromeClient;
import com.daltetix.webview.other.CustomWebViewClient;
import com.daltetix.webview.other.QDAsyncCallback;
import com.daltetix.webview.plugins.QDPluginRuntime;
import com.belveren.event.BindPhoneEvent;
import com.belveren.event.ResetEvent;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.photo.utils.PermissionsUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements the plugin container so plugins can start activities through this activity; their
 * results return through onActivityResult.
 */
@SuppressLint("NewApi")
public class BrowserActivity extends BaseActivity implements WebViewPluginContainer {
    /**
     * Intent extra keys. The URL extra is required, because an empty value closes the activity at
     * once.
     */
    public static final String WEBVIEW_URL = "Url";
    public static final String WEBVIEW_POST_BODY = "postBody";
    /**
     * View-mode extra: 0, 1 and 4 also switch the window to full screen, 2 keeps the bar with a
     * colored status bar, and any other value goes to the default branch of resetWebViewMode.
     */
    public static final String WEBVIEW_VIEWMODE = "viewMode";
    /**
     * QDWebView start load
     */
    public static final String QDWEBVIEW_TAG_URL_LOAD = "qdwebview_url_load";
    /**
     * QDWebView loadfinished
     */
    public static final String QDWEBVIEW_TAG_URL_LOADFINISH = "qdwebview_url_loadfinish";
    public static final String QDWEBVIEW_TAG_URL_RESLOVED = "qdwebview_url_resloved";
    /**
     * QDWebView  接收到请求
     */
    public static final String QDWEBVIEW_TAG_URL_GET = "qdwebview_url_get";
    private static String TAG = "QDBrowserActivity";
    /**
     * Page URL from the intent. It is also the base for reloads in onActivityResult and the text
     * that putSpeedDate tests.
     */
    private String Url;
    /**
     * Optional POST body; when it is non-empty it is given to the web view before initWebView
     * starts loading.
     */
    private String mPostBody;
    private TextView txtView, txtLeftView, closeTv, browserTitle;
    private RelativeLayout browserTopView;

    /**
     * Chrome client that writes page titles and keeps the pending file-upload callbacks that
     * onActivityResult answers.
     */
    private CustomWebChromeClient mWebChromeClient;

    private ImageView closeTxv;

    private ImageView shareBtn;
    private ImageView moreBtn;
    private ImageView refreshBtn;

    private View browserBack;

    /**
     * Display flags from intent extras. parseIntentDatas overwrites these initial values, so
     * isShowRefresh ends up false unless the extra sets it. isBackClose makes the back button
     * leave at once instead of walking page history.
     */
    private boolean isBackClose = false;
    private boolean isShowShare = false;
    private boolean isShowMore = false;
    private boolean isShowRefresh = true;

    private boolean isShowTop = true;

    private LinearLayout browserMainView;
    private View nightMask;
    /**
     * Title stack shared with the chrome client through setTitleBar; goBackTitle pops it when page
     * history steps back.
     */
    ArrayList<String> titleList = new ArrayList<>();

    protected QDWebView qdWebView;

    private ViewStub mViewStub;

    /**
     * Requested view mode, -1 when the extra is absent; resetWebViewMode handles -1 in its default
     * branch.
     */
    private int mViewMode = -1;


    private String mTitleStr;
    private boolean mTitleStrColorReset = false;
    /**
     * Title text color last applied by setHeaderColor; setHeaderRight reuses it so the right-hand
     * text button matches the title.
     */
    private int mTitleStrColorCurrent;
    private int mTitleStrColorEnd;
    private int mTitleStrColorStart;
    private int mHeaderBgColorEnd;
    private int mHeaderBgColorStart;
    private Object mHeaderBgColorTemp;
    private Object mTitleStrColorTemp;
    private int mHeaderGradientStartPosition;
    private int mHeaderGradientEndPosition;
    /**
     * Title bar height in pixels, 44 dp at start. While the bar is shown and the page is not full
     * screen, this value is also the web content's top margin.
     */
    private int mTitleBarHeight;
    /**
     * Cached margins, so setHeaderMarginTop only touches layout params when a value really
     * changes.
     */
    private int mTitleMarginTop;
    private int mWebViewMarginTop;
    /**
     * When true the page is drawn under the title bar, and a change of bar height does not push
     * the content down.
     */
    private boolean isWebViewFullScreen = false;
    private boolean isGradientHeader = false;

    /**
     * Plugin engine shared by both web clients; it is torn down in onDestroy.
     */
    private WebViewPluginEngine mPluginEngine;
    /**
     * Localised error-page title that goBackTitle skips when it restores an earlier title.
     */
    private String ERROR_TITLE;

    private CustomWebViewClient mWebViewClient = null;
    private WeakReferenceHandler handler;
    /**
     * Load timestamps keyed by tag, created on first use by getSpeedData or putSpeedDate.
     */
    private JSONObject speedData = null;

    @NonNull
    public JSONObject getSpeedData() {
        // Created on first access, so callers always get a non-null object to read or fill.
        if (speedData == null) {
            speedData = new JSONObject();
        }
        return speedData;
    }

    /**
     * 监控测试的时间
     *
     * @param tag
     */
    public void putSpeedDate(String tag) {
        // Only URLs whose lower-cased text contains pkgid= are timed: a URL ending in ?PkgId=7
        // matches, any other URL records nothing. Calling again with the same tag replaces the
        // earlier time.
        try {
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(Url)) {
                String url = Url.toLowerCase();
                if (url.contains("pkgid=")) {
                    if (speedData == null) {
                        speedData = new JSONObject();
                    }
                    // Wall-clock milliseconds, so the difference between two tags gives the
                    // elapsed time between those load events.
                    speedData.put(tag, System.currentTimeMillis());
                }
            }
        } catch (JSONException e) {
            QDLog.exception(e);
        }
    }

    private ArgbEvaluator argbEvaluator;

    @Override
    public int pluginStartActivityForResult(WebViewPlugin plugin, Intent intent, byte requestCode) {
        // Delegates to the shared WebViewPlugin helper. The request code is a byte, so plugins are
        // limited to -128 through 127.
        return WebViewPlugin.defaultPluginStartActivityForResult(this, plugin, intent, requestCode);
    }

    /**
     * Must run before findViews, because initFullScreen reads mTitleBarHeight and the start colors
     * set here.
     */
    private void initParams() {
        ERROR_TITLE = getString(R.string.webview_error_title);
        // Colors come from the active skin resources rather than fixed values.
        mTitleStrColorStart = SkinCompatResources.getColor(this,R.color.color_text1);
        mTitleStrColorCurrent = mTitleStrColorStart;
        mHeaderBgColorStart = SkinCompatResources.getColor(this,R.color.color_bg5);
        mTitleBarHeight = DpUtil.dp2px(44);
        mTitleMarginTop = 0;
        mWebViewMarginTop = 0;
    }

    /**
     * Binds views of the qdbrowser layout, so setContentView must come first. It ends by applying
     * the requested view mode, which needs these views.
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
        qdWebView = (QDWebView) findViewById(R.id.qdWebView);
        browserMainView = (LinearLayout) findViewById(R.id.layout_main_view);
        nightMask = findViewById(R.id.night_mask);
        // A setting value of 1 means night mode, which shows a mask view over the page.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        nightMask.setVisibility(isNight ? View.VISIBLE : View.GONE);

        mViewStub = (ViewStub) findViewById(R.id.view_stub);

        initFullScreen(mViewMode);
    }

    /**
     * Reads display options from the intent. Missing extras take the defaults given here, not the
     * field initialisers.
     */
    private void parseIntentDatas(Intent intent) {
        isShowShare = intent.getBooleanExtra("isShowShare", false);
        isShowTop = intent.getBooleanExtra("isShowTop", true);
        isShowRefresh = intent.getBooleanExtra("isShowRefresh", false);
        isShowMore = intent.getBooleanExtra("isShowMore", false);
        isBackClose = intent.getBooleanExtra("isBackClose", false);
        mPostBody = intent.getStringExtra(WEBVIEW_POST_BODY);

        // Modes 0, 1 and 4 call setFullScreen before the layout is set; the layout changes for
        // each mode come later, in initFullScreen.
        mViewMode = intent.getIntExtra(WEBVIEW_VIEWMODE, -1);
        if (mViewMode == 1
                || mViewMode == 0
                || mViewMode == 4) {
            setFullScreen(this);
        }
    }

    /**
     * Setup order matters: URL check, intent flags, layout, params, views and mode, then button
     * wiring, and last the web view, which needs all of these.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Url = intent.getStringExtra(WEBVIEW_URL);
        // Without a URL there is nothing to show, so the activity finishes, shows an error toast
        // and returns before any view exists. This is why later lifecycle callbacks null-check
        // qdWebView.
        if (TextUtils.isEmpty(Url)) {
            finish();
            QDToast.showAtCenter(this, ErrorCode.getResultMessage(-10012), Toast.LENGTH_SHORT);
            return;
        }
        parseIntentDatas(intent);
        // Recorded before any layout work, so timing starts when the intent is received.
        putSpeedDate(QDWEBVIEW_TAG_URL_GET);

        setContentView(R.layout.qdbrowser);
        initParams();
        findViews();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The refresh, share and more buttons follow the intent flags, but all of them get the
        // shared click handler so later calls can simply make them visible.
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
        if (!isShowTop) {
            browserTopView.setVisibility(View.GONE);
        }

        browserBack.setOnClickListener(onClickListener);
        closeTxv.setOnClickListener(onClickListener);
        // The web view is set up last, once every view and flag is ready.
        initWebView();

    }

    /**
     * Mode 2 keeps the normal bar: the skin background goes on the status bar, and the web content
     * is pushed down by the bar height when the bar is shown. Every other mode, including -1, goes
     * through resetWebViewMode.
     */
    private void initFullScreen(int mViewMode) {
        if (mViewMode != 2) {
            resetWebViewMode(mViewMode);
        } else {
            isTransparent = false;
            setStatusColor(SkinCompatResources.getColor(this, R.color.color_bg5));
            setHeaderMarginTop(0, isShowTop ? mTitleBarHeight : 0);
        }
    }

    /**
     * Mode last applied by resetWebViewMode. Because it starts at 2, a call with 2 returns at
     * once, which fits initFullScreen handling mode 2 itself.
     */
    private int mViewDisplayMode = 2;
    /**
     * Layout params of the mode-4 floating header, changed in place while the page scrolls.
     */
    private ViewGroup.MarginLayoutParams mOriginHeaderMaiginLayout;
    private View mViewMode4Header;
    private View mFlMenu;

    /**
     * Applies a view mode once; a repeated call with the current mode returns early.
     */
    private void resetWebViewMode(int validMode) {
        if (mViewDisplayMode == validMode) {
            return;
        }
        mViewDisplayMode = validMode;
        switch (mViewDisplayMode) {
            // Mode 0 draws the page under a transparent status bar with dark status icons and no
            // title bar.
            case 0: {
                isWebViewFullScreen = true;
                LightStatusBarUtils.setStyle(this, "dark-content");
                LightStatusBarUtils.setTranslucent(this, true);
                LightStatusBarUtils.setColor(this, getResources().getColor(R.color.transparent), true);
                hideTitleBar(true);
                break;
            }
            // Mode 1 is full screen but keeps the title bar. The bar moves below the status bar
            // and is painted transparent with dark title text, over the page.
            case 1: {
                isWebViewFullScreen = true;
                hideTitleBar(false);
                setHeaderMarginTop(DeviceUtil.getStatusBarHeight(), 0);
                mTitleStrColorStart = getResources().getColor(R.color.color_1a1a1a);
                mTitleStrColorCurrent = mTitleStrColorStart;
                mHeaderBgColorStart = Color.parseColor("#00000000");
                setHeaderColor(mTitleStrColorStart, mHeaderBgColorStart, mHeaderBgColorStart);
                break;
            }
            // Mode 3 hides the title bar but does not draw the page under it.
            case 3: {
                isWebViewFullScreen = false;
                hideTitleBar(true);
                break;
            }
            // Mode 4 is like mode 0, plus a floating header inflated from the view stub that
            // slides away as the page scrolls down.
            case 4: {
                isWebViewFullScreen = false;
                hideTitleBar(true);

                // WebView绘制到状态栏界面
                isWebViewFullScreen = true;
                LightStatusBarUtils.setStyle(this, "dark-content");
                LightStatusBarUtils.setTranslucent(this, true);
                LightStatusBarUtils.setColor(this, getResources().getColor(R.color.transparent), true);
                hideTitleBar(true);
                // A ViewStub can be inflated only once, so a later switch back to mode 4 just
                // shows the header kept from the first time.
                if (mViewMode4Header == null) {
                    mViewMode4Header = mViewStub.inflate();
                    View flClose = mViewMode4Header.findViewById(R.id.fl_close);
                    mFlMenu = mViewMode4Header.findViewById(R.id.fl_menu);
                    mOriginHeaderMaiginLayout = (ViewGroup.MarginLayoutParams) mViewMode4Header.getLayoutParams();
                    flClose.setOnClickListener(onClickListener);
                    mFlMenu.setOnClickListener(onClickListener);
                    // The floating menu button stays hidden until showMoreIcon(true) is called.
                    mFlMenu.setVisibility(View.GONE);
                } else {
                    mViewMode4Header.setVisibility(View.VISIBLE);
                }
                QDDrawStateManager.getInstance().isAbnormalScreen();

                // The margin is read after the header's first layout. It becomes the ceiling the
                // header returns to when it is shown again.
                mViewMode4Header.post(new Runnable() {
                    @Override
                    public void run() {
                        mOriginHeaderMargin = mOriginHeaderMaiginLayout.topMargin;
                    }
                });

                // 隐藏流程，直接从顶部开始滑动隐藏
                // 显示流程：任意位置上拉，开始显示
                qdWebView.getWebView().setOnScrollListener(new X5WebView.ScrollInterface() {
                    @Override
                    public void onScrollChanged(int x, int y, int oldX, int oldY) {
                        Log.d("QDWebView", "x5 onScrollChanged scrollY: " + y + "   oldScrollY: " + oldY);
                        // When scrolling down the page (y grows), topMargin drops by the scrolled
                        // amount while any part of the header is still visible. Example: margin 0,
                        // height 120, scroll 0 to 30 gives -30. Scrolling up raises it by oldY -
                        // y, capped at the original margin, so 30 back to 10 gives -10.
                        if (y >= oldY) {
                            // y - oldY < 0 向下滑动 margin 为负数
                            if (mOriginHeaderMaiginLayout.topMargin + mViewMode4Header.getHeight() >= 0) {
                                mOriginHeaderMaiginLayout.topMargin = mOriginHeaderMaiginLayout.topMargin + (oldY - y);
                                mViewMode4Header.requestLayout();
                            }
                        } else {
                            // 向上滑动，y - oldY  大于零，比如20-50=-30 , topMargin+30
                            if (mOriginHeaderMaiginLayout.topMargin <= mOriginHeaderMargin) {
                                mOriginHeaderMaiginLayout.topMargin = mOriginHeaderMaiginLayout.topMargin + (oldY - y);
                                if (mOriginHeaderMaiginLayout.topMargin > mOriginHeaderMargin) {
                                    mOriginHeaderMaiginLayout.topMargin = mOriginHeaderMargin;
                                }
                                mViewMode4Header.requestLayout();
                            }
                        }
                    }
                });

                break;
            }
            // Any other mode, such as -1: the bar follows isShowTop, and the content sits below
            // the bar when the bar is shown.
            default: {
                isWebViewFullScreen = false;
                hideTitleBar(!isShowTop);
                setHeaderMarginTop(0, isShowTop ? mTitleBarHeight : 0);
                break;
            }
        }
        mViewDisplayMode = validMode;
    }

    private int mOriginHeaderMargin;

    /**
     * Paints the title text and bar background, then sets the status bar to the end color. Callers
     * in this class pass the same value for start and end.
     */
    private void setHeaderColor(int headerTextColor, int headerBgStartColor, int headerBgEndColor) {
        if (browserTitle != null) {
            mTitleStrColorCurrent = headerTextColor;
            browserTitle.setTextColor(headerTextColor);
        }
        if (browserTopView != null) {
            browserTopView.setBackgroundColor(headerBgStartColor);
        }
        setStatusColor(headerBgEndColor);
    }

    /**
     * Chooses the StatusBarCompat overload by API level, passing an extra 0 on Android M and
     * later.
     */
    protected void setStatusColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setColor(this, color, 0);
        } else {
            StatusBarCompat.setColor(this, color);
        }
    }

    /**
     * Applies a header description object. A missing title keeps the previous title. color and
     * bgColor go through parseColor and fall back to skin colors when invalid. height is given in
     * dp.
     */
    public void setHeader(JSONObject obj) {
        if (obj == null || browserTitle == null) {
            return;
        }
        mTitleStr = obj.optString("title", mTitleStr);
        browserTitle.setText(mTitleStr);
        boolean isNeedAnimation = false;
        // Colors are repainted only when at least one color key is present, so a title-only update
        // keeps the current colors.
        if (obj.has("color")) {
            mTitleStrColorStart = parseColor(obj.optString("color"), SkinCompatResources.getColor(this,R.color.color_text1));
            isNeedAnimation = true;
        }
        if (obj.has("bgColor")) {
            mHeaderBgColorStart = parseColor(obj.optString("bgColor"), SkinCompatResources.getColor(this,R.color.color_text6));
            isNeedAnimation = true;
        }

        if (isNeedAnimation) {
            setHeaderColor(mTitleStrColorStart, mHeaderBgColorStart, mHeaderBgColorStart);
        }

        // A height key shows the bar whenever the resulting height is positive, even if the view
        // mode hid it. Height 0 gives 0 px, and the bar keeps its current visibility.
        if (obj.has("height")) {
            int nHeight = DpUtil.dp2px(obj.optInt("height", 44));
            resetTitleBarHeight(nHeight);
            if (mTitleBarHeight > 0) {
                hideTitleBar(false);
            }
        }
    }

    protected void hideTitleBar(boolean isHide) {
        if (browserTopView != null) {
            browserTopView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the new height in the bar's layout params and in the cache. In non-full-screen mode
     * the web content margin follows; -1 is passed so the bar's own top margin is left alone.
     */
    protected void resetTitleBarHeight(int height) {
        if (browserTopView == null || mTitleBarHeight == height) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) browserTopView.getLayoutParams();
        params.height = height;
        mTitleBarHeight = height;
        if (!isWebViewFullScreen) {
            setHeaderMarginTop(-1, mTitleBarHeight);
        }
    }

    /**
     * A negative argument means leave that margin as it is, and each margin is written only when
     * it differs from its cached value. Below KitKat the bar's top margin is forced to 0. Example:
     * mode 1 passes (status bar height, 0), which moves the bar under the status bar and lets the
     * page start at the very top.
     */
    private void setHeaderMarginTop(int headerTitleMarginTop, int headerWebViewMarginTop) {
        if (browserTopView != null && headerTitleMarginTop >= 0 && (mTitleMarginTop != headerTitleMarginTop)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) browserTopView.getLayoutParams();
            mTitleMarginTop = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? 0 : headerTitleMarginTop;
            params.topMargin = mTitleMarginTop;
        }

        if (browserMainView != null && headerWebViewMarginTop >= 0 && (mWebViewMarginTop != headerWebViewMarginTop)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) browserMainView.getLayoutParams();
            params.setMargins(0, headerWebViewMarginTop, 0, 0);
            mWebViewMarginTop = headerWebViewMarginTop;
        }
    }

    /**
     * type -1 means no custom listener: the close or back icon falls back to the shared handler,
     * and backClickListener is cleared so back simply finishes. Any other type binds the listener
     * to the icon and to backAction, so hardware back calls it too. A text-only entry always binds
     * the listener but clears backClickListener. An entry with neither a known icon nor text
     * changes nothing.
     */
    public void setHeaderLeft(int type, JSONObject obj, final OnClickListener listener) {
        if (obj == null) {
            return;
        }
        String icon = obj.optString("icon", "");
        String title = obj.optString("text", "");
        boolean isBind = (type != -1);
        if ("close".equals(icon)) {
            backClickListener = isBind ? listener : null;
            closeTxv.setVisibility(View.VISIBLE);
            closeTxv.setOnClickListener(isBind ? listener : onClickListener);
            browserBack.setVisibility(View.GONE);
            txtLeftView.setVisibility(View.GONE);
        } else if ("back".equals(icon)) {
            backClickListener = isBind ? listener : null;
            browserBack.setVisibility(View.VISIBLE);
            browserBack.setOnClickListener(isBind ? listener : onClickListener);
            closeTxv.setVisibility(View.GONE);
            txtLeftView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(title)) {
            backClickListener = null;
            txtLeftView.setVisibility(View.VISIBLE);
            txtLeftView.setText(title);
            txtLeftView.setOnClickListener(listener);
            closeTxv.setVisibility(View.GONE);
            browserBack.setVisibility(View.GONE);
        } else {
            return;
        }
    }

    /**
     * Set by setHeaderLeft. When it is non-null, backAction calls it instead of finishing.
     */
    private OnClickListener backClickListener;

    /**
     * Icons are matched case-insensitively and only the first matching branch runs, so an entry
     * with icon share and some text shows only the share button. The title padding is then
     * recomputed from the visible right-hand controls.
     */
    public void setHeaderRight(final JSONObject obj, final OnClickListener listener) {
        if (obj != null) {
            String icon = obj.optString("icon", "");
            String text = obj.optString("text", "");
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
            resetTitleMargin();
        }
    }

    /**
     * Hides all four right-hand controls but does not recompute the title padding.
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
     * Pads the title equally on both sides by the count of visible right-hand controls times the
     * xlength_44 dimension, with at least one unit, so the title stays centered. With share and
     * more visible each side gets 2 units; with none visible each side still gets 1.
     */
    private void resetTitleMargin() {
        int visibleRightIconCount = 0;
        if (moreBtn != null && moreBtn.getVisibility() == View.VISIBLE) {
            visibleRightIconCount++;
        }
        if (refreshBtn != null && refreshBtn.getVisibility() == View.VISIBLE) {
            visibleRightIconCount++;
        }
        if (txtView != null && txtView.getVisibility() == View.VISIBLE) {
            visibleRightIconCount++;
        }
        if (shareBtn != null && shareBtn.getVisibility() == View.VISIBLE) {
            visibleRightIconCount++;
        }
        visibleRightIconCount = visibleRightIconCount == 0 ? 1 : visibleRightIconCount;

        if (browserTitle != null) {
            int padding = visibleRightIconCount * getResources().getDimensionPixelSize(R.dimen.xlength_44);
            browserTitle.setPadding(padding, 0, padding, 0);
        }
    }

    @SuppressLint("NewApi")
    private int parseColor(String currentColorString, int defaultColor) {
        if (TextUtils.isEmpty(currentColorString)) {
            return defaultColor;
        }

        try {
            if (currentColorString.startsWith("rgba") || currentColorString.startsWith("RGBA")) {
                // Drops the five-character prefix and the closing parenthesis. rgba(255, 0, 0, .5)
                // gives the parts 255, 0, 0 and .5; .5 becomes 0.5, the alpha is (int) 127.5 =
                // 127, and the result is argb(127, 255, 0, 0).
                String perhapsRgbaArg = currentColorString.substring(5, currentColorString.length() - 1);
                String[] perhapsRgbaArgs = perhapsRgbaArg.split(",");
                if (perhapsRgbaArgs.length == 4) {
                    String rDesc = perhapsRgbaArgs[0].trim();
                    String gDesc = perhapsRgbaArgs[1].trim();
                    String bDesc = perhapsRgbaArgs[2].trim();
                    String aDesc = perhapsRgbaArgs[3].trim();
                    if (aDesc.startsWith(".")) {
                        aDesc = "0" + aDesc;
                    }
                    Double aDescD = Double.valueOf(aDesc);
                    return Color.argb((int) (aDescD * 255), Integer.valueOf(rDesc), Integer.valueOf(gDesc), Integer.valueOf(bDesc));
                } else {
                    return defaultColor;
                }
            } else if (currentColorString.startsWith("#")) {
                // Seven characters means #rrggbb. Other lengths, such as a nine-character
                // #aarrggbb, fall through to the default.
                if (currentColorString.length() == 7) {
                    return Color.parseColor(currentColorString);
                } else if (currentColorString.length() == 4) {
                    return Color.parseColor("" + currentColorString.charAt(0)
                            + currentColorString.charAt(1) + currentColorString.charAt(1)
                            + currentColorString.charAt(2) + currentColorString.charAt(2)
                            + currentColorString.charAt(3) + currentColorString.charAt(3));
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.exception(e);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return defaultColor;
    }

    /**
     * Keeps the title-bar more button and the mode-4 header menu in step. The header menu exists
     * only after mode 4 has been applied.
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
     * Options for the more dialog; until they are set, both more buttons do nothing.
     */
    private JSONObject mQuery;

    public void setShowMoreParams(JSONObject query) {
        mQuery = query;
    }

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
     * Ignored when the title or listener is empty. Unlike setHeaderRight, it leaves the text color
     * and title padding as they are.
     */
    public void setNavigationRightButton(String title, View.OnClickListener listener) {
        if (TextUtils.isEmpty(title) || listener == null || txtView == null) {
            return;
        }
        if (txtView.getVisibility() != View.VISIBLE) {
            txtView.setVisibility(View.VISIBLE);
        }
        txtView.setText(title);
        txtView.setOnClickListener(listener);
    }

    public void removeNavigationRightButton() {
        if (txtView == null) {
            return;
        }
        if (txtView.getVisibility() != View.GONE) {
            txtView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared handler for the bar's built-in controls, dispatched by view id. setHeaderLeft and
     * setHeaderRight may replace it on single views.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the instrumentation agent before dispatching it.
            VdsAgent.onClick(this, v);
            // With isBackClose set, back leaves at once. Otherwise it first walks page history and
            // leaves only when there is none; after a successful step back it restores the
            // previous title.
            if (v.getId() == R.id.btnBack) {
                if (isBackClose) {
                    backAction(v);
                    return;
                }
                if (qdWebView != null && qdWebView.goBack()) {
                    goBackTitle();
                } else {
                    backAction(v);
                }
            } else if (v.getId() == R.id.fl_close) {
                backAction(v);
            } else if (v.getId() == R.id.btn_share) {

            } else if (v.getId() == R.id.browser_top) {
                if (qdWebView != null) {
                    qdWebView.titleClickEvent(v);
                }
            } else if (v.getId() == R.id.btn_refresh) {
                if (qdWebView != null) {
                    qdWebView.getWebView().reload();
                }
            } else if (v.getId() == R.id.closeTxv) {
                // The close icon finishes directly and bypasses backClickListener.
                finish();
            } else if (v.getId() == R.id.btn_more || v.getId() == R.id.fl_menu) {

                // The dialog opens only after setShowMoreParams has supplied options. showShare
                // adds a share item built from shareParams, and the whole object is passed on for
                // the other items.
                if (qdWebView != null && qdWebView.getWebView() != null
                        && mQuery != null) {
                    BusProvider.getInstance().post(new ResetEvent(true));
                    JSSDKMoreDialog jsSDKMoreDialog = new JSSDKMoreDialog(BrowserActivity.this, qdWebView.getWebView());
                    jsSDKMoreDialog.showDialog();
                    boolean showShare = mQuery.optBoolean("showShare");
                    if (showShare) {
                        JSONObject shareParamsJSONObject = mQuery.optJSONObject("shareParams");
                        jsSDKMoreDialog.setShareItem(shareParamsJSONObject);
                    }
                    jsSDKMoreDialog.setOtherItem(mQuery);
                }


            }
        }

    };

    /**
     * Builds the load pipeline. The async callback is created first because both the offline
     * loader and the web view use it. A single plugin engine, wrapping a runtime for this activity
     * and web view, serves the chrome client and the view client, so script calls and navigations
     * reach the same plugins.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mQDAsyncCallback = new QDAsyncCallback(qdWebView, this);
        if (QDH5Config.USE_OFFLINE_H5) {
            // When offline pages are enabled, the URL is also given to the offline manager on a
            // pool thread, so this work does not run on the main thread.
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    OfflineManager.getInstance().loadUrlAsync(BrowserActivity.this, Url, mQDAsyncCallback);
                }
            });
        }

        mPluginEngine = new WebViewPluginEngine(new QDPluginRuntime(this, qdWebView));
        mPluginEngine.insertPlugin(QDWebView.PLUGIN_INFOS);

        mWebChromeClient = new CustomWebChromeClient();
        mWebChromeClient.setPluginEngine(mPluginEngine);
        // When Url equals the host returned by Host.getYWSafeHost, the title is a fixed string
        // resource. Otherwise the chrome client writes page titles into browserTitle and
        // titleList.
        if (Url.equals(Host.getYWSafeHost())) {
            browserTitle.setText(R.string.ixlefen_safe_center);
        } else {
            mWebChromeClient.setTitleBar(browserTitle, titleList);
        }

        mWebViewClient = new QDWebViewClient(mPluginEngine);
        qdWebView.getWebView().setDownloadListener(mDownloadListener);
        if (!TextUtils.isEmpty(mPostBody)) {
            qdWebView.setPostBody(mPostBody);
        }
        qdWebView.useProgress(true);
        qdWebView.initWebView(Url, mWebChromeClient, mWebViewClient, mQDAsyncCallback);
        // Pull-to-refresh is enabled only when the refresh button is hidden, so at start the page
        // offers one refresh control or the other.
        qdWebView.setPullRefresh(!isShowRefresh);
    }

    /**
     * Created in initWebView; the web view client creates it again if it is still null.
     */
    private QDAsyncCallback mQDAsyncCallback;

    /**
     * Loads url with a QDInfo header taken from the app info when that value is non-empty;
     * onActivityResult uses it for reloads.
     */
    private void loadUrl(WebView webView, String url) {
        Map<String, String> headers = new HashMap<String, String>();
        String qdInfo = QDAppInfo.getInstance().getQDInfoEncrypt();
        if (qdInfo != null && qdInfo.length() > 0) {
            headers.put("QDInfo", qdInfo);
        }
        webView.loadUrl(url, headers);
        VdsAgent.loadUrl((View) webView, url, headers);
        QDLog.d("com.jaltelio.QDReader.core.webview loadurl:" + url);
    }

    @Override
    protected void onResume() {
        // Forwarded to the web view, which is null when onCreate returned early or after
        // onDestroy.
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
        // Plugins are torn down first. The web view is then detached from its parent before
        // destroy and the field cleared, so later callbacks see null.
        if (mPluginEngine != null) {
            mPluginEngine.onDestroy();
        }
        if (qdWebView != null) {
            ((ViewGroup) qdWebView.getParent()).removeView(qdWebView);
            qdWebView.destroy();
            qdWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back skips page history and goes straight to backAction, unlike the title-bar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction(browserBack);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For request 1 the camera permission is checked
        // again before the album chooser opens. Any refusal is reported to the chrome client as a
        // denied chooser.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意使用权限
            if (requestCode == 1) {
                if (PermissionsUtils.checkCameraPermission(this)) {
                    if (mWebChromeClient != null) {
                        mWebChromeClient.chooserFromAblum(true);
                    }
                } else {
                    onPermissionsDenied();
                }
            }
        } else {//用户不同意
            onPermissionsDenied();
        }
    }

    private void onPermissionsDenied() {
        mWebChromeClient.chooserFromAblum(false);
    }

    /**
     * Branches are tested in order. The fixed codes 99, 4001, 4003 and 1017 come first, then
     * plugins get a chance, and only after that is code 3 treated as a file-chooser result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            loadUrl(qdWebView.getWebView(), Url);
        } else if (requestCode == 4001) {
            qdWebView.getWebView().reload();
        } else if (requestCode == 4003) {
            if (resultCode == Activity.RESULT_OK) {
                // The exp value is appended with &, so page?id=1 becomes page?id=1&exp=value.
                if (!TextUtils.isEmpty(intent.getStringExtra("exp"))) {
                    loadUrl(qdWebView.getWebView(), Url + "&exp=" + intent.getStringExtra("exp"));
                }
            }
        } else if (requestCode == 1017 && resultCode == RESULT_OK) {
            finish();
        } else if (WebViewPlugin.defaultPluginOnActivityResult(mPluginEngine, requestCode, resultCode, intent)) {
            return;
        } else if (requestCode == 3) {//选择图片后返回
            // Nothing to deliver when no upload callback is waiting.
            if (mWebChromeClient.getUploadMessage() == null && mWebChromeClient.getmUploadMessageAbovel() == null) {
                return;
            }
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            // When no data was returned, the path saved for a camera capture is used instead.
            if (uri == null) {
                if (!TextUtils.isEmpty(mWebChromeClient.mCurrentPhotoPath)) {
                    File f = new File(mWebChromeClient.mCurrentPhotoPath);
                    uri = Uri.fromFile(f);
                }
            }

            // The multi-file callback takes precedence over the single-Uri one, and whichever is
            // used is cleared. The saved photo path is then reset so the next pick cannot reuse
            // it.
            if (mWebChromeClient.getmUploadMessageAbovel() != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mWebChromeClient.getUploadMessage() != null) {
                mWebChromeClient.getUploadMessage().onReceiveValue(uri);
                mWebChromeClient.setUploadMessage(null);
            }
            mWebChromeClient.mCurrentPhotoPath = "";
        }
    }

    /**
     * Builds the result array from every item of a multi-select ClipData, else from the single
     * data string, else from the camera photo, which is also added to the media library. A
     * cancelled pick leaves the array null, which still completes the pending request.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 3 || mWebChromeClient.getmUploadMessageAbovel() == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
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

            String path = mWebChromeClient.mCurrentPhotoPath;
            if (results == null && !TextUtils.isEmpty(path)) {
                File f = new File(path);
                results = new Uri[]{Uri.fromFile(f)};
                MediaUtils.updateMediaLibraryInsert(this, path, false);
            }

        }
        mWebChromeClient.getmUploadMessageAbovel().onReceiveValue(results);
        mWebChromeClient.setUploadMessageAboveL(null);
    }

    /**
     * Returns the login fields from the redirect URL to the caller as result extras and finishes.
     * Message is URL-decoded, and missing keys become null extras. Any exception is logged and the
     * activity stays open.
     */
    public void onNativeQQConnectLogin(String url) {
        try {
            Map<String, String> urlParamsMap = getQueryString(url);
            Intent data = new Intent();
            data.putExtra("OutSiteId", urlParamsMap.get("OutSiteId"));
            data.putExtra("OutSiteToken", urlParamsMap.get("OutSiteToken"));
            data.putExtra("Message", urlParamsMap.get("Message") == null ? null : URLDecoder.decode(urlParamsMap.get("Message")));
            setResult(Activity.RESULT_OK, data);
            finish();
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Splits the text after the first ? on & and then on =, and a key without = maps to an empty
     * string. Example: x?a=1&b gives a to 1 and b to empty. With no ? the whole string is parsed,
     * and a later duplicate key overwrites an earlier one.
     */
    private Map<String, String> getQueryString(String urlWithQueryString) {
        Map<String, String> result = new HashMap<String, String>();
        if ("".equals(urlWithQueryString)) {
            return result;
        }

        int quesMarkIndex = urlWithQueryString.indexOf('?');
        String urlParamsString = urlWithQueryString.substring(quesMarkIndex + 1);
        String[] params = urlParamsString.split("&");
        for (String param : params) {
            String[] keyAndValue = param.split("=");
            String key = keyAndValue[0];
            String value = keyAndValue.length > 1 ? keyAndValue[1] : "";

            result.put(key, value);
        }

        return result;
    }

    /**
     * Web view client that adds app routing, offline interception and load timing to the
     * plugin-aware base client. Returning true from shouldOverrideUrlLoading stops the web view
     * from loading that URL.
     */
    class QDWebViewClient extends CustomWebViewClient {

        public QDWebViewClient(WebViewPluginEngine pluginEngine) {
            super(pluginEngine);
        }

        /**
         * Checks run in order and the first match wins. App-page prefixes and the app schemes go
         * to Navigator. The bind-phone link posts an event and closes. weixin links open an
         * external app, and sms links go to processSMS. http URLs load in place unless they carry
         * QQLoginReValidate=1. The action scheme is processed natively.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            QDLog.d("shouldOverrideUrlLoading:" + url);
            // A null URL is left to the base client.
            if (url == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.startsWith("https://static.reader.example/app")
                    || url.startsWith("http://acts.reader.example/open-app.html")
                    || url.startsWith("http://short.example")
                    || url.startsWith("https://app.reader.example/")
                    || url.startsWith("http://app.reader.example/")) {
                Navigator.to(BrowserActivity.this, url);
                return true;
            } else if (url.startsWith("hxreader://") || url.startsWith("jssdk://") || url.startsWith("HXReader://")) {
                Navigator.to(BrowserActivity.this, url);
                return true;
            } else if (url.equalsIgnoreCase("ReadX://bindPhone")) {
                BusProvider.getInstance().post(new BindPhoneEvent(1));
                finish();
                return true;
            } else if (url.startsWith("weixin://")) {// 微信支付
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            } else if (url.toLowerCase().startsWith("sms:")) {//短信协议
                processSMS(url);
                return true;
            } else if (url.toLowerCase().startsWith("http")) {
                // Compared in lower case, so the flag matches in any letter case.
                String valStr = "QQLoginReValidate=1".toLowerCase();
                if (url.toLowerCase().contains(valStr)) {
                    onNativeQQConnectLogin(url);
                    return true;
                } else {
                    // 交给WebView加载
                    return false;
                }
            } else if (url.toLowerCase().startsWith(QDH5Config.ACTION_URL_SHEMA)) {
                ActionUrlProcess.process(BrowserActivity.this, Uri.parse(url));
                // finish=1 anywhere in the action URL also closes this activity after the action
                // is processed.
                if (url.toLowerCase().contains("finish=1")) {
                    finish();
                }
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                if (QDH5Config.USE_OFFLINE_H5) {
                    boolean isOffLine = OfflineManager.getInstance().isOfflineUrl(BrowserActivity.this, url);
                    if (isOffLine) {
                        if (mQDAsyncCallback == null) {
                            mQDAsyncCallback = new QDAsyncCallback(qdWebView, BrowserActivity.this);
                        }
                        OfflineManager.getInstance().loadUrlAsync(BrowserActivity.this, url, mQDAsyncCallback);
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        /**
         * Stops the pull-to-refresh spinner, shows the close icon only when there is history to
         * leave, and records the finish time.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            QDLog.d("onPageFinished:" + url);
            if (qdWebView != null) {
                qdWebView.setRefreshing(false);
            }
            if (qdWebView != null) {
                if (qdWebView.getWebView().canGoBack()) {
                    closeTxv.setVisibility(View.VISIBLE);
                } else {
                    closeTxv.setVisibility(View.GONE);
                }
            }
            putSpeedDate(QDWEBVIEW_TAG_URL_LOADFINISH);
        }


        /**
         * With offline pages on, each request is offered to the offline manager. A non-null
         * response is served instead of the network; otherwise the base client decides.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!QDH5Config.USE_OFFLINE_H5) {
                return super.shouldInterceptRequest(view, url);
            }
            QDLog.d("TextshouldInterceptRequest:" + url);
            if (mQDAsyncCallback == null) {
                mQDAsyncCallback = new QDAsyncCallback(qdWebView, BrowserActivity.this);
            }

            WebResourceResponse wResponse = OfflineManager.getInstance().interceptRequest(BrowserActivity.this, url, 0, mQDAsyncCallback);

            if (wResponse != null) {
                QDLog.d("TextwResponse:" + wResponse);
                return wResponse;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Records the start time only while the web view still exists.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            QDLog.d("onPageStarted:" + url);
            if (qdWebView == null) {
                return;
            }
            putSpeedDate(QDWEBVIEW_TAG_URL_LOAD);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            QDLog.d("TextonLoadResource:" + url);
            super.onLoadResource(view, url);
        }
    }

    /**
     * Turns sms:number?body=text into an smsto: send intent, with the text as sms_body. Example:
     * sms:123?body=hi gives smsto:123 with body hi, while sms:123 gives no body. The body is
     * everything after the first =, and a failed start is logged.
     */
    public void processSMS(String url) {
        String bFlag = null;
        String cFlag = null;
        boolean flag = false;
        if (url != null && url.length() > 0) {
            String sLink = url.trim();
            if (sLink.startsWith("sms:")) {
                flag = true;
                if (sLink.indexOf("?") != -1) {
                    bFlag = sLink.substring(4, sLink.indexOf("?"));
                    if (!sLink.endsWith("?")
                            && sLink.indexOf("=") != -1) {
                        cFlag = sLink.substring(sLink.indexOf("=") + 1);
                    }
                } else {
                    bFlag = sLink.substring(4);
                }
            }
        }
        if (flag) {
            Uri uri = Uri.parse("smsto:" + bFlag);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            if (cFlag != null && cFlag.length() > 0) {
                intent.putExtra("sms_body", cFlag);
            }
            try {
                startActivity(intent);
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }

    public void showNetworkError() {

    }

    /**
     * Downloads are not handled in the page; the URL is opened with ACTION_VIEW so another app can
     * take it, and a missing handler is logged.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    };

    /**
     * Single exit path for back and close actions: a listener from setHeaderLeft wins, otherwise
     * the activity finishes.
     */
    private void backAction(View v) {
        if (backClickListener != null) {
            backClickListener.onClick(v);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Pops the current page's title and, if an error title is now on top, skips that one too. The
     * next title is cut to 15 characters before FixString formats it. Example: [Home, Error,
     * Detail] becomes [Home] and shows Home.
     */
    private void goBackTitle() {
        if (titleList.size() > 0) {
            titleList.remove(titleList.size() - 1);
        }
        if (titleList.size() > 0) {
            String s = titleList.get(titleList.size() - 1);
            if (ERROR_TITLE.equals(s)) {
                titleList.remove(titleList.size() - 1);
                if (titleList.size() > 0) {
                    s = titleList.get(titleList.size() - 1);
                }
            }
            if (s != null) {
                if (s.length() > 15) {
                    s = s.substring(0, 15);
                }
                browserTitle.setText(com.daltetix.apputils.StringUtil.FixString(s, 10, true));
            }
        }
    }
}
