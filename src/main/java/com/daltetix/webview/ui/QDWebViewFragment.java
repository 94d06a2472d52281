/*
 * Shows a web page inside a titled layout, with the page URL and a type index taken from the
 * arguments bundle. initWebView builds the web view, its async callback, the plugin engine and
 * both clients together. That happens either when setArguments(Bundle, Activity) receives a URL or
 * on first view creation. onCreate fills in the URL and index from the stored arguments if nothing
 * set them yet, and initViews moves the same web view into the new container each time the view is
 * created. onDestroy tears down the web view and plugin engine and releases the other parts.
 */
package com.daltetix.webview.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.offline.OfflineManager;
import com.daltetix.R;
import com.daltetix.webview.common.ui.QDWebView;
import com.daltetix.webview.common.ui.QDX5WebView;
import com.daltetix.webview.common.wrapper.QDAsyncCallback;
import com.daltetix.webview.other.QDWebViewClient;
import com.daltetix.webview.x5.CustomX5WebChromeClient;
import com.daltetix.webview.plugins.QDPluginRuntime;

@Deprecated
@Instrumented
public class QDWebViewFragment extends Fragment {
    private View contentView;
    private RelativeLayout webview_container;
    private RelativeLayout main;
    private TextView titleTxt;
    private ImageView searchIcon;
    private ImageView moreIcon;
    public static final String KEY_URL = "url";
    public static final String KEY_TYPE = "type";
    private String Url;
    private Activity activity;
    private QDWebView qdWebView;
    private QDAsyncCallback mAsyncCallback;
    private CustomX5WebChromeClient mWebChromeClient;
    private QDWebViewClient mWebViewClient;
    private WebViewPluginEngine mPluginEngine;
    private int mIndex = -1;
    public QDWebViewFragment() {
        super();
    }

    /**
     * Also takes the host activity and builds the web view at once when the bundle has a non-empty
     * URL; a null bundle is ignored, including the superclass call.
     */
    public void setArguments(Bundle args, Activity activity) {
        if (args != null) {
            String tmpUrl = args.getString(KEY_URL, "");
            // The type defaults to 1, which setTitleTxt shows as the store title with search
            // visible.
            int tmpType = args.getInt(KEY_TYPE, 1);
            if (!TextUtils.isEmpty(tmpUrl)) {
                Url = tmpUrl;
                mIndex = tmpType;
                this.activity = activity;
                initWebView();
            }
            super.setArguments(args);
        }
    }

    private void initWebView() {
        // Without a URL nothing is built, so qdWebView stays null and initViews attaches nothing.
        if (TextUtils.isEmpty(Url)){
            return;
        }
        // everything is rebuilt unless all parts already exist
        if (qdWebView != null && mWebChromeClient != null && mPluginEngine != null && mAsyncCallback != null){
            return;
        }
        qdWebView = new QDX5WebView(activity);
        mAsyncCallback = new QDAsyncCallback(qdWebView, activity);
        // In offline mode a pool thread fetches the page through the offline manager, which
        // reports to mAsyncCallback, and the web view is initialized below with a null URL instead
        // of loading the page itself.
        if (QDH5Config.USE_OFFLINE_H5){
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    OfflineManager.getInstance()
                            .loadUrlAsync(activity, Url, mAsyncCallback);
                }
            });
        }

        QDPluginRuntime runtime = new QDPluginRuntime(activity, qdWebView);
        mPluginEngine = new WebViewPluginEngine(runtime);
        mPluginEngine.insertPlugin(QDWebView.PLUGIN_INFOS);
        mWebChromeClient = new CustomX5WebChromeClient();
        mWebChromeClient.setPluginEngine(mPluginEngine);
        mWebViewClient = new QDWebViewClient(mPluginEngine, qdWebView, mAsyncCallback);
        qdWebView.useProgress(true);
        qdWebView.initWebView(QDH5Config.USE_OFFLINE_H5 ? null : Url, mWebChromeClient, mWebViewClient, mAsyncCallback);
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the host here so that a fragment never given the two-argument setArguments
        // still has an activity for initWebView.
        activity = getActivity();
        Bundle args = getArguments();
        // Fills the URL and index only when nothing set them yet; with no URL in the bundle the
        // index stays -1.
        if (TextUtils.isEmpty(Url) && args != null) {
            String tmpUrl = args.getString(KEY_URL, "");
            if (!TextUtils.isEmpty(tmpUrl)) {
                Url = tmpUrl;
                mIndex = args.getInt(KEY_TYPE, 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.bookstore_main, container, false);
        initViews();
        return contentView;
    }

    private void initViews() {
        main = contentView.findViewById(R.id.main);
        webview_container = contentView.findViewById(R.id.webview_container);
        titleTxt = contentView.findViewById(R.id.fragmentTitle);
        searchIcon = contentView.findViewById(R.id.bookstore_search_btn);
        moreIcon = contentView.findViewById(R.id.bookstore_menu_btn);
        searchIcon.setOnClickListener(onClickListener);
        moreIcon.setOnClickListener(onClickListener);
        setTitleTxt();
        // A web view already built by setArguments is reused; otherwise it is built now.
        if (qdWebView == null) {
            initWebView();
        }
        if (qdWebView != null) {
            // When the view hierarchy is recreated, the kept web view is still inside the old
            // container, and addView throws if the child already has a parent.
            if (qdWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) qdWebView.getParent()).removeView(qdWebView);
            }
            webview_container.addView(qdWebView);
        }
    }

    private void setTitleTxt() {
        // Indexes 1 and 3 show search and 2 hides it; any other value, including the default -1,
        // leaves the title and search button as laid out.
        switch (mIndex) {
            case 1:
                titleTxt.setText(R.string.shucheng);
                searchIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleTxt.setText(R.string.main_welfare);
                searchIcon.setVisibility(View.GONE);
                break;
            case 3:
                titleTxt.setText(R.string.fenlei);
                searchIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        if (qdWebView != null) {
            qdWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the web view and the plugin engine get teardown calls; the callback and clients are
        // just released.
        if (qdWebView != null) {
            qdWebView.destroy();
        }
        if (mAsyncCallback != null) {
            mAsyncCallback = null;
        }
        if (mPluginEngine != null) {
            mPluginEngine.onDestroy();
            mPluginEngine = null;
        }
        if (mWebChromeClient != null) {
            mWebChromeClient = null;
        }
        if (mWebViewClient != null) {
            mWebViewClient = null;
        }
    }

    /**
     * Not a framework override, so the host must forward key presses. Returns what goBack reports,
     * or false with no web view, which lets the host handle back itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return qdWebView != null ? qdWebView.goBack() : false;
    }

    public void reLoadData() {
        if (qdWebView != null) {
            qdWebView.reload();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
