/*
 * Serves the "ui" service that web pages call through the plugin engine, turning each request into
 * native UI in the hosting activity: alert, confirm and popup dialogs, toasts, a gift tip, refresh
 * indicators, title-bar right buttons, or closing the page. handleJsRequest parses the first
 * argument as JSON into a callback id and a query object, then dispatches on the action name.
 * Dialog buttons and dismissals get listener objects built with this plugin and that callback id.
 * callJsAction is the way back to the page: it sends a {callbackId, action} object over callJs on
 * the "ui" channel.
 */
package com.jaltelio.QDReader.webview.plugins;

import android.content.Context;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.webview.engine.webview.plugin.PluginBase;
import com.jaltelio.QDReader.webview.ui.QDBrowserActivity;
import com.jaltelio.QDReader.webview.ui.QDWebView;
import com.jaltelio.QDReader.widget.QDToast;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDUiApiPlugin extends PluginBase {
    private static final String TAG = "QDJSSDK." + QDUiApiPlugin.class.getSimpleName() + ".";

    @Override
    protected boolean handleJsRequest(String url, String service, String action, String... strings) {
        int callbackId = 0;
        JSONObject query = null;
        try {
            // The first argument must be JSON text. A parse failure, or a missing "query" object,
            // is caught and leaves query null. For example {"callbackId":5} sets callbackId to 5
            // before getJSONObject throws, so query-based actions do nothing while startRefresh or
            // exit still run.
            JSONObject params = new JSONObject(strings[0]);
            if (params != null) {
                callbackId = params.optInt("callbackId");
                query = params.getJSONObject("query");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Alert and confirm differ only in the buttons passed to showDialog: alert gets a single
        // confirm button, and confirm adds a cancel button too.
        if ("alert".equals(action)) {
            if (query != null) {
                String text = query.optString("text");
                String title = query.optString("title");
                showDialog(title, text, true, false, callbackId);
            }
        } else if ("startRefresh".equals(action)) {
            showRefresh(true);
        } else if ("cancelRefresh".equals(action)) {
            showRefresh(false);
        } else if ("confirm".equals(action)) {
            if (query != null) {
                String text = query.optString("text");
                String title = query.optString("title");
                showDialog(title, text, true, true, callbackId);
            }
        } else if ("popup".equals(action)) {
            // A popup is shown only when the query carries a "buttons" array. A getString failure
            // while building the buttons is caught here, and no dialog is shown.
            if (query != null) {
                String text = query.optString("text");
                String title = query.optString("title");
                JSONArray buttons = query.optJSONArray("buttons");
                try {
                    if (buttons != null) {
                        showDialog(title, text, buttons, callbackId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("giftTip".equals(action)) {
            if (query != null) {
                String title = query.optString("title");
                String content = query.optString("content");
                showGiftTip(title, content);
            }
        } else if ("exit".equals(action)) {
            // Finishes the hosting activity at once, with no result set and no reply to the page.
            mRuntime.getActivity().finish();
        } else if ("toast".equals(action)) {
            if (query != null) {
                String text = query.optString("text");
                if (text != null) {
                    // Shown with duration code 1.
                    QDToast.Show(mRuntime.getActivity(), text, 1);
                }
            }
        } else if ("toggleRefresh".equals(action)) {
            if (query != null) {
                // optBoolean yields false when "isShow" is missing, so a query without it hides
                // the icon. The cast requires the host to be a QDBrowserActivity.
                boolean isShow = query.optBoolean("isShow");
                ((QDBrowserActivity) mRuntime.getActivity()).showRefreshIcon(isShow);
            }
        } else if ("setHeaderRight".equals(action)) {
            // setHeaderRight clears every right-side button before it shows the one the query asks
            // for.
            if (query != null) {
                ((QDBrowserActivity) mRuntime.getActivity()).setHeaderRight(query, new HeaderRightListener(this, callbackId));
            }
        } else if ("unsetHeaderRight".equals(action)) {
            if (query != null) {
                ((QDBrowserActivity) mRuntime.getActivity()).unsetHeaderRight();
            }
        } else if ("showFailedPage".equals(action)) {
            ((QDPluginRuntime) mRuntime).getQDWebView().onPause();
        } else if ("setLoadingProgressFinish".equals(action)) {
            ((QDPluginRuntime) mRuntime).getQDWebView().onResume();
        }
        // Every request counts as handled, including unknown actions and those skipped for a null
        // query.
        return true;
    }

    /**
     * Toggles the pull-to-refresh spinner of the runtime's QDWebView. Any exception, such as a
     * runtime that is not a QDPluginRuntime, is caught and logged.
     */
    private void showRefresh(boolean start) {
        try {
            QDWebView webView = ((QDPluginRuntime) mRuntime).getQDWebView();
            if (webView != null) {
                webView.setRefreshing(start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGiftTip(String title, String content) {
        Context context = mRuntime.getActivity();
        // Nothing is shown unless the host activity is a BaseActivity.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.openGiftTip(title, content,
                    3, new GiftTipListener(this),
                    context.getString(R.string.zhidaole), context.getString(R.string.guanbi),
                    1, true);
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its buttons or a dismiss. The
     * dismiss listener holds the dialog, the callback id and the context.
     */
    private void showDialog(String title, String text, boolean isNeedQueding, boolean isNeedQuxiao,
                            int callbackId) {
        Context context = mRuntime.getWebView().getContext();
        final ChargeAlertDialog dlg = new ChargeAlertDialog(context);
        dlg.setTitle(title);
        dlg.setMessage(text);
        if (isNeedQueding) {
            dlg.addButton(context.getString(R.string.queding), new ConfirmListener(this, callbackId), false);
        }
        if (isNeedQuxiao) {
            dlg.setNegativeButton(context.getString(R.string.quxiao), new CancelListener(this, callbackId));
        }
        dlg.setCancelable(false);
        dlg.setOnDismissListener(new DialogDismissListener(this, dlg, callbackId, context));
        dlg.show();
    }

    /**
     * Button mapping depends on the array length. With 3 entries: first button, then a negative
     * button, then a positive one. With 2: negative then positive. With 1: a single positive
     * button. Any other length gives a dialog with none of the array's buttons. An empty title is
     * replaced by a fixed default.
     */
    private void showDialog(String title, String text, JSONArray button, int callbackId) throws JSONException {
        Context context = mRuntime.getWebView().getContext();
        int size = button.length();
        ChargeAlertDialog dlg = ConfirmDialog.create(context, false,
                StringUtil.isEmpty(title) ? "提醒" : title,
                context.getResources().getColor(R.color.color_F01742), text);
        if (size == 3) {
            dlg.addFirstButton(button.getString(0),
                    new PopupThreeFirstListener(this, callbackId));
            dlg.setNegativeButton(button.getString(1),
                    new PopupThreeSecondListener(this, callbackId));
            dlg.addButton(button.getString(2),
                    new PopupThreeThirdListener(this, callbackId), false);
        } else if (size == 2) {
            dlg.setNegativeButton(button.getString(0),
                    new PopupTwoFirstListener(this, callbackId));
            dlg.addButton(button.getString(1),
                    new PopupTwoSecondListener(this, callbackId), false);
        } else if (size == 1) {
            dlg.addButton(button.getString(0),
                    new PopupOneListener(this, callbackId), false);
        }
        dlg.setCancelable(false);
        dlg.setOnDismissListener(new PopupDismissListener(this, dlg, callbackId, context));
        dlg.show();
    }

    /**
     * A callbackId of zero or below means the page wants no reply, so nothing is sent. For
     * example, callbackId 7 with action 1 sends {"callbackId":7,"action":1}.
     */
    final void callJsAction(int action, int callbackId) {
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
