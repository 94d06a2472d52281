/*
 * Hides the float window when a watched view's bottom edge lies more than 100 dp below the
 * activity's visible display frame, and tries to bring it back once that gap shrinks. Each layout
 * change reads the visible frame through the decor view. Hiding stores a pending task that asks
 * FloatWindowManager to show the window again for the activity. That task runs only while the
 * window is dismissed and the manager reports that the page can show it. The activity is held
 * weakly, so layout changes after it is collected do nothing.
 */
package com.ixlefen.readx.floatwindow.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.ixlefen.readx.floatwindow.FloatWindowManager;
import com.ixlefen.readx.floatwindow.SizeUtils;

import java.lang.ref.WeakReference;

public class OnLayoutChangeListener implements View.OnLayoutChangeListener {
    public static final String TAG = "floatwindow";
    private final WeakReference<Activity> mActivityWeakReference;
    private Runnable mPendingTask;

    public OnLayoutChangeListener(Activity activity) {
        this.mActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Activity activity = mActivityWeakReference.get();
        if (activity == null) {
            return;
        }

        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        //获取当前窗口可视区域大小
        decorView.getWindowVisibleDisplayFrame(r);

        // offset is how far the view's bottom reaches past the visible frame. For example, a
        // bottom of 2000 px with a frame bottom of 1200 px gives 800, which is above 100 dp (300
        // px at density 3) and takes the hide branch. A bottom of 0 also takes the hide branch.
        int offset = bottom - r.bottom;
        if (bottom != 0 && offset <= SizeUtils.dp2px(activity, 100.0F)) {

            //浮窗已隐藏且当前页面可显示浮窗时，执行待恢复的任务
            boolean windowDismiss = FloatWindowManager.getInstance().isWindowDismiss();
            boolean canShow = FloatWindowManager.getInstance().checkCanShowFloatWindow(activity);
            if (windowDismiss && canShow) {
                if (mPendingTask != null) {
                    mPendingTask.run();
                }
            }
        } else {
            //隐藏浮窗
            if (!FloatWindowManager.getInstance().isWindowDismiss()) {
                FloatWindowManager.getInstance().dismissWindow(true);
                // The task reads the weak reference again when it runs, because the activity may
                // be gone by then.
                setPendingTask(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = mActivityWeakReference.get();
                        if (activity == null) {
                            return;
                        }
                        FloatWindowManager.getInstance().mayShowWWindowAgain(activity);
                    }
                });
            }
        }
    }

    public void setPendingTask(Runnable runnable) {
        this.mPendingTask = runnable;
    }
}
