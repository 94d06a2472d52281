/*
 * A fragment that shows one web page inside its own layout, with a title bar chosen by a numeric
 * type and search and menu buttons sharing one click listener. setup reads the url and type from
 * the arguments and builds the QDWebView, its plugin engine, and the chrome and web clients, all
 * bound to the host activity. bindViews sets the title and adds the web view to its container,
 * building the view first if it does not exist yet. s() destroys the web view and the plugin
 * engine and clears every reference, so the next initWebView builds a new set. Back keys and
 * refresh requests are forwarded to the QDWebView.
 */
package com.jaltelio.QDReader.webview.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.fragment.MainGroupFragment;
import com.jaltelio.QDReader.webview.engine.ProtocolConstants;
import com.jaltelio.QDReader.webview.engine.webview.plugin.PluginEngine;
import com.jaltelio.QDReader.webview.other.QDAsyncCallback;
import com.jaltelio.QDReader.webview.other.QDWebChromeClient;
import com.jaltelio.QDReader.webview.other.QDWebViewClient;
import com.jaltelio.QDReader.webview.plugins.QDPluginRuntime;
import com.jaltelio.QDReader.widget.QDImageView;

public class QDWebViewFragment extends MainGroupFragment
{
    private QDWebView webView;
    private PluginEngine pluginManager;
    private QDWebChromeClient webChromeClient;
    private QDWebViewClient webViewClient;
    String url;
    /**
     * Stays -1 until setup receives a non-empty url; updateTitle matches no case for -1, so the
     * title keeps its layout text.
     */
    private int type = -1;
    private RelativeLayout webViewContainer;
    private TextView titleView;
    private RelativeLayout mainLayout;
    private QDImageView searchButton,menuButton;
    BaseActivity activity;
    QDAsyncCallback asyncCallback;
    private View rootView;
    /**
     * One listener instance serves both the search and menu buttons.
     */
    private View.OnClickListener clickListener = new QDWebViewFragmentClickListener(this);

    public void setup(Bundle arguments,BaseActivity hostActivity)
    {
        // With null arguments nothing happens, not even super.g. With an empty url the fields are
        // left unset and no view is built, but super.g still receives the arguments.
        if (arguments != null)
        {
            String pageUrl = arguments.getString("url", "");
            int pageType = arguments.getInt("type", 1);// 1书城,2福利,3分类
            if(!TextUtils.isEmpty(pageUrl))
            {
                this.url = pageUrl;
                this.type = pageType;
                // The activity must be set before initWebView, because the QDWebView and its
                // helpers are constructed with it.
                activity = hostActivity;
                initWebView();
            }
            super.g(arguments);
        }
    }
    private void initWebView()
    {
        if (!TextUtils.isEmpty(url))
        {
            // If any of these four is missing, the whole set is rebuilt, which is how a new view
            // is created after s() has cleared them.
            if (webView == null || webChromeClient == null || pluginManager == null || asyncCallback == null)
            {
                webView = new QDWebView(activity);
                asyncCallback = new QDAsyncCallback(webView,activity);
                // In background mode setupWebView receives null instead of the url, so it starts
                // no load itself; WebViewInitRunnable is submitted to pool 0 with this fragment.
                if(ProtocolConstants.loadInBackground)
                {
                    QDThreadPool.getInstance(0).submit(new WebViewInitRunnable(this));
                }
                QDPluginRuntime runtime = new QDPluginRuntime(activity,webView);
                runtime.setQDWebViewFragment(this);
                pluginManager = new PluginEngine(runtime);
                pluginManager.registerPlugins(QDWebView.defaultPlugins);
                webChromeClient = new QDWebChromeClient();
                webChromeClient.setPluginEngine(pluginManager);
                webViewClient = new QDWebViewClient(pluginManager,webView,asyncCallback);
                // This must come before setupWebView, which reads the flag to hand the progress
                // bar to the chrome client.
                webView.setRefreshingSuper(true);
                webView.setupWebView(ProtocolConstants.loadInBackground ? null : url, webChromeClient, webViewClient,asyncCallback);
            }
        }
    }
    
    public int getType()
    {
        return type;
    }
    
    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
        // The activity is replaced with the result of i(), cast to BaseActivity.
        activity = (BaseActivity) i();
    }

    @Override
    public View a(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(com.welvitec.app.R.layout.bookstore_main, container, false);
        
        // bindViews needs rootView, so it runs only after inflation.
        bindViews();
        
        return rootView;
    }
    
    private void bindViews()
    {
        mainLayout = (RelativeLayout) rootView.findViewById(com.welvitec.app.R.id.main);
        webViewContainer = (RelativeLayout) rootView.findViewById(com.welvitec.app.R.id.webview_container);
        titleView = (TextView) rootView.findViewById(com.welvitec.app.R.id.fragmentTitle);
        searchButton = (QDImageView) rootView.findViewById(com.welvitec.app.R.id.bookstore_search_btn);
        menuButton = (QDImageView) rootView.findViewById(com.welvitec.app.R.id.bookstore_menu_btn);
        searchButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);

        updateTitle();
        // If setup never stored a url, initWebView returns without building anything and no view
        // is added.
        if(webView == null)
        {
            initWebView();
        }
        if(webView != null)
            webViewContainer.addView(webView);
    }
    
    private void updateTitle()
    {
        // Type 1 and type 3 show the search button and type 2 hides it; any other value leaves
        // both the title and the button as the layout set them.
        switch(type)
        {
        case 1://书城
            titleView.setText(com.welvitec.app.R.string.shucheng);
            searchButton.setVisibility(View.VISIBLE);
            break;
        case 2://福利
            titleView.setText(com.welvitec.app.R.string.main_welfare);
            searchButton.setVisibility(View.GONE);
            break;
        case 3://分类
            titleView.setText(com.welvitec.app.R.string.fenlei);
            searchButton.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void q()
    {
        super.q();
        // Notifies the QDWebView's visibility listener with true through initViews.
        if(webView != null)
            webView.initViews();
    }

    @Override
    public void s()
    {
        // The web view and the plugin engine are destroyed and all references dropped, which
        // forces initWebView to rebuild on its next call.
        super.s();
        if(webView != null)
        {
            // The underlying X5 view is destroyed before the wrapper reference is dropped.
            webView.getWebView().destroy();
            webView = null;
        }
        if(asyncCallback != null)
        {
            asyncCallback = null;
        }
        if(pluginManager != null)
        {
            pluginManager.destroy();
            pluginManager = null;
        }
        if(webChromeClient != null)
        {
            webChromeClient = null;
        }
        if(webViewClient != null)
        {
            webViewClient = null;
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true only when the page had history to go back to; without a web view it returns
        // false.
        if (webView != null)
            return webView.goBack();
        return false;
    }
    
    public void refreshWebView()
    {
        // Goes through reloadOrRefresh, so the network check, listener delegation and timeout all
        // apply.
        if(webView != null)
            webView.reloadOrRefresh();
    }    
}
