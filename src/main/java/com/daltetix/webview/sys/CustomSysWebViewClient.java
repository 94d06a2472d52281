/*
 * Turns one WebView's page lifecycle into plugin-engine events and decides where navigations and
 * resource requests go. Engine-claimed URLs stay inside the app. weixin and other non-http schemes
 * open in external apps. Resource requests may be answered by the engine instead of the network.
 * The first page start and finish times of each client instance are written to static fields.
 */
package com.daltetix.webview.sys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltelio.QDReader.webview.engine.webview.WebviewUtil;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;

public class CustomSysWebViewClient extends WebViewClient
{
  private static final String TAG = "JSSDK";
  /**
   * Updated on every page start and shared across all instances.
   */
  public static String mUrl = "";
  public static long pageFinishTime = -1L;
  public static long pageStartTime = -1L;
  /**
   * These flags keep the static timestamps at the first start and finish seen by this instance.
   * Later pages do not overwrite them.
   */
  private boolean mProtectFinishTime = false;
  private boolean mProtectStartTime = false;
  protected WebViewPluginEngine mPluginEngine;

  public CustomSysWebViewClient(WebViewPluginEngine pluginEngine)
  {
    mPluginEngine = pluginEngine;
  }

  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    // The default handling cancels a load that has a certificate error.
    super.onReceivedSslError(view, handler, error);
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    if (!mProtectStartTime) {
      pageStartTime = System.currentTimeMillis();
    }
    mProtectStartTime = true;
    mUrl = url;
    if (mPluginEngine != null) {
      mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_LOAD_START, null);
    }
    super.onPageStarted(view, url, favicon);
  }

  public void onPageFinished(WebView view, String url)
  {
    if (!mProtectFinishTime) {
      pageFinishTime = System.currentTimeMillis();
    }
    mProtectFinishTime = true;
    if (mPluginEngine != null) {
      mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_LOAD_FINISH, null);
    }
    super.onPageFinished(view, url);
  }

  /**
   * Only the engine is told about the failure. The default handler is not called.
   */
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    if (mPluginEngine != null) {
      mPluginEngine.handleError(failingUrl, WebViewPlugin.EVENT_LOAD_ERROR, errorCode);
    }
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Log.d("JSSDK", "shouldOverrideUrlLoading by iframe : " + WebviewUtil.hideSidInUrl(url, "***"));
    // weixin links are handed to an external app. If no app handles them, startActivity throws,
    // and returning false lets the WebView try to load the URL itself.
    if ((url != null) && (url.startsWith("weixin://"))) {
      try
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.getContext().startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        return false;
      }
    }
    if (mPluginEngine == null) {
      Log.d("JSSDK", "shouldOverrideUrlLoadingmPluginEngine is null");
    }
    else
    {
      if (mPluginEngine.canHandleJsRequest(url))
      {
        Log.d("JSSDK", "shouldOverrideUrlLoadingcanHandleJsRequest." + WebviewUtil.hideSidInUrl(url, "***"));
        return true;
      }
      if (mPluginEngine.handleRequest(url))
      {
        Log.d("JSSDK", "shouldOverrideUrlLoadinghandleRequest." + WebviewUtil.hideSidInUrl(url, "***"));
        return true;
      }
      // Any URL starting with http or jsbridge stays in the WebView. Local .html files carrying
      // pkgId also load in place. Every other scheme goes to an ACTION_VIEW intent and is consumed
      // even if launching it fails.
      if ((!url.startsWith("http")) && (!url.startsWith("https")) && (!url.startsWith("jsbridge")))
      {
        Log.d("JSSDK", "shouldOverrideUrlLoading  Format! " + WebviewUtil.hideSidInUrl(url, "***") + " change to Android Intent!");
        if ((url.contains(".html")) && (url.contains("pkgId")) && (url.startsWith("file://"))) {
          return false;
        }
        try
        {
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse(url));
          if (this.mPluginEngine != null) {
            this.mPluginEngine.getRuntime().getActivity().startActivity(i);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return true;
      }
    }
    return false;
  }

  public WebResourceResponse shouldInterceptRequest(WebView view, String url)
  {
    if (mPluginEngine == null) {
      return null;
    }
    try
    {
      // A null result from the engine, or any exception, including a failed cast, lets the WebView
      // fetch the resource normally.
      return (WebResourceResponse)mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_INTERCEPT_REQUEST);
    }
    catch (Exception e) {}
    return null;
  }
}
