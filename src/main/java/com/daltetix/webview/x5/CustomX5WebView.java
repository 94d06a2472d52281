/*
 * Wraps the X5 WebView to record load timing in static fields, add an SDK marker to the user
 * agent, pass scroll changes to a listener and delay teardown. Every constructor passes
 * getFixedContext's result to the superclass and then runs init with the original context.
 * destroy() only marks the view as destroyed. The real teardown in destroyWebView runs 1000 ms
 * later: it is scheduled at once if the view is not attached, or from onDetachedFromWindow if it
 * is. After destroy(), loadUrl and loadUrlOriginal do nothing, while the loadData variants still
 * run.
 */
package com.daltetix.webview.x5;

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

import com.jaltelio.QDReader.webview.engine.webview.X5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CustomX5WebView extends WebView{
    /**
     * The tag is built from X5WebView's name, not from this class.
     */
    public static final String TAG = "QDJSSDK " + X5WebView.class.getSimpleName();

    X5WebView.ScrollInterface scrollListener;

    /**
     * Static, so it is shared by all instances; it stays -1 until the first http(s) load and each
     * later one overwrites it.
     */
    public static long startLoadUrlTime = -1;
    /**
     * Overwritten each time an instance is constructed, in init.
     */
    public static long clickStartTime = -1;

    public CustomX5WebView(Context context) {
        super(getFixedContext(context));

        init(context);
    }

    public CustomX5WebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);

        init(context);
    }

    public CustomX5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);

        init(context);
    }

    public static Context getFixedContext(Context context) {
        // Only on API 21 and 22 does the superclass get a context built from an empty
        // Configuration; on other versions it gets the context as passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&  Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    Context mContext;

    public static interface ScrollInterface {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Takes X5WebView's listener type, not the ScrollInterface declared in this class.
     */
    public void setOnScrollListener(X5WebView.ScrollInterface listener) {
        this.scrollListener = listener;
    }

    private void init(Context context) {
        clickStartTime = System.currentTimeMillis();

        mContext = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the default searchBoxJavaBridge_ interface.
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        WebSettings webSetting = getSettings();

        //自定义UA参数
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " QDJSSDK/1.0 ");
        // Logs the user agent after the " QDJSSDK/1.0 " suffix has been added.
        Log.d(TAG, "UserAgent ; " + webSetting.getUserAgentString());

        getView().setClickable(true);
        // Returning false leaves every touch to the view's own handling.
        getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        getView().setVerticalScrollBarEnabled(false);
        getView().setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            startLoadUrlTime = System.currentTimeMillis();
        }
        super.postUrl(url, postData);
    }

    private boolean isFirstLoad = true;

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            startLoadUrlTime = System.currentTimeMillis();
        }
        // After destroy(), load requests are dropped silently.
        if (!isDestroyed) {

            // Only the first load on this instance takes this branch; the flag is shared with
            // loadUrlOriginal and both loadData methods, and the url read back from the map is the
            // one just put in.
            if (isFirstLoad) {
                isFirstLoad = false;

                Map<String, String> urlMap = new HashMap<>();
                urlMap.put("url", url);
                url = urlMap.get("url");
            }

            super.loadUrl(url);
        }
    }

    /**
     * 加载url，不记录加载开始时间
     */
    public void loadUrlOriginal(String url) {
        // Same as loadUrl except that startLoadUrlTime is not set.
        if (!isDestroyed) {

            if (isFirstLoad) {
                isFirstLoad = false;

                Map<String, String> urlMap = new HashMap<>();
                urlMap.put("url", url);
                url = urlMap.get("url");
            }

            super.loadUrl(url);
        }
    }


    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Unlike loadUrl, this runs even after destroy().
        if (isFirstLoad) {
            isFirstLoad = false;

            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("url", data);
            data = dataMap.get("url");
        }
        super.loadData(data, mimeType, encoding);
    }


    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {

        if (isFirstLoad) {
            isFirstLoad = false;

            Map<String, String> baseUrlMap = new HashMap<>();
            baseUrlMap.put("url", baseUrl);
            baseUrl = baseUrlMap.get("url");
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Starts as true and is set to false by the first onResume.
     */
    boolean isPaused = true;
    /**
     * Set by destroy(); once true, loadUrl and loadUrlOriginal stop loading.
     */
    boolean isDestroyed = false;

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }
    @Override
    public void onResume() {
        isPaused = false;
        super.onResume();
    }

    @Override
    public void destroy() {
        isDestroyed = true;
        // A detached view is torn down 1000 ms later on the main thread. An attached view waits
        // for onDetachedFromWindow to schedule it, and the superclass destroy is called only from
        // destroyWebView.
        if (!attachedToWindow) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    destroyWebView();
                }
            }, 1000);
        }
    }

    /**
     * False until the first attach, and false again after each detach.
     */
    private boolean attachedToWindow = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        if (isDestroyed) {
            // Teardown waits 1000 ms after a detach, and only if destroy() has already been
            // called.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    destroyWebView();
                }
            }, 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    private void destroyWebView() {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

            // The cleanup runs only when accessibility is on and the API level is below 19.
            if (accessibilityManager.isEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Field isX5CoreField = WebView.class.getDeclaredField("isX5Core");
                isX5CoreField.setAccessible(true);
                // isX5Core being false means the view is backed by the system WebView, whose
                // internals the following steps reach.
                if (!(Boolean)isX5CoreField.get(this)) {// 非X5内核时才执行以下操作
                    Field sysWebViewField = WebView.class.getDeclaredField("mSysWebView");
                    sysWebViewField.setAccessible(true);
                    Object mSysWebView = sysWebViewField.get(this);

                    Field providerField = android.webkit.WebView.class.getDeclaredField("mProvider");
                    providerField.setAccessible(true);
                    Object webViewClassic = providerField.get(mSysWebView);

                    // Goes through the system WebView's provider to its accessibility injector and
                    // then to the text-to-speech wrapper it holds.
                    Class android_webkit_WebViewClassic = Class.forName("android.webkit.WebViewClassic");
                    Field mAccessibilityInjector = android_webkit_WebViewClassic.getDeclaredField("mAccessibilityInjector");
                    mAccessibilityInjector.setAccessible(true);
                    Object accessibilityInjector = mAccessibilityInjector.get(webViewClassic);

                    Class android_webkit_AccessibilityInjector = Class.forName("android.webkit.AccessibilityInjector");
                    Field mTextToSpeech = android_webkit_AccessibilityInjector.getDeclaredField("mTextToSpeech");
                    mTextToSpeech.setAccessible(true);
                    Object textToSpeech = mTextToSpeech.get(accessibilityInjector);

                    if (textToSpeech != null) {
                        // The field is cleared before shutdown is invoked on the wrapper.
                        mTextToSpeech.set(accessibilityInjector, null);

                        Class android_webkit_AccessibilityInjector_TextToSpeechWrapper = Class.forName("android.webkit.AccessibilityInjector$TextToSpeechWrapper");
                        Method methodShutdown= android_webkit_AccessibilityInjector_TextToSpeechWrapper.getDeclaredMethod("shutdown");
                        methodShutdown.setAccessible(true);
                        methodShutdown.invoke(textToSpeech);
                    }
                }
            }
        } catch (NoSuchFieldException e1) {
            // Every reflection failure is only logged, so the code after the catches still runs.
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not the reflective cleanup succeeded.
        super.destroy();
    }
}
