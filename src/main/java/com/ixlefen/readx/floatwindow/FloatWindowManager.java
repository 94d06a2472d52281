/*
 * Keeps one process-wide manager that adds the configured float view to an overlay window and the
 * top message view to a page or overlay window, and hides or restores the float view as pages
 * resume and the app moves between background and foreground. setConfig must run first: it stores
 * the config and, once per instance when the config carries an Application, registers the activity
 * lifecycle callbacks and the ActivityManager background and foreground runnables. windowDismiss
 * tracks whether the view is on screen and wanted tracks whether the owner still asks for it, so a
 * temporary dismiss can be undone by mayShowWWindowAgain. Permission checks in
 * applyOrShowFloatWindow run on a SimpleThreadPool thread, and the result is posted back to the
 * main looper.
 */
package com.ixlefen.readx.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixlefen.readx.floatwindow.listener.OnLayoutChangeListener;

import java.util.WeakHashMap;

/**
 * Shows the configured float view above every page but those the config excludes, and the top
 * message view as a banner. Needs the overlay permission for the float view; the listener decides
 * what to do when it is missing (e.g. ask through a dialog handed in by setDialog).
 */
public class FloatWindowManager implements DialogDelegate {
    private static final String TAG = "floatwindow";

    /**
     * Callbacks for the owner: forceNotShow is polled by checkCanShowFloatWindow, and when a
     * listener is set onFindPermissionStatus replaces the automatic show in
     * applyOrShowFloatWindow.
     */
    public interface OnFloatViewShowStatusListener {
        void onShowStatusChanged(Activity topActivity, boolean isFloatWindowShow);

        void onWindowResume(Activity topActivity);

        void onFindPermissionStatus(Context context, boolean isHasPermission);

        boolean forceNotShow();
    }

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FloatWindowManager instance;

    /**
     * Brings results from pool threads back to the main thread, where views are added and removed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One layout listener per page; weak keys keep the map from holding pages alive, and
     * onActivityDestroyed also removes the entry and detaches the listener.
     */
    private final WeakHashMap<Activity, OnLayoutChangeListener> keyboardListeners = new WeakHashMap<>();
    private FloatConfig config;
    private OnFloatViewShowStatusListener listener;
    /**
     * Only replaced when the new config has a view, so a view set earlier through
     * setFloatTopMessageView survives a config without one.
     */
    private View floatTopMessageView;
    private Dialog permissionDialog;
    /**
     * Whether the float view is off the screen.
     */
    private boolean windowDismiss = true;
    /**
     * Whether the owner wants the float view; a temporary hide (background, excluded page, keyboard)
     * keeps it, so the view comes back.
     */
    private boolean wanted;
    /**
     * Makes setConfig register the lifecycle callbacks and the two runnables at most once, even
     * when it is called again.
     */
    private boolean callbacksRegistered;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void setConfig(FloatConfig config) {
        // Replaces any earlier config; the callbacks and runnables read this field each time they
        // run, so they follow the newest config.
        this.config = config;
        if (config.getFloatTopMessageView() != null) {
            floatTopMessageView = config.getFloatTopMessageView();
        }
        if (config.getFloatView() != null) {
            config.getFloatView().setFixedLocation(config.isFixed());
        }
        Application application = config.getApplication();
        // Without an Application nothing is registered, so page and background changes neither
        // hide nor restore the view.
        if (application != null && !callbacksRegistered) {
            callbacksRegistered = true;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            ActivityManager.addBack2backgroundListener(new Runnable() {
                @Override
                public void run() {
                    // Hides only when the config asks for it and the view is up;
                    // dismissWindow(true) keeps wanted, so the foreground runnable can restore it.
                    if (FloatWindowManager.this.config != null && FloatWindowManager.this.config.isHideWhenBackground()
                            && !windowDismiss) {
                        dismissWindow(true);
                    }
                }
            });
            ActivityManager.addBack2foregroundListener(new Runnable() {
                @Override
                public void run() {
                    // When no top page is known nothing is restored here; the next
                    // onActivityResumed can still bring the view back.
                    Activity top = ActivityManager.getTopActivity();
                    if (top != null) {
                        mayShowWWindowAgain(top);
                    }
                }
            });
        }
    }

    public FloatConfig getFloatConfig() {
        return config;
    }

    public void setOnFloaViewShowStatusListener(OnFloatViewShowStatusListener listener) {
        this.listener = listener;
    }

    public AbstractFloatView getFloatView() {
        // Null until setConfig runs, which makes showWindow and dismissWindow return early.
        return config == null ? null : config.getFloatView();
    }

    public View getFloatTopMessageView() {
        return floatTopMessageView;
    }

    public void setFloatTopMessageView(View view) {
        this.floatTopMessageView = view;
    }

    public boolean isWindowDismiss() {
        return windowDismiss;
    }

    public static boolean hasOverlayPermission(Context context) {
        // Before API 23 there is no runtime overlay check, so the answer is true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Whether the float view may show over this page: not an excluded page, and the listener doesn't
     * forbid it.
     */
    public boolean checkCanShowFloatWindow(Activity activity) {
        if (activity == null || config == null) {
            return false;
        }
        // Matches the exact class, so a subclass of an excluded page can still show the view.
        if (config.getPages().contains(activity.getClass())) {
            return false;
        }
        // With no listener the view may show; a listener can veto it on every page through
        // forceNotShow.
        return listener == null || !listener.forceNotShow();
    }

    /**
     * Asks for the float view: checks the permission off the main thread, then hands the answer to
     * the listener (or shows the view when there is no listener).
     */
    public void applyOrShowFloatWindow(final Context context) {
        // Set before the check so that, even if permission is missing now, a later resume or
        // return to the foreground can still show the view.
        wanted = true;
        SimpleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean has = hasOverlayPermission(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A listener decides what happens next, for example showing a dialog
                        // through setDialog; without a listener and without permission the call
                        // does nothing.
                        if (listener != null) {
                            listener.onFindPermissionStatus(context, has);
                        } else if (has) {
                            showFloatWindowWithChecked(context);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the float view if the permission is there and the top page allows it.
     */
    public void showFloatWindowWithChecked(Context context) {
        // wanted is set even when permission is missing, so granting it later and resuming a page
        // shows the view through onActivityResumed.
        wanted = true;
        if (!hasOverlayPermission(context)) {
            return;
        }
        Activity top = ActivityManager.getTopActivity();
        // Uses the passed context only when no top page is known and it is a page; a non-page
        // context with no top page fails checkCanShowFloatWindow, which returns false for null.
        if (top == null && context instanceof Activity) {
            top = (Activity) context;
        }
        if (checkCanShowFloatWindow(top)) {
            showWindow(top);
        }
    }

    /**
     * Shows the float view again after a temporary hide, once the permission and the page allow.
     */
    public void mayShowWWindowAgain(Context context) {
        // Does nothing after a permanent dismiss (wanted false) or while the view is already on
        // screen.
        if (!wanted || !windowDismiss) {
            return;
        }
        showFloatWindowWithChecked(context);
    }

    private void showWindow(Activity top) {
        AbstractFloatView view = getFloatView();
        // The windowDismiss check stops a second addView of a view already in the window.
        if (view == null || !windowDismiss) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type allowed from API 26 on; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the view go to the page below, and the view never takes key focus, so
        // the keyboard and back key stay with the page.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // START|TOP makes x and y offsets from the top-left corner of the screen.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.x = config.getLocationX();
        params.y = config.getLocationY();
        try {
            // Uses the application's window manager so the overlay is not tied to one page; a
            // failed add is logged and leaves windowDismiss true, so a later call can try again.
            windowManager(view.getContext()).addView(view, params);
        } catch (RuntimeException e) {
            Log.e(TAG, "can not show float window: " + e);
            return;
        }
        view.setParams(params);
        view.setIsShowing(true);
        windowDismiss = false;
        if (listener != null) {
            listener.onShowStatusChanged(top, true);
        }
    }

    /**
     * Takes the float view off the screen. temporary keeps the wish to show it, so it comes back on
     * the next page that allows it.
     */
    public void dismissWindow(boolean temporary) {
        // A permanent dismiss clears wanted even when the view is already gone, so later resumes
        // stop restoring it.
        if (!temporary) {
            wanted = false;
        }
        AbstractFloatView view = getFloatView();
        // Nothing to remove; windowDismiss is still forced true so a missing view never leaves the
        // manager counting it as shown.
        if (windowDismiss || view == null) {
            windowDismiss = true;
            return;
        }
        view.setIsShowing(false);
        try {
            // A failed removal is only logged; the view is still counted as off screen afterwards.
            windowManager(view.getContext()).removeViewImmediate(view);
        } catch (RuntimeException e) {
            Log.e(TAG, "remove float window: " + e);
        }
        windowDismiss = true;
        if (listener != null) {
            listener.onShowStatusChanged(ActivityManager.getTopActivity(), false);
        }
    }

    /**
     * Shows the top message view as a banner over the current page (or over all apps when no page
     * is at hand and the permission allows).
     */
    public void applyOrShowFloatTopMessageWindow(Context context) {
        View view = floatTopMessageView;
        // A view with a parent is already attached, so calling again while the banner shows does
        // nothing.
        if (view == null || view.getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Activity top = ActivityManager.getTopActivity();
        WindowManager wm;
        // With a top page the banner is an application window added through that page's window
        // manager and needs no overlay permission.
        if (top != null) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wm = top.getWindowManager();
        } else if (hasOverlayPermission(context)) {
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            wm = windowManager(context);
        } else {
            return;
        }
        try {
            view.setVisibility(View.VISIBLE);
            wm.addView(view, params);
            // Remembers which window manager holds the banner, since removal must go through the
            // same one.
            topMessageWindowManager = wm;
        } catch (RuntimeException e) {
            Log.e(TAG, "can not show top message: " + e);
        }
    }

    /**
     * Set only after a successful addView and cleared by dismissTopMessageWindow.
     */
    private WindowManager topMessageWindowManager;

    public void dismissTopMessageWindow(Context context) {
        View view = floatTopMessageView;
        // Removal goes through the stored window manager, so nothing happens unless the banner is
        // attached and that manager is known.
        if (view == null || view.getParent() == null || topMessageWindowManager == null) {
            return;
        }
        try {
            topMessageWindowManager.removeViewImmediate(view);
        } catch (RuntimeException e) {
            Log.e(TAG, "remove top message: " + e);
        }
        topMessageWindowManager = null;
    }

    private static WindowManager windowManager(Context context) {
        // Asks through the application context, so the result does not depend on any one page.
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    // ---- DialogDelegate: the permission dialog a controller builds ----

    @Override
    public void setDialog(Dialog popDialog) {
        // A different dialog that is still showing is closed first, so only the newest dialog from
        // this method stays open; passing null closes a showing one and stores nothing.
        if (permissionDialog != null && permissionDialog != popDialog && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = popDialog;
        if (popDialog != null) {
            try {
                // A failure to show is only logged, and the dialog stays stored.
                popDialog.show();
            } catch (RuntimeException e) {
                Log.e(TAG, "can not show permission dialog: " + e);
            }
        }
    }

    /**
     * Opens the system page where the user grants the overlay permission.
     */
    @Override
    public void onConfirm() {
        // Uses the config's Application so the settings page can open without a page; NEW_TASK is
        // required when starting an activity from a non-page context.
        Context context = config != null ? config.getApplication() : null;
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "can not open overlay settings: " + e);
        }
    }

    @Override
    public void onCancel() {
        // Drops the wish to show, so resumes and foreground changes stop trying until the next
        // apply or show call.
        wanted = false;
    }

    /**
     * Only resume and destroy do work; the other callbacks are empty.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Adds one layout listener per page on its first resume while the config asks to hide
            // for the keyboard; containsKey stops a second listener on later resumes.
            if (config != null && config.isHideWhenKeyBoardShow() && !keyboardListeners.containsKey(activity)) {
                OnLayoutChangeListener keyboardListener = new OnLayoutChangeListener(activity);
                keyboardListeners.put(activity, keyboardListener);
                View content = activity.findViewById(android.R.id.content);
                if (content != null) {
                    content.addOnLayoutChangeListener(keyboardListener);
                }
            }
            // On each resume the view is hidden temporarily if this page may not show it, or
            // restored if the owner still wants it.
            if (!windowDismiss && !checkCanShowFloatWindow(activity)) {
                dismissWindow(true);
            } else if (windowDismiss && wanted) {
                mayShowWWindowAgain(activity);
            }
            // Reports the resume only while the view is on screen after the checks above.
            if (!windowDismiss && listener != null) {
                listener.onWindowResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the map entry and detaches the listener from the same content view it was
            // added to.
            OnLayoutChangeListener keyboardListener = keyboardListeners.remove(activity);
            View content = activity.findViewById(android.R.id.content);
            if (keyboardListener != null && content != null) {
                content.removeOnLayoutChangeListener(keyboardListener);
            }
        }
    };
}
