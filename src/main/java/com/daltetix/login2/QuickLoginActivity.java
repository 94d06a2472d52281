/*
 * Shows a full-window grid of third-party login choices and turns a tap into a login through the
 * chosen channel, closing with a result once the user is logged in. A tapped item is routed by its
 * key: a phone-number screen, a WeChat request whose code comes back through a local broadcast, a
 * QQ request whose answer returns through onActivityResult, or a web login for the other keys.
 * These channels hand their tokens to QDLoginUtil or QDLoginManager, whose callbacks dismiss the
 * loading dialog and then show an error or finish. onCreate must build mLoginUtil and
 * mLoadingDelegate before any callback can run, and onDestroy releases the receiver, the event-bus
 * subscription and the callbacks.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.daltetix.util.Navigator;
import com.daltetix.util.QDLoginUtil;
import com.daltetix.util.WeiXinUtilInstance;
import com.belveren.event.QDRNEvent;
import com.ixlefen.ywlogin.YWLogin;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing ILoginCallBack lets the logins that mLoginUtil runs for QQ, WeChat and the web
 * report back through onSuccess and onError below.
 */
public class QuickLoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {

    private static final String TAG = "QuickLoginActivity";
    private View mUnionLayout, mMore, mQuit;

    private LoadingDialogDelegate mLoadingDelegate;
    private GridViewAdapter mGridAdapter;

    private QDLoginUtil mLoginUtil;
    /**
     * Receives the WeChat authorization result. A missing ResultCode extra reads as 0, which
     * counts as success. A success that carries a "code" extra exchanges that code for a token
     * through unionLoginCallBack. Any other result code only drops the loading dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.WXLOGIN".equals(intent.getAction())) {
                Log.d(TAG, "onReceive: ");
                int resultCode = intent.getIntExtra("ResultCode", 0);
                if (resultCode == 0) {
                    if (intent.hasExtra("code")) {
                        String code = intent.getStringExtra("code");
                        QDLoginManager.getInstance().getWXLoginToken(code, unionLoginCallBack);
                    }
                } else {
                    dismissLoading();
                }
            }
        }
    };

    /**
     * Used both when the QQ request is sent and when loginByQQ handles the returned result. On
     * success the uin and skey go to mLoginUtil.qqLogin, so the loading dialog stays up until this
     * activity's own onSuccess or onError runs.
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
        public void onError(String msg, int errorCode) {
            dismissLoading();
            // The toast adds the code in parentheses, e.g. message "busy" with code -1 shows
            // "busy(-1)". An empty message falls back to the QQ error text.
            if (!TextUtils.isEmpty(msg))
                QDToast.showAtCenter(QuickLoginActivity.this, msg + "(" + errorCode + ")", Toast.LENGTH_SHORT);
            else
                QDToast.showAtCenter(QuickLoginActivity.this, getString(R.string.qq_login_error) + "(" + errorCode + ")", Toast.LENGTH_SHORT);
        }
    };

    /**
     * Handles the WeChat token exchange. onWeixinLogin passes the token to mLoginUtil for the
     * final login, and the other methods end the flow directly.
     */
    private QDLoginManager.UnionLoginCallBack unionLoginCallBack = new QDLoginManager.UnionLoginCallBack() {

        @Override
        public void callback(int code, String message) {
            dismissLoading();
            // Code 0 closes the screen, 1003 shows the waiting text, and any other code shows the
            // server's message.
            if (code == 0) {
                setResult(RESULT_OK);
                QDLoginUtil.setSelectedSex();
                finish();
            } else if (code == 1003) {
                QDToast.showAtCenter(QuickLoginActivity.this,
                        R.string.login_waitting_txt, Toast.LENGTH_LONG);
            } else {
                QDToast.showAtCenter(QuickLoginActivity.this, message, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onSuccess(String msgContent) {
            dismissLoading();
            setResult(RESULT_OK);
            QDLoginUtil.setSelectedSex();
            finish();
        }

        @Override
        public void onError(String msgContent) {
            dismissLoading();
            QDToast.showAtCenter(QuickLoginActivity.this,
                    msgContent, Toast.LENGTH_SHORT);
        }

        @Override
        public void onPublishMessage() {
            dismissLoading();
            QDToast.showAtCenter(QuickLoginActivity.this,
                    R.string.login_waitting_txt, Toast.LENGTH_SHORT);
        }

        @Override
        public void newRegisteredUser(boolean isNewRegist) {
        }

        @Override
        public void onWeixinLogin(String access_token, String msgContent) {
            mLoginUtil.weixinConnectLoginBySdk(access_token, msgContent);
        }

        @Override
        public void clearPageCache() {
            QDRichPageCache.getInstance().clearCache();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);

        // Sizes the window to the default display, so the clickable root, which finishes on tap,
        // covers the whole screen.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕
        p.height = d.getHeight();    //高度设置为屏幕
        getWindow().setAttributes(p);     //设置生效

        // initView must run before initData, because initGridView casts mUnionLayout, which
        // initView looks up.
        initView();
        initData();
        registerReceiver();
        BusProvider.getInstance().register(this);

        TogetherStatistic.statisticQuickLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen clears any loading dialog that a flow left open without
        // reporting back.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Detaches this activity from mLoginUtil, so results that arrive late are not delivered to
        // a destroyed screen.
        mLoginUtil.setCallBack(null);
        BusProvider.getInstance().unregister(this);
        QDLoginManager.getInstance().onDestroy();
        mLoadingDelegate.onDestroy();
    }

    @Override
    public void finish() {
        BusProvider.getInstance().unregister(this);
        boolean isLogin = QDUserManager.getInstance().isLogin();
        // The result depends on the login state at the moment of finishing and replaces any
        // earlier setResult. For example, a failed login that still closes the screen returns
        // RESULT_CANCELED.
        setResult(isLogin ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.finish();
        // Plays popup_exit as the closing animation, with no animation for the screen underneath.
        overridePendingTransition(0, R.anim.popup_exit);
    }

    private void initView() {
        mUnionLayout = findViewById(R.id.union_login_container);
        mMore = findViewById(R.id.more);
        mQuit = findViewById(R.id.quit);
        mMore.setOnClickListener(this);
        mQuit.setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }


    private void initData() {
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        mLoadingDelegate = new LoadingDialogDelegate(this);
        initGridView();
    }

    private void initGridView() {
        // The grid holds one row: the column count equals the item count, and the grid is 70dp
        // wide per item. For example, 4 items make it 280dp wide, converted to pixels by dip2px.
        // An empty list gives 0 columns and a width of 0.
        List<UnionLoginItem> data = mLoginUtil.getUnionLoginItems(getApplicationContext());
        QDGridView gridView = (QDGridView) mUnionLayout;
        // The adapter is created and attached only once; later calls only swap its data and
        // refresh it.
        if (mGridAdapter == null) {
            mGridAdapter = new GridViewAdapter();
            gridView.setAdapter(mGridAdapter);
        }
        gridView.setNumColumns(data.size());
        gridView.setVerticalScrollBarEnabled(false);
        mGridAdapter.setDatas(data);
        mGridAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int width = CommonUtil.dip2px(this, 70.0F);
        params.width = width * data.size();
        gridView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "WTLogin requestCode=" + requestCode + "  ;resultCode=" + resultCode);
        // Requests 11101 and 10102 pass the whole result to loginByQQ, which reports through
        // qqLoginCallBack. A cancel clears the loading dialog and shows a toast.
        if (requestCode == 11101 || requestCode == 10102) {
            if (resultCode == Activity.RESULT_OK) {
                QDLoginManager.getInstance().loginByQQ(requestCode, resultCode, data, qqLoginCallBack);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                dismissLoading();
                QDToast.showAtCenter(this, getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String ywKey = data.getStringExtra("ywKey");
                    String ywguid = data.getStringExtra("ywGuid");
                    if (mLoginUtil != null)
                        mLoginUtil.webLogin(ywKey, Long.parseLong(ywguid));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                QDToast.showAtCenter(this, getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        }

        // Request 110 comes from the mobile login screen started in LoginByUnionItem, and 99 from
        // onMoreClick. A success from either one closes this screen.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            finish();
        }
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * Event 201 closes the screen only when the user is logged in by then; any other event id is
     * ignored.
     */
    @Subscribe
    public void handleLoginEvent(QDRNEvent event) {
        if (event != null && event.getEventId() == 201) {
            if (QDUserManager.getInstance().isLogin()) {
                finish();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {

            case R.id.root:
                finish();
                break;
            case R.id.more:
                onMoreClick();
                break;
            case R.id.quit:
                finish();
                break;
            // All grid cells share the id item_root, and each carries its UnionLoginItem as a tag
            // that getView sets.
            case R.id.item_root:
                UnionLoginItem item = (UnionLoginItem) v.getTag(R.id.item_root);
                LoginByUnionItem(item);
                break;
        }
    }

    private void onMoreClick() {
        // Opens the full login screen with request 99 and then closes this screen right away.
        Navigator.openLogin(this, 99);
        finish();
    }

    ////////////////各种第三方的登录处理//////////////////
    private void LoginByUnionItem(UnionLoginItem item) {
        // Keys are compared as exact strings, so a key that matches none of the named ones goes to
        // the web login.
        if ("mobile".equals(item.Key)) {
            Intent intent = new Intent();
            intent.setClass(this, MobileLoginActivity.class);
            intent.putExtra("ScreenIndex", 1);
            startActivityForResult(intent, 110);
        } else if ("weixin".equals(item.Key)) {
            wxLogin();
        } else if ("qq".equals(item.Key)) {
            QDLoginManager.getInstance().sendLoginReqToQQ(this, qqLoginCallBack);
        } else {
            // The web login type comes from the key: sina gives 1, alipay gives 3, and any other
            // key gives 0.
            int type = 0;
            if ("sina".equals(item.Key))
                type = 1;
            else if ("alipay".equals(item.Key))
                type = 3;
            // Passes the auto-login values held in QDAppInfo along with the type.
            YWLogin.webLogin(this, type, QDAppInfo.getInstance().getAuto(), QDAppInfo.getInstance().getAutoTime());
        }
    }

    @Override
    public void onError(String msg) {
        Log.d(TAG, "onError: ");
        dismissLoading();
        QDToast.showAtCenter(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(boolean finish, int loginType) {
        Log.d(TAG, "onSuccess: ");
        setResult(Activity.RESULT_OK);
        QDLoginUtil.setSelectedSex();
        dismissLoading();
        if (finish) {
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
    public void onPublishMessage(String message) {
        Log.d(TAG, "onPublishMessage: ");
        dismissLoading();
        QDToast.showAtCenter(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showYZM(String showMsg) {
        Log.d(TAG, "showYZM: ");
    }

    private void showLoading(String msg) {
        mLoadingDelegate.showLoading(msg);
    }

    private void dismissLoading() {
        mLoadingDelegate.dismissLoading();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WXLOGIN");
        try {
            // From API 33 the receiver is registered as not exported. On earlier versions a sender
            // must hold the package-scoped permission named here. A registration failure is
            // logged, and no exception is raised.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            Log.d(TAG, "registerReceiver: ", e);
        }
    }

    private void unregisterReceiver() {
        try {
            // Unregistering a receiver that never registered throws IllegalArgumentException,
            // which is caught and logged here.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.d(TAG, "unregisterReceiver: ", e);
        }
    }

    private void wxLogin() {
        showLoading(getString(R.string.login_loading));
        WeiXinUtilInstance instance = new WeiXinUtilInstance();
        String error = null;
        // Checks that WeChat is installed before checking its version, so only the first failing
        // check is reported. When both pass, the request is sent and the answer arrives through
        // receiver.
        if (!instance.isInstalled(this))
            error = getString(R.string.weixing_not_exisits);
        else if (!instance.isVersionSupported(this))
            error = getString(R.string.weixing_low_version);
        if (error != null) {
            dismissLoading();
            QDToast.showAtCenter(this, error, Toast.LENGTH_SHORT);
            return;
        }
        instance.sendLoginRequest(this);
    }

    /**
     * An inner class, because each cell's click is handled by the activity's onClick.
     */
    public class GridViewAdapter extends BaseAdapter {
        private List<UnionLoginItem> datas;

        @Override
        public int getCount() {
            // A null list counts as 0 items, so getView is never called with a null item.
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
            GridViewHolder viewHolder;
            UnionLoginItem item = getItem(position);
            // New cells are inflated once and keep their looked-up views in a holder tag. Recycled
            // cells reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(QuickLoginActivity.this).inflate(R.layout.union_login_gridview_item2, null);
                viewHolder = new GridViewHolder();
                viewHolder.root = convertView.findViewById(R.id.item_root);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            // The item tag and listener are set on every bind, because a recycled cell may now
            // show a different item.
            viewHolder.root.setTag(R.id.item_root, item);
            viewHolder.imageView.setImageResource(item.resId);
            viewHolder.root.setOnClickListener(QuickLoginActivity.this);
            viewHolder.nameView.setText(item.Name);
            return convertView;
        }
    }

    /**
     * Holds a cell's views so a recycled cell skips findViewById.
     */
    private class GridViewHolder {
        private View root;
        private ImageView imageView;
        private TextView nameView;
    }
}
