/*
 * Bridges UI requests from page JavaScript to native Android UI. Each request is moved onto the
 * main thread and parsed for a callbackId and a "query" object. It is then dispatched by method
 * name to dialogs, toasts, pull-to-refresh, header buttons, the status bar or the page itself.
 * Dialog buttons and header clicks answer the page through callJs with that callbackId. Between
 * onCreate and onDestroy the plugin also listens on the event bus: a ResetEvent sets mIsJssdk, and
 * the next button-click or share event sends one reply using the callbackId last stored for
 * "setHeaderMenu".
 */
package com.daltetix.webview.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.daltetix.R;
import com.daltetix.event.BtnClickEvent;
import com.daltetix.event.ResetEvent;
import com.daltetix.event.ShareEvent;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.webview.common.ui.BrowserActivity;
import com.daltetix.webview.common.ui.QDWebView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDUiApiPlugin extends WebViewPlugin {
    private static final String TAG = "QDJSSDK." + QDUiApiPlugin.class.getSimpleName() + ".";
    /**
     * Set from each ResetEvent and cleared by the first BtnClickEvent or ShareEvent reply, so each
     * arming yields at most one bus-driven reply.
     */
    private boolean mIsJssdk = false;
    /**
     * Callback id of the most recent request, or -1 when the request omits it. If the request
     * string fails to parse, the previous value stays in place. Dialog handlers and setHeaderRight
     * reply only for positive ids.
     */
    private int callbackId = -1;
    /**
     * Last callbackId per method name. It is written only when both the request and its "query"
     * object parse. The bus handlers read the entry under "setHeaderMenu".
     */
    private Map<String, Integer> mCallbackIdMap = new HashMap<>();

    private Handler sMainHandler;

    /**
     * Returns sMainHandler when it is set, otherwise a new Handler bound to the main looper;
     * either way, posted work runs on the UI thread.
     */
    private Handler getMainHandler() {
        return sMainHandler == null ? new Handler(Looper.getMainLooper()) : sMainHandler;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // Registering here lets the @Subscribe handlers below receive bus events; onDestroy
        // unregisters, so events stop reaching a destroyed plugin.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected boolean handleJsRequest(final String source, final String moduleName, final String methodName, final String... params) {
        // Dialogs, toasts and views must be touched on the main thread, so calls from other
        // threads are posted there. Only params[0], the JSON request string, is used.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleMain(methodName, params[0]);
                }
            });
        } else {
            handleMain(methodName, params[0]);
        }
        // Always reports the request as handled, even for method names that handleMain ignores.
        return true;
    }

    private void handleMain(String methodName, String param) {
        JSONObject json = null;
        // callbackId is read before the required "query" object. A request with no query therefore
        // still updates callbackId, but it leaves json null and writes no map entry, so every
        // branch that needs json does nothing.
        try {
            JSONObject request = new JSONObject(param);
            callbackId = request.optInt("callbackId", -1);
            json = request.getJSONObject("query");
            mCallbackIdMap.put(methodName, callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("alert".equals(methodName)) {
            if (json != null) {
                String text = json.optString("text");
                String title = json.optString("title");
                // alert shows only a positive button, which answers action 1; pressing back
                // answers -1.
                showDialog(title, text, true, false, callbackId);
            }
        } else if ("actionSheet".equals(methodName)) {
            if (json != null) {
                String title = json.optString("title");
                JSONArray buttionsArray = json.optJSONArray("buttons");
                try {
                    // actionSheet reuses the button-array dialog with no message; the button count
                    // decides the layout and the action codes there.
                    showDialog(title, null, buttionsArray, callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("startRefresh".equals(methodName)) {
            showRefresh(true);

        } else if ("cancelRefresh".equals(methodName)) {
            showRefresh(false);

        } else if ("confirm".equals(methodName)) {
            if (json != null) {
                String text = json.optString("text");
                String title = json.optString("title");
                // confirm adds a negative button: positive sends action 1, negative sends 0, back
                // sends -1.
                showDialog(title, text, true, true, callbackId);
            }
        } else if ("popup".equals(methodName)) {
            if (json != null) {
                String text = json.optString("text");
                String title = json.optString("title");
                JSONArray buttionsArray = json.optJSONArray("buttons");
                try {
                    showDialog(title, text, buttionsArray, callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("exit".equals(methodName)) {
            // exit closes the hosting activity without replying to the page.
            mRuntime.getActivity().finish();

        } else if ("toast".equals(methodName)) {
            if (json != null) {
                String text = json.optString("text");
                // optString returns an empty string rather than null for a missing key, so this
                // check always passes and a request without text shows an empty toast.
                if (text != null) {
                    QDToast.showAtCenter(mRuntime.getActivity().getApplicationContext(), text, QDToast.LENGTH_LONG);
                }
            }
        } else if ("toggleRefresh".equals(methodName)) {
            if (json != null) {
                // A missing isShow reads as false, which hides the icon.
                boolean isshow = json.optBoolean("isShow");
                ((BrowserActivity) mRuntime.getActivity()).showRefreshIcon(isshow);
            }

        } else if ("setHeaderRight".equals(methodName)) {
            if (json != null) {
                // Copies the current id into a final local so the listener keeps answering this
                // request after later requests overwrite the field.
                final int callBackId = callbackId;
                ((BrowserActivity) mRuntime.getActivity()).setHeaderRight(json, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click replies only for a positive id; the reply carries onClick true
                        // and goes through callJs with an empty module name.
                        if (callBackId > 0) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("callbackId", callBackId);
                                result.put("onClick", true);
                                callJs("", getResult(result));
                            } catch (JSONException e) {
                                QDLog.exception(e);
                            }
                        }
                    }
                });
            }
        } else if ("unsetHeaderRight".equals(methodName)) {
            ((BrowserActivity) mRuntime.getActivity()).unsetHeaderRight();

        } else if ("showFailedPage".equals(methodName)) {
            ((QDPluginRuntime) mRuntime).getQDWebView().showFailedPage();

        } else if ("setLoadingProgressFinish".equals(methodName)) {
            ((QDPluginRuntime) mRuntime).getQDWebView().setLoadingProgressFinish();

        } else if ("setStatusBar".equals(methodName)) {
            if (json != null) {
                // hidden defaults to false when absent.
                boolean hidden = json.optBoolean("hidden");
                String barStyle = json.optString("barStyle");
                json.optBoolean("animated");
                json.optString("showHideTransition");
                String backgroundColor = json.optString("backgroundColor");
                Activity activity = mRuntime.getActivity();

                Window window = activity.getWindow();
                LightStatusBarUtils.setHidden(activity, hidden);
                // Window.setStatusBarColor exists only from Lollipop (API 21), hence the version
                // check; an empty color leaves the bar color unchanged.
                if (!TextUtils.isEmpty(backgroundColor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" and throws
                        // IllegalArgumentException for anything it cannot read. Catching it lets
                        // the style step below still run.
                        window.setStatusBarColor(Color.parseColor(backgroundColor));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                // barStyle comes from optString, so it is never null here; a missing style passes
                // an empty string to setStyle.
                if (barStyle !=null) {
                    LightStatusBarUtils.setStyle(activity, barStyle);
                }

            }

        } else if ("setHeaderLeft".equals(methodName)) {
            // setHeaderLeft receives the id itself as well as the listener. Unlike setHeaderRight,
            // its click reply is sent for any id, including -1.
            final int callBackId = callbackId;
            final BrowserActivity activity = ((BrowserActivity) mRuntime.getActivity());
            if (json != null && activity != null) {
                activity.setHeaderLeft(callBackId, json, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("callbackId", callBackId);
                            result.put("onClick", true);
                            callJs("", getResult(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        } else if ("setHeaderMenu".equals(methodName)) {
            BrowserActivity activity = ((BrowserActivity) mRuntime.getActivity());
            if (json != null && activity != null) {
                // Shows the more icon and passes it the whole query. Later BtnClickEvent or
                // ShareEvent replies for this menu use the id stored under "setHeaderMenu".
                activity.showMoreIcon(true);
                activity.setShowMoreParams(json);
            }
        }
    }

    @Subscribe
    public void handleEvent(ResetEvent event) {
        // The event's flag decides whether the next button or share event is forwarded to the
        // page.
        mIsJssdk = event.mResetJSSDK;
    }

    @Subscribe
    public void handleEvent(BtnClickEvent event) {
        // Clears the flag before replying, so a second click without a new ResetEvent is not
        // forwarded.
        if (mIsJssdk) {
            mIsJssdk = false;
            try {
                JSONObject json = new JSONObject();
                json.put("btnKey", event.getKey());
                // Uses the id of the latest setHeaderMenu request rather than the callbackId
                // field, since other requests may have run after the menu was set.
                json.put("callbackId", mCallbackIdMap.get("setHeaderMenu"));
                callJs("", getResult(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void handleEvent(ShareEvent event) {
        // On success the reply has shareStatus 1 plus a channel name; on failure it has
        // shareStatus -1 and no channel. Both paths reply only if the flag is set, and both clear
        // it.
        if (event.getIsSuccess()) {
            if (mIsJssdk) {
                mIsJssdk = false;
                try {
                    JSONObject json = new JSONObject();
                    addShareChannel(json, event);
                    json.put("shareStatus", 1);
                    json.put("callbackId", mCallbackIdMap.get("setHeaderMenu"));
                    callJs("", getResult(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mIsJssdk) {
                mIsJssdk = false;
                try {
                    JSONObject json = new JSONObject();
                    json.put("shareStatus", -1);
                    json.put("callbackId", mCallbackIdMap.get("setHeaderMenu"));
                    callJs("", getResult(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private JSONObject addShareChannel(JSONObject json, ShareEvent event) throws JSONException {
        // Maps channel numbers 1 to 5 to fixed channel names. Any other value adds no "channel"
        // key, so the reply carries only shareStatus and callbackId. The same object is returned.
        if (5 == event.mChannel) {
            json.put("channel", "weibo");
        } else if (3 == event.mChannel) {
            json.put("channel", "qq");
        } else if (1 == event.mChannel) {
            json.put("channel", "wechattimeline");
        } else if (2 == event.mChannel) {
            json.put("channel", "wechat");
        } else if (4 == event.mChannel) {
            json.put("channel", "qzone");
        }
        return json;
    }
    /**
     * 设置下拉刷新状态
     *
     * @param isShow 是否正在刷新
     */
    private void showRefresh(boolean isShow) {
        // The broad catch also absorbs a ClassCastException when the runtime is not a
        // QDPluginRuntime, so refresh requests never throw. A null web view is skipped silently.
        try {
            QDWebView webView = ((QDPluginRuntime) mRuntime).getQDWebView();
            if (webView != null) {
                webView.setRefreshing(isShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框
     *
     * @param isPositive 是否显示确定按钮
     * @param isNegative 是否显示取消按钮
     */
    private void showDialog(String title, String msg, boolean isPositive, boolean isNegative, final int callbackId) {
        // The web view's context supplies both the builder and the localized button labels.
        final Context ctx = mRuntime.getWebView().getContext();
        final QDDialogBuilder dialogBuilder = new QDDialogBuilder(ctx);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        // Each listener checks the id and callJsAction checks it again. Ids of 0 or below get no
        // reply, but the dialog still closes.
        if (isPositive) {
            dialogBuilder.setPositiveButton(ctx.getString(R.string.queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //action此动成功为1,失败为0
                    if (callbackId > 0) {
                        callJsAction(1, callbackId);
                    }
                    dialog.dismiss();
                }
            }, false);
        }

        if (isNegative) {
            dialogBuilder.setNegativeButton(ctx.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackId > 0) {
                        callJsAction(0, callbackId);
                    }
                    dialog.dismiss();
                }
            });
        }
        // Outside touches cannot dismiss, so the dialog closes only through a button or the back
        // key.
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while showing reports action -1 (with a short toast) and returns true to
                // consume the key. Any other key, or back when the dialog is not showing, returns
                // false so normal handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialogBuilder != null && dialogBuilder.isShowing()) {
                        if (callbackId > 0) {
                            Toast.makeText(ctx, "key back", Toast.LENGTH_SHORT).show();
                            callJsAction(-1, callbackId);
                        }
                        dialogBuilder.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        dialogBuilder.showAtCenter();

    }

    /**
     * 对话框
     *
     * @param buttons    按钮的文字
     */
    private void showDialog(String title, String msg, JSONArray buttons, final int callbackId) throws JSONException {
        final Context ctx = mRuntime.getWebView().getContext();
        // A missing array counts as zero buttons. With 0 or more than 3 buttons none are added,
        // and because outside touches are disabled, only the back key closes the dialog.
        int len = buttons == null ? 0 : buttons.length();
        // An empty title falls back to a fixed default string. The message may be null, as
        // actionSheet passes.
        if (TextUtils.isEmpty(title)) title = "提醒";
        final QDDialogBuilder dialogBuilder = new QDDialogBuilder(ctx);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        // With three buttons the action code follows array position: index 0 is the neutral button
        // sending 0, index 1 the negative sending 1, and index 2 the positive sending 2. A
        // JSONException from getString propagates to handleMain's catch.
        if (len == 3) {
            dialogBuilder.setNeutralButton(buttons.getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackId > 0) {
                        callJsAction(0, callbackId);
                    }
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton(buttons.getString(1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackId > 0) {
                        callJsAction(1, callbackId);
                    }
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(buttons.getString(2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackId > 0) {
                        callJsAction(2, callbackId);
                    }
                    dialog.dismiss();
                }
            }, false);
        } else if (len == 2) {
            // With two buttons, index 0 is the negative button sending 0 and index 1 is the
            // positive button sending 1.
            dialogBuilder.setNegativeButton(buttons.getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackId > 0) {
                        callJsAction(0, callbackId);
                    }
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(buttons.getString(1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackId > 0) {
                        callJsAction(1, callbackId);
                    }
                    dialog.dismiss();
                }
            }, false);
        } else if (len == 1) {
            // A single button is the positive one and sends action 2, not 0, matching the positive
            // button of the three-button layout.
            dialogBuilder.setPositiveButton(buttons.getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callbackId > 0) {
                        callJsAction(2, callbackId);
                    }
                    dialog.dismiss();
                }
            }, false);
        }

        // Back handling matches the other dialog: action -1 for a positive id, then dismiss.
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialogBuilder != null && dialogBuilder.isShowing()) {
                        if (callbackId > 0) {
                            Toast.makeText(ctx, "key back", Toast.LENGTH_SHORT).show();
                            callJsAction(-1, callbackId);
                        }
                        dialogBuilder.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        dialogBuilder.showAtCenter();

    }

    /**
     * Builds an object with callbackId and action and sends it to the page through callJs under
     * module "ui"; a non-positive id sends nothing. For example, tapping confirm's cancel button
     * for id 7 sends callbackId 7, action 0.
     */
    private void callJsAction(int action, int callbackId) {
        if (callbackId > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("callbackId", callbackId);
                jsonObject.put("action", action);
                callJs("ui", getResult(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
