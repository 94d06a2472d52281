/*
 * Runs the login screen, which offers account login, registration and a grid of union login
 * options (phone, weixin, QQ and a web fallback), and closes once a login succeeds. Results come
 * back through several routes: QDLoginUtil's ILoginCallBack methods on this activity, the QQ and
 * union callbacks, onActivityResult for QQ and request 1000, and a broadcast receiver for the
 * weixin code and the login-complete action. The "login_recommand" setting records the method last
 * used and is read at start-up to decide which recommendation view gets decorated. Phone login is
 * handed to a LoginPresenter attached to this activity.
 */
package com.daltetix.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.widget.abslistview.QDGridView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.callback.QQLoginCallBack;
import com.daltetix.login.callback.UnionLoginCallBack;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.privacypolicy.PrivacyPolicyTextView;
import com.daltetix.util.LoginRMUtil;
import com.daltetix.util.QDHttpUtils;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.util.StatusBarUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;

import java.util.List;

/**
 * Also serves as the click listener for the account, register and back buttons and for every grid
 * cell.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {
    private View mYwAccountLogin;
    private View mAccountLogin;
    private View mRegisterAccount;
    private View mUnionLayout;
    private View mTitleBack;
    private PrivacyPolicyTextView mPrivacypolicyView;
    private LoginPresenter mLoginPresenter;
    private LoadingDialogDelegate mLoadingDelegate;
    private QDLoginUtil mLoginUtil;
    private GridViewAdapter mGridAdapter;
    private View mRectTop;
    private ImageView mLoginLogo;
    /**
     * Listens for two actions. It is registered at the end of onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            CosXLog.i("HXLogTag_Login", "LoginActivity onReceive action: " + intent.getAction());
            if ("android.intent.action.WXLOGIN".equals(intent.getAction())) {
                // A missing "ResultCode" extra reads as 0 and takes the success path, but a token
                // is requested only if a "code" extra is present. Any nonzero code just closes the
                // loader.
                int code = intent.getIntExtra("ResultCode", 0);
                CosXLog.i("HXLogTag_Login", "LoginActivity getWXLoginToken ResultCode: " + code);
                if (code == 0) {
                    if(intent.hasExtra("code")) {
                        CosXLog.i("HXLogTag_Login", "LoginActivity getWXLoginToken code: " + intent.getStringExtra("code"));
                        // The exchange reports to unionLoginCallBack, which may call onWeixinLogin
                        // to finish the account login and later callback with the outcome.
                        QDLoginManager.getInstance().getWXLoginToken(intent.getStringExtra("code"), unionLoginCallBack);
                    }
                } else {
                    dismissLoading();
                }
            }
            // Fires for logins that complete elsewhere. The screen closes only if the user manager
            // reports a login and the activity is not already finishing, and the HTTP layer is set
            // up again first.
            if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(intent.getAction())) {
                boolean isLogin = QDUserManager.getInstance().isLogin();
                CosXLog.i("HXLogTag_Login", "LoginActivity com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE isLogin: " + isLogin);
                if (isLogin && !LoginActivity.this.isFinishing()) {
                    QDHttpUtils.initReactHttp();
                    LoginActivity.this.finish();
                }
            }
        };
    };

    //QQ登录结果监听
    QQLoginCallBack qqLoginCallBack = new QQLoginCallBack() {
        @Override
        public void onStart() {
            showLoading(getString(R.string.login_loading));
        }
        @Override
        public void onSuccess(String openid, String access_token) {
            CosXLog.i("HXLogTag_Login", "LoginActivity QQLoginCallBack onSuccess uin: " + openid);
            QDLoginUtil.setSelectedSex();
            mLoginUtil.qqLogin(openid, access_token);
        }
        @Override
        public void onError(String message, int code) {
            CosXLog.e("HXLogTag_Login", "LoginActivity QQLoginCallBack onError code: " + code + " message: " + message);
            dismissLoading();
            // Unlike the union callback, a toast is shown even with an empty message, using the
            // generic QQ error text plus the code.
            if(!TextUtils.isEmpty(message)){
                QDToast.showAtCenter(getApplicationContext(), message + "(" + code + ")", Toast.LENGTH_SHORT);
            }else{
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.qq_login_error) + "(" + code + ")", Toast.LENGTH_SHORT);
            }
        }
    };
    //微信/微博监听
    private UnionLoginCallBack unionLoginCallBack = new UnionLoginCallBack() {
        // The loader is dismissed before any branch. Code 0 sets RESULT_OK and closes the screen.
        // For other codes an empty message shows nothing, except 1003, which always shows the
        // waiting text.
        public void callback(final int code, final String message) {
            CosXLog.i("HXLogTag_Login", "LoginActivity UnionLoginCallBack callback code: " + code + " message: " + message);
            dismissLoading();
            if (code == 0) {
                LoginActivity.this.setResult(RESULT_OK);
                QDLoginUtil.setSelectedSex();
                LoginActivity.this.finish();
                return;
            }
            if (code == 1003) {
                QDToast.showAtCenter(LoginActivity.this.getApplicationContext(), R.string.login_waitting_txt, Toast.LENGTH_LONG);
            } else if (!TextUtils.isEmpty(message)) {
                QDToast.showAtCenter(LoginActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG);
            }
        }
        // Turns the weixin token into an account login. Its result arrives through the
        // ILoginCallBack methods below.
        public void onWeixinLogin(String access_token, String openid) {
            CosXLog.i("HXLogTag_Login", "LoginActivity UnionLoginCallBack onWeixinLogin openid: " + openid);
            LoginActivity.this.mLoginUtil.weixinConnectLoginBySdk(access_token, openid);
        }
        public void newRegisteredUser(boolean isNewRegisteredUser) {
        }
        public void clearPageCache() {
            QDRichPageCache.getInstance().clearCache();
        }
        public void onPublishMessage() {
            CosXLog.i("HXLogTag_Login", "LoginActivity UnionLoginCallBack onPublishMessage");
            LoginActivity.this.dismissLoading();
            QDToast.showAtCenter(LoginActivity.this.getApplicationContext(), R.string.login_waitting_txt, Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CosXLog.i("HXLogTag_Login", "LoginActivity onCreate");
        super.onCreate(savedInstanceState);
        setFullScreen(this);
        setStatsBarIconDark(true);
        setContentView(R.layout.activity_login);
        //顶部留出状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Sizes the placeholder view to the status bar height, so content starts below the bar on
        // a full-screen window.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        findViewById(R.id.status_bar_padding).setLayoutParams(params);
        this.mLoginPresenter = new LoginPresenter();
        this.mLoginPresenter.attach(this);
        this.initView();
        this.initData();
        this.registerReceiver();
        TogetherStatistic.statisticLogin(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loader left open while the user was in another app, such as during QQ or
        // weixin authorisation, and restyles the privacy text.
        dismissLoading();
        if (mPrivacypolicyView != null) {
            mPrivacypolicyView.refreshTextViewStyle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the QDLoginUtil callback keeps late login results from reaching a destroyed
        // activity.
        unregisterReceiver();
        mLoginUtil.setCallBack(null);
        QDLoginManager.getInstance().onDestroy();
        mLoadingDelegate.onDestroy();
    }

    private void initView() {
        this.mYwAccountLogin = this.findViewById(R.id.login_mode_yw_account);
        this.mAccountLogin = this.findViewById(R.id.account_login);
        this.mRegisterAccount = this.findViewById(R.id.register_account);
        this.mUnionLayout = this.findViewById(R.id.union_login_container);
        this.mTitleBack = this.findViewById(R.id.titleBack);
        mPrivacypolicyView = this.findViewById(R.id.tx_privacypolicy);
        mRectTop = this.findViewById(R.id.rect_top);
        mLoginLogo =  this.findViewById(R.id.login_logo);
        this.mAccountLogin.setOnClickListener(this);
        this.mRegisterAccount.setOnClickListener(this);
        this.mTitleBack.setOnClickListener(this);

        // Values written by this code are "-1" (QQ), "0" (weixin), "1" (phone, written by
        // LoginPresenter) and "2" (request 1000). The first three decorate the union grid, "2"
        // decorates the web-login view, and any other number decorates nothing.
        String loginType = QDConfig.getInstance().GetSetting("login_recommand", "");
        if (!TextUtils.isEmpty(loginType)) {
            int type = Integer.parseInt(loginType);
            CosXLog.i("HXLogTag_Login", "LoginActivity initView loginType: " + type);
            switch (type) {
                case -1:
                case 0:
                case 1:
                    LoginRMUtil.showLoginRM(this, mUnionLayout);
                    break;
                case 2:
                    LoginRMUtil.showLoginMore(type, this, mYwAccountLogin);
                    break;
            }
        }
        // In night mode the top rectangle is hidden and the logo swaps to its night drawable.
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            mRectTop.setVisibility(View.GONE);
            mLoginLogo.setImageResource(R.drawable.ic_bg_login_logo_night);
        }
    }

    private void initData() {
        // This activity becomes the callback for every login started through mLoginUtil.
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        mLoadingDelegate = new LoadingDialogDelegate(this);
        initGridView();
    }

    /**
     * Lays the grid out as a single row, with one column per item and 100dp per column. For
     * example, 3 items give 3 columns and a width of 300dp converted to pixels. The adapter is
     * created only once, so calling this again just swaps in new data.
     */
    private void initGridView() {
        List<UnionLoginItem> nameList = mLoginUtil.getUnionLoginItems(getApplicationContext());
        final QDGridView gridView = ((QDGridView) mUnionLayout);
        if (null == mGridAdapter) {
            mGridAdapter = new GridViewAdapter();
            gridView.setAdapter(mGridAdapter);
        }
        gridView.setNumColumns(nameList.size());
        mGridAdapter.setDatas(nameList);
        mGridAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = CommonUtil.dip2px(this, 100) * nameList.size();
        gridView.setLayoutParams(params);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CosXLog.i("HXLogTag_Login", "LoginActivity WTLogin requestCode: " + requestCode + " resultCode: " + resultCode);
        // Both QQ request codes send an OK result to QDLoginManager with qqLoginCallBack and
        // record "-1". A cancel closes the loader that qqLoginCallBack.onStart showed.
        if (requestCode == 11101 || requestCode == 10102) {
            if (resultCode == -1) {
                //使用QQ登录
                QDLoginManager.getInstance().loginByQQ(requestCode, resultCode, data, qqLoginCallBack);
                QDConfig.getInstance().SetSetting("login_recommand", "-1");
            } else if (resultCode == 0) {
                //取消QQ登录
                dismissLoading();
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        } else if (requestCode == 1000) {
            if (resultCode == -1) {
                if (data != null) {
                    String key = data.getStringExtra("ywKey");
                    String guid = data.getStringExtra("ywGuid");
                    if (mLoginUtil != null) {
                        mLoginUtil.webLogin(key, Long.parseLong(guid));
                    }
                }
                QDConfig.getInstance().SetSetting("login_recommand", "2");
            } else if (resultCode == 0) {
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        }
    }

    public void onClick(View view) {
        // Grid cells all share the item_root id. The UnionLoginItem that getView stored under that
        // tag tells them apart.
        switch (view.getId()) {
            case R.id.account_login:
                onAccountLoginClick();
                TogetherStatistic.statisticLoginClick(1, "welvitec");
                break;
            case R.id.item_root:
                LoginByUnionItem((UnionLoginItem) view.getTag(R.id.item_root));
                break;
            case R.id.register_account:
                onRegisterClick();
                TogetherStatistic.statisticLoginRegister(1);
                break;
            case R.id.titleBack:
                onTitleBackClick();
                TogetherStatistic.statisticLoginClose(1);
                break;
        }
    }

    /**
     * Started without a result code. Completion is detected by the login-complete broadcast
     * instead.
     */
    private void onAccountLoginClick() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
    }

    private void onRegisterClick() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Request code 99 has no branch in onActivityResult here.
        startActivityForResult(intent, 99);
    }

    /**
     * Reports a failed login to LiveData observers after finishing. The system back path in
     * onBackPressed sends the same false result.
     */
    private void onTitleBackClick() {
        setResult(RESULT_CANCELED);
        finish();
        LoginResultLiveData.getInstance().sendLoginInResult(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginResultLiveData.getInstance().sendLoginInResult(false);
    }

    private void LoginByUnionItem(UnionLoginItem item) {
        CosXLog.i("HXLogTag_Login", "LoginActivity LoginByUnionItem UnionLoginItem.key: " + item.Key);
        // No union login of any kind starts until the privacy policy checkbox is chosen. Otherwise
        // only a toast is shown.
        if (!mPrivacypolicyView.getIsChosen()) {
            PrivacyPolicyManager.getInstance().showDisagreeToast(LoginActivity.this);
            return;
        }

        if ("mobile".equals(item.Key)) {
            //手机登录
            mLoginPresenter.loginByType("auto");
            TogetherStatistic.statisticLoginClick(1, "phone");
        } else if ("weixin".equals(item.Key)) {
            //微信登录
            wxLogin();
            TogetherStatistic.statisticLoginClick(1, "wechat");
        } else if ("qq".equals(item.Key)) {
            //QQ登录
            QDLoginManager.getInstance().sendLoginReqToQQ(this, qqLoginCallBack);
            TogetherStatistic.statisticLoginClick(1, "qq");
        } else { //其他登录
            // Any key not matched above, including null, falls through to the web login.
            YWLogin.webLogin(this, 0, QDAppInfo.getInstance().getAuto(), QDAppInfo.getInstance().getAutoTime());
        }
    }

    /**
     * Called by QDLoginUtil. An empty message only closes the loader.
     */
    public void onError(String message) {
        CosXLog.e("HXLogTag_Login", "LoginActivity onError message: " + message);
        dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            QDToast.showAtCenter(this.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * RESULT_OK is set whatever the flag, but the screen closes only when finish is true.
     */
    public void onSuccess(boolean finish, int type) {
        CosXLog.i("HXLogTag_Login", "LoginActivity onSuccess finish: " + finish + " loginType: " + type);
        setResult(RESULT_OK);
        QDLoginUtil.setSelectedSex();
        dismissLoading();
        if (finish) {
            finish();
        }
    }

    public void onMultiError() {
        CosXLog.e("HXLogTag_Login", "LoginActivity onMultiError");
        dismissLoading();
    }

    public void onDialogDismiss() {
        CosXLog.i("HXLogTag_Login", "LoginActivity onDialogDismiss");
        dismissLoading();
    }

    public void onPublishMessage(String message) {
        CosXLog.i("HXLogTag_Login", "LoginActivity onPublishMessage message: " + message);
        dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only logs the request. No image check is shown from here.
     */
    public void showYZM(ImgValidateInterface imgValidateInterface, String url, String ssid) {
        CosXLog.i("HXLogTag_Login", "LoginActivity showYZM url: " + url + " sessionKey: " + ssid);
    }

    /**
     * The message argument is ignored, so the loader always gets an empty string.
     */
    private void showLoading(String message) {
        mLoadingDelegate.showLoading("");
    }

    private void dismissLoading() {
        mLoadingDelegate.dismissLoading();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WXLOGIN");
        filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        try {
            // Below API 33, delivery is limited to senders holding a permission named after this
            // package. If registration throws, the error is only logged and broadcast results
            // never arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "LoginActivity registerReceiver: " + Log.getStackTraceString(e));
        }
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that failed to register throws, so the error is only logged.
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "LoginActivity unregisterReceiver: " + Log.getStackTraceString(e));
        }
    }

    /**
     * 点击微信登录按钮
     */
    private void wxLogin() {
        // The loader is shown first and dismissed again on either check failure. The installed
        // check runs before the version check, so at most one message appears. The outcome returns
        // as a WXLOGIN broadcast to the receiver, and "0" is recorded only once the request is
        // sent.
        showLoading(getString(R.string.login_loading));
        WeiXinUtilInstance weiXinUtilInstance = new WeiXinUtilInstance();
        String errorMessage = null;
        if (!weiXinUtilInstance.isInstalled(LoginActivity.this)) {//微信尚未安装等
            errorMessage = getString(R.string.weixing_not_exisits);
        } else if (!weiXinUtilInstance.isVersionSupported(LoginActivity.this)) {//微信版本低于最低要求
            errorMessage = getString(R.string.weixing_low_version);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            QDToast.showAtCenter(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            CosXLog.i("HXLogTag_Login", "LoginActivity wxLogin message: " + errorMessage);
            dismissLoading();
            return;
        }
        weiXinUtilInstance.sendLoginRequest(LoginActivity.this);
        QDConfig.getInstance().SetSetting("login_recommand", "0");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes to Matrix's AppMethodBeat tracer.
        AppMethodBeat.at(this, hasFocus);
    }

    /**
     * 联合登录方式的网格适配器
     */
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Null until setDatas is called, and getCount reports 0 until then.
         */
        private List<UnionLoginItem> datas;

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        public void setDatas(List<UnionLoginItem> datas) {
            this.datas = datas;
        }

        @Override
        public UnionLoginItem getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnionLoginItem item = getItem(position);
            GridViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.union_login_gridview_item, null);
                holder = new GridViewHolder();
                holder.root = convertView.findViewById(R.id.item_root);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            holder.root.setTag(R.id.item_root, item);
            holder.imageView.setImageResource(item.resId);
            holder.root.setOnClickListener(LoginActivity.this);
            holder.nameView.setText(item.Name);
            return convertView;
        }
    }

    /**
     * Caches the row's subviews so a recycled row needs no repeated findViewById calls.
     */
    private class GridViewHolder {
        private View root;
        private ImageView imageView;
        private TextView nameView;
    }
}
