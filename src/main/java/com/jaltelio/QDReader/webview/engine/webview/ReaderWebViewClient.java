/*
 * Bridges WebView callbacks to a WebViewPluginEngine. Page start and finish become load events,
 * and load errors go to handleError. URL navigation is offered first to the engine and otherwise
 * left to the WebView or an Android intent. Resource requests may be answered by the engine's
 * intercept event. It also records each instance's first start and finish time into static fields
 * shared by all instances, and a null engine turns every hook into default behaviour.
 */
package com.jaltelio.QDReader.webview.engine.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.jaltelio.QDReader.webview.engine.R;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ReaderWebViewClient extends WebViewClient {

  private static final String TAG = "QDJSSDK." + ReaderWebViewClient.class.getSimpleName() + ".";
  /**
   * Set on the first callback and never cleared here, so each instance records only its first
   * start and finish time.
   */
  private boolean mProtectStartTime = false;
  private boolean mProtectFinishTime = false;
  protected WebViewPluginEngine mPluginEngine;

  public ReaderWebViewClient(WebViewPluginEngine engine) {
    mPluginEngine = engine;
  }

  @Override
  public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
    try {
      final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
      builder.setMessage(R.string.notification_error_ssl_cert_invalid);
      builder.setPositiveButton("continue",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              handler.cancel();
            }
          });
      builder.setNegativeButton("cancel",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              handler.cancel();
            }
          });
      final AlertDialog dialog = builder.create();
      // Without an engine or runtime, the certificate error is cancelled at once and the built
      // dialog is never shown; either dialog button also cancels.
      if (mPluginEngine == null || mPluginEngine.getRuntime() == null) {
        handler.cancel();
        return;
      }
      dialog.show();
    } catch (Exception ex) {
      Log.e(TAG, "onReceivedSslError EXCEPTION");
    }
  }

  /**
   * Static, so a later instance's first load overwrites an earlier instance's times; -1 means not
   * yet recorded.
   */
  public static long pageStartTime = -1;
  public static long pageFinishTime = -1;
  public static String mUrl = "";

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    if (!mProtectStartTime) {
      pageStartTime = System.currentTimeMillis();
    }
    mProtectStartTime = true;
    // Updated on every start, so it holds the most recently started URL.
    mUrl = url;
    if (mPluginEngine != null) {
      // 0: 页面开始加载事件
      mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_LOAD_START, null);
    }
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    if (!mProtectFinishTime) {
      pageFinishTime = System.currentTimeMillis();
    }
    mProtectFinishTime = true;
    if (mPluginEngine != null) {
      // 1: 页面加载完成事件
      mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_LOAD_FINISH, null);
    }
    super.onPageFinished(view, url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    if (mPluginEngine != null) {
      // 2: 页面加载错误事件
      mPluginEngine.handleError(failingUrl, 2, errorCode);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // The URL is logged with its sid value masked by ***.
    Log.d(TAG + "shouldOverrideUrlLoading", " by iframe : " + WebviewUtil.hideSidInUrl(url, "***"));
    if (mPluginEngine == null) {
      Log.d(TAG + "shouldOverrideUrlLoading", "mPluginEngine is null");
      return false;
    }

    //check can handle js request first：如果响应了Jsbridge请求或者扩展schema过的请求那么走进这个逻辑
    if (mPluginEngine.canHandleJsRequest(url)) {
      Log.d(TAG + "shouldOverrideUrlLoading", "canHandleJsRequest." + WebviewUtil.hideSidInUrl(url, "***"));
      return true;
    }

    // Checked after the JS bridge test, so bridge and custom scheme URLs never reach the generic
    // request handler.
    if (mPluginEngine.handleRequest(url)) {
      Log.d(TAG + "shouldOverrideUrlLoading", "handleRequest." + WebviewUtil.hideSidInUrl(url, "***"));
      return true;
    }

    //非http/https/jsbridge的scheme交给系统Intent处理
    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("jsbridge")) {
      // Returning false lets the WebView load the page itself; the https prefix is already matched
      // by the http check.
      return false;
    }

    Log.d(TAG + "shouldOverrideUrlLoading ", " Format! " + WebviewUtil.hideSidInUrl(url, "***") + " change to Android Intent!");
    try {
      final Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      if (mPluginEngine != null) {
        mPluginEngine.getRuntime().getActivity().startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // True is returned even if no activity handles the intent, so the WebView never tries to load
    // the non-web scheme itself.
    return true;
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
    if (mPluginEngine == null)
      return null;
    // A null result, including when the engine throws, lets the WebView fetch the resource
    // normally.
    WebResourceResponse webResourceResponse = null;
    try {
      // 11: 请求拦截事件
      webResourceResponse = (WebResourceResponse) mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_INTERCEPT_REQUEST);
    } catch (Exception e) {

    }
    return webResourceResponse;
  }
}
