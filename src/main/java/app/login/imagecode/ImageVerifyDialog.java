/*
 * Shows a modal dialog in which the user reads an image captcha, loaded from a URL into a WebView,
 * and types the code. On submit, the code goes to an external validator when mode is 2 and
 * validateCallback is set; otherwise a username/password image-verify login runs through
 * YWLoginManager. Results and errors from either path are forwarded to ywCallback. Tapping the
 * image reloads it, or in mode 2 asks the validator for a fresh image, URL and token. Dismissing
 * clears and releases the WebView, so async replies must check it for null.
 */
package app.login.imagecode;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.callbacks.LoginCallback;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;

import org.json.JSONObject;

public class ImageVerifyDialog extends Dialog {
    public EditText codeEdit;
    public TextView okButton,cancelButton;
    public WebView webView;
    public YWCallBack ywCallback;
    public ImgValidateInterface validateCallback;
    public String verifyToken,imageUrl,userName,password;
    public int mode=1;//1，走图片验证码登录；2，走图片验证码二次校验

    public ImageVerifyDialog(Context context,String userName,String password, String token, String url, YWCallBack ywCallBack) {
        super(context, R.style.slider_dialog);
        this.verifyToken = token;
        this.ywCallback = ywCallBack;
        this.imageUrl = url;
        this.userName = userName;
        this.password = password;
        initViews();
    }

    /**
     * Called once from the constructor after every field is set, because the posted load, the
     * touch listener and the button handlers all read imageUrl, verifyToken, userName and
     * password.
     */
    public final void initViews() {
        if(getWindow()!=null){
            // Keeps the soft keyboard shown while the dialog is up; together with the focus
            // request below, the user can type the code straight away.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ywlogin_dialog_verify_image);

        codeEdit = (EditText) findViewById(R.id.image_validate_edittext);
        codeEdit.requestFocus();
        okButton = (TextView) findViewById(R.id.ok);
        cancelButton = (TextView) findViewById(R.id.cancel);
        webView = (WebView) findViewById(R.id.mValidateCodeWebView);
        // The load is posted to the view's queue, so it runs after initViews returns and therefore
        // after the JavaScript interfaces are removed below.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(imageUrl);
            }
        });
        removeJsInterfaces(webView);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only on finger-up, so one tap triggers one reload.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(mode==2 && validateCallback!=null){
                        validateCallback.reGetImgValidateCode(new DefaultYWCallback() {

                            @Override
                            public void doValidate(ImgValidateInterface iv, String url, String token) {
                                // Replaces the validator, URL and token with the fresh ones, so
                                // the next submit sends the token that matches the new image.
                                validateCallback = iv;
                                imageUrl = url;
                                verifyToken = token;
                                // The reply can arrive after dismiss has already set webView to
                                // null.
                                if(webView != null) {
                                    webView.loadUrl(imageUrl);
                                }
                            }

                            @Override
                            public void onError(int resultCode, String reason) {
                                Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }else{
                        webView.loadUrl(imageUrl);
                    }
                }
                // Returning false leaves the touch unconsumed, so the WebView still handles it
                // normally.
                return false;
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String imageCode = codeEdit.getText().toString();
                // An empty entry only shows a prompt; nothing is sent and the dialog stays open.
                if(TextUtils.isEmpty(imageCode)){
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mode==2 && validateCallback!=null){
                    validateCallback.doValidate(verifyToken, codeEdit.getText().toString(), new DefaultYWCallback() {
                        @Override
                        public void onError(int resultCode, String reason) {
                            Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
                    // Fallback login path, reached only when both username and password are
                    // non-empty; it sends the captcha token and the typed code together with them.
                    YWLoginManager.getInstance().imageVerifyLogin(getContext(), userName,password, verifyToken,
                            imageCode, new DefaultYWCallback(){
                                @Override
                                public void onError(int resultCode, String reason) {
                                    Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(JSONObject result) {
                                    if(ywCallback != null) {
                                        ywCallback.onSuccess(result);
                                    }
                                    // Dismisses only after forwarding success; on onError the
                                    // dialog stays open so the user can try another code.
                                    ImageVerifyDialog.this.dismiss();
                                }

                                @Override
                                public void onVerifyCodeLogin(String reason, String sessionKey) {
                                    // A LoginCallback also receives the username and password
                                    // alongside reason and sessionKey, while a plain YWCallBack
                                    // gets only the latter two; the dialog closes in both cases.
                                    if (ywCallback instanceof LoginCallback) {
                                        ((LoginCallback) ywCallback).onVerifyCodeLogin( userName, password,reason,sessionKey );
                                    }else if(ywCallback!=null){
                                        ywCallback.onVerifyCodeLogin( reason,sessionKey );
                                    }
                                    ImageVerifyDialog.this.dismiss();
                                }
                            });
                }else{
                    // Reached when neither a validator nor both credentials are available.
                    if(ywCallback != null) {
                        ywCallback.onError(-20011, "不支持的图片验证码登录方式");
                    }
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(ywCallback != null) {
                    // Cancelling reports -20009 with a localized message before dismissing.
                    ywCallback.onError(-20009, getContext().getString(R.string.ywlogin_quxiaoyanzheng));
                }
                ImageVerifyDialog.this.dismiss();
            }
        });
    }

    public final void removeJsInterfaces(WebView webView) {
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Guarded so that a second dismiss does not touch a released view.
        if(webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView = null;
        }
    }
}
