/*
 * Shows the login entry screen and sends each chosen login method to its handler. Mobile and
 * account login open other screens, WeChat and QQ go through their SDK flows, and the other
 * providers go to a web login. Results come back by three routes: onActivityResult for the QQ and
 * web flows, the broadcast receiver for the WeChat code and a login-complete signal, and the
 * callbacks from QDLoginUtil and QDLoginManager. One loading dialog is opened when a QQ or WeChat
 * attempt starts, and most result paths close it. initData creates mLoginUtil and
 * mLoadingDelegate, so it must run before any of these are used.
 */
package com.daltetix.login2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.UnionLoginItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.widget.abslistview.QDGridView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.util.QDHttpUtils;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.util.WeiXinUtilInstance;
import com.belveren.event.LoginEvent;
import com.belveren.util.FastClickUtil;
import com.belveren.util.StatusBarUtil;
import com.ixlefen.ywlogin.YWLogin;

import java.util.List;

/**
 * Serves as the click listener for every button and grid cell, and as the ILoginCallBack that
 * mLoginUtil reports to.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {
    private static final String TAG = "LoginActivity";
    private View mMoreLayout;
    private View mMoreArrow;
    private View mMoreUnionLayout;
    private View mAccountLogin;
    private View mRegisterAccount;
    private View mAlipayLogin;
    private View mSinaLogin;
    private View mTitleBack;
    private View mUnionLayout;
    private QDLoginUtil mLoginUtil;
    private LoadingDialogDelegate mLoadingDelegate;

    /**
     * Handles the two actions added in registerReceiver. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.WXLOGIN".equals(intent.getAction())) {
                Log.d(TAG, "onReceive: ");
                // A missing ResultCode defaults to 0, so it counts as success and only the
                // presence of the code extra decides what happens.
                int resultCode = intent.getIntExtra("ResultCode", 0);
                switch (resultCode) {
                    case 0:
                        if (intent.hasExtra("code")) {
                            String code = intent.getStringExtra("code");
                            // The loading dialog stays up while the code is exchanged for a token.
                            // unionLoginCallBack closes it.
                            QDLoginManager.getInstance().getWXLoginToken(code, unionLoginCallBack);
                        }
                        // Returning skips the dismissLoading below, even when no code extra came,
                        // so the dialog stays shown until onResume or a callback closes it.
                        return;
                    default:
                        break;
                }
                // Any non-zero ResultCode reaches this line and closes the dialog without a
                // message.
                dismissLoading();
            }

            if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(intent.getAction())) {
                boolean mIsLogin = QDUserManager.getInstance().isLogin();
                // isFinishing keeps a repeated broadcast from finishing twice. No result is set
                // here, so the caller gets whatever was set before.
                if (mIsLogin && !isFinishing()) {
                    QDHttpUtils.initReactHttp();
                    finish();
                }
            }
        }
    };
    private GridViewAdapter mGridAdapter;
    /**
     * Used by both sendLoginReqToQQ and loginByQQ. onStart opens the dialog and onSuccess leaves
     * it open, because qqLogin reports back through this activity's ILoginCallBack methods, which
     * close it.
     */
    QDLoginManager.QQLoginCallBack qqLoginCallBack = new QDLoginManager.QQLoginCallBack() {
        @Override
        public void onStart() {
            showLoading(getString(R.string.login_loading));
        }

        @Override
        public void onSuccess(String uin, String skey) {
            Log.d(TAG, "onSuccess uin:" + uin);
            QDLoginUtil.setSelectedSex();
            mLoginUtil.qqLogin(uin, skey);
        }


        @Override
        public void onError(String error, int errorCode) {
            dismissLoading();

            // The error code is always appended. For example, error "failed" with code 5 shows
            // "failed(5)", and an empty error falls back to the qq_login_error text.
            if (!TextUtils.isEmpty(error)) {
                QDToast.showAtCenter(LoginActivity.this, error + "(" + errorCode + ")", Toast.LENGTH_SHORT);
            } else {
                QDToast.showAtCenter(LoginActivity.this, getString(R.string.qq_login_error) + "(" + errorCode + ")", Toast.LENGTH_SHORT);
            }
        }
    };
    /**
     * Receives the outcome of the WeChat token exchange started by the receiver.
     */
    private QDLoginManager.UnionLoginCallBack unionLoginCallBack = new QDLoginManager.UnionLoginCallBack() {
        @Override
        public void callback(int code, String msg) {
            dismissLoading();
            // Only code 0 sets RESULT_OK and finishes. Code 1003 shows the waiting text and any
            // other code shows msg, and in both of those cases the screen stays open.
            if (code == 0) {
                setResult(Activity.RESULT_OK);
                QDLoginUtil.setSelectedSex();
                LoginActivity.this.finish();
            } else if (code == 1003) {
                QDToast.showAtCenter(LoginActivity.this, R.string.login_waitting_txt, Toast.LENGTH_LONG);
            } else {
                QDToast.showAtCenter(LoginActivity.this, msg, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void newRegisteredUser(boolean isFirst) {

        }

        @Override
        public void onSuccess(String tips) {
            dismissLoading();
            setResult(Activity.RESULT_OK);
            QDLoginUtil.setSelectedSex();
            LoginActivity.this.finish();
        }

        @Override
        public void onError(String message) {
            dismissLoading();
            QDToast.showAtCenter(LoginActivity.this, message, Toast.LENGTH_SHORT);
            // Unlike callback with a non-zero code, this path closes the screen after showing the
            // message.
            LoginActivity.this.finish();
        }

        @Override
        public void onPublishMessage() {
            dismissLoading();
            QDToast.showAtCenter(LoginActivity.this, R.string.login_waitting_txt, Toast.LENGTH_SHORT);
        }

        @Override
        public void onWeixinLogin(String result, String openId) {
            // The dialog is not dismissed here; the login goes on in mLoginUtil, whose result
            // arrives through this activity's ILoginCallBack methods.
            mLoginUtil.weixinConnectLoginBySdk(result, openId);
        }

        @Override
        public void clearPageCache() {
            QDRichPageCache.getInstance().clearCache();
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(this);
        setStatsBarIconDark(true);
        setContentView(R.layout.activity_login);

        // Sizes the status_bar_padding view to the status bar height, so the layout starts below
        // the bar when drawn full screen.
        final int mStatusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams statusBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mStatusBarHeight);
        findViewById(R.id.status_bar_padding).setLayoutParams(statusBarParams);
        initView();
        // This must run before registerReceiver, because the receiver calls dismissLoading, which
        // needs mLoadingDelegate.
        initData();
        registerReceiver();
        TogetherStatistic.statisticLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog still shown when the activity comes back to the foreground,
        // including one opened just before leaving for QQ or WeChat.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Detaches this activity so a late login response does not call back into a destroyed
        // screen.
        mLoginUtil.setCallBack(null);
        // Posted on every destroy, whether or not a login succeeded.
        BusProvider.getInstance().post(new LoginEvent(-1));
        QDLoginManager.getInstance().onDestroy();
        mLoadingDelegate.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }


    private void initView() {
        mMoreLayout = findViewById(R.id.login_more_ll);
        mMoreArrow = findViewById(R.id.login_more_arrow);
        mAccountLogin = findViewById(R.id.account_login);
        mRegisterAccount = findViewById(R.id.register_account);
        mUnionLayout = findViewById(R.id.union_login_container);

        mMoreUnionLayout = findViewById(R.id.login_mode_more);
        mAlipayLogin = findViewById(R.id.login_alipay);
        mSinaLogin = findViewById(R.id.login_weibo);
        mTitleBack = findViewById(R.id.titleBack);


        mMoreLayout.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mRegisterAccount.setOnClickListener(this);
        mMoreUnionLayout.setOnClickListener(this);

        mAlipayLogin.setOnClickListener(this);
        mSinaLogin.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);

    }

    private void initData() {
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        mLoadingDelegate = new LoadingDialogDelegate(this);
        initGridView();
    }

    /**
     * Sets one column per login item and 100dp of width per item. For example, 3 items give 3
     * columns and a width of three times dip2px(100). An empty list gives a width of 0.
     */
    private void initGridView() {
        List<UnionLoginItem> unionLoginList = mLoginUtil.getUnionLoginItems(getApplicationContext());
        // This cast requires union_login_container to be a QDGridView in the layout.
        QDGridView gridView = (QDGridView) mUnionLayout;
        // The adapter is created and attached only once, so a later call just swaps the data and
        // refreshes it.
        if (mGridAdapter == null) {
            mGridAdapter = new GridViewAdapter();
            gridView.setAdapter(mGridAdapter);
        }

        gridView.setNumColumns(unionLoginList.size());
        mGridAdapter.setDatas(unionLoginList);
        mGridAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        lp.width = CommonUtil.dip2px(this, 100.0F) * unionLoginList.size();
        gridView.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "WTLogin requestCode=" + requestCode + "  ;resultCode=" + resultCode);
        // Only the QQ codes and 1000 are handled. Results for 99 from the register screen and 110
        // from the mobile screen match no branch and are ignored.
        if (requestCode == 11101 || requestCode == 10102) {// QQ 授权登录
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK and RESULT_CANCELED are acted on. Any other result code leaves
                // the loading dialog to onResume.
                QDLoginManager.getInstance().loginByQQ(requestCode, resultCode, data, qqLoginCallBack);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                dismissLoading();
                QDToast.showAtCenter(this, getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        } // 网页授权登录
        else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // ywGuid must parse as a long for webLogin to be called.
                    String ywKey = data.getStringExtra("ywKey");
                    String ywGuid = data.getStringExtra("ywGuid");
                    if (mLoginUtil != null)
                        mLoginUtil.webLogin(ywKey, Long.parseLong(ywGuid));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                QDToast.showAtCenter(this, getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.titleBack:
                onTitleBackClick();
                break;
            case R.id.login_more_ll:
                onMoreLayoutClick();
                break;
            case R.id.account_login:
                onAccountLoginClick();
                break;
            case R.id.register_account:
                onRegisterClick();
                break;
            case R.id.login_weibo:
                onSinaClick();
                break;
            case R.id.login_alipay:
                onAlipayClick();
                break;
            // Grid cells carry their UnionLoginItem under this id, set in GridViewAdapter.getView.
            case R.id.item_root:
                UnionLoginItem item = (UnionLoginItem) v.getTag(R.id.item_root);
                LoginByUnionItem(item);
                break;
        }
    }

    private void onAccountLoginClick() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
    }

    private void onRegisterClick() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 99);
    }

    private void onTitleBackClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onMoreLayoutClick() {
        if (!FastClickUtil.isFastClick()) {
            // The animation must start before the visibility flips, because setRotateAnimation
            // reads the current visibility to choose a direction.
            setRotateAnimation(mMoreArrow);
            int visibility = mMoreUnionLayout.getVisibility();
            if (visibility == View.VISIBLE) {
                // INVISIBLE keeps the panel's space in the layout, so other views do not shift
                // when it is hidden.
                mMoreUnionLayout.setVisibility(View.INVISIBLE);
            } else {
                mMoreUnionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onAlipayClick() {
        UnionLoginItem alipayItem = new UnionLoginItem("alipay", getString(R.string.alipay_login_title), R.drawable.charge_alipay_icon);
        LoginByUnionItem(alipayItem);
    }

    private void onSinaClick() {
        UnionLoginItem sinaItem = new UnionLoginItem("sina", getString(R.string.sina_login_title), R.drawable.login_sina_icon);
        LoginByUnionItem(sinaItem);
    }


    /**
     * Mobile, WeChat and QQ each have their own flow. For every other key, providerId is chosen:
     * sina gives 1, alipay gives 3, and any unknown key gives 0 before the web login starts.
     */
    private void LoginByUnionItem(UnionLoginItem item) {
        if ("mobile".equals(item.Key)) {
            Intent intent = new Intent();
            intent.setClass(this, MobileLoginActivity.class);
            intent.putExtra("ScreenIndex", 1);
            // Request code 110 matches no branch in onActivityResult, so this screen ignores the
            // mobile screen's result.
            startActivityForResult(intent, 110);
        } else if ("weixin".equals(item.Key)) {
            wxLogin();
        } else if ("qq".equals(item.Key)) {
            QDLoginManager.getInstance().sendLoginReqToQQ(this, qqLoginCallBack);
        } else {
            int providerId = 0;
            if ("sina".equals(item.Key)) {
                providerId = 1;
            } else if ("alipay".equals(item.Key)) {
                providerId = 3;
            }
            YWLogin.webLogin(this, providerId, QDAppInfo.getInstance().getAuto(), QDAppInfo.getInstance().getAutoTime());
        }
    }

    private void setRotateAnimation(View rotateView) {
        RotateAnimation ra;
        // A panel that is open rotates the arrow from 180 back to 0, and a closed one rotates it
        // from 0 to 180, both around the view's center.
        if (mMoreUnionLayout.getVisibility() == View.VISIBLE) {
            ra = new RotateAnimation(180f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            ra = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // setFillAfter keeps the final angle, so the arrow stays flipped after the 200 ms
        // animation ends.
        ra.setFillAfter(true);
        ra.setDuration(200);
        rotateView.startAnimation(ra);
    }


    @Override
    public void onError(String error) {
        Log.d(TAG, "onError: ");
        dismissLoading();
        QDToast.showAtCenter(this, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(boolean needBookList, int accountType) {
        Log.d(TAG, "onSuccess: ");
        setResult(Activity.RESULT_OK);
        QDLoginUtil.setSelectedSex();
        dismissLoading();

        if (needBookList) {
            finish();
        }
    }

    @Override
    public void onMultiError() {
        Log.d(TAG, "onMultiError: ");
        dismissLoading();
    }

    @Override
    public void onDialogDismiss() {
        Log.d(TAG, "onDialogDismiss: ");
        dismissLoading();
    }

    @Override
    public void onPublishMessage(String msg) {
        Log.d(TAG, "onPublishMessage: ");
        dismissLoading();
        QDToast.showAtCenter(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Only logs. This screen shows no image code, so the yzmImg value is dropped.
     */
    @Override
    public void showYZM(String yzmImg) {
        Log.d(TAG, "showYZM: ");
    }

    private void showLoading(String info) {
        mLoadingDelegate.showLoading(info);
    }

    private void dismissLoading() {
        mLoadingDelegate.dismissLoading();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WXLOGIN");
        intentFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        try {
            // From API 33 the receiver is marked not exported. Older versions limit senders with a
            // permission string built from the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            Log.d(TAG, "registerReceiver: ", e);
        }
    }

    private void unregisterReceiver() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.d(TAG, "unregisterReceiver: ", e);
        }
    }


    //微信登录
    private void wxLogin() {
        // The dialog opens first and is closed right away if WeChat is missing or too old.
        // Otherwise it stays up until the WXLOGIN broadcast or onResume.
        showLoading(getString(R.string.login_loading));
        WeiXinUtilInstance weiXinUtilInstance = new WeiXinUtilInstance();
        String unsupportTips = null;
        if (!weiXinUtilInstance.isInstalled(this)) {
            unsupportTips = getString(R.string.weixing_not_exisits);
        } else if (!weiXinUtilInstance.isVersionSupported(this)) {
            unsupportTips = getString(R.string.weixing_low_version);
        }
        if (unsupportTips != null) {
            dismissLoading();
            QDToast.showAtCenter(this, unsupportTips, Toast.LENGTH_SHORT);
        } else {
            weiXinUtilInstance.sendLoginRequest(this);
        }
    }


    /**
     * Caches the views of one grid cell so a recycled view skips the findViewById lookups.
     */
    private class GridViewHolder {
        private View root;
        private ImageView imageView;
        private TextView nameView;
    }

    /**
     * Holds the list passed to setDatas by reference. Callers must call notifyDataSetChanged after
     * a change, as initGridView does.
     */
    public class GridViewAdapter extends BaseAdapter {
        private List<UnionLoginItem> datas;

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        public void setDatas(List<UnionLoginItem> data) {
            datas = data;
        }

        @Override
        public UnionLoginItem getItem(int i) {
            // With no data, getCount returns 0, so the grid never asks for an item.
            return datas == null ? null : datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GridViewHolder holder;
            UnionLoginItem item = getItem(i);

            if (view == null) {
                // Inflating with a null parent means the item root's layout params are not taken
                // from the grid.
                view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.union_login_gridview_item, null);
                holder = new GridViewHolder();
                holder.root = view.findViewById(R.id.item_root);
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }
            // The item is stored under its own id key, apart from the holder tag on the cell, and
            // is reset on every bind so a recycled cell points at its current item.
            holder.root.setTag(R.id.item_root, item);
            holder.imageView.setImageResource(item.resId);

            // Every cell routes its clicks to onClick, which reads the item back from the
            // item_root tag.
            holder.root.setOnClickListener(LoginActivity.this);
            holder.nameView.setText(item.Name);
            return view;
        }
    }

}
