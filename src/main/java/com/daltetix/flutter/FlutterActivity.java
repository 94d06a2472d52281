/*
 * Shows one Flutter route full-screen in an Activity, using the shared view that FlutterManager
 * hands out. onCreate reads the route, attaches the view, pushes the route onto FlutterManager's
 * page stack and keeps the view transparent until its first frame. Back presses pop Flutter routes
 * until the current path is this route or "/". onResume rebinds the shared view when this activity
 * is on top. Leaving takes two steps: finish marks the view for popping, and the next loss of
 * window focus removes the route from the page stack and detaches the view.
 */
package com.daltetix.flutter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.flutter.bridge.HxIpc;
import com.daltetix.util.apm.DataRecordUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.readx.floatwindow.ActivityManager;

import io.flutter.view.FlutterView;

import skin.support.content.res.SkinCompatResources;

/**
 * desc   : 一个flutter容器
 * 作为 Activity 插入到原生路由栈中
 */
@Deprecated
public class FlutterActivity extends BaseActivity {
    /**
     * Intent extra key for the Flutter route this activity opens.
     */
    public static final String ARG_ROUTE = "route";
    public static final String TAG = "flutter FlutterActivity";
    private FrameLayout mFrameLayout;
    private FlutterViewWrapper mFlutterView;
    /**
     * getStringExtra returns null when the extra is absent, so this "/" default only survives when
     * there is no intent.
     */
    private String mRoute = "/";
    private boolean isRecord;
    private long startNs;

    /**
     * Full-size layout params shared by every instance, used each time the view is bound into
     * mFrameLayout.
     */
    private static final WindowManager.LayoutParams matchParent = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(67929);
        // Despite the name this is a wall-clock time in milliseconds, handed to reportPageData
        // when the first frame appears.
        startNs = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // 从保存的状态恢复时直接关闭页面
            finish();
            AppMethodBeat.o(67929);
            return;
        }
        setFullScreen(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(SkinCompatResources.getColor(this, R.color.secondaryBgColor1)));
        Intent intent = getIntent();
        if (intent != null) {
            mRoute = intent.getStringExtra(ARG_ROUTE);
        }
        Logger.e(TAG, "onCreate: route: " + mRoute);

        // Passes a null route; the route itself is recorded through pushPageStack on the next
        // line.
        mFlutterView = FlutterManager.getInstance().attach(this, getLifecycle(), null);
        FlutterManager.getInstance().pushPageStack(mRoute);
        // 首帧出现前先隐藏
        mFlutterView.setAlpha(0f);

        mFrameLayout = new FrameLayout(this);
        mFlutterView.checkAndBindParent(mFrameLayout, matchParent);
        mFrameLayout.setBackgroundColor(Color.TRANSPARENT);

        // The listener removes itself after running, and isRecord also limits page-data reporting
        // to once per activity.
        mFlutterView.addFirstFrameListener(new FlutterView.FirstFrameListener() {
            @Override
            public void onFirstFrame() {
                AppMethodBeat.i(68023);
                mFlutterView.setAlpha(1f);
                Logger.e(TAG, "onFirstFrame: " + mRoute);
                if (!isRecord) {
                    DataRecordUtils.reportPageData(FlutterActivity.this, true, false, startNs);
                    isRecord = true;
                }
                mFlutterView.removeFirstFrameListener(this);
                AppMethodBeat.o(68023);
            }
        });
        setContentView(mFrameLayout);
        // Sets layout-stable and layout-fullscreen, so content draws behind the system bars while
        // the bars stay visible.
        exitFullScreen(this);
        AppMethodBeat.o(67929);
    }

    private void exitFullScreen(Activity activity) {
        AppMethodBeat.i(67930);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
        AppMethodBeat.o(67930);
    }



    @Override
    public void onBackPressed() {
        AppMethodBeat.i(67931);
        String currentPage = HxIpc.getInstance().getCurrentPath();
        Logger.e(TAG, "currentPath: " + currentPage);
        // Flutter 内部还有其他页面时，先弹出 Flutter 路由
        if (mFlutterView != null && !TextUtils.equals(mRoute, currentPage) && !TextUtils.equals("/", currentPage)) {
            mFlutterView.popRoute();
        } else {
            super.onBackPressed();
        }
        AppMethodBeat.o(67931);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(67932);
        super.onResume();
        // The view is shared among hosts, so it is taken back only when this activity is the top
        // one.
        if (ActivityManager.getTopActivity() == this && mFlutterView != null) {
            // 位于栈顶时把 FlutterView 重新绑定到当前页面
            mFlutterView.checkAndBindParent(mFrameLayout, matchParent);
            FlutterManager.getInstance().attach(this, getLifecycle(), null);
        }
        AppMethodBeat.o(67932);
    }

    // 标记在失去焦点时移除页面栈并解绑 FlutterView
    @Override
    public void finish() {
        AppMethodBeat.i(67933);
        // Hiding the view here keeps it from showing during the exit. Page-stack removal waits for
        // onWindowFocusChanged.
        super.finish();
        if (mFlutterView != null) {
            mFlutterView.markPopRoute(true);
            mFlutterView.setAlpha(0f);
        }
        Logger.e(TAG, "finish: " + mRoute);
        AppMethodBeat.o(67933);
    }

    @Override
    protected void onStop() {
        AppMethodBeat.i(67934);
        super.onStop();
        Logger.e(TAG, "onStop: " + mRoute);

        AppMethodBeat.o(67934);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppMethodBeat.i(67935);
        super.onWindowFocusChanged(hasFocus);
        Logger.e(TAG, "onWindowFocusChanged: " + hasFocus);

        // Cleanup runs only after finish has set the pop mark and focus is lost; clearing the mark
        // afterwards keeps later focus changes from repeating it.
        if (mFlutterView != null && mFlutterView.isPopRouteWhenStop() && !hasFocus) {
            // Alpha is reset only while the view is still parented here, so a host that has
            // already taken the view keeps it visible.
            if (mFlutterView.getParent() == mFrameLayout) {
                mFlutterView.setAlpha(0f);
            }
            FlutterManager.getInstance().removePageStack(mRoute);
            mFlutterView.markPopRoute(false);
            mFlutterView.removeFromParent(mFrameLayout);
        }
        AppMethodBeat.at(this, hasFocus);
        AppMethodBeat.o(67935);
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(67936);
        super.onDestroy();
        Logger.e(TAG, "onDestroy: " + mRoute);
        AppMethodBeat.o(67936);
    }

    /**
     * Empty override, so nothing from the base class runs for the light status bar style.
     */
    @Override
    protected void initLightStatusBarStyle() {
    }

}
