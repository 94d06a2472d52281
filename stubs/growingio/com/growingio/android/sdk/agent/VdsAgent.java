// Stand-in for the GrowingIO SDK (com.growingio.android.sdk.agent), which no registry serves: the static hooks that its build plug-in
// adds after clicks, dialogs, toasts, fragments and web views. Analytics: each call is accepted and dropped;
// none of them changes what the caller does.
package com.growingio.android.sdk.agent;

public class VdsAgent {

    protected VdsAgent() {
    }

    /** Whether the object shown is of the given class; the caller then hands it to the matching hook. */
    public static boolean isRightClass(String className, String method, String descriptor, String targetClass) {
        return false;
    }

    public static void onClick(Object listener, Object view) {
    }

    public static void onClick(Object listener, Object dialog, int which) {
    }

    public static void lambdaOnClick(Object view) {
    }

    public static void lambdaOnDialogClick(Object dialog, int which) {
    }

    public static void onItemClick(Object listener, Object parent, Object view, int position, long id) {
    }

    public static void onFocusChange(Object listener, Object view, boolean hasFocus) {
    }

    public static void onStopTrackingTouch(Object listener, Object seekBar) {
    }

    public static void onProgressChangedStart(Object view, int progress) {
    }

    public static void onProgressChangedEnd(Object view, int progress) {
    }

    public static void onBroadcastReceiver(Object receiver, Object context, Object intent) {
    }

    public static void onNewIntent(Object activity, Object intent) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }

    public static void onNotify(Object manager, int id, Object notification) {
    }

    public static void onPendingIntentGetActivityShortBefore(Object context, int requestCode, Object intent, int flags) {
    }

    public static void onPendingIntentGetActivityShortAfter(Object context, int requestCode, Object intent, int flags,
            Object pendingIntent) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {
    }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, String tag,
            Object result) {
    }

    public static void showDialog(Object dialog) {
    }

    public static void showDialogFragment(Object fragment, Object manager, String tag) {
    }

    public static void showToast(Object toast) {
    }

    public static void showPopupMenu(Object menu) {
    }

    public static void loadUrl(Object webView, String url) {
    }

    public static void loadUrl(Object webView, String url, java.util.Map<String, String> headers) {
    }

    public static void setWebChromeClient(Object webView, Object client) {
    }
}
