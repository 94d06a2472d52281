/*
 * Presents the login entry screen and sends each chosen method (WeChat, QQ, phone auto-login, web
 * logins such as sina or alipay, or the more-options page) to its own flow, closing once a user is
 * logged in. onCreate picks one of two layouts, wires the QDLoginUtil callback, registers a
 * broadcast receiver and subscribes to the event bus, and onDestroy undoes each of these. Results
 * come back by several routes: the ILoginCallBack methods, onActivityResult for QQ, web and child
 * screens, the WXLOGIN and login-complete broadcasts, and bus event 201. Every close goes through
 * finish, which sets RESULT_OK or RESULT_CANCELED from QDUserManager's login state.
 */
package com.daltetix.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.abslistview.QDGridView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.event.QDRNEvent;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.callback.QQLoginCallBack;
import com.daltetix.login.callback.UnionLoginCallBack;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.DeviceReportStrategy;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.privacypolicy.PrivacyPolicyTextView;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.LoginRMUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDHttpUtils;
import com.daltetix.util.QDLoginUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.mix_stack.utils.StatusBarUtil;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener, QDLoginUtil.ILoginCallBack {


    /**
     * Login style codes kept in mLoginType and passed to TogetherStatistic; onCreate stores
     * LOGIN_MOBILE for the grid layout and LOGIN_MORE for the stub layout.
     */
    public static final int LOGIN_WECHAT = 0;
    public static final int LOGIN_QQ = 1;
    public static final int LOGIN_MOBILE = 2;//老版本登录
    public static final int LOGIN_MORE = 3;//新版本登录
    /**
     * Boolean intent extra read in onCreate and handed to isShouldShowNewLoginStyle.
     */
    public static final String INTENT_KEY_FORCE_NORMAL_LOGIN_STYLE = "force_normal_login_style";
    private QDLoginUtil mLoginUtil;


    private View mRlWeixinLogin;
    private View mRlQQLogin;
    private View mLLPhoneAutoLogin;
    private View mMore;
    private View mQuit;

    /**
     * Used only on the LOGIN_MORE branch of onCreate, where init and then loadImg are called on
     * it.
     */
    private NewLoginStyleWrapper mNewLoginStyleWrapper = new NewLoginStyleWrapper();

    private View mUnionLayout;
    private PrivacyPolicyTextView mPrivacyPolicyTv;
    private ViewStub mStub;
    private View mBg1;
    /**
     * Created on the first initGridView call and reused afterwards, so later calls only swap its
     * data.
     */
    private GridViewAdapter mGridAdapter;
    /**
     * onCreate overwrites this initial value with LOGIN_MOBILE or LOGIN_MORE before the first
     * statistics call reads it.
     */
    private int mLoginType = LOGIN_WECHAT;
    private View mLoginView;
    /**
     * Owns the loading dialog; showLoading and dismissLoading both go through it, and onDestroy
     * releases it.
     */
    private LoadingDialogDelegate mLoadingDelegate;
    private LoginPresenter mLoginPresenter;

    /**
     * Overridden with an empty body; orientation is set inside onCreate instead.
     */
    @Override
    protected void initScreenConfiguration() {
    }

    /**
     * 是否需要显示新版登录页面
     */
    private boolean isShouldShowNewLoginStyle(boolean forceNormalLoginStyle){
        // Both branches return false, so whatever the extra says, onCreate takes the grid layout
        // branch.
        if (forceNormalLoginStyle) {
            return false;
        } else {
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent is treated as no forcing.
        boolean forceNormalLoginStyle = intent != null ? intent.getBooleanExtra(INTENT_KEY_FORCE_NORMAL_LOGIN_STYLE, false) : false;
        // Set true here and false in onDestroy, so WelfareState knows while this screen is open.
        WelfareState.getInstance().setWelfareLoginShow(true);
        mLoginUtil = new QDLoginUtil(this);
        mLoginUtil.setCallBack(this);
        mLoadingDelegate = new LoadingDialogDelegate(this);
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attach(this);
        CosXLog.v("HXLogTag_Login", "QuickLoginActivity Yu1000 loginType: "
                + WelfareState.getInstance().getLoginType() + " receiveWelfare: " + WelfareState.getInstance().getHasReceiveWelfare());
        // The grid layout is used on information-flow devices or when the new style is off, the
        // stub layout otherwise; each branch sets its own orientation, status bar, content and
        // mLoginType.
        if (DeviceReportStrategy.isInformationFlowDevice() ||
                !isShouldShowNewLoginStyle(forceNormalLoginStyle)) {
            initScreenOrientation();
            setContentView(R.layout.activity_quick_login);
            StatusBarUtil.setTransparencyStatusBar(this);
            initView();
            initData();
            mLoginType = LOGIN_MOBILE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LightStatusBarUtils.setTranslucent(this, true);
            setFullScreen(this);
            setContentView(R.layout.activity_total_login2);
            mStub = findViewById(R.id.stub_login2);
            // The stub is inflated before initWelfareView, because that method looks its buttons
            // up inside mLoginView.
            mLoginView = mStub.inflate();
            initWelfareView();
            mNewLoginStyleWrapper.init(this);
            mNewLoginStyleWrapper.loadImg();
            mLoginType = LOGIN_MORE;
        }
        TogetherStatistic.statisticLogin(mLoginType);
        // The window is stretched to fill the screen in both directions after the layout is in
        // place.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Receiver and bus registration come last; onDestroy unregisters both.
        registerReceiver();
        BusProvider.getInstance().register(this);
    }

    /**
     * Returns true when the navigation bar is hidden. From Android P on it reads the vendor
     * setting named by getDeviceForceName: for VIVO and OPPO the secure value -1 (unset) falls
     * back to measuring the window, 0 means shown and anything else hidden; Nokia checks two
     * settings; other brands count as hidden when the global value is non-zero. Any exception
     * reports false. Below P, CommonUtil decides.
     */
    public static boolean isNavBarHide(Context context, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String brand = Build.BRAND;
                if (!TextUtils.isEmpty(brand) && (brand.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("OPPO"))) {
                    int close = Settings.Secure.getInt(context.getContentResolver(), getDeviceForceName(), -1);
                    if (close == -1) {
                        return !checkNavigationBarShow(context, activity.getWindow());
                    } else if (close == 0) {
                        return false;
                    } else {
                        return true;
                    }
                } else if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("Nokia")) {
                    // For Nokia, either swipe navigation being on or navigation_bar_can_hiden
                    // being non-zero counts as hidden.
                    return Settings.Secure.getInt(context.getContentResolver(), "swipe_up_to_switch_apps_enabled", 0) == 1 || Settings.System.getInt(context.getContentResolver(), "navigation_bar_can_hiden", 0) != 0;
                } else {
                    return Settings.Global.getInt(context.getContentResolver(), getDeviceForceName(), 0) != 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return !CommonUtil.isNavigationBarShow(activity);
    }

    /**
     * Maps the device brand to the settings key that holds its navigation bar state; an empty or
     * unlisted brand gets navigationbar_is_min. HUAWEI is matched ignoring case, HONOR only
     * exactly.
     */
    public static String getDeviceForceName() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) return "navigationbar_is_min";
        if (brand.equalsIgnoreCase("HUAWEI") || "HONOR".equals(brand)) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) return "navigation_gesture_on";
        else if (brand.equalsIgnoreCase("OPPO")) return "hide_navigationbar_enable";
        else if (brand.equalsIgnoreCase("samsung")) return "navigationbar_hide_bar_enabled";
        else if (brand.equalsIgnoreCase("Nokia")) {
            // Nokia's key depends on the SDK level: navigation_bar_can_hiden before P,
            // swipe_up_to_switch_apps_enabled from P on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return "navigation_bar_can_hiden";
            } else {
                return "swipe_up_to_switch_apps_enabled";
            }
        } else return "navigationbar_is_min";
    }

    /**
     * Compares the real display size with what the window shows. In landscape the bar counts as
     * shown when the content width differs from the real width, e.g. 2214 against 2340; in
     * portrait when the visible frame's bottom differs from the real height, e.g. 2268 against
     * 2400.
     */
    public static boolean checkNavigationBarShow(Context context, Window window) {
        boolean show;
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = window.getDecorView();
        Configuration conf = context.getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            show = (point.x != contentView.getWidth());
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            show = (rect.bottom != point.y);
        }
        return show;
    }

    /**
     * Looks the view up by id each time, so it works with whichever layout was inflated, and does
     * nothing when the view is absent or of another type.
     */
    private void refreshPrivacypolicyView() {
        View view = findViewById(R.id.tx_privacypolicy);
        if (view != null && (view instanceof PrivacyPolicyTextView)) {
            ((PrivacyPolicyTextView) view).refreshTextViewStyle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A loading dialog left up while another app handled the login is dismissed when this
        // screen comes back.
        dismissLoading();
        refreshPrivacypolicyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WelfareState.getInstance().setWelfareLoginShow(false);
        unregisterReceiver();
        // Clearing the callback keeps login results that arrive after destruction from calling
        // into this activity.
        mLoginUtil.setCallBack(null);
        QDLoginManager.getInstance().onDestroy();
        mLoadingDelegate.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * All close paths end here. Leaving the bus first means a later login event cannot call finish
     * again. The result follows the real login state, so even a quit after a successful login
     * reports RESULT_OK. The popup exit animation replaces the default transition.
     */
    @Override
    public void finish() {
        BusProvider.getInstance().unregister(this);
        boolean isLogin = QDUserManager.getInstance().isLogin();
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity finish isLogin: " + isLogin);
        if (isLogin) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
        overridePendingTransition(0, R.anim.popup_exit);
    }

    private void initView() {

        mUnionLayout = findViewById(R.id.union_login_container);
        mMore = findViewById(R.id.more);
        mQuit = findViewById(R.id.quit);
        mBg1 = findViewById(R.id.bg_1);
        mMore.setOnClickListener(this);
        mQuit.setOnClickListener(this);
        // Tapping the root area outside the card closes the screen the same way as quit.
        findViewById(R.id.root).setOnClickListener(this);

        mPrivacyPolicyTv = findViewById(R.id.tx_privacypolicy);

        // Styled only when the inflated layout contains the privacy view: 10dp text, the normal
        // and chosen icons, and a refresh.
        if (mPrivacyPolicyTv != null) {
            mPrivacyPolicyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(10.0f));
            mPrivacyPolicyTv.setLiftIcon(R.drawable.privacy_policy_icon_normal, R.drawable.privacy_policy_icon_chosen);
            mPrivacyPolicyTv.refreshTextViewStyle();
            // Tapping the agreement link closes this screen.
            mPrivacyPolicyTv.setOnClickAgreement(clicked -> finish());
        }

        // With the night setting at 1, the first background view is hidden.
        if(QDReaderUserSetting.getInstance().getSettingIsNight() == 1){
            mBg1.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the orientation the device is in at creation, keeping the screen in that
     * orientation afterwards.
     */
    private void initScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initWelfareView() {
        mPrivacyPolicyTv = findViewById(R.id.tx_privacypolicy);
        // On first launch without consent, a mask covers the page and the policy dialog opens;
        // agreeing removes the mask, and either answer refreshes the privacy text.
        if (PrivacyPolicyManager.getInstance().isFirst()) {
            if (!mPrivacyPolicyTv.getIsChosen()) {
                View view_mask = findViewById(R.id.view_mask);
                view_mask.setVisibility(View.VISIBLE);
                PrivacyPolicyManager.getInstance().showPrivacyPolicyDialog(this);
                PrivacyPolicyManager.getInstance().setPrivacyPolicyStateChangeListener(isAgree -> {
                    if (isAgree) {
                        view_mask.setVisibility(View.GONE);
                    }
                    refreshPrivacypolicyView();
                });
            }
        }
        // These buttons are looked up inside the inflated stub view rather than the activity root.
        mMore = mLoginView.findViewById(R.id.more);
        mMore.setOnClickListener(this);
        mQuit = mLoginView.findViewById(R.id.quit);
        mQuit.setOnClickListener(this);
        mRlWeixinLogin = mLoginView.findViewById(R.id.imgv_wechat);
        mRlWeixinLogin.setOnClickListener(this);
        mRlQQLogin = mLoginView.findViewById(R.id.imgv_qq);
        mRlQQLogin.setOnClickListener(this);
        mLLPhoneAutoLogin = mLoginView.findViewById(R.id.relati_login);
        mLLPhoneAutoLogin.setOnClickListener(this);
    }

    private void initData() {
        initGridView();
    }

    private void initGridView() {
        // One column per item and 70dp of width per item, so three items give a three-column grid
        // 210dp wide.
        List<UnionLoginItem> datas = mLoginUtil.getUnionLoginItems(getApplicationContext());
        QDGridView gridView = (QDGridView) mUnionLayout;
        if (mGridAdapter == null) {
            mGridAdapter = new GridViewAdapter();
            gridView.setAdapter(mGridAdapter);
        }

        gridView.setNumColumns(datas.size());
        gridView.setVerticalScrollBarEnabled(false);
        mGridAdapter.setDatas(datas);
        mGridAdapter.notifyDataSetChanged();

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = CommonUtil.dip2px(this, 70.0f) * datas.size();
        gridView.setLayoutParams(params);
        // LoginRMUtil receives the grid only after its width and data are set.
        LoginRMUtil.showLoginRM(this, gridView);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity onActivityResult WTLogin requestCode: "
                + requestCode + " resultCode: " + resultCode);
        // Results for requests 11101 and 10102 go to loginByQQ with qqLoginCallBack on OK; a
        // cancel dismisses the loading and shows the cancel text.
        if (requestCode == 11101 || requestCode == 10102) {
            if (resultCode == Activity.RESULT_OK) {
                QDLoginManager.getInstance().loginByQQ(requestCode, resultCode, data, qqLoginCallBack);
                // login_recommand records the method last started here: 0 for WeChat in wxLogin,
                // -1 for QQ, 2 for request 1000.
                QDConfig.getInstance().SetSetting("login_recommand", "-1");
            } else if (resultCode == RESULT_CANCELED) {
                dismissLoading();
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("ywKey");
                    String guid = data.getStringExtra("ywGuid");
                    if (mLoginUtil != null)
                        mLoginUtil.webLogin(result, Long.parseLong(guid));
                }
                QDConfig.getInstance().SetSetting("login_recommand", "2");
            } else if (resultCode == RESULT_CANCELED) {
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.login_cancel), Toast.LENGTH_LONG);
            }
        }

        // Requests 110 and 99, the latter used by onMoreClick for the more-login page, close this
        // screen on RESULT_OK.
        if (110 == requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
        if (99 == requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Bus event 201 closes the screen, but only when a user is logged in by then.
     */
    @Subscribe
    public void handleLoginEvent(QDRNEvent event) {
        if (null != event && event.getEventId() == 201) {
            if (QDUserManager.getInstance().isLogin()) {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The privacy check guards the WeChat, QQ and phone buttons; grid items are checked inside
        // LoginByUnionItem, and more, quit and root clicks always go through.
        if ((v.getId() == R.id.imgv_wechat || v.getId() == R.id.imgv_qq || v.getId() == R.id.relati_login)
                && !mPrivacyPolicyTv.getIsChosen()) {
            PrivacyPolicyManager.getInstance().showDisagreeToast(this);
            return;
        }
        switch (v.getId()) {
            case R.id.imgv_wechat:
                wxLogin();
                TogetherStatistic.statisticLoginClick(mLoginType, "wechat");
                break;
            case R.id.imgv_qq:
                QDLoginManager.getInstance().sendLoginReqToQQ(this, qqLoginCallBack);
                TogetherStatistic.statisticLoginClick(mLoginType, "qq");
                break;
            case R.id.relati_login:
                mLoginPresenter.loginByType("auto");
                TogetherStatistic.statisticLoginClick(mLoginType, "phone");
                break;
            case R.id.more:
                onMoreClick();
                break;
            // Closing by root or quit also records the close and posts a failed login result.
            case R.id.root:
            case R.id.quit:
                finish();
                TogetherStatistic.statisticLoginClose(mLoginType);
                LoginResultLiveData.getInstance().sendLoginInResult(false);
                break;
            case R.id.item_root:
                LoginByUnionItem((UnionLoginItem) v.getTag(R.id.item_root));
                break;
            default:
                break;
        }
    }

    private void onMoreClick() {
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity onMoreClick");
        Navigator.openMoreLogin(this, 99);
        finish();
    }

    /**
     * Keys mobile, weixin and qq reuse the button flows; any other key starts a web login with
     * type 1 for sina, 3 for alipay and 0 for the rest.
     */
    private void LoginByUnionItem(UnionLoginItem item) {
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity LoginByUnionItem UnionLoginItem.key: " + item.Key);
        if (!mPrivacyPolicyTv.getIsChosen()) {
            PrivacyPolicyManager.getInstance().showDisagreeToast(this);
            return;
        }
        if ("mobile".equals(item.Key)) {
            mLoginPresenter.loginByType("auto");
            TogetherStatistic.statisticLoginClick(mLoginType, "phone");
        } else if ("weixin".equals(item.Key)) {
            wxLogin();
            TogetherStatistic.statisticLoginClick(mLoginType, "wechat");
        } else if ("qq".equals(item.Key)) {
            QDLoginManager.getInstance().sendLoginReqToQQ(this, qqLoginCallBack);
            TogetherStatistic.statisticLoginClick(mLoginType, "qq");
        } else {
            int type = 0;
            if ("sina".equals(item.Key)) type = 1;
            else if ("alipay".equals(item.Key)) type = 3;
            YWLogin.webLogin(this, type, QDAppInfo.getInstance().getAuto(),
                    QDAppInfo.getInstance().getAutoTime());
        }

    }

    @Override
    public void onError(String message) {
        CosXLog.e("HXLogTag_Login", "QuickLoginActivity onError: " + message);
        dismissLoading();
        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(boolean isBind, int loginType) {
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity onSuccess finish: " + isBind + " loginType: " + loginType);
        setResult(RESULT_OK);
        QDLoginUtil.setSelectedSex();
        dismissLoading();
        if (isBind) finish();
    }

    @Override
    public void onMultiError() {
        CosXLog.e("HXLogTag_Login", "QuickLoginActivity onMultiError");
        dismissLoading();
    }

    @Override
    public void onDialogDismiss() {
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity onDialogDismiss");
        dismissLoading();
    }

    @Override
    public void onPublishMessage(String message) {
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity onPublishMessage message: " + message);
        dismissLoading();
        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    /**
     * Only logs the request; this screen shows no image code.
     */
    @Override
    public void showYZM(ImgValidateInterface ivi, String message, String sessionKey) {
        CosXLog.i("HXLogTag_Login", "QuickLoginActivity showYZM message: " + message + " sessionKey: " + sessionKey);


    }

    private void showLoading(String message) {
        mLoadingDelegate.showLoading(message);
    }

    private void dismissLoading() {
        mLoadingDelegate.dismissLoading();
    }

    /**
     * Both actions share one receiver. From Tiramisu on it is registered as not exported; before
     * that, senders need the package-scoped permission. A failure is logged instead of thrown.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.WXLOGIN");
        filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QuickLoginActivity registerReceiver Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, so the call is wrapped and failures
     * are only logged.
     */
    private void unregisterReceiver() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QuickLoginActivity unregisterReceiver Exception: " + Log.getStackTraceString(e));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CosXLog.i("HXLogTag_Login", "QuickLoginActivity onReceive action: " + intent.getAction());
            if ("android.intent.action.WXLOGIN".equals(intent.getAction())) {
                // ResultCode 0 with a code extra goes on to fetch the WeChat token with
                // unionLoginCallBack; a non-zero result dismisses the loading. A zero result
                // without a code changes nothing.
                int result = intent.getIntExtra("ResultCode", 0);
                CosXLog.i("HXLogTag_Login", "QuickLoginActivity ResultCode: " + result);
                if (result == 0) {
                    if (intent.hasExtra("code")) {
                        CosXLog.i("HXLogTag_Login", "QuickLoginActivity getWXLoginToken");
                        QDLoginManager.getInstance().getWXLoginToken(intent.getStringExtra("code"), unionLoginCallBack);
                    }
                } else {
                    dismissLoading();
                }
            }
            if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(intent.getAction())) {
                boolean isLogin = QDUserManager.getInstance().isLogin();
                CosXLog.i("HXLogTag_Login", "QuickLoginActivity com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE isLogin: " + isLogin);
                // Ignored when nobody is logged in or the screen is already finishing; otherwise
                // the React HTTP setup is initialised before closing.
                if (!isLogin || isFinishing()) {
                    return;
                }
                QDHttpUtils.initReactHttp();
                finish();
            }
        }
    };
    /**
     * onStart shows the loading dialog; onSuccess passes uin and skey on to qqLogin, whose result
     * comes back through this activity's ILoginCallBack methods.
     */
    QQLoginCallBack qqLoginCallBack = new QQLoginCallBack() {
        @Override
        public void onStart() {
            showLoading(getString(R.string.login_loading));
        }

        @Override
        public void onSuccess(String uin, String skey) {
            CosXLog.i("HXLogTag_Login", "QuickLoginActivity QQLoginCallBack onSuccess uin: " + uin);
            QDLoginUtil.setSelectedSex();
            mLoginUtil.qqLogin(uin, skey);
        }

        @Override
        public void onError(String msg, int ret) {
            CosXLog.e("HXLogTag_Login", "QuickLoginActivity QQLoginCallBack onError code: " + ret + " message: " + msg);
            dismissLoading();
            // The error toast carries the code in brackets, e.g. "msg(-1)", and uses the
            // qq_login_error text when msg is empty.
            if (!TextUtils.isEmpty(msg)) {
                QDToast.showAtCenter(getApplicationContext(), msg + "(" + ret + ")", Toast.LENGTH_LONG);
            } else {
                QDToast.showAtCenter(getApplicationContext(), getString(R.string.qq_login_error) + "(" + ret + ")", Toast.LENGTH_LONG);
            }
        }
    };

    private UnionLoginCallBack unionLoginCallBack = new UnionLoginCallBack() {
        @Override
        public void callback(int code, String msg) {
            CosXLog.i("HXLogTag_Login", "QuickLoginActivity UnionLoginCallBack callback code: " + code + " message: " + msg);
            dismissLoading();
            // Code 0 is a finished login and closes the screen, 1003 shows the waiting text, and
            // any other code shows msg.
            if (code == 0) {
                setResult(RESULT_OK);
                QDLoginUtil.setSelectedSex();
                finish();
            } else if (code == 1003) {
                QDToast.showAtCenter(getApplicationContext(), R.string.login_waitting_txt, Toast.LENGTH_LONG);
            } else {
                QDToast.showAtCenter(getApplicationContext(), msg, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onPublishMessage() {
            CosXLog.i("HXLogTag_Login", "QuickLoginActivity UnionLoginCallBack onPublishMessage");
            dismissLoading();
            QDToast.showAtCenter(getApplicationContext(), R.string.login_waitting_txt, Toast.LENGTH_SHORT);
        }

        @Override
        public void onWeixinLogin(String access_token, String openid) {
            CosXLog.i("HXLogTag_Login", "QuickLoginActivity UnionLoginCallBack onWeixinLogin openid: " + openid);
            // The WeChat token and openid go to QDLoginUtil, whose outcome arrives through
            // onSuccess or onError.
            mLoginUtil.weixinConnectLoginBySdk(access_token, openid);
        }

        @Override
        public void newRegisteredUser(boolean isNew) {

        }

        @Override
        public void clearPageCache() {
            // Clears the reader's page cache when the union login asks for it.
            QDRichPageCache.getInstance().clearCache();
        }
    };

    /**
     * Caches the three child views of a grid cell, stored as the cell's tag.
     */
    private class GridViewHolder {
        private View root;
        private ImageView imageView;
        private TextView nameView;
    }

    public class GridViewAdapter extends BaseAdapter {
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
            // Expects a position inside datas; getView reads the item's fields right after.
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnionLoginItem data = getItem(position);
            GridViewHolder holder;
            // A new cell is inflated and its views cached on first use; a recycled cell reuses the
            // holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(QuickLoginActivity.this).inflate(R.layout.union_login_gridview_item2, null);
                holder = new GridViewHolder();
                holder.root = convertView.findViewById(R.id.item_root);
                holder.imageView = (ImageView) convertView.findViewById(com.daltetix.login.R.id.image);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            // The item is stored on the root under item_root so onClick can read it back, and the
            // activity itself handles the click.
            holder.root.setTag(R.id.item_root, data);
            holder.imageView.setImageResource(data.resId);
            holder.root.setOnClickListener(QuickLoginActivity.this);
            holder.nameView.setText(data.Name);
            return convertView;
        }
    }

    /**
     * Loading shows before the checks; a missing or too old WeChat dismisses it and shows why.
     * After the request is sent, the answer arrives later as the WXLOGIN broadcast.
     */
    private void wxLogin() {
        showLoading(getString(R.string.login_loading));
        String error = null;
        WeiXinUtilInstance instance = new WeiXinUtilInstance();

        if (!instance.isInstalled(this)) {
            error = getString(com.daltetix.login.R.string.weixing_not_exisits);
        } else if (!instance.isVersionSupported(this)) {
            error = getString(com.daltetix.login.R.string.weixing_low_version);
        }

        if (error != null) {
            dismissLoading();
            QDToast.showAtCenter(getApplicationContext(), error, Toast.LENGTH_SHORT);
            return;
        }

        instance.sendLoginRequest(this);
        QDConfig.getInstance().SetSetting("login_recommand", "0");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports each window focus change to the Matrix trace.
        AppMethodBeat.at(this,hasFocus);

    }

}
