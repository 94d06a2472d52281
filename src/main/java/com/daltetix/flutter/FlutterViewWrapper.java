/*
 * A FlutterView that is moved between activities. It records its current activity and forwards
 * that activity's androidx Lifecycle events to FlutterView's lifecycle calls through one observer.
 * The top inset is forced to the status bar height, both in the initial metrics written by
 * reflection and on every window-insets dispatch. The view stays hidden until its first frame, and
 * its two parent helpers move the single instance between containers. The popRouteWhenStop flag is
 * only stored here for others to read.
 */
package com.daltetix.flutter;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.ReflectionUtil;
import com.daltetix.util.StatusBarUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.lang.reflect.Field;

public class FlutterViewWrapper extends FlutterView {
    private Activity mActivity;
    private Lifecycle mCurrentLifecycle;
    /**
     * Sends lifecycle state strings to Dart on the "flutter/lifecycle" channel of this view's
     * messenger.
     */
    private final BasicMessageChannel<String> lifecycleMessages;
    private String mRoute;
    /**
     * Set by markPopRoute and only read back through isPopRouteWhenStop.
     */
    private boolean popRouteWhenStop;

    public FlutterViewWrapper(Activity context) {
        this(context, null);
    }

    public FlutterViewWrapper(Activity context, AttributeSet attH) {
        this(context, attH, null);
    }

    public FlutterViewWrapper(Activity context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context,attrs,nativeView);
        AppMethodBeat.i(68057);
        lifecycleMessages = new BasicMessageChannel<>(this, "flutter/lifecycle", StringCodec.INSTANCE);
        mActivity = context;
        try {
            // Reads FlutterView's private mMetrics object and writes the status bar height into
            // its physicalPaddingTop, so the first metrics Dart sees already reserve the status
            // bar. Any reflection failure is caught and printed, and the default padding is kept.
            Field metricField = ReflectionUtil.getField(FlutterView.class, "mMetrics");
            if (metricField != null) {
                // flutter 内部私有 mark
                Object metrics = ReflectionUtil.getValue(metricField, this);
                Field physicalPadding = ReflectionUtil.getField(metrics.getClass(),"physicalPaddingTop");
                ReflectionUtil.setValue(physicalPadding,metrics, StatusBarUtil.getStatusBarHeight(mActivity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(68057);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        AppMethodBeat.i(68058);
        if (insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int top = insets.getSystemWindowInsetTop();
            int currentStatusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
            //顶部 inset 与状态栏高度不一致时以状态栏高度为准
            if(top != currentStatusBarHeight){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    insets = new WindowInsets.Builder(insets).setSystemWindowInsets(Insets.of(insets.getSystemWindowInsetLeft(),
                            currentStatusBarHeight,
                            insets.getSystemWindowInsetRight(),
                            insets.getSystemWindowInsetBottom())).build();
                }else{
                    insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                            currentStatusBarHeight,
                            insets.getSystemWindowInsetRight(),
                            insets.getSystemWindowInsetBottom());
                }

            }
        }
        WindowInsets windowInsets = super.dispatchApplyWindowInsets(insets);
        AppMethodBeat.o(68058);
        return windowInsets;
    }

    @Override
    public void onFirstFrame() {
        AppMethodBeat.i(68059);
        super.onFirstFrame();
        // Reveals the view that createView left at alpha 0, only once Dart has drawn a frame.
        setAlpha(1);
        AppMethodBeat.o(68059);
    }


    public void setInitRoute(String route) {
        AppMethodBeat.i(68060);
        mRoute = route;
        // Stores the route and hands it to FlutterView as its initial route.
        setInitialRoute(mRoute);
        AppMethodBeat.o(68060);
    }

    @Override
    public void onPostResume() {
        AppMethodBeat.i(68061);
        // Only the resumed state string is sent, through this class's own lifecycle channel.
        lifecycleMessages.send("AppLifecycleState.resumed");
        AppMethodBeat.o(68061);
    }

    public void markPopRoute(boolean popRouteWhenStop){
        this.popRouteWhenStop = popRouteWhenStop;
    }

    public void registerLifeCycle(Lifecycle lifecycle) {
        AppMethodBeat.i(68062);
        // The same observer instance is moved from the old lifecycle to the new one, so it never
        // receives events from two hosts. The new lifecycle must be non-null, since addObserver is
        // called on it.
        if (mCurrentLifecycle != null) {
            mCurrentLifecycle.removeObserver(getObserver);
        }
        mCurrentLifecycle = lifecycle;
        mCurrentLifecycle.addObserver(getObserver);
        AppMethodBeat.o(68062);
    }

    public Lifecycle getLifecycle() {
        return mCurrentLifecycle;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void reAttach(Activity activity) {
        // Only swaps the activity reference; the lifecycle is rebound separately with
        // registerLifeCycle.
        mActivity = activity;
    }

    public void checkAndBindParent(FrameLayout parent, ViewGroup.LayoutParams layoutParams) {
        AppMethodBeat.i(68063);
        ViewParent viewParent = getParent();
        // There are three cases. With no parent the view is added. Under another parent it is
        // first removed, because a View can have only one parent and addView would throw
        // otherwise. Under the same parent nothing changes and layoutParams is ignored.
        if(viewParent == null){
            parent.addView(this,layoutParams);
        }else if (viewParent != parent) {
            ((ViewGroup) viewParent).removeView(this);
            parent.addView(this,layoutParams);
        }
        AppMethodBeat.o(68063);
    }

    public void removeFromParent(ViewGroup expectParent){
        AppMethodBeat.i(68064);
        ViewParent parent = getParent();
        // The view is removed only from the expected parent, so a host that has already lost the
        // view to another container does not detach it there.
        if(parent != null && parent == expectParent){
            ((ViewGroup)parent).removeView(this);
        }
        AppMethodBeat.o(68064);
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(68065);
        super.onAttachedToWindow();
        Logger.e("flutter FlutterViewWrapper","onAttachedToWindow  " + getActivity());
        AppMethodBeat.o(68065);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(68066);
        super.onDetachedFromWindow();
        Logger.e("flutter FlutterViewWrapper","onDetachedFromWindow  " + getActivity());
        AppMethodBeat.o(68066);
    }

    @Override
    public boolean checkInputConnectionProxy(View view) {
        AppMethodBeat.i(68067);
        //原生视图已分离时不再代理输入连接
        if (view == null || getFlutterNativeView() == null) {
            AppMethodBeat.o(68067);
            return false;
        }
        boolean isOk = super.checkInputConnectionProxy(view);
        AppMethodBeat.o(68067);
        return isOk;
    }

    //lifecycle 处理
    private LifecycleObserver getObserver = new LifecycleObserver() {
        // ON_CREATE and ON_DESTROY only log. Destroying the view is left to
        // FlutterManager.onDestroy.
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            AppMethodBeat.i(68071);
            QDLog.e("flutter FlutterViewWrapper", "onCreate  " + getActivity());
            AppMethodBeat.o(68071);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            AppMethodBeat.i(68072);
            // Forwards ON_START to FlutterView.onStart.
            FlutterViewWrapper.this.onStart();
            Logger.e("flutter FlutterViewWrapper","onStart  " + getActivity());
            AppMethodBeat.o(68072);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            AppMethodBeat.i(68073);
            // Routes ON_RESUME to the onPostResume override above, which sends the resumed state.
            FlutterViewWrapper.this.onPostResume();
            Logger.e("flutter FlutterViewWrapper", "onResume  " + getActivity());
            AppMethodBeat.o(68073);
        }


        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            AppMethodBeat.i(68074);
            // Forwards ON_PAUSE to FlutterView.onPause.
            FlutterViewWrapper.this.onPause();
            Logger.e("flutter FlutterViewWrapper","onPause  " + getActivity());
            AppMethodBeat.o(68074);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            AppMethodBeat.i(68075);
            // Forwards ON_STOP to FlutterView.onStop.
            FlutterViewWrapper.this.onStop();
            Logger.e("flutter FlutterViewWrapper","onStop  " + getActivity());
            AppMethodBeat.o(68075);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            AppMethodBeat.i(68076);
            Logger.e("flutter FlutterViewWrapper","onDestroy  " + getActivity());
            AppMethodBeat.o(68076);
        }
    };

    /**
     * Returns the flag set by markPopRoute; nothing in this class acts on it.
     */
    public boolean isPopRouteWhenStop() {
        return popRouteWhenStop;
    }
}
