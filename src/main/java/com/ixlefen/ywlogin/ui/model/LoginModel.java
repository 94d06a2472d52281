/*
 * Runs a login screen's sign-in flows. Password, phone-code, QQ and WeChat SDK logins go to
 * YWLogin, all sharing one callback, and the login type recorded before each call decides how
 * replies are routed. On success the returned key and guid become the activity result and the
 * activity finishes half a second later, while errors go to one of two listener interfaces. When
 * an image code is requested, a dialog with a WebView shows the image and resubmits with the typed
 * code. Account names are remembered in Config as a comma-separated list with the newest first.
 */
package com.ixlefen.ywlogin.ui.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.activity.BaseActivity;
import com.ixlefen.ywlogin.ui.constans.LoginConstance;
import com.ixlefen.ywlogin.ui.dialog.DialogBuilder;
import com.ixlefen.ywlogin.ui.dialog.LoadingRechargeDialog;
import com.ixlefen.ywlogin.ui.utils.Config;
import com.ixlefen.ywlogin.ui.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginModel {
    public static final int LOGIN_TYPE_PWD = 0;
    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int LOGIN_TYPE_QQ_SDK_WT = 2;
    public static final int LOGIN_TYPE_WX_SDK = 3;
    private BaseActivity mActivity;
    /**
     * Stays -1 until a login method sets it; the shared callback ignores success replies and the
     * OK button sends nothing while it holds any other value.
     */
    private int mLoginType = -1;
    private LayoutInflater inflater;
    /**
     * Filled by onSendPhoneCode and passed to phoneLogin, so a code must have been requested
     * before phoneLogin is called or null is sent.
     */
    private String mPhoneKey;
    /**
     * Updated by the phone-code, verify-code and validate callbacks and read by the image-code OK
     * button when resubmitting.
     */
    private String mSessionKey;
    String temp = "";
    boolean resetText = false;
    private ILoginCallBack mLoginCallBack;
    private ILoginMobileValidateCallBack mLoginMobileValidateCallBack;
    private DialogBuilder dialogBuilder;
    private int dialogType = -1;

    /**
     * 图形验证码连接
     */
    private String imageValidateCodeUrl = "";
    /**
     * Replaced each time the image-code dialog is built; callbacks reuse it to load a new image
     * while that dialog is still showing.
     */
    private WebView mWebView;
    private InputMethodManager imm;
    /**
     * Set only through doValidate; once non-null, tapping the image asks it for a fresh code and
     * the OK button in phone mode validates through it.
     */
    private ImgValidateInterface imgValidateInterface;
    private LoadingRechargeDialog loadingDilog;
    private int loginErrorCount = 0;
    private String guId;

    /**
     * Kept from the last pwdLogin so the image-code retry can resend the same credentials and
     * saveAccount can store the name.
     */
    private String userName = "", passWord = "";

    public LoginModel(BaseActivity activity) {
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDilog = new LoadingRechargeDialog(mActivity);
    }

    public void setmLoginType(int mLoginType) {
        this.mLoginType = mLoginType;
    }

    public void setCallBack(ILoginCallBack callBack) {
        mLoginCallBack = callBack;
    }

    public void setMobileValidateCallBack(ILoginMobileValidateCallBack callBack) {
        mLoginMobileValidateCallBack = callBack;
    }

    /**
     * Credentials are stored before the request, because the image-code dialog and the success
     * handler read them later.
     */
    public void pwdLogin(String username, String password) {
        userName = username;
        passWord = password;
        mLoginType = LOGIN_TYPE_PWD;
        YWLogin.pwdLogin(mActivity, username, password, ywCallBack);
    }

    /**
     * Moves the account to the front of the stored list and drops any earlier copy. For example,
     * stored "b,c" and account "c" becomes "c,b"; stored "a" and account "b" becomes "b,a"; stored
     * "a" and account "a" stays "a". Blank names are never stored.
     */
    private void saveAccount(String account) {
        if (StringUtil.isBlank(account)) {
            return;
        }
        String accounts = getAccounts();
        if (StringUtil.isBlank(accounts)) {
            Config.getInstance().SetSetting("userAccount", account);
        } else {
            // A single stored name that differs from the new one can simply be prefixed. Otherwise
            // the list is split so a duplicate can be found and removed.
            if (!accounts.contains(",") && !accounts.equals(account)) {
                Config.getInstance().SetSetting("userAccount", account + "," + accounts);
            } else {
                String[] a = accounts.split(",");
                if (userAccountisAlreadyExist(a, account)) {
                    String newAccounts = deleteOldData(a, account);
                    Config.getInstance().SetSetting("userAccount",
                            newAccounts.length() == 0 ? account : account + "," + newAccounts);
                } else {
                    Config.getInstance().SetSetting("userAccount", account + "," + accounts);
                }
            }
        }
    }

    /**
     * List.remove(Object) drops only the first equal entry. The rest are rejoined with commas and
     * no trailing separator, and an empty string is returned if nothing remains.
     */
    private String deleteOldData(String[] a, String account) {
        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            list.add(a[i]);
        }
        list.remove(account);
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                b.append(list.get(i));
            } else {
                b.append(list.get(i) + ",");
            }
        }
        return b.toString();
    }

    /**
     * Uses an exact, case-sensitive match against each split entry.
     */
    private boolean userAccountisAlreadyExist(String[] a, String account) {
        for (int i = 0; i < a.length; i++) {
            if (account.equals(a[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty string when nothing has been saved yet.
     */
    public String getAccounts() {
        return Config.getInstance().GetSetting("userAccount", "");
    }

    public void qqLogin(String uid, String accessToken) {
        mLoginType = LOGIN_TYPE_QQ_SDK_WT;
        YWLogin.qqNativeLoginBySdk(accessToken, uid, 0, ywCallBack);
    }

    public void phoneLogin(String phone, String code) {
        mLoginType = LOGIN_TYPE_PHONE;
        YWLogin.phoneLogin(mPhoneKey, phone, code, ywCallBack);
    }

    public void webLogin(String macKey, long ts) {

    }

    public void weixinConnectLoginBySdk(String openid, String accessToken) {
        mLoginType = LOGIN_TYPE_WX_SDK;
        YWLogin.weixinConnectionLoginBySdk(openid, accessToken, ywCallBack);
    }


    /**
     * Every YWLogin request in this class reports here, so each handler branches on mLoginType to
     * know which flow answered.
     */
    private YWCallBack ywCallBack = new DefaultYWCallback() {
        @Override
        public void onSuccess(JSONObject data) {
            if (null != data) {
                // Only a reply carrying a nested "data" object counts as a login. A missing ywKey
                // reads as an empty string and a missing ywGuid as 0.
                JSONObject dataJson = data.optJSONObject("data");
                if (null != dataJson) {
                    String ywKey = dataJson.optString("ywKey");
                    long ywGuid = dataJson.optLong("ywGuid");
                    if (mLoginType == LOGIN_TYPE_PHONE
                            || mLoginType == LOGIN_TYPE_PWD
                            || mLoginType == LOGIN_TYPE_QQ_SDK_WT
                            || mLoginType == LOGIN_TYPE_WX_SDK) {
                        // Blank names, as when no password login has run, are skipped inside
                        // saveAccount.
                        saveAccount(userName);
                        Intent intent = new Intent();
                        intent.putExtra(LoginConstance.YWKEY, ywKey);
                        intent.putExtra(LoginConstance.YWGUID, ywGuid);
                        // The result is set before the delayed finish, so the caller receives the
                        // key and guid when the activity closes.
                        mActivity.setResult(BaseActivity.RESULT_OK, intent);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mActivity.finish();
                            }
                        }, 500);

                    }
                }
            }
        }

        @Override
        public void onError(int errCode, String data) {
            // Phone-flow errors go to the mobile-validation listener and all others to the login
            // listener. Both get text such as "wrong code(1001)", built from message and code.
            if (mLoginType == LOGIN_TYPE_PHONE) {
                if (mLoginMobileValidateCallBack != null) {
                    mLoginMobileValidateCallBack.onError(data + "(" + errCode + ")");
                }
            } else {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onError(data + "(" + errCode + ")");
                }
            }
        }

        @Override
        public void onVerifyCodeLogin(String sessionKey, String data) {
            mSessionKey = sessionKey;
            if (!TextUtils.isEmpty(data)) {
                // This amounts to "dialog exists and is showing": an open dialog just loads the
                // new image URL, otherwise a new dialog is built.
                if (dialogBuilder != null && !(dialogBuilder == null || !dialogBuilder.isShowing())) {
                    mWebView.loadUrl(data);
                } else {
                    showValidateCodeDialog(data);
                }
            }
        }

        @Override
        public void doValidate(ImgValidateInterface imgValidateInterface, String data, String sessionKey) {
            // Kept for the dialog, whose image tap and phone-mode OK button use this interface
            // instead of reloading the URL.
            LoginModel.this.imgValidateInterface = imgValidateInterface;
            mSessionKey = sessionKey;
            if (!TextUtils.isEmpty(data)) {
                if (dialogBuilder != null && !(dialogBuilder == null || !dialogBuilder.isShowing())) {
                    mWebView.loadUrl(data);
                } else {
                    showValidateCodeDialog(data);
                }
            }
        }

        @Override
        public void onSendPhoneCode(String key) {
            mPhoneKey = key;
            // Both keys take the same value, so a later image-code validation reuses the phone
            // session key.
            mSessionKey = key;
            if (mLoginMobileValidateCallBack != null) {
                mLoginMobileValidateCallBack.onSuccess(key);
            }
        }

        @Override
        public void onGetValidateCode(String sessonKey, String validUrl, boolean isRetry) {

        }
    };

    /**
     * Lets the screen hear about errors and the image-code dialog opening and closing.
     */
    public interface ILoginCallBack {
        void onPublishMessage(String msg);

        void onError(String errMsg);

        void onSuccess(boolean isLYlogin);

        void onMultiError();

        void onDialogDismiss();

        void onDialogStartToShow();
    }

    /**
     * Used only by the phone flow, for code-send success and phone-login errors.
     */
    public interface ILoginMobileValidateCallBack {
        void onError(String errMsg);

        void onSuccess(String key);
    }

    private void showValidateCodeDialog(final String url) {
        // No dialog is built for an activity that is already finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        // A fresh layout is inflated on every call while the DialogBuilder is reused. Its view is
        // replaced and the listeners below are rebound to the new widgets.
        View view = inflater.inflate(R.layout.ywlogin_login_image_validate_view, null);
        final EditText mEditText = (EditText) view.findViewById(R.id.image_validate_edittext);
        mWebView = ((WebView) view.findViewById(R.id.mValidateCodeWebView));
        removeJsInterface(mWebView);
        final TextView okBtn = ((TextView) view.findViewById(R.id.ok));
        TextView cancelBtn = ((TextView) view.findViewById(R.id.cancel));
        if (dialogBuilder == null) {
            dialogBuilder = new DialogBuilder(mActivity);
        }
        dialogBuilder.setViewNoPadding(view);
        // Fires on every dismissal, including those triggered by the OK and Cancel buttons.
        dialogBuilder.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onDialogDismiss();
                }
            }
        });
        dialogBuilder.show();
        if (mLoginCallBack != null) {
            mLoginCallBack.onDialogStartToShow();
        }
        // OK stays disabled until the code field has text; the text watcher below enables it.
        okBtn.setEnabled(false);
        mWebView.loadUrl(url);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A finger-up on the image fetches a new code through the interface when one is
                // set, or reloads the original URL otherwise.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (imgValidateInterface != null) {
                        imgValidateInterface.reGetImgValidateCode(ywCallBack);
                    } else {
                        mWebView.loadUrl(url);
                    }
                }
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                // Returning false leaves the touch for the WebView to handle as usual. Focus moves
                // to the code field on every touch event, not only finger-up.
                return false;
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imageCode = mEditText.getText().toString().trim();
                // In password mode it resubmits the stored credentials with the session key and
                // trimmed code. In phone mode it sends only when a validate interface is set, and
                // in other modes nothing is sent, yet the dialog always closes.
                if (mLoginType == LOGIN_TYPE_PWD) {
                    YWLogin.imageVerifyLogin(mActivity, userName, passWord, mSessionKey, imageCode, ywCallBack);
                } else if (mLoginType == LOGIN_TYPE_PHONE) {
                    if (null != imgValidateInterface) {
                        imgValidateInterface.doValidate(mSessionKey, imageCode, ywCallBack);
                    }
                }
                if (dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoginCallBack != null) {
                    // Cancelling is reported as a login error carrying a localized cancel message.
                    mLoginCallBack.onError(mActivity.getString(R.string.ywlogin_login_cancel));
                }
                if (dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Untrimmed length is checked, so spaces alone enable OK even though the code is
                // trimmed when sent.
                if (s.length() > 0) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // "Next" only clears focus and "Done" hides the keyboard; returning true marks
                // these actions as consumed, while other actions keep default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditText.clearFocus();
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (dialogBuilder != null) {
                    // Any focus change, gained or lost, sets the dialog window to keep the soft
                    // keyboard visible.
                    dialogBuilder.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /**
     * Detaches three named JavaScript interfaces from the given WebView before it loads the image
     * page.
     */
    public void removeJsInterface(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

}
