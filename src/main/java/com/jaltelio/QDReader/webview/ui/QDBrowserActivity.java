/*
 * Shows the URL passed in the "Url" extra inside a QDWebView, under a title bar whose right side
 * (share, refresh or a text button) is set by intent extras or by page scripts through
 * setHeaderRight and unsetHeaderRight. onCreate reads the extras and binds the views first;
 * initWebView then builds a PluginEngine over a QDPluginRuntime, registers QDWebView's plugin
 * names, and hands the chrome client, web view client and async callback to the web view.
 * titleList is shared with the chrome client, and goBackTitle pops it on the back key to restore
 * an earlier title. onActivityResult routes results to reloads, plugins or a pending file-chooser
 * callback, and onDestroy releases the plugin engine before the web view.
 */
package com.jaltelio.QDReader.webview.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.other.AutoUpdate;
import com.jaltelio.QDReader.other.TintHelper;
import com.jaltelio.QDReader.service.ConnectListener;
import com.jaltelio.QDReader.webview.engine.ProtocolConstants;
import com.jaltelio.QDReader.webview.engine.webview.plugin.PluginEngine;
import com.jaltelio.QDReader.webview.engine.webview.plugin.PluginHost;
import com.jaltelio.QDReader.webview.engine.webview.plugin.PluginBase;
import com.jaltelio.QDReader.webview.other.QDAsyncCallback;
import com.jaltelio.QDReader.webview.other.QDWebChromeClient;
import com.jaltelio.QDReader.webview.other.QDWebViewClient;
import com.jaltelio.QDReader.webview.plugins.QDPluginRuntime;
import com.jaltelio.QDReader.widget.QDToast;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QDBrowserActivity extends BaseActivity implements PluginHost {
    /**
     * Keys for the timestamps that putSpeedDate stores in speedData. Only the GET key is recorded
     * in this class.
     */
    public static final String QDWEBVIEW_TAG_URL_RESLOVED = "qdwebview_url_resloved";
    public static final String QDWEBVIEW_TAG_URL_GET = "qdwebview_url_get";
    public static final String QDWEBVIEW_TAG_URL_LOAD = "qdwebview_url_load";
    public static final String QDWEBVIEW_TAG_URL_LOADFINISH = "qdwebview_url_loadfinish";

    private static String TAG = "QDBrowserActivity";
    /**
     * Loaded in onCreate. goBackTitle skips history entries equal to it.
     */
    private String ERROR_TITLE;
    protected QDWebView qdWebView;
    String Url;
    boolean isBackClose = false;
    private RelativeLayout browserTopView;
    private TextView browserTitle;
    private View browserBack;
    private ImageView shareBtn, refreshBtn;
    private TextView txtView; // 文本
    private boolean isShowShare = false, isShowRefresh = true, isShowTop = true;
    /**
     * Title history, one entry per page, shared with the chrome client through setTitleViews.
     */
    ArrayList<String> titleList = new ArrayList<>();

    private AutoUpdate mAutoUpdateImpl;

    private QDWebViewClient mWebViewClient = null;
    private DownloadListener mDownloadListener = new DownloadHandler(this);

    private QDWebChromeClient mWebChromeClient;
    private PluginEngine mPluginEngine;

    private String isShowTxtName = null;
    String txtUrl = null;
    private JSONObject speedData = null;

    /**
     * Creates the object lazily, so callers never get null.
     */
    public JSONObject getSpeedData() {
        if (speedData == null) {
            speedData = new JSONObject();
        }
        return speedData;
    }

    /**
     * Stores the current time in milliseconds under key, but only when key and Url are non-empty
     * and the lowercased Url contains "pkgid=". For example, ".../a?PkgId=7" is recorded, while a
     * Url without that parameter records nothing. Url must already be set, which is why onCreate
     * calls this only after reading the extra.
     */
    public void putSpeedDate(String key) {
        try {
            if (!TextUtils.isEmpty(key)
                    && !TextUtils.isEmpty(Url)
                    && Url.toLowerCase().contains("pkgid=")) {
                if (speedData == null) {
                    speedData = new JSONObject();
                }
                speedData.put(key, System.currentTimeMillis());
            }
        } catch (JSONException e) {
            QDLog.exception(e);
        }
    }

    public void setAutoUpdateImpl(AutoUpdate helper) {
        mAutoUpdateImpl = helper;
    }

    @Override
    public int pluginStartActivityForResult(PluginBase plugin, Intent intent, byte requestCode) {
        return PluginBase.defaultPluginStartActivityForResult(this, plugin, intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ERROR_TITLE = getString(R.string.webview_error_title);
        Intent intent = getIntent();
        Url = intent.getStringExtra("Url");
        // With no URL the activity finishes and returns before any view is bound, so the view
        // fields stay null.
        if (TextUtils.isEmpty(Url)) {
            finish();
            QDToast.Show(this, ErrorCode.getResultMessage(-10012), 0);
            return;
        }
        if (mTintUtil != null) {
            TintHelper.applyTint(this);
        }
        putSpeedDate(QDWEBVIEW_TAG_URL_GET);
        setContentView(R.layout.qdbrowser);
        refreshBtn = (ImageView) this.findViewById(R.id.btn_refresh);
        shareBtn = (ImageView) this.findViewById(R.id.btn_share);
        txtView = (TextView) this.findViewById(R.id.btn_text);
        closeTxv = (TextView) this.findViewById(R.id.closeTxv);
        browserTopView = (RelativeLayout) this.findViewById(R.id.browser_top);
        browserTopView.setOnClickListener(onClickListener);
        browserTitle = (TextView) this.findViewById(R.id.browser_title);
        browserBack = this.findViewById(R.id.btnBack);
        qdWebView = (QDWebView) this.findViewById(R.id.qdWebView);
        isShowShare = intent.getBooleanExtra("isShowShare", false);
        isShowTop = intent.getBooleanExtra("isShowTop", true);
        // The extra defaults to false, replacing the field's initial true, and showRefreshIcon
        // applies the value at once.
        isShowRefresh = intent.getBooleanExtra("isShowRefresh", false);
        isBackClose = intent.getBooleanExtra("isBackClose", false);
        showRefreshIcon(isShowRefresh);
        refreshBtn.setOnClickListener(onClickListener);
        if (isShowShare)
            shareBtn.setVisibility(View.VISIBLE);
        else
            shareBtn.setVisibility(View.GONE);
        shareBtn.setOnClickListener(onClickListener);
        if (!isShowTop) {
            browserTopView.setVisibility(View.GONE);
        }
        browserBack.setOnClickListener(onClickListener);
        closeTxv.setOnClickListener(onClickListener);
        // Must run last, because initWebView uses qdWebView, browserTitle and the intent flags set
        // above.
        initWebView();
    }

    TextView closeTxv;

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
     * Ignored when the title is empty, the listener is null or the text view is not bound. The
     * share and refresh buttons are left untouched.
     */
    public void setNavigationRightButton(String buttonTitle, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(buttonTitle) && listener != null && txtView != null) {
            if (txtView.getVisibility() != View.VISIBLE) {
                txtView.setVisibility(View.VISIBLE);
            }
            txtView.setText(buttonTitle);
            txtView.setOnClickListener(listener);
        }
    }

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
    }

    /**
     * Clears all right-side buttons, then shows one. "share" (any case) shows the share button
     * with the new listener. "refresh" shows the refresh button, which keeps its existing click
     * listener. Anything else shows the text button when "text" is non-empty. For example
     * {"text":"Help"} shows a "Help" button. Buttons are used without null checks, so this needs
     * onCreate to have bound them. It always returns true.
     */
    public boolean setHeaderRight(JSONObject headerRight, View.OnClickListener listener) {
        if (headerRight != null) {
            String icon = headerRight.optString("icon", "");
            String text = headerRight.optString("text", "");
            unsetHeaderRight();
            if ("share".equalsIgnoreCase(icon)) {
                shareBtn.setVisibility(View.VISIBLE);
                if (listener != null) {
                    shareBtn.setOnClickListener(listener);
                }
            } else if ("refresh".equalsIgnoreCase(icon)) {
                refreshBtn.setVisibility(View.VISIBLE);
            } else {
                if (!StringUtil.isEmpty(text)) {
                    txtView.setText(text);
                    txtView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        txtView.setOnClickListener(listener);
                    }
                }
            }
        }
        return true;
    }

    public void removeNavigationRightButton() {
        if (txtView != null && txtView.getVisibility() != View.GONE) {
            txtView.setVisibility(View.GONE);
        }
    }

    QDAsyncCallback mQDAsyncCallback;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mQDAsyncCallback = new QDAsyncCallback(qdWebView, this);
        // In debug builds a BrowserLoadTask also runs on thread pool 0.
        if (ProtocolConstants.debugEnabled) {
            QDThreadPool.getInstance(0).submit(new BrowserLoadTask(this));
        }

        // The engine must exist before the chrome client and the web view client, since both are
        // given it.
        mPluginEngine = new PluginEngine(new QDPluginRuntime(this, qdWebView));
        mPluginEngine.registerPlugins(QDWebView.pluginNames);

        mWebChromeClient = new QDWebChromeClient();
        mWebChromeClient.setPluginEngine(mPluginEngine);

        // The charge page and the safety-center page get fixed titles. For these two pages the
        // chrome client is never given the title views.
        if (Url.equals(Urls.getH5ChargeUrl(QDUserManager.getInstance().getUserId()))) {
            browserTitle.setText(R.string.xiaoyue_charge);
        } else if (Url.equals(Urls.getSafeCenterUrl())) {
            browserTitle.setText(R.string.ixlefen_safe_center);
        } else
            mWebChromeClient.setTitleViews(browserTitle, titleList);
        mWebViewClient = new BrowserWebViewClient(this, mPluginEngine);
        qdWebView.getWebView().setDownloadListener(mDownloadListener);
        qdWebView.setRefreshingSuper(true);
        qdWebView.load(Url, mWebChromeClient, mWebViewClient, mQDAsyncCallback);
        // Pull-to-refresh is enabled only when the refresh icon is hidden, so the two refresh
        // controls never show together.
        qdWebView.setPullRefresh(!isShowRefresh);
    }

    /**
     * Adds a "QDInfo" header when the app config provides a non-empty value. It is used by the
     * onActivityResult reloads.
     */
    private void loadUrl(WebView webView, String url) {
        Map<String, String> headers = new HashMap<String, String>();
        String qdInfo = AppConfig.getInstance().getQDInfo();
        if (qdInfo != null && qdInfo.length() > 0) {
            headers.put("QDInfo", qdInfo);
        }
        webView.loadUrl(url, headers);
        QDLog.d("com.jaltelio.QDReader.core.webview loadurl:" + url);
    }

    @Override
    protected boolean getFlingBackFeature() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (qdWebView != null) {
            qdWebView.initViews();
        }
    }

    View.OnClickListener onClickListener = new BrowserClickListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        if (qdWebView != null) {
            qdWebView.bindScrollListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Plugins are destroyed first. The web view is then detached from its parent before it is
        // destroyed, and the field is nulled so the null checks in onResume and onPause skip it.
        if (mPluginEngine != null) {
            mPluginEngine.destroy();
        }
        if (qdWebView != null) {
            ((ViewGroup) qdWebView.getParent()).removeView(qdWebView);

            qdWebView.getWebView().destroy();

            qdWebView = null;
        }
        if (mAutoUpdateImpl != null) {
            mAutoUpdateImpl.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first tries the web history: if QDWebView.goBack succeeds, the previous title is
        // restored. Otherwise the activity finishes with RESULT_CANCELED. Other keys go to the
        // superclass.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When isBackClose is set, backAction finishes the activity before the history check
            // runs.
            if (isBackClose) {
                backAction();
            }
            if (qdWebView.goBack()) {
                flag = true;
                goBackTitle();
            } else {
                backAction();
                flag = true;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 with OK reloads Url with headers. 4001 reloads whatever the result.
        // 4003 with an "exp" extra loads Url with "&exp=" appended (for example "a?b=1" with exp
        // "x" becomes "a?b=1&exp=x"). 1017 with OK finishes. Any other code goes to the plugins,
        // then to the file-chooser case.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadUrl(qdWebView.getWebView(), Url);
        } else if (requestCode == 4001) {
            qdWebView.getWebView().reload();
        } else if (requestCode == 4003) {
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("exp"))) {
                loadUrl(qdWebView.getWebView(), Url + "&exp=" + data.getStringExtra("exp"));
            }
        } else if (requestCode == 1017 && resultCode == RESULT_OK) {
            this.finish();
        } else if (PluginBase.defaultPluginOnActivityResult(mPluginEngine, requestCode, resultCode, data)) {
        } else {
            // Request code 3 is the file chooser. Without a pending upload callback there is
            // nothing to answer.
            if (requestCode == 3) {
                if (mWebChromeClient.getUploadMessage() == null
                        && mWebChromeClient.getUploadMessageAboveL() == null) {
                    return;
                }
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                // The multi-file callback takes precedence. The older single-Uri callback gets
                // null on cancel and is then cleared so the chooser can be opened again.
                if (mWebChromeClient.getUploadMessageAboveL() != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mWebChromeClient.getUploadMessage() != null) {
                    mWebChromeClient.getUploadMessage().onReceiveValue(result);
                    mWebChromeClient.setUploadMessage(null);
                }
            }
        }
    }

    /**
     * results stays null on cancel or with no intent, which tells the page nothing was picked.
     * With clip data, each item's Uri fills the array. A data string, when present, replaces that
     * array with a single Uri. The callback is always cleared afterwards.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 3 || mWebChromeClient.getUploadMessageAboveL() == null) {
            return;
        }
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
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mWebChromeClient.getUploadMessageAboveL().onReceiveValue(results);
        mWebChromeClient.setUploadMessageAboveL(null);
    }

    /**
     * QQ登录使用
     */
    public void onNativeQQConnectLogin(String qqRedirectUrl) {
        // The redirect's query supplies OutSiteId, OutSiteToken and a URL-decoded Message, which
        // are returned as an OK result before finishing. Parsing errors are logged and the
        // activity stays open.
        try {
            Map<String, String> params = getQueryString(qqRedirectUrl);
            Intent intent = new Intent();
            intent.putExtra("OutSiteId", params.get("OutSiteId"));
            intent.putExtra("OutSiteToken", params.get("OutSiteToken"));
            intent.putExtra("Message", URLDecoder.decode(params.get("Message")));
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * 从url中获取参数
     */
    private Map<String, String> getQueryString(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if ("".equals(url)) {
            return params;
        }
        url = url.substring(url.indexOf('?') + 1);
        String[] param = url.split("&");
        for (String p : param) {
            String[] kv = p.split("=");
            params.put(kv[0], kv[1]);
        }
        return params;
    }

    final void backAction() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The charge page keeps its fixed title. Otherwise the current page's title is dropped and the
     * previous one shown; an error title found there is dropped too, in favour of the entry before
     * it. For example [A, error, B] ends as [A] showing A. The title is cut to 15 characters, then
     * passed to StringUtil.truncate with 10.
     */
    final void goBackTitle() {
        if (Url.equals(Urls.getH5ChargeUrl(QDUserManager.getInstance().getUserId()))) {
            browserTitle.setText(R.string.xiaoyue_charge);
        } else {
            if (titleList.size() > 0)
                titleList.remove(titleList.size() - 1);
            String titleStr = null;
            if (titleList.size() > 0) {
                titleStr = titleList.get(titleList.size() - 1);
                if (ERROR_TITLE.equals(titleStr)) {
                    titleList.remove(titleList.size() - 1);
                    if (titleList.size() > 0) {
                        titleStr = titleList.get(titleList.size() - 1);
                    }
                }
                if (titleStr != null) {
                    if (titleStr.length() > 15) {
                        titleStr = titleStr.substring(0, 15);
                    }
                    browserTitle.setText(StringUtil.truncate(titleStr, 10, true));
                }
            }
        }
    }

    /*
    * 发送短信
    */
    public void processSMS(String sUrl) {
        boolean bFindSplit;
        String sTmp, sDestId = null, sBody = null;
        if ((sUrl != null) && (sUrl.length() > 0)) {
            sTmp = sUrl.trim();
            if (sTmp.startsWith("sms:")) {
                bFindSplit = true;
            } else
                bFindSplit = false;
            if (bFindSplit) {
                if (sTmp.indexOf("?") != -1) {
                    sDestId = sTmp.substring(4, sTmp.indexOf("?"));
                    // The body is everything after the first '=', taken only when the URL does not
                    // end with '?'.
                    if (!sTmp.endsWith("?") && sTmp.indexOf("=") != -1) {
                        sBody = sTmp.substring(sTmp.indexOf("=") + 1);
                    }
                } else {
                    sDestId = sTmp.substring(4);
                }
            }
        }

        // Opens the system messaging app through ACTION_SENDTO. A URL that yields no recipient
        // does nothing.
        if (sDestId != null) {
            Uri uri = Uri.parse("smsto:" + sDestId);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            if ((sBody != null) && (sBody.length() > 0)) {
                it.putExtra("sms_body", sBody);
            }
            this.startActivity(it);
        }
    }

    /**
     * The base activity receives network-change callbacks through a listener that holds this
     * activity.
     */
    @Override
    protected ConnectListener registerNetworkChangeListener() {
        return new BrowserNetworkListener(this);
    }

    public void showNetworkError() {
    }
}
