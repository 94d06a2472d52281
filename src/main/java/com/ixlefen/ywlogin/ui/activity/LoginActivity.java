/*
 * Drives the password login screen: it binds the username and password fields, their clear and
 * show-password icons, a drop-down of saved accounts and a login button with a loading state, and
 * it can restyle the title bar and button from intent extras. Login runs through loginByPassWord,
 * reached from the button, from onCreate or onNewIntent when both UserName and PassWord extras are
 * non-empty, or from a result for request 10000. It locks the fields, hands the credentials to
 * mPresenter.loginByAccount and shows the loading dialog. The presenter answers through the
 * onQDLogin* callbacks, which unlock the form through enableButtons or finish on success. The
 * flags mIsAccountListShowing and mIsBottomArrowUp track the account list and the arrow's rotation
 * and are changed together by the drop-down handlers.
 */
package com.ixlefen.ywlogin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.adapter.AccountListAdapter;
import com.ixlefen.ywlogin.ui.adapter.EmailAutoCompleteAdapter;
import com.ixlefen.ywlogin.ui.constans.LoginConstance;
import com.ixlefen.ywlogin.ui.model.LoginModel;
import com.ixlefen.ywlogin.ui.utils.EditTextUtil;
import com.ixlefen.ywlogin.ui.utils.SoftInputUtil;
import com.ixlefen.ywlogin.ui.utils.StringUtil;
import com.ixlefen.ywlogin.ui.view.loadbutton.CircularProgressButton;

/**
 * Relies on LoginBaseActivity for the presenter, the loading dialog and setting the result. Each
 * onQDLogin* override calls super first, so the dialog is dismissed before the fields are
 * unlocked.
 */
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    TextView titleTxt;
    RelativeLayout mLoginTitleLayout;

    /** 用户名、密码输入框的清除图标及帐号下拉图标 **/
    private ImageView mNickNameDeleteIv;
    /**
     * Drop-down arrow. initView shows it only when the presenter reports saved accounts, and
     * setRotateAnimation turns it each time the list opens or closes.
     */
    private ImageView mNickNameChooseIv;
    private ImageView mPassWordDeleteIv;

    /** 用户名输入框 **/
    private EditText mNickNameEditText;

    /** 弹出的用户列表 **/
    private ListView mAccountListView;

    /** 密码输入框 **/
    private EditText mPassWordEditText;

    /** 显示密码的控件 **/
    private ImageView mShowPassWordIv;

    /** 点击登录的按钮 **/
    private CircularProgressButton mLoginButton;

    /**
     * Rebuilt by initAdapter each time the list opens. onItemClick reads the chosen account from
     * it, so it stays null until the list has been opened once.
     */
    private AccountListAdapter mAccountListViewAdapter;

    /**
     * Created lazily on the first non-empty username text. After that it only receives the current
     * username on each change.
     */
    private EmailAutoCompleteAdapter mEmailAdapter;

    /**
     * Filled from the UserName and PassWord extras in onCreate. If the extras are missing they
     * stay empty, which blocks the automatic login.
     */
    private String mUserName = "";
    private String mPassword = "";

    /**
     * True while the password shows as plain text. The password watcher reads it to pick the eye
     * icon, and showPassword flips it.
     */
    private boolean mShowPassWord = false;

    /**
     * True while the saved-account list is open. initAdapter sets it; the arrow click, the
     * username focus listener and the username watcher clear it.
     */
    private boolean mIsAccountListShowing = false;
    /**
     * Tracks which way the next arrow rotation goes. Only setRotateAnimation toggles it, so each
     * open or close of the list calls it once to keep the arrow in step.
     */
    private boolean mIsBottomArrowUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ywlogin_activity_qdlogin);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Views must be bound before the extras below restyle them or fill the fields.
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("UserName")) {
                mUserName = intent.getStringExtra("UserName");
            }
            if (intent.hasExtra("PassWord")) {
                mPassword = intent.getStringExtra("PassWord");
            }
            if (intent.hasExtra("requestCode")) {
                // Stored in a static field shared with other code. 10000 is only the fallback that
                // getIntExtra returns when the extra is not an int.
                LoginConstance.REQUEST_CODE = intent.getIntExtra("requestCode", 10000);
            }

            //是否使用个性化登录页
            if(intent.hasExtra("title_bg")) {
                // A colour extra is applied only when it starts with '#'. Color.parseColor accepts
                // forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException for
                // anything else it cannot parse.
                String titleBg = intent.getStringExtra("title_bg");
                if (titleBg != null && titleBg.startsWith("#")) {
                    Log.e("Color.parseColor",Color.parseColor("#" + "FFFFFF")+" "+titleBg);
                    mLoginTitleLayout.setBackgroundColor(Color.parseColor(titleBg));
                }
            }

            if(intent.hasExtra("title_txt")) {
                String titleTxtContent = intent.getStringExtra("title_txt");
                // A text extra is applied only when non-empty, so an empty string keeps the
                // layout's own text.
                if (titleTxtContent != null && titleTxtContent.length() > 0) {
                    titleTxt.setText(titleTxtContent);
                }
            }

            if(intent.hasExtra("title_txt_color")) {
                String titleTxtColor = intent.getStringExtra("title_txt_color");
                if (titleTxtColor != null && titleTxtColor.startsWith("#")) {
                    titleTxt.setTextColor(Color.parseColor(titleTxtColor));
                }
            }

            if(intent.hasExtra("login_btn_bg")) {
                String loginBtnBgColor = intent.getStringExtra("login_btn_bg");
                if (loginBtnBgColor != null && loginBtnBgColor.startsWith("#")) {
                    mLoginButton.setBackgroundColor(Color.parseColor(loginBtnBgColor));
                }
            }

            // The button text is read under the key log_btn_txt, while the two colour keys use the
            // login_btn_ prefix.
            if(intent.hasExtra("log_btn_txt")) {
                String loginBtnTxt = intent.getStringExtra("log_btn_txt");
                if (loginBtnTxt != null && loginBtnTxt.length() > 0) {
                    mLoginButton.setText(loginBtnTxt);
                }
            }

            if(intent.hasExtra("login_btn_txt_color")) {
                String loginBtnTxtColor = intent.getStringExtra("login_btn_txt_color");
                if (loginBtnTxtColor != null && loginBtnTxtColor.startsWith("#")) {
                    mLoginButton.setTextColor(Color.parseColor(loginBtnTxtColor));
                }
            }
        }

        // Automatic login happens only when both extras were non-empty. The fields are filled
        // first because loginByPassWord reads its input from them, not from these members.
        if (mUserName.length() > 0 && mPassword.length() > 0) {
            mNickNameEditText.setText(mUserName);
            mPassWordEditText.setText(mPassword);
            loginByPassWord();
        }

    }

    /**
     * Binds the views, shows the drop-down arrow only when the presenter returns saved accounts,
     * and installs the click, focus and text listeners. mPresenter must already be set through
     * setPresenter at this point.
     */
    private void initView() {
        View contentView = findViewById(R.id.mContentView);
        mNickNameEditText = (EditText) contentView.findViewById(R.id.mNickNameEditText);
        mNickNameDeleteIv = (ImageView) contentView.findViewById(R.id.mNickCancelImageView);

        mLoginTitleLayout = (RelativeLayout)contentView.findViewById(R.id.mLoginTitleLayout);
        titleTxt = (TextView)contentView.findViewById(R.id.titleTxt);

        mNickNameDeleteIv.setVisibility(View.GONE);
        mNickNameChooseIv = (ImageView) contentView.findViewById(R.id.imgDownDrag);

        if (!StringUtil.isBlank(mPresenter.getAccounts())) {
            mNickNameChooseIv.setVisibility(View.VISIBLE);
        } else {
            mNickNameChooseIv.setVisibility(View.GONE);
        }

        mAccountListView = (ListView) contentView.findViewById(R.id.listAccounts);

        mAccountListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAccountListViewAdapter != null) {
                    // For a non-empty account, setText runs the username TextWatcher at once while
                    // the list is still visible. That watcher hides the list, clears
                    // mIsAccountListShowing and rotates the arrow back, so the GONE on the next
                    // line only repeats it.
                    mNickNameEditText.setText((CharSequence) mAccountListViewAdapter.getItem(position));
                    mAccountListView.setVisibility(View.GONE);
                }
                mPassWordEditText.setFocusable(true);
                mPassWordEditText.setFocusableInTouchMode(true);
                mPassWordEditText.requestFocus();
            }
        });

        mPassWordEditText = (EditText) contentView.findViewById(R.id.mPwdEditText);
        mPassWordDeleteIv = (ImageView) contentView.findViewById(R.id.mPwdCancelImageView);
        mPassWordDeleteIv.setVisibility(View.GONE);
        mShowPassWordIv = (ImageView) contentView.findViewById(R.id.mShowPwdImageView);
        mLoginButton = (CircularProgressButton) contentView.findViewById(R.id.mLoginTextView);

        mLoginTitleLayout = (RelativeLayout) findViewById(R.id.mLoginTitleLayout);
        titleTxt = (TextView) findViewById(R.id.titleTxt);

        // Runs before configNickNameEditText adds the watchers, so it triggers none of their
        // button or icon updates.
        mNickNameEditText.setText("");
        setOnClickListener();

        configNickNameEditText();
        configPassWordEditText();

    }

    @Override
    protected void onResume() {
        // Returning to the foreground drops any loading dialog left open and unlocks the fields
        // and button, so the screen does not stay in the locked loading state.
        super.onResume();
        dismissDialog();
        enableButtons();
    }

    /**
     * 新Intent中带有帐号和密码时直接登录
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Unlike onCreate, these values are not stored in mUserName and mPassword. A missing extra
        // becomes empty and skips the login.
        String username = intent.hasExtra("UserName") ? intent.getStringExtra("UserName") : "";
        String password = intent.hasExtra("PassWord") ? intent.getStringExtra("PassWord") : "";

        if (username.length() > 0 && password.length() > 0) {
            mNickNameEditText.setText(username);
            mPassWordEditText.setText(password);
            loginByPassWord();
        }
    }

    /**
     * Every listener routes to onClick, which dispatches on the view id. The click target for
     * show-password is the surrounding layout, not the icon inside it.
     */
    private void setOnClickListener() {
        findViewById(R.id.mLoginBack).setOnClickListener(this);
        mNickNameDeleteIv.setOnClickListener(this);
        mNickNameChooseIv.setOnClickListener(this);
        mPassWordDeleteIv.setOnClickListener(this);
        findViewById(R.id.mShowPwdLayout).setOnClickListener(this);
        mLoginButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 matches the fallback used for LoginConstance.REQUEST_CODE. With data,
        // the returned credentials are logged in at once; a missing extra becomes empty, so
        // loginByPassWord shows its blank-input toast.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String userName = data.hasExtra("UserName") ? data.getStringExtra("UserName") : "";
                String passWord = data.hasExtra("PassWord") ? data.getStringExtra("PassWord") : "";
                mNickNameEditText.setText(userName);
                mPassWordEditText.setText(passWord);
                loginByPassWord();
            } else {
                // Without data, the result is passed on as RESULT_OK. In LoginBaseActivity this
                // also calls mPresenter.loginComplete and finishes.
                setResult(Activity.RESULT_OK, true);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.mLoginBack) {
            // 返回上个页面
            SoftInputUtil.hideSoftInput(LoginActivity.this, v);
            // RESULT_CANCELED skips the presenter's loginComplete call in
            // LoginBaseActivity.setResult; true finishes the screen.
            setResult(RESULT_CANCELED, true);
        } else if (v.getId() == R.id.mNickCancelImageView) {
            // 删除帐号输入框的内容
            mNickNameEditText.setText("");
        } else if (v.getId() == R.id.imgDownDrag) {
            // 展示下拉的用户列表框
            if (mIsAccountListShowing) {
                // When the list is open, displayAccountListView(true) only clears the flag and the
                // list is hidden here. Otherwise it loads the accounts and opens the list. Either
                // way the arrow rotates once afterwards.
                displayAccountListView(true);
                mAccountListView.setVisibility(View.GONE);
            } else {
                displayAccountListView(false);
            }
            setRotateAnimation(mNickNameChooseIv);
        } else if (v.getId() == R.id.mPwdCancelImageView) {
            // 删除密码输入框的内容
            mPassWordEditText.setText("");
        } else if (v.getId() == R.id.mShowPwdLayout) {
            // 显示密码
            showPassword();
        } else if (v.getId() == R.id.mLoginTextView) {
            // 登录
            loginByPassWord();
        }
    }

    @Override
    public void onQDLoginSuccess(boolean isSuccess) {
        super.onQDLoginSuccess(isSuccess);
        // super has already dismissed the dialog and set the result, finishing when isSuccess is
        // true. The keyboard is hidden using the password field's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mPassWordEditText.getWindowToken(), 0);
        if (isSuccess) {
            // 登录成功走这步
            finish();
        }
    }

    @Override
    public void onQDLoginError(String errorInfo) {
        super.onQDLoginError(errorInfo);
        // The base class dismisses the dialog and may show a toast. Unlocking the fields and
        // resetting the button lets the user retry.
        enableButtons();
    }

    @Override
    public void onQDLoginMultiError() {
        super.onQDLoginMultiError();
        enableButtons();
    }

    @Override
    public void onQDLoginDialogDismiss() {
        super.onQDLoginDialogDismiss();
        // Also reached from onKeyDown when back is pressed during loading, so cancelling the wait
        // unlocks the form.
        enableButtons();
    }

    /**
     * Locks both fields before reading them and trims the input. Blank values get a toast and the
     * fields are unlocked again. Otherwise the button switches to its loading label, the presenter
     * gets the credentials and the loading dialog opens. Example: '  bob ' and '123456' are sent
     * as 'bob' and '123456'. The fields stay locked until enableButtons runs from a presenter
     * callback, onResume or the back key.
     */
    private void loginByPassWord() {
        mNickNameEditText.clearFocus();
        mPassWordEditText.clearFocus();
        mNickNameEditText.setEnabled(false);
        mPassWordEditText.setEnabled(false);

        String userName = mNickNameEditText.getText() == null ? "" : mNickNameEditText.getText().toString().trim();
        String passWord = mPassWordEditText.getText() == null ? "" : mPassWordEditText.getText().toString().trim();

        if (isBlank(userName) || isBlank(passWord)) {
            Toast.makeText(LoginActivity.this, getString(R.string.ywlogin_login_username_password_error_01), Toast.LENGTH_LONG).show();
            // Failed validation re-enables only the fields; the button needs no reset because
            // startLoading has not run yet.
            mNickNameEditText.setEnabled(true);
            mPassWordEditText.setEnabled(true);
            return;
        }

        // 点击登录后 按钮需要变更为中间状态
        mLoginButton.startLoading(R.string.ywlogin_login_title_txt_zhong);

        mPresenter.loginByAccount(userName, passWord);
        showDialog(getString(R.string.ywlogin_login_loading));
    }

    /**
     * 为空或仅含空白字符时返回true
     */
    private boolean isBlank(CharSequence sequence) {
        // Returns true for null, for zero length and for text made only of whitespace, and false
        // at the first non-whitespace character. Example: " \t" gives true and " a" gives false.
        if (sequence != null) {
            int length = sequence.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(sequence.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        // Reads the default display's width through the window service.
        WindowManager windowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windowMgr.getDefaultDisplay().getWidth();
    }

    /**
     * Undoes the lock from loginByPassWord by re-enabling both fields and calling setButtonSuccess
     * on the button. It runs from onResume and from the error, multi-error and dialog-dismiss
     * callbacks.
     */
    private void enableButtons() {
        mNickNameEditText.setEnabled(true);
        mPassWordEditText.setEnabled(true);
        mLoginButton.setButtonSuccess();
    }

    /**
     * 配置用户名输入框
     */
    private void configNickNameEditText() {

        mNickNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next moves focus to the password field and Done hides the keyboard; both consume
                // the action. Any other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mNickNameEditText.clearFocus();
                    mPassWordEditText.setFocusable(true);
                    mPassWordEditText.setFocusableInTouchMode(true);
                    mPassWordEditText.requestFocus();
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SoftInputUtil.hideSoftInput(LoginActivity.this, v);
                    return true;
                }
                return false;
            }

        });
        mNickNameEditText.setOnClickListener(this);
        mNickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String nickName = mNickNameEditText.getText().toString();
                String hint = mNickNameEditText.getHint().toString();
                if (hasFocus) {
                    // Focusing an empty username field closes an open account list and rotates the
                    // arrow back, keeping mIsAccountListShowing and mIsBottomArrowUp in step.
                    if (mIsAccountListShowing && StringUtil.isBlank(nickName) && mAccountListView.getVisibility() == View.VISIBLE) {
                        mAccountListView.setVisibility(View.GONE);
                        setRotateAnimation(mNickNameChooseIv);
                        mIsAccountListShowing = false;
                    }

                    if (hint.length() > 0) {
                        mNickNameEditText.setHintTextColor(getResources().getColor(R.color.ywlogin_user_center_hint_text_color));
                    }

                    if (nickName.length() > 0) {
                        mNickNameDeleteIv.setVisibility(View.VISIBLE);
                    }

                } else {
                    // The clear icon shows only while the field has focus and text.
                    mNickNameDeleteIv.setVisibility(View.GONE);
                }
            }
        });


        mNickNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every username edit. Login is enabled only if the trimmed password has 6
                // to 20 characters: 'abc12' (5) keeps it disabled and 'abc123' enables it. Typing
                // also closes an open account list and rotates the arrow back.
                if (s != null && s.length() > 0) {
                    String pwd = mPassWordEditText.getText().toString().trim();

                    mNickNameDeleteIv.setVisibility(View.VISIBLE);
                    if (pwd.length() >= 6 && pwd.length() <= 20) {
                        mLoginButton.setEnabled(true);
                    } else {
                        mLoginButton.setEnabled(false);
                    }
                    
                    if(mAccountListView.getVisibility() == View.VISIBLE && mIsAccountListShowing) {
                        mAccountListView.setVisibility(View.GONE);
                        mIsAccountListShowing = false;
                        setRotateAnimation(mNickNameChooseIv);
                    }

                    // Built once, on the first non-empty text, from the email string array.
                    if (mEmailAdapter == null) {
                        mEmailAdapter = new EmailAutoCompleteAdapter(LoginActivity.this, R.layout.ywlogin_register_email_edittext_item,
                                getResources().getStringArray(R.array.email));
                    }

                    mEmailAdapter.setUsername(mNickNameEditText.getText().toString());

                } else {
                    // An empty username always disables the login button and hides the clear icon.
                    mLoginButton.setEnabled(false);
                    mNickNameDeleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNickNameDeleteIv.setVisibility(View.GONE);

    }

    /**
     * The password watcher mirrors the username one. With text, it shows the show-password control
     * with the icon matching mShowPassWord. It enables login only for 6 to 20 characters, counted
     * without trimming, and a non-blank trimmed username.
     */
    private void configPassWordEditText() {
        mPassWordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int editLength = 0;
                if (s != null && s.length() > 0) {
                    findViewById(R.id.mShowPwdLayout).setVisibility(View.VISIBLE);
                    mPassWordDeleteIv.setVisibility(View.VISIBLE);
                    if (mShowPassWord) {
                        mShowPassWordIv.setImageResource(R.drawable.login_show_pwd_icon);
                    } else {
                        mShowPassWordIv.setImageResource(R.drawable.login_hide_pwd_icon);
                    }

                    editLength = mNickNameEditText.getText().toString().trim().length();

                    // Example: 20 characters with username 'bob' enables the button; 21
                    // characters, or a username of only spaces, disables it.
                    if (s.length() >= 6 && s.length() <= 20 && editLength > 0) {
                        mLoginButton.setEnabled(true);
                    } else {
                        mLoginButton.setEnabled(false);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the space of the hidden controls, so the
                    // layout does not shift when the last character is deleted.
                    findViewById(R.id.mShowPwdLayout).setVisibility(View.INVISIBLE);
                    mPassWordDeleteIv.setVisibility(View.INVISIBLE);
                    mLoginButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same rule as the username field: the clear icon shows only while the field is focused
        // and has text.
        mPassWordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mPassWordEditText.getText().toString();
                if (hasFocus) {
                    String hint = mPassWordEditText.getHint().toString();
                    if (hint.length() > 0) {
                        mPassWordEditText.setHintTextColor(getResources().getColor(R.color.ywlogin_user_center_hint_text_color));
                    }

                    if (password.length() > 0) {
                        mPassWordDeleteIv.setVisibility(View.VISIBLE);
                    }

                } else {
                    mPassWordDeleteIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示密码
     */
    private void showPassword() {
        // Toggles between the visible-password and password variations of a text input type. It
        // updates mShowPassWord and the eye icon together, so the password watcher keeps choosing
        // the matching icon.
        if (!mShowPassWord) {
            mPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowPassWord = true;
            mShowPassWordIv.setImageResource(R.drawable.login_show_pwd_icon);
        } else {
            mPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowPassWord = false;
            mShowPassWordIv.setImageResource(R.drawable.login_hide_pwd_icon);
        }

        EditTextUtil.setSection(mPassWordEditText);
    }

    /**
     * 显示用户列表
     */
    private void displayAccountListView(boolean strDirectory) {
        // true only clears mIsAccountListShowing; hiding the list is left to the caller.
        if (strDirectory) {
            mIsAccountListShowing = false;
            return;
        }
        // Reads saved accounts directly from a new LoginModel, not through mPresenter.
        LoginModel accountDb = new LoginModel(LoginActivity.this);
        String strAccount = accountDb.getAccounts();
        String[] accounts;
        // A string with commas is split into entries, and blank input also goes through split. A
        // single non-blank account without commas becomes a one-element array.
        if (strAccount.contains(",") || StringUtil.isBlank(strAccount)) {
            accounts = strAccount.split(",");
        } else {
            accounts = new String[]{strAccount};
        }
        if (accounts != null && accounts.length != 0) {
            // At most five accounts are listed. For more, the first five are copied and the loop
            // stops after index 4; for example, seven accounts give entries 0 to 4.
            if (accounts.length > 5) {
                String[] accounts_five = new String[5];
                for (int i = 0; i < accounts.length; i++) {
                    accounts_five[i] = accounts[i];
                    if (i == 4) {
                        break;
                    }
                }
                initAdapter(accounts_five);
            } else {
                initAdapter(accounts);
            }
        }
    }

    /**
     * Builds a fresh adapter over the given entries, shows the list and sets
     * mIsAccountListShowing. This is the only place the flag becomes true.
     */
    private void initAdapter(String[] array) {
        mAccountListViewAdapter = new AccountListAdapter(LoginActivity.this, R.layout.ywlogin_account_login_choose, array);
        mAccountListView.setVisibility(View.VISIBLE);
        mAccountListView.setAdapter(mAccountListViewAdapter);
        mIsAccountListShowing = true;
    }

    /**
     * 设置下拉按钮的动画效果
     */
    private void setRotateAnimation(View imageView) {
        RotateAnimation rtt;
        // Each call flips mIsBottomArrowUp and turns the arrow half a turn about its centre over
        // 200 ms; setFillAfter keeps the end angle. Starting from false, the first call rotates
        // 180 to 0 and sets the flag true, and the next call rotates 0 to 180.
        if (mIsBottomArrowUp) {
            mIsBottomArrowUp = false;
            rtt = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            mIsBottomArrowUp = true;
            rtt = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        rtt.setFillAfter(true);
        rtt.setDuration(200);
        imageView.startAnimation(rtt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("onKeyDown", keyCode + "   ddd   ");

        // Back is intercepted only while the loading dialog is showing. It then dismisses the
        // dialog and unlocks the form through onQDLoginDialogDismiss without passing the key to
        // super. Any other key, or back with no dialog showing, takes the default path.
        if (keyCode != KeyEvent.KEYCODE_BACK || mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            return super.onKeyDown(keyCode, event);
        }

        onQDLoginDialogDismiss();
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the window focus change to Matrix's AppMethodBeat tracer after the normal
        // handling.
        AppMethodBeat.at(this, hasFocus);
    }
}
