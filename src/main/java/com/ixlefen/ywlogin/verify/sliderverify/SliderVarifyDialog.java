/*
 * Builds a dialog that shows a verification page in a WebView and sizes it to the screen. Each
 * constructor runs onCreate, which computes the window size and builds the init string. It then
 * gets the WebView from the shared a_2 object, passing mListener. The four mListener callbacks
 * forward results to the VerifyCallBackListener, reveal the page, or resize the window. Every
 * dismiss also runs onDestroy, which tears the WebView down.
 */
package com.ixlefen.ywlogin.verify.sliderverify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.verify.VerifyCallBackListener;

import java.lang.ref.WeakReference;

public class SliderVarifyDialog extends Dialog {
    private RelativeLayout mContainer;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private float mDensity;
    private float mWScale = 0.8f;
    private float mHScale = 0.5f;
    /**
     * Width in density-independent units; with F_MAX_IFRAME_WIDTH_SCALE it sets a cap of
     * (int)(291.2 * 2) = 582.
     */
    private final float F_DEFAULT_POPUP_IFRAME_WIDTH = 291.2f;
    private final int F_MAX_IFRAME_WIDTH_SCALE = 2;
    private final int F_CAP_TYPE_SLIDE_PUZZLE = 7;
    /**
     * Only a weak reference is kept, so an open dialog does not pin the Context.
     */
    WeakReference<Context> context;
    VerifyCallBackListener callBack;

    /**
     * Each constructor calls onCreate after super, because sizing uses getWindow(), which Dialog
     * creates in its constructor.
     */
    public SliderVarifyDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        onCreate(context, url);
    }

    public SliderVarifyDialog(Context context, String url) {
        super(context);
        onCreate(context, url);
    }

    protected SliderVarifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String url) {
        super(context, cancelable, cancelListener);
        onCreate(context, url);
    }

    @Override
    public void dismiss() {
        // onDestroy runs after the window is gone, so every path that dismisses the dialog also
        // releases the WebView.
        super.dismiss();
        onDestroy();
        Log.e("dismiss","dismiss");
    }


    public void onCreate(Context context, String url) {
        this.context = new WeakReference<>(context);
        // A null url cancels before any content view is set, leaving mWebView and mProgressBar
        // null.
        if (url==null){
            this.cancel();
            return;
        }

        // The flag is appended with '&' whether or not the url already has a query part.
        if (!url.contains("&clientype=1")){
            url += "&clientype=1";
        }
        int fwidth;
        int fwidthScale;
        int fwidthOrig;
        int width;
        int height;

        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = getWindow().getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenwidth = dm.widthPixels;
        int screenhight = dm.heightPixels;
        this.mDensity = dm.density;

        // For example, a portrait 1080x1920 screen at density 3 gives 864 px, which is 288 dp,
        // below the 582 cap. A landscape 2560x1440 screen at density 1 gives 1280, which is
        // clamped to 582.
        if (screenwidth < screenhight) {
            // 竖屏：默认宽度为屏幕宽度的80%；
            fwidthScale = (int)(screenwidth * mWScale);

        } else {
            // 横屏：默认宽度为屏幕宽度的50%；
            fwidthScale = (int)(screenwidth * mHScale);
        }

        fwidthOrig = (int)(fwidthScale / mDensity);

        // 默认iframe宽度不能超过F_DEFAULT_POPUP_IFRAME_WIDTH的F_MAX_IFRAME_WIDTH_SCALE倍；
        if (fwidthOrig >= (int)(F_DEFAULT_POPUP_IFRAME_WIDTH * F_MAX_IFRAME_WIDTH_SCALE)) {
            fwidthOrig = (int)(F_DEFAULT_POPUP_IFRAME_WIDTH * F_MAX_IFRAME_WIDTH_SCALE);
            // The pixel width is recomputed from the clamped dp value so the two stay consistent.
            fwidthScale = (int)(fwidthOrig * mDensity);
        }

        fwidth = fwidthOrig;
        width = fwidthScale;
        // The window height is the value a_2.a returns for the dp width, scaled back to pixels.
        height = (int)(com.a.a.a_2.a(fwidthOrig, F_CAP_TYPE_SLIDE_PUZZLE) * mDensity);

        com.a.a.a_2 tcap = com.a.a.a_2.a();
        String initPopParams = new String("themeColor:'ff0000',type:'popup',fwidth:" + fwidth);

        if (YWLogin.getThemeColorValues() != null){
            Object mTopSlideBarColor = YWLogin.getThemeColorValues().get("slideBarColor");
            if (mTopSlideBarColor != null) {
                // A value such as "#3A7BFF" becomes "3A7BFF", replacing the default 'ff0000' in
                // the init string.
                String sthemeColor = mTopSlideBarColor.toString().replace("#", "");
                initPopParams = new String("themeColor:'" + sthemeColor + "',type:'popup',fwidth:" +fwidth);
            }
        }

        tcap.a(initPopParams);

        if (this.context!=null && this.context.get()!=null){
            // The WebView gets the application context, not the dialog's, and is created before
            // setContentView.
            mWebView = tcap.a(this.context.get().getApplicationContext(), url, mListener);
            mWebView.requestFocus();
            mWebView.forceLayout();
            setContentView(R.layout.ywlogin_activity_verify_popup);
            mContainer = (RelativeLayout)findViewById(R.id.container);
            mProgressBar  = (ProgressBar)findViewById(R.id.progressBar);
            // The page stays hidden behind the progress bar until the a(int, String) callback
            // reveals it.
            mWebView.setVisibility(View.INVISIBLE);
            mContainer.addView(mWebView);

            //设置宽高
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            params.height = height;
            getWindow().setAttributes(params);
        }

    }

    private com.a.a.a_2.a_3 mListener = new com.a.a.a_2.a_3() {
        @Override
        public void a(String ticket, String randStr) {
            // The callback runs before dismiss, so the listener sees the result while the WebView
            // still exists.
            if (callBack != null)
                callBack.onSucc(ticket,randStr);
            dismiss();
            Log.e("callBack.onSucc","callBack.onSucc");
        }

        @Override
        public void a() {
            if (callBack != null)
                callBack.cancel();
            dismiss();
            Log.e("callBack.onFail","callBack.onFail");
        }

        @Override
        public void a(int code, String msg) {
            // These fields are set only when the context was still alive in onCreate.
            mProgressBar.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            Log.e("onIframeLoaded","onIframeLoaded");
        }

        @Override
        public void a(float width, float height) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Incoming sizes are multiplied by density, treating them as dp like fwidth.
            params.width = (int)(width * mDensity);
            params.height = (int)(height * mDensity);
            getWindow().setAttributes(params);
            Log.e("onIFrameResize","onIFrameResize");
        }
    };


    protected void onDestroy() {
        Log.e("onDestroy","onDestroy");
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.freeMemory();
            // Detaching from the container before nulling lets the WebView be collected with the
            // dialog.
            ViewGroup parent =  (ViewGroup)mWebView.getParent();
            if(parent != null){
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView = null;
        }
        // The same shared a_2.a() instance that onCreate configured is called here, even when
        // mWebView was already null.
        com.a.a.a_2.a().b();
    }

    public void setSliderVerifyCallBackListener(VerifyCallBackListener listener){
        this.callBack = listener;
    }

}
