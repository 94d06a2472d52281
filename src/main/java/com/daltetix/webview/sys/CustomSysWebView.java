/*
 * Provides a platform WebView that runs every first load and URL load through a plugin engine
 * before the default loading happens. The first call to any load method passes its URL or data
 * through handleBeforeLoad, which can rewrite the value or consume the load. Later URL loads are
 * offered to the engine as bridge requests first. Static fields record click and load start times,
 * and these are shared by all instances. Teardown is deferred: destroy() only sets a flag, and the
 * real release runs after a delay once the view is off the window, so super.destroy() is reached
 * only through destroyWebView.
 */
package com.daltetix.webview.sys;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import com.jaltelio.QDReader.webview.engine.webview.X5WebView;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CustomSysWebView extends WebView
{
  public static final String TAG = "QDJSSDK " + X5WebView.class.getSimpleName();
  /**
   * Set in init, so each new instance overwrites the value for every instance.
   */
  public static long clickStartTime = -1L;
  /**
   * Set at the start of every http or https load or post, even if the view is already destroyed.
   */
  public static long startLoadUrlTime = -1L;
  boolean isDestroyed = false;
  boolean isPaused = true;
  private boolean attachedToWindow = false;
  Context mContext;
  /**
   * Cleared by the first call to any load method, so handleBeforeLoad sees only one load per view.
   */
  private boolean isFirstLoad = true;
  protected WebViewPluginEngine mPluginEngine;
  X5WebView.ScrollInterface scrollListener;

  public CustomSysWebView(Context context)
  {
    super(getFixedContext(context));
    init(context);
  }

  public CustomSysWebView(Context context, AttributeSet attrs)
  {
    super(getFixedContext(context), attrs);
    init(context);
  }

  public CustomSysWebView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(getFixedContext(context), attrs, defStyleAttr);
    init(context);
  }

  public static Context getFixedContext(Context context)
  {
    // Only API 21–22 get a context built from an empty Configuration. Other versions pass the
    // caller's context on unchanged. init always stores the caller's original context in mContext.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
      return context.createConfigurationContext(new Configuration());
    }
    return context;
  }

  private void init(Context context)
  {
    clickStartTime = System.currentTimeMillis();
    mContext = context;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // Removes the JavaScript interface registered under this name, so pages cannot call into it.
      removeJavascriptInterface("searchBoxJavaBridge_");
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
    {
      getSettings().setMediaPlaybackRequiresUserGesture(false);
      Log.d(TAG, "setMediaPlaybackRequiresUserGesture, false");
    }
    // Appends an SDK marker to the default user agent, so every request identifies this SDK.
    getSettings().setUserAgentString(getSettings().getUserAgentString() + " QDJSSDK/1.0 ");
    Log.d(TAG, "UserAgent ; " + getSettings().getUserAgentString());
    setClickable(true);
    setOnTouchListener(new OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent event)
      {
        return false;
      }
    });
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
  }

  public void postUrl(String url, byte[] postData)
  {
    if ((!TextUtils.isEmpty(url)) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
      startLoadUrlTime = System.currentTimeMillis();
    }
    super.postUrl(url, postData);
  }

  public void loadUrl(String url)
  {
    if ((!TextUtils.isEmpty(url)) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
      startLoadUrlTime = System.currentTimeMillis();
    }
    if (isDestroyed) {
      return;
    }
    if (isFirstLoad)
    {
      isFirstLoad = false;
      // The engine sees and may replace the value stored under "url". If handleBeforeLoad returns
      // true, the load is dropped entirely.
      HashMap params = new HashMap();
      params.put("url", url);
      if ((mPluginEngine != null) && (mPluginEngine.handleBeforeLoad(params))) {
        return;
      }
      url = (String)params.get("url");
    }
    // Without an engine, URLs load directly. Otherwise a URL is loaded only if neither
    // canHandleJsRequest nor handleRequest claims it.
    if (mPluginEngine == null) {
      super.loadUrl(url);
    } else if (!mPluginEngine.canHandleJsRequest(url) && !mPluginEngine.handleRequest(url)) {
      super.loadUrl(url);
    }
  }

  /**
   * Same first-load hook as loadUrl, but later loads skip the engine's bridge checks and the
   * timing update.
   */
  public void loadUrlOriginal(String url)
  {
    if (isDestroyed) {
      return;
    }
    if (isFirstLoad)
    {
      isFirstLoad = false;
      HashMap params = new HashMap();
      params.put("url", url);
      if ((mPluginEngine != null) && (mPluginEngine.handleBeforeLoad(params))) {
        return;
      }
      url = (String)params.get("url");
    }
    super.loadUrl(url);
  }

  public void loadData(String data, String mimeType, String encoding)
  {
    if (isFirstLoad)
    {
      isFirstLoad = false;
      HashMap params = new HashMap();
      // The HTML data itself is placed under the "url" key, so handleBeforeLoad receives page
      // content rather than a URL. This method does not check isDestroyed.
      params.put("url", data);
      if ((mPluginEngine != null) && (mPluginEngine.handleBeforeLoad(params))) {
        return;
      }
      data = (String)params.get("url");
    }
    super.loadData(data, mimeType, encoding);
  }

  public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
  {
    if (isFirstLoad)
    {
      isFirstLoad = false;
      HashMap params = new HashMap();
      // Here the base URL, not the data, is what the engine may rewrite.
      params.put("url", baseUrl);
      if ((mPluginEngine != null) && (mPluginEngine.handleBeforeLoad(params))) {
        return;
      }
      baseUrl = (String)params.get("url");
    }
    super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
  }

  public void onPause()
  {
    isPaused = true;
    super.onPause();
  }

  public void onResume()
  {
    isPaused = false;
    super.onResume();
  }

  public void destroy()
  {
    isDestroyed = true;
    Runnable r = new Runnable()
    {
      @Override
      public void run() {
        destroyWebView();
      }
    };
    // The release runs after one second on the main thread only if the view is not attached. An
    // attached view waits for onDetachedFromWindow to schedule it.
    if (!attachedToWindow)
      new Handler(Looper.getMainLooper()).postDelayed(r, 1000L);
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.attachedToWindow = false;
    Runnable r = new Runnable()
    {
      @Override
      public void run() {
        destroyWebView();
      }
    };
    // A destroy() that happened while attached is finished here, one second after detaching.
    if (isDestroyed)
      this.postDelayed(r, 1000L);
  }

  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    this.attachedToWindow = true;
  }

  /**
   * Only one listener is kept, and each call replaces the last one.
   */
  public void setOnScrollListener(X5WebView.ScrollInterface listener)
  {
    scrollListener = listener;
  }

  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrollChanged(l, t, oldl, oldt);
    }
  }

  public static abstract interface ScrollInterface
  {
    public abstract void onScrollChanged(int l, int t, int oldl, int oldt);
  }

  private void destroyWebView() {
    try
    {
      AccessibilityManager am = (AccessibilityManager) this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
      // The reflective teardown runs only before API 19 and only when accessibility is on. It
      // reaches the provider's accessibility injector and shuts down its text-to-speech object.
      if (am.isEnabled() && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
      {
        boolean isX5 = false;
        if (!isX5){
          Field providerField = WebView.class.getDeclaredField("mProvider");
          providerField.setAccessible(true);
          Object provider = providerField.get(this);
          Class clz = Class.forName("android.webkit.WebViewClassic");
          Field injectorField = clz.getDeclaredField("mAccessibilityInjector");
          injectorField.setAccessible(true);
          Object injector = injectorField.get(provider);
          clz = Class.forName("android.webkit.AccessibilityInjector");
          Field ttsField = clz.getDeclaredField("mTextToSpeech");
          ttsField.setAccessible(true);
          Object tts = ttsField.get(injector);
          // The field is nulled before shutdown, so the injector no longer holds the speech
          // object.
          if(tts != null){
            //释放TTS
            ttsField.set(injector,null);
            clz = Class.forName("android.webkit.AccessibilityInjector$TextToSpeechWrapper");
            Method  shutdownMgr = clz.getDeclaredMethod("shutdown");
            shutdownMgr.setAccessible(true);
            shutdownMgr.invoke(tts);
          }
        }
      }
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    } catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    } catch (IllegalAccessException e)
    {
      e.printStackTrace();
    } catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached even when any reflective step throws, since each exception is only printed.
    super.destroy();
  }
}
