/*
 * Runs the account-and-password login screen, which has two account tabs, a show/hide password
 * toggle and an optional image validation row. Text watchers keep the login button enabled only
 * for a non-empty account and a trimmed password of 6 to 20 characters. onClick lets the login
 * button through only when the privacy-policy box is chosen. pwdLogin locks both fields, adjusts
 * the account for tab 101 and hands the request to QDLoginUtil, whose ILoginCallBack methods below
 * report back and unlock the fields again. A broadcast receiver finishes the screen once a
 * login-complete broadcast arrives while the user is logged in.
 */
package com.daltetix.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.privacypolicy.PrivacyPolicyTextView;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDEditTextUtil;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.view.loadbutton.CircularProgressButton;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.login.ImgValidateInterface;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as its own click listener for every control and as the callback that mLoginUtil reports
 * login outcomes to.
 */
public class AccountLoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {
   private View mTitleBack;
   private TextView mAccountWelvitecTv;
   private TextView mAccountIxlefenTv;
   private View mBottomLine;
   private View mBottomLine2;
   private EditText mAccountEditText;
   private EditText mPasswordEditText;
   private ImageView mAccountClear;
   private ImageView mPasswordClear;
   private ImageView mPasswordVisibleBtn;
   private Button mLoginBtn;
   private TextView mForgetTv;
   private TextView mRegisterTv;
   private View mValidateLayout;
   private EditText mValidateEdit;
   private ImageView mValidateImage;
   private View mValidateRefreshBtn;
   private PrivacyPolicyTextView mPrivacyPolicyTv;
   /**
    * Holds either 101 or 102 and is set only by the two tab handlers; pwdLogin appends ".hx" for
    * 101 and passes the value to setLoginType2.
    */
   private int mLoginType = 101;
   /**
    * initView sets this to true and then toggles it, so the screen opens with the password masked.
    */
   private boolean isShowPassword = false;
   private LoadingDialogDelegate mLoadingDelegate;
   private QDLoginUtil mLoginUtil;
   private BroadcastReceiver receiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
         // Any other action is ignored, including the second one in the filter.
         if (!"com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(intent.getAction())) {
            return;
         }

         // Both checks are needed: the broadcast alone does not finish the screen unless
         // QDUserManager reports a logged-in user, and isFinishing avoids a second finish while
         // the screen is already closing.
         if (QDUserManager.getInstance().isLogin() && !AccountLoginActivity.this.isFinishing()) {
            AccountLoginActivity.this.finish();
         }
      }
   };

   private void registerReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.WXLOGIN");
      filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");

      try {
         // A failed registration is logged instead of thrown, so onCreate still completes.
         registerReceiver(receiver, filter);
      } catch (Exception e) {
         CosXLog.e("HXLogTag_Login", "AccountLoginActivity registerReceiver Exception: " + Log.getStackTraceString(e));
      }
   }

   private void unregisterReceiver() {
      try {
         // Android throws IllegalArgumentException when the receiver is not registered, for
         // example after registerReceiver failed, so the error is logged and onDestroy continues.
         unregisterReceiver(receiver);
      } catch (Exception e) {
         CosXLog.e("HXLogTag_Login", "AccountLoginActivity unregisterReceiver Exception: " + Log.getStackTraceString(e));
      }
   }

   /**
    * The login helper, its callback and the loading delegate are built before initView and the
    * receiver, so every later click or callback finds them set.
    */
   protected void onCreate(Bundle savedInstanceState) {
      CosXLog.i("HXLogTag_Login", "AccountLoginActivity onCreate");
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_account_login);
      mLoginUtil = new QDLoginUtil(this);
      mLoginUtil.setCallBack(this);
      mLoadingDelegate = new LoadingDialogDelegate(this);
      initView();
      registerReceiver();
   }

   protected void onDestroy() {
      super.onDestroy();
      mLoadingDelegate.onDestroy();
      // Clearing the callback stops a login result that comes back later from touching this
      // destroyed activity's views.
      mLoginUtil.setCallBack(null);
      QDLoginManager.getInstance().onDestroy();
      unregisterReceiver();
   }

   private void initView() {
      this.mTitleBack = findViewById(R.id.titleBack);
      this.mAccountWelvitecTv = (TextView)findViewById(R.id.account_welvitec);
      this.mAccountIxlefenTv = (TextView)findViewById(R.id.account_ixlefen);
      this.mBottomLine = findViewById(R.id.account_bottom_line);
      this.mBottomLine2 = findViewById(R.id.account_bottom_line2);
      this.mAccountEditText = (EditText)findViewById(R.id.phone_et);
      this.mPasswordEditText = (EditText)findViewById(R.id.password_et);
      this.mAccountClear = (ImageView)findViewById(R.id.account_clear);
      this.mPasswordClear = (ImageView)findViewById(R.id.password_clear);
      this.mPasswordVisibleBtn = (ImageView)findViewById(R.id.password_visible_iv);
      this.mLoginBtn = (Button)findViewById(R.id.login_btn);
      this.mForgetTv = (TextView)findViewById(R.id.forget_tv);
      this.mRegisterTv = (TextView)findViewById(R.id.register_tv);
      this.mValidateLayout = findViewById(R.id.yanzhengma_layout);
      this.mValidateEdit = (EditText)findViewById(R.id.yanzhengma_eidttext);
      this.mValidateImage = (ImageView)findViewById(R.id.yanzhengma_img);
      this.mValidateRefreshBtn = findViewById(R.id.yanzhengma_refresh);
      this.mPrivacyPolicyTv = (PrivacyPolicyTextView)findViewById(R.id.tx_privacypolicy);
      // The icons keep their space, but the validation row takes none until showYZM shows it.
      this.mAccountClear.setVisibility(View.INVISIBLE);
      this.mPasswordClear.setVisibility(View.INVISIBLE);
      this.mPasswordVisibleBtn.setVisibility(View.INVISIBLE);
      this.mValidateLayout.setVisibility(View.GONE);
      this.mTitleBack.setOnClickListener(this);
      this.mAccountClear.setOnClickListener(this);
      this.mPasswordClear.setOnClickListener(this);
      this.mPasswordVisibleBtn.setOnClickListener(this);
      this.mAccountWelvitecTv.setOnClickListener(this);
      this.mAccountIxlefenTv.setOnClickListener(this);
      this.mLoginBtn.setOnClickListener(this);
      this.mForgetTv.setOnClickListener(this);
      this.mRegisterTv.setOnClickListener(this);
      this.mValidateRefreshBtn.setOnClickListener(this);
      // Paints the default tab 101 first; the saved setting read at the end of this method may
      // switch it.
      this.onAccountTypeChange();
      // Set to true so that the toggle below flips it to false, which gives the masked input type
      // and the eye-off icon.
      this.isShowPassword = true;
      this.onPasswordVisibleClick();
      // Stays disabled until one of the watchers below sees valid input.
      this.mLoginBtn.setEnabled(false);
      this.mAccountEditText.addTextChangedListener(new MyTextWatch() {
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = AccountLoginActivity.this.mPasswordEditText.getText().toString().trim().length();
            // Uses the trimmed password with the raw account: account "a" with password " 12345 "
            // trims to 5 characters and keeps the button disabled, while "123456" enables it.
            AccountLoginActivity.this.mLoginBtn.setEnabled(s != null && s.length() > 0 && length >= 6 && length <= 20);
            AccountLoginActivity.this.mAccountClear.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
         }
      });
      // When the password changes, the same rule applies: a non-empty account and a trimmed
      // password of 6 to 20 characters. The icons appear whenever the password has any text.
      this.mPasswordEditText.addTextChangedListener(new MyTextWatch() {
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = AccountLoginActivity.this.mAccountEditText.getText().toString().trim().length();
            AccountLoginActivity.this.mPasswordVisibleBtn.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            AccountLoginActivity.this.mPasswordClear.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            AccountLoginActivity.this.mLoginBtn.setEnabled(s != null && length > 0 && s.toString().trim().length() >= 6 && s.toString().trim().length() <= 20);
         }
      });
      // The stored value is parsed as an integer, so a non-numeric value would throw
      // NumberFormatException; "1", which is also the default when nothing is stored, selects tab
      // 102, and any other number selects 101.
      if (Integer.valueOf(QDConfig.getInstance().GetSetting("lastLoginSuccessStatus", "1")) == 1) {
         this.onIxlefenClick();
      } else {
         this.onWelvitecClick();
      }

   }

   /**
    * Every control except the login button is handled directly; the login button is refused with a
    * toast while the privacy-policy box is not chosen.
    */
   public void onClick(View v) {
      int viewId = v.getId();
      if (viewId != R.id.login_btn || this.mPrivacyPolicyTv.getIsChosen()) {
         switch (viewId) {
            case R.id.account_clear:
               this.onAccountClear();
               break;
            case R.id.account_welvitec:
               this.onWelvitecClick();
               break;
            case R.id.account_ixlefen:
               this.onIxlefenClick();
               break;
            case R.id.forget_tv:
               this.onForgetClick();
               break;
            case R.id.login_btn:
               this.onLoginClick();
               break;
            case R.id.password_clear:
               this.onPasswordClear();
               break;
            case R.id.password_visible_iv:
               this.onPasswordVisibleClick();
               break;
            case R.id.register_tv:
               this.onRegisterClick();
               break;
            case R.id.titleBack:
               this.finish();
               break;
            case R.id.yanzhengma_refresh:
               this.onValidateRefreshClick();
         }
      } else {
         PrivacyPolicyManager.getInstance().showDisagreeToast(this);
      }

   }

   private void onWelvitecClick() {
      this.mLoginType = 101;
      this.onAccountTypeChange();
   }

   private void onIxlefenClick() {
      this.mLoginType = 102;
      this.onAccountTypeChange();
   }

   /**
    * The chosen tab gets color1 and a visible underline, and the other gets color3 and an
    * invisible underline, with the colors taken from the current skin.
    */
   private void onAccountTypeChange() {
      this.mAccountWelvitecTv.setTextColor(this.mLoginType == 101 ? SkinCompatResources.getInstance().getColor(R.color.color1) : SkinCompatResources.getInstance().getColor(R.color.color3));
      this.mAccountIxlefenTv.setTextColor(this.mLoginType == 102 ? SkinCompatResources.getInstance().getColor(R.color.color1) : SkinCompatResources.getInstance().getColor(R.color.color3));
      this.mBottomLine.setVisibility(this.mLoginType == 101 ? View.VISIBLE : View.INVISIBLE);
      this.mBottomLine2.setVisibility(this.mLoginType == 102 ? View.VISIBLE : View.INVISIBLE);
   }

   /**
    * Setting empty text fires the account watcher, which hides the clear icon and disables the
    * login button.
    */
   private void onAccountClear() {
      this.mAccountEditText.setText("");
   }

   /**
    * Likewise, the password watcher then hides both password icons and disables the login button.
    */
   private void onPasswordClear() {
      this.mPasswordEditText.setText("");
   }

   private void onPasswordVisibleClick() {
      this.isShowPassword = !this.isShowPassword;
      // The visible-password variation shows the characters; the plain password variation masks
      // them.
      this.mPasswordEditText.setInputType(this.isShowPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      this.mPasswordVisibleBtn.setImageResource(this.isShowPassword ? R.drawable.ic_icon_login_eye_on : R.drawable.ic_icon_login_eye_off);
      QDEditTextUtil.setSection(this.mPasswordEditText);
   }

   private void onLoginClick() {
      // The login stops here only when neither Wi-Fi nor a mobile network is available, and it
      // shows the message for code -10004 instead of starting.
      if (!NetworkUtil.isWifiAvailable() && !NetworkUtil.isMobileNetwork()) {
         QDToast.showAtCenter(this.getApplicationContext(), ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
      } else {
         this.pwdLogin();
      }

   }

   private void onForgetClick() {
      // Opens the page built from Host.getYWSafeHost() and this path through Navigator, leaving
      // this screen open.
      Navigator.to(this, Host.getYWSafeHost() + "/mobile/validateuser?from=app");
   }

   private void onRegisterClick() {
      this.startActivity(new Intent(this, RegisterActivity.class));
   }

   /**
    * Clears the typed code and logs in again; because the validation row is visible, pwdLogin then
    * sends an empty code rather than null.
    */
   private void onValidateRefreshClick() {
      this.mValidateEdit.setText("");
      this.pwdLogin();
   }

   private void dismissLoading() {
      this.mLoadingDelegate.dismissLoading();
   }

   private void showLoading(String msg) {
      this.mLoadingDelegate.showLoading("");
   }

   /**
    * Locks both fields before reading them; the callbacks below unlock them once a result comes
    * back.
    */
   private void pwdLogin() {
      this.mAccountEditText.clearFocus();
      this.mPasswordEditText.clearFocus();
      this.mAccountEditText.setEnabled(false);
      this.mPasswordEditText.setEnabled(false);
      String account;
      // Null text is read as an empty string.
      if (this.mAccountEditText.getText() == null) {
         account = "";
      } else {
         account = this.mAccountEditText.getText().toString().trim();
      }

      String password;
      if (this.mPasswordEditText.getText() == null) {
         password = "";
      } else {
         password = this.mPasswordEditText.getText().toString().trim();
      }

      // Blank input shows an error toast and sends no request.
      if (!QDLoginUtil.isBlank(account) && !QDLoginUtil.isBlank(password)) {
         if (this.mLoginType == 101) {
            // Only tab 101 adds the suffix: "abc" becomes "abc.hx", while "abc.hx" stays as typed;
            // the result is written back so the field shows what is sent.
            if (!account.endsWith(".hx")) {
               account = account + ".hx";
            }

            this.mAccountEditText.setText(account);
         }

         this.mLoginUtil.setLoginType2(this.mLoginType);
         this.mAccountEditText.setText(account);
         ((CircularProgressButton)this.mLoginBtn).startLoading(R.string.login_title_txt_zhong);
         String validateCode = null;
         // The code is sent only while the validation row is visible; otherwise it stays null.
         if (this.mValidateLayout.getVisibility() == View.VISIBLE && this.mValidateEdit.getText() != null) {
            validateCode = this.mValidateEdit.getText().toString().trim();
         }

         // The outcome is reported through the ILoginCallBack methods below.
         this.mLoginUtil.pwdLogin(account, password, validateCode);
      } else {
         QDToast.showAtCenter(this.getApplicationContext(), this.getString(R.string.login_username_password_error_01), Toast.LENGTH_LONG);
      }

   }

   /**
    * Undoes what pwdLogin set up: it closes the loading dialog, calls setButtonSuccess on the
    * progress button and unlocks both fields, then shows the message.
    */
   public void onError(String message) {
      CosXLog.e("HXLogTag_Login", "AccountLoginActivity onError message: " + message);
      this.dismissLoading();
      ((CircularProgressButton)this.mLoginBtn).setButtonSuccess();
      this.mAccountEditText.setEnabled(true);
      this.mPasswordEditText.setEnabled(true);
      QDToast.showAtCenter(this.getApplicationContext(), message, Toast.LENGTH_LONG);
   }

   /**
    * Stores "2" under login_recommand, sets result -1, which is Activity.RESULT_OK, and hides the
    * keyboard; the screen closes only when isFinish is true.
    */
   public void onSuccess(boolean isFinish, int loginType) {
      CosXLog.i("HXLogTag_Login", "AccountLoginActivity onSuccess finish: " + isFinish + " loginType: " + loginType);
      QDConfig.getInstance().SetSetting("login_recommand", "2");
      this.setResult(-1);
      QDLoginUtil.setSelectedSex();
      InputMethodManager imm = (InputMethodManager)this.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.mPasswordEditText.getWindowToken(), 0);
      this.dismissLoading();
      if (isFinish) {
         this.finish();
      }

   }

   /**
    * Does the same restore as onError, but without a toast.
    */
   public void onMultiError() {
      CosXLog.e("HXLogTag_Login", "AccountLoginActivity onMultiError");
      this.dismissLoading();
      ((CircularProgressButton)this.mLoginBtn).setButtonSuccess();
      this.mAccountEditText.setEnabled(true);
      this.mPasswordEditText.setEnabled(true);
   }

   /**
    * Restores the loading dialog, the button and the fields the same way as onMultiError.
    */
   public void onDialogDismiss() {
      CosXLog.i("HXLogTag_Login", "AccountLoginActivity onDialogDismiss");
      this.dismissLoading();
      ((CircularProgressButton)this.mLoginBtn).setButtonSuccess();
      this.mAccountEditText.setEnabled(true);
      this.mPasswordEditText.setEnabled(true);
   }

   /**
    * Only closes the loading dialog and shows the message; the button and the fields are left as
    * they are.
    */
   public void onPublishMessage(String message) {
      CosXLog.i("HXLogTag_Login", "AccountLoginActivity onPublishMessage message: " + message);
      this.dismissLoading();
      QDToast.showAtCenter(this.getApplicationContext(), message, Toast.LENGTH_LONG);
   }

   /**
    * Reveals the validation row, loads its image from imgValidateUrl, then restores the button and
    * fields so the user can type the code; the next pwdLogin sends that code because the row is
    * now visible.
    */
   public void showYZM(ImgValidateInterface callback, String imgValidateUrl, String imgSessionKey) {
      CosXLog.i("HXLogTag_Login", "AccountLoginActivity onPublishMessage url: " + imgValidateUrl + " sessionKey: " + imgSessionKey);
      this.mValidateLayout.setVisibility(View.VISIBLE);
      GlideLoaderUtil.load(this.mValidateImage, imgValidateUrl);
      ((CircularProgressButton)this.mLoginBtn).setButtonSuccess();
      this.mAccountEditText.setEnabled(true);
      this.mPasswordEditText.setEnabled(true);
   }

   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Reports the focus change to Matrix's AppMethodBeat tracing.
      AppMethodBeat.at(this, hasFocus);
   }
}
