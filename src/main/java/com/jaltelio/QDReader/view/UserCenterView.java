/*
 * Builds the account screen as a pull-to-refresh view that wraps a scroll view holding the
 * user-center layout; each constructor binds every sub-view, click target and the ad slot. A
 * refresh through setRefreshingSuper either requests user data in the background or falls back to
 * the visitor layout. handleMessage takes message 1027 with a JSON reply and fills the name,
 * ticket counts, balance and message bubble through bindUserInfo. Most clicks go through the host
 * BaseActivity: they prompt login when signed out and otherwise open pages or activities. Changing
 * the avatar runs camera permission, camera capture (106), the image screen (105) and upload
 * through onRequestPermissionsResult and onActivityResult, all using the same head-image temp
 * path.
 */
package com.jaltelio.QDReader.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.CheckInCallback;
import com.jaltelio.QDReader.ImageScanActivity;
import com.jaltelio.QDReader.MoreActivity;
import com.jaltelio.QDReader.UpDateActivity;
import com.jaltelio.QDReader.XYMessageActivity;
import com.jaltelio.QDReader.components.api.AvatarApi;
import com.jaltelio.QDReader.components.api.CheckInManager;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.components.api.UserInfoCallback;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.MessageHandler;
import com.jaltelio.QDReader.framework.core.io.DiskUtil;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.view.dialog.PhotoPopup;
import com.daltetix.widget.QDBubbleView;
import com.daltetix.util.FastClickUtil;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.widget.QDScrollView;
import com.jaltelio.QDReader.widget.QDSmallDots;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.CircleProgressBar;

import androidx.core.app.ActivityCompat;

import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback for background replies and its own click listener for every
 * tappable row, so both dispatch on an id: msg.what in handleMessage and v.getId() in onClick.
 */
public class UserCenterView extends QDRefreshRecyclerView implements Handler.Callback, View.OnClickListener {

    private TextView userNameTextView;
    private TextView chargeTextView;
    private TextView loginTxv;
    private RelativeLayout settingLayout;
    private RelativeLayout loginLayout;
    private LinearLayout topLoginLayout;
    private LinearLayout loginLayoutRoot;
    private TextView loginTxt;
    private RelativeLayout moneyLayout;
    private RelativeLayout xiaoshuobiLayout;
    private LinearLayout yuepiaoLayout;
    private LinearLayout tuijianpiaoLayout;
    private QDImageView yuepiaoArrow;
    private QDImageView tuijianpiaoArrow;
    private LinearLayout moneyCountLayout;
    private TextView moneyCountTag;
    private TextView vipLevelTxv;
    private TextView monthTicketTxv;
    private TextView tuijianTicketTxv;
    private QDBubbleView msgCountBubble;
    private View messageNotifyIcon;
    private TextView xianmianCountTag;
    private AdView adView;
    private TextView walloffInfoTxt;
    private QDScrollView scrollView;
    private RelativeLayout zuojiaCenterLayout;
    private QDSmallDots xzCheckNotifyIcon;
    QDImageView userIcon;
    JSONObject userInfo;
    MessageHandler viewBinder;
    /**
     * Starts at 1 and is overwritten from HeadImageStatus on each logged-in bind, where a missing
     * key gives 0.
     */
    int headImageStatus = 1;
    BaseActivity baseActivity;
    /**
     * Created once per view and registered in bindViews, so every pull-to-refresh gesture goes to
     * the same RefreshCallback bound to this view.
     */
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshCallback(this);
    private LinearLayout xianmianjuanLayout;
    private PhotoPopup photoPopup;
    /**
     * Receives the reply of the UserApi.getUserInfo call that setRefreshingSuper makes when the
     * user is logged in.
     */
    UserInfoCallback userInfoCallback = new UserInfoResponseHandler(this);
    BroadcastReceiver messageReceiver = new MessageReceiver(this);
    private RelativeLayout xzLayout;
    private CircleProgressBar loadingBar;
    private View lineUnderLogin;
    /**
     * Wall-clock time of the most recent logged-in refresh, set just before the requests go out.
     */
    long loginTime;
    /**
     * Optional; every use checks it for null, so the screen works when no check-in callback was
     * set.
     */
    private CheckInCallback updateCheckInCallback;
    RefreshListener2 externalRefreshListener;

    /**
     * Handles only request code 777, the code bindScrollListener uses for the camera permission; a
     * grant (value 0, PERMISSION_GRANTED) calls bindScrollListener again, which now passes the
     * check and opens the camera.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 777) {
            // An empty grantResults array, which Android gives when the request is interrupted,
            // counts as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                //权限没问题
                bindScrollListener();
            } else {
                QDToast.show(baseActivity, R.string.no_camera_permission,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Only stores the listener in externalRefreshListener; nothing else in this view reads it.
     */
    public void setmRefreshListener(final RefreshListener2 mRefreshListener) {
        externalRefreshListener = mRefreshListener;
    }

    public UserCenterView(Context context) {
        super(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException; every later
        // login, navigation and toast call goes through it.
        baseActivity = (BaseActivity) context;
        // Runs only after super(...), so every findViewById in bindViews looks through the content
        // the parent class set up.
        bindViews();
        QDLog.d("UserCenterView  构造方法1  ");
    }

    public UserCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseActivity = (BaseActivity) context;
        bindViews();
        QDLog.d("UserCenterView  构造方法2  ");
    }

    public UserCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseActivity = (BaseActivity) context;
        bindViews();
        QDLog.d("UserCenterView  构造方法3  ");
    }

    /**
     * Inflates the layout only the first time; later calls return the cached scrollView, so the
     * sub-views found by bindViews are never replaced by a second copy.
     */
    @Override
    protected View getChildView(Context context) {
        if (scrollView == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.usercenter_view, null);
            scrollView = new QDScrollView(context);
            // Reads the API level from the string form Build.VERSION.SDK; 9 is Gingerbread, the
            // first level with setOverScrollMode.
            if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
                setOverScrollEnabled();
            }
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(view);
        }
        return scrollView;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setOverScrollEnabled() {
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Order matters: viewBinder and every view must exist before bindClickListeners and bindAd
     * touch them, or those calls hit null fields.
     */
    private void bindViews() {
        viewBinder = new MessageHandler(this);

        userIcon = (QDImageView) findViewById(R.id.mUserIcon);
        userIcon.initDefaults();
        // The same drawable is given for both default slots, so the portrait placeholder shows
        // until an avatar URL loads.
        userIcon.setDefaultImages(R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
        userNameTextView = (TextView) findViewById(R.id.mUserNameTextView);


        settingLayout = (RelativeLayout) findViewById(R.id.setting_layout);

        loginTxv = (TextView) findViewById(R.id.mLoginTxv);
        lineUnderLogin = findViewById(R.id.mLineUnderLoginTxv);
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        topLoginLayout = (LinearLayout) findViewById(R.id.mTopLoginLayout);
        loginLayoutRoot = (LinearLayout) findViewById(R.id.login_layout_root);
        loginTxt = (TextView) findViewById(R.id.login_txt);

        moneyLayout = (RelativeLayout) findViewById(R.id.money_layout);
        zuojiaCenterLayout = (RelativeLayout) findViewById(R.id.zuojia_center_layout);
        xzLayout = (RelativeLayout) findViewById(R.id.xz_layout);
        xiaoshuobiLayout = (RelativeLayout) findViewById(R.id.xiaoshuobi_layout);
        yuepiaoLayout = (LinearLayout) findViewById(R.id.yuepiao_layout);
        xianmianjuanLayout = (LinearLayout) findViewById(R.id.xianmianjuan_layout);
        tuijianpiaoLayout = (LinearLayout) findViewById(R.id.tuijianpiao_layout);
        yuepiaoArrow = (QDImageView) findViewById(R.id.yuepiao_jiantou);
        tuijianpiaoArrow = (QDImageView) findViewById(R.id.tuijianpiao_jiantou);
        moneyCountLayout = (LinearLayout) findViewById(R.id.money_count_layout);
        moneyCountTag = (TextView) findViewById(R.id.money_count_tag);
        vipLevelTxv = (TextView) findViewById(R.id.huiyuan_level_txv);
        chargeTextView = (TextView) findViewById(R.id.mChargeTextView);

        monthTicketTxv = (TextView) findViewById(R.id.usercenter_month_ticket);
        tuijianTicketTxv = (TextView) findViewById(R.id.usercenter_tuijian_ticket);
        xianmianCountTag = (TextView) findViewById(R.id.xianmian_count_tag);
        msgCountBubble = (QDBubbleView) findViewById(R.id.msg_count);
        xzCheckNotifyIcon = (QDSmallDots) findViewById(R.id.xz_check_notify_icon);
        messageNotifyIcon = findViewById(R.id.message_notify_icon);
        loadingBar = (CircleProgressBar) findViewById(R.id.loading_bar);

        walloffInfoTxt = (TextView) findViewById(R.id.walloffer_info_txt);

        // The progress bar starts hidden; nothing in this view shows it again.
        loadingBar.setShowArrow(true);
        loadingBar.setVisibility(GONE);
        setOnRefreshListener(refreshListener);
        bindClickListeners();
        bindAd();
    }

    /**
     * Finds the ad view once, then on every call resets its slot name to userCenterAd and loads it
     * with a null argument.
     */
    private void bindAd() {
        if (adView == null) {
            adView = (AdView) findViewById(R.id.adview);
        }
        adView.setPos("userCenterAd");
        adView.loadAd(null);
    }

    /**
     * Public entry with the same steps as bindAd, so the host can reload the ad slot after
     * construction; calling it again reuses the cached adView.
     */
    public void initViews() {
        if (adView == null) {
            adView = (AdView) findViewById(R.id.adview);
        }
        adView.setPos("userCenterAd");
        adView.loadAd(null);
    }

    private void bindClickListeners() {
        userIcon.setOnClickListener(this);
        topLoginLayout.setOnClickListener(this);
        userNameTextView.setOnClickListener(this);
        chargeTextView.setOnClickListener(this);

        settingLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        xiaoshuobiLayout.setOnClickListener(this);
        // The two ticket rows become clickable, and their arrows show, only when the cloud config
        // enables tickets; otherwise they keep whatever listener and visibility the layout gives
        // them.
        if (CloudConfig.getInstance().isTicketEnabled()) {
            yuepiaoLayout.setOnClickListener(this);
            tuijianpiaoLayout.setOnClickListener(this);
            yuepiaoArrow.setVisibility(VISIBLE);
            tuijianpiaoArrow.setVisibility(VISIBLE);
        }

        loginTxv.setOnClickListener(this);

        // These rows are looked up here without being stored, since only their click listener is
        // needed.
        findViewById(R.id.safe_center_layout).setOnClickListener(this);
        findViewById(R.id.xz_layout).setOnClickListener(this);
        findViewById(R.id.zuojia_center_layout).setOnClickListener(this);
        findViewById(R.id.huiyuan_layout).setOnClickListener(this);
        findViewById(R.id.check_layout).setOnClickListener(this);
        findViewById(R.id.gengxin_layout).setOnClickListener(this);
        findViewById(R.id.help_center_layout).setOnClickListener(this);
        findViewById(R.id.message_layout).setOnClickListener(this);
    }

    /**
     * A null payload changes nothing. A UserId of 0 or a missing UserId counts as a visitor. Any
     * other id fills the logged-in layout straight from the JSON, with 0 or an empty string for
     * each missing key.
     */
    private void bindUserInfo(JSONObject data) {
        QDLog.d("----UserCenterView---------bindView");
        if (data != null) {
            if (data.optInt("UserId", 0) == 0) {
                showVisitorView(data);
            } else {
                // For a visitor-style login (setting "1") the login row label is left blank; for a
                // normal login it shows the logout text, matching what the login_layout click does
                // in each case.
                if (QDConfig.getInstance().GetSetting("SettingVisitorLogin", "0").equals("1")) {
                    loginTxt.setText("");
                } else {
                    loginTxt.setText(R.string.tuichu);
                }

                chargeTextView.setText(R.string.chongzhi);
                loginLayoutRoot.setVisibility(View.VISIBLE);
                userNameTextView.setVisibility(View.VISIBLE);
                topLoginLayout.setVisibility(View.GONE);
                QDLog.d("" + data.optString("HeadImage"));
                loadHeadImage(data);

                userNameTextView.setText(data.optString("NickName"));
                headImageStatus = data.optInt("HeadImageStatus", 0);

                monthTicketTxv.setText(String.valueOf(data.optInt("MonthTicket", 0)));
                tuijianTicketTxv.setText(String.valueOf(data.optInt("RecommendTicket", 0)));
                vipLevelTxv.setText("VIP " + String.valueOf(data.optInt("UserType", 0)));
                xianmianCountTag.setText(String.valueOf(data.optInt("DiscountCouponCount", 0)));
                String balance = data.optString("Balance");
                moneyCountTag.setText(balance);
                int newMsgCount = data.optInt("NewMessageCount", 0);
                // The bubble caps at two digits: 0 or less hides it, 5 shows "5", 99 shows "99",
                // and 150 shows "99+".
                if (newMsgCount <= 0) {
                    msgCountBubble.setVisibility(View.INVISIBLE);
                } else {
                    msgCountBubble.setVisibility(VISIBLE);
                    if (newMsgCount > 99) {
                        msgCountBubble.setText("99+");
                    } else {
                        msgCountBubble.setText(String.valueOf(newMsgCount));
                    }
                }
                // The check-in dot follows the stored AppConfig flag, so a logged-in bind shows it
                // only if that flag is still set.
                updateNotifyDot();
            }
        }
    }

    /**
     * Shows the check-in dot exactly when AppConfig's check-in flag is true and hides it
     * otherwise; it uses INVISIBLE so the dot keeps its layout space.
     */
    private void updateNotifyDot() {
        if (!AppConfig.getInstance().isCheckInNotify()) {
            xzCheckNotifyIcon.setVisibility(View.INVISIBLE);
        } else {
            xzCheckNotifyIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Resets the screen to the signed-out state: it sets the visitor flag back to "0", hides the
     * logged-in block, sets every count to "0", clears the avatar URL, and drops both notify flags
     * and badges.
     */
    private void showVisitorView(JSONObject data) {
        QDConfig.getInstance().SetSetting("SettingVisitorLogin", "0");
        loginLayoutRoot.setVisibility(View.GONE);
        topLoginLayout.setVisibility(View.VISIBLE);
        userNameTextView.setText(getResources().getString(R.string.text_not_login));
        // The not-logged-in text is set and then the name view is hidden at once; the top login
        // layout shown above is what the visitor sees.
        userNameTextView.setVisibility(GONE);
        moneyCountTag.setText("0");
        monthTicketTxv.setText("0");
        tuijianTicketTxv.setText("0");
        xianmianCountTag.setText("0");
        loginTxt.setText(R.string.denglu);
        userIcon.setImageUrl(null);
        if (walloffInfoTxt != null) {
            walloffInfoTxt.setVisibility(GONE);
        }
        clearLoginState();
        xzCheckNotifyIcon.setVisibility(View.INVISIBLE);
        msgCountBubble.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears both the check-in and message notify flags, then redraws the dot, which is now always
     * hidden, and tells the optional host callback that no check-in badge is pending.
     */
    private void clearLoginState() {
        AppConfig.getInstance().setCheckInNotify(false);
        AppConfig.getInstance().setMessageNotify(false);
        updateNotifyDot();
        if (updateCheckInCallback != null) {
            updateCheckInCallback.updateCheckInStatus(false);
        }
    }

    /**
     * When logged in, sends two requests: a background UserInfoTask on thread pool 0 for the
     * user-center URL, and UserApi.getUserInfo with the stored site type id (default "0") and the
     * inverse of refresh. When signed out, it shows the visitor view and stops the spinner only if
     * a refresh is running.
     */
    public void setRefreshingSuper(boolean refresh) {
        if (baseActivity.isLogin()) {
            loginTime = System.currentTimeMillis();
            requestUserInfo();
            String siteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
            UserApi.getUserInfo(getContext(), siteTypeId, !refresh, userInfoCallback);
        } else {
            showVisitorView(null);
            if (isRefreshing())
                setRefreshing(false);
        }
    }

    private void requestUserInfo() {
        String url = Urls.getUserCenterUrl();
        // The task gets this view and the URL; the reply is expected back on the UI side through
        // handleMessage.
        QDThreadPool.getInstance(0).submit(new UserInfoTask(this, url));
    }

    /**
     * Handles only what 1027. Data is bound only when arg1 is 0 and the JSON Result is 0;
     * otherwise the message is still consumed. Returning false for other codes lets the Handler
     * deal with them in its default way.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1027:
                if (msg.arg1 == 0) {
                    // Assumes obj is a non-null JSONObject whenever arg1 is 0; the reply's Data
                    // object is what bindUserInfo gets.
                    JSONObject data = (JSONObject) msg.obj;
                    if (data.optInt("Result") == 0) {
                        bindUserInfo(data.optJSONObject("Data"));
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ignore rapid repeated clicks
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Every row that needs an account checks isLogin first and opens the login flow in place
        // of the target when the user is signed out.
        if (v.getId() == R.id.mUserIcon) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                // The photo popup is built on first use and then reused, so later taps show the
                // same instance.
                if (photoPopup == null) {
                    photoPopup = new PhotoPopup(baseActivity, this);
                }
                photoPopup.show();
            }

        } else if (v.getId() == R.id.mChargeTextView) {
            // When the charge button shows the login text, the tap is tracked and leads to login
            // even if a session exists; otherwise a logged-in tap opens charging with the value
            // 115.
            if (getResources().getString(R.string.user_center_login).equals(chargeTextView.getText().toString())) {
                baseActivity.CmfuTracker("", false);
            }
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                if (getResources().getString(R.string.user_center_login).equals(chargeTextView.getText().toString())) {
                    baseActivity.Login();
                } else {
                    baseActivity.goToCharge(115);
                    baseActivity.CmfuTracker("", false);
                }
            }
        } else if (v.getId() == R.id.message_layout) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                Intent intent = new Intent();
                intent.setClass(baseActivity, XYMessageActivity.class);
                baseActivity.startActivity(intent);
                // Opening messages clears the stored message flag and tells the host callback
                // there is no pending badge, so the indicator is gone after the user returns.
                AppConfig.getInstance().setMessageNotify(false);
                if (updateCheckInCallback != null) {
                    updateCheckInCallback.updateCheckInStatus(false);
                }
                baseActivity.CmfuTracker("", false);
            }
        } else if (v.getId() == R.id.safe_center_layout) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                baseActivity.openInternalUrl(Urls.getSafeCenterUrl(), false, false, true);
                baseActivity.CmfuTracker("", false);
            }
        } else if (v.getId() == R.id.zuojia_center_layout) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                baseActivity.openInternalUrl(Urls.getZuoJiaCenterUrl(), false, false, true);
                baseActivity.CmfuTracker("", false);
            }
        } else if (v.getId() == R.id.xz_layout) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                // Opening this page drops both notify flags and hides the check-in dot before the
                // page loads.
                clearLoginState();
                baseActivity.openInternalUrl(Urls.getXunZhangCenterUrl(Urls.defaultPkgId), false, false, true);
                baseActivity.CmfuTracker("", false);
            }
        } else if (v.getId() == R.id.xiaoshuobi_layout) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                baseActivity.openInternalUrl(Urls.getDefaultUserBalanceUrl(), false);
                baseActivity.CmfuTracker("", false);
            }
        } else if (v.getId() == R.id.tuijianpiao_layout) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                baseActivity.openInternalUrl(Urls.getH5TuijianUrl(Urls.defaultPkgId), false);
            }
        } else if (v.getId() == R.id.yuepiao_layout) {
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                baseActivity.openInternalUrl(Urls.getH5YuepiaoUrl(Urls.defaultPkgId), false);
            }
        } else if (v.getId() == R.id.help_center_layout) {
            // Help and settings open whether or not the user is logged in.
            baseActivity.openInternalUrl(Urls.getHelpCenterUrl(), false, false);
            baseActivity.CmfuTracker("", false);
        } else if (v.getId() == R.id.setting_layout) {
            Intent intent = new Intent();
            intent.setClass(baseActivity, MoreActivity.class);
            baseActivity.startActivity(intent);
            baseActivity.CmfuTracker("", false);
        } else if (v.getId() == R.id.login_layout) {
            // When logged in, a visitor-style session (setting "1") goes to login instead of
            // logout, because there is no real account to sign out of.
            if (baseActivity.isLogin()) {
                if (QDConfig.getInstance().GetSetting("SettingVisitorLogin", "0").equals("1")) {
                    baseActivity.Login();
                } else {
                    //如果是正常登陆状态登出，如果游客登陆就是登陆而不是登出
                    baseActivity.LoginOut(new LogoutCallback(this));
                }
            } else {
                baseActivity.Login();
            }
        } else if (v.getId() == R.id.mTopLoginLayout || v.getId() == R.id.mLoginTxv) {
            baseActivity.Login();
        } else if (v.getId() == R.id.check_layout) {
            if (baseActivity.isLogin()) {
                // Resets the check-in manager's status to 0 before opening the check-in page.
                CheckInManager.getInstance().setStatus(0);
                baseActivity.openInternalUrl(Urls.getH5CheckInUrl(Urls.defaultPkgId), false, false);
                baseActivity.CmfuTracker("", false);
            } else {
                baseActivity.Login();
            }
        } else if (v.getId() == R.id.huiyuan_layout) {
            if (baseActivity.isLogin()) {
                baseActivity.openInternalUrl(Urls.getH5VipCenterUrl(Urls.defaultPkgId), false, false);
                CmfuTracker.CmfuTracker("", false);
            } else {
                baseActivity.Login();
            }
        } else if (v.getId() == R.id.gengxin_layout) {
            // The tracker call here comes before the login check, so the tap is counted even when
            // it leads to login.
            CmfuTracker.CmfuTracker("", false);
            if (!baseActivity.isLogin()) {
                baseActivity.Login();
            } else {
                Intent intent = new Intent();
                intent.setClass(baseActivity, UpDateActivity.class);
                baseActivity.startActivity(intent);
            }
        }
    }

    /**
     * Starts avatar capture from the camera. On API 23 and up, a missing CAMERA permission sends a
     * request with code 777 and returns; onRequestPermissionsResult calls this method again after
     * a grant.
     */
    public void bindScrollListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int multi = androidx.core.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA");
            boolean hasPer = (multi == PackageManager.PERMISSION_GRANTED ? true : false);
            if (!hasPer) {
                ActivityCompat.requestPermissions(baseActivity, new String[]{"android.permission.CAMERA"}, 777);
                return;
            }
        }
        // Capture needs external storage because the photo is written to the head-image temp path;
        // without a card only a long toast is shown.
        if (DiskUtil.checkSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to that file, and
            // getAccessFileOrCreate is used to get the file handle before the camera app is
            // launched.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                    FileUtil.getAccessFileOrCreate(QDUserManager.getInstance().getHeadImageTempPath())));
            intent.putExtra("return-data", true);
            // Request 106 is handled in onActivityResult, which scales the photo and passes it on
            // to the image screen.
            baseActivity.startActivityForResult(intent, 106);
        } else {
            QDToast.show(baseActivity, getResources().getString(R.string.user_center_no_sdcar),
                    Toast.LENGTH_LONG, DensityUtil.getToastOffset(baseActivity));
        }
    }

    /**
     * Opens the image screen with no extras under request 105; a successful result uploads
     * whatever is at the temp path.
     */
    public void openImageScan() {
        Intent intent = new Intent();
        intent.setClass(baseActivity, ImageScanActivity.class);
        baseActivity.startActivityForResult(intent, 105);
    }

    /**
     * Drives the avatar chain: 106 OK scales the photo to 200x200 and opens the image screen, 105
     * OK uploads. 115 canceled returns without touching files, any other cancel deletes the temp
     * image, and every other result does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QDLog.d("UserCenterView---onActivityResult---requestCode:" + requestCode
                + "  ;resultCode:" + resultCode);
        if (requestCode == 105 && resultCode == BaseActivity.RESULT_OK) {
            uploadPhoto();
            return;
        }
        if (requestCode == 106 && resultCode == BaseActivity.RESULT_OK) {
            AvatarApi.scaleImage(getResources(), QDUserManager.getInstance().getHeadImageTempPath(), 200, 200);
            openImageScanWithPath(QDUserManager.getInstance().getHeadImageTempPath());
            return;
        }
        // 115 is the value onClick passes to goToCharge, so backing out of charging does not
        // delete a pending avatar file.
        if (requestCode == 115 && resultCode == BaseActivity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == BaseActivity.RESULT_CANCELED) {
            FileUtil.deleteFile(QDUserManager.getInstance().getHeadImageTempPath());
            return;
        }
    }

    /**
     * Opens the image screen on the captured file with PageIndex 2 and Type 1; its OK result comes
     * back as request 105, which triggers uploadPhoto.
     */
    private void openImageScanWithPath(String path) {
        Intent intent = new Intent();
        intent.setClass(baseActivity, ImageScanActivity.class);
        intent.putExtra("PageIndex", 2);
        intent.putExtra("FilePath", path);
        intent.putExtra("Type", 1);
        baseActivity.startActivityForResult(intent, 105);
    }

    private void uploadPhoto() {
        // Uploads whatever is at the temp path, so it must run after the camera or the image
        // screen has written the file; UploadCallback gets the result together with this view.
        UserApi.uploadHeadImage(QDUserManager.getInstance().getHeadImageTempPath(), new UploadCallback(this));
    }

    public int getmHeadImageStatus() {
        return headImageStatus;
    }

    /**
     * Needs userInfo to hold IsFirstModifyNickName; when it is null or lacks the key, the -10001
     * error message is shown. A nonzero flag means the nickname was already changed once and only
     * a toast appears; 0 opens the confirm dialog.
     */
    public void showNicknameEditor() {
        if (userInfo != null && userInfo.has("IsFirstModifyNickName")) {
            if (userInfo.optInt("IsFirstModifyNickName") != 0) {
                QDToast.show(baseActivity, baseActivity
                        .getString(R.string.nicheng_zhineng_xiugaiyici), Toast.LENGTH_LONG, DensityUtil.getToastOffset(baseActivity));
                return;
            } else {
                ConfirmDialog.show(baseActivity, this);
            }
        } else {
            QDToast
                    .show(baseActivity, ErrorCode.getResultMessage(-10001), false, DensityUtil.getToastOffset(baseActivity));
        }

    }

    /**
     * A missing HeadImage key turns into an empty string before the URL is built. The defaults are
     * set again first so the placeholder shows while the new URL loads.
     */
    final void loadHeadImage(JSONObject data) {
        if (data != null) {
            final String headImage = data.optString("HeadImage", "");
            userIcon.setDefaultImages(R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
            userIcon.setImageUrl(QDUserManager.getInstance().getUserHeaderUrl(headImage));
        }
    }

    public void setmUpdateCheckInStatusCallBack(CheckInCallback checkInCallback) {
        updateCheckInCallback = checkInCallback;
    }

    /**
     * Call only after registerMessageReceiver has succeeded, since this call has no try/catch and
     * unregistering a receiver that is not registered throws.
     */
    public void unregisterMessageReceiver() {
        baseActivity.unregisterReceiver(messageReceiver);
    }

    /**
     * Listens for the new-message broadcast; any failure to register is logged and ignored, so the
     * screen still works without live message updates.
     */
    public void registerMessageReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jaltelio.QDReader.message.NEW");
            baseActivity.registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }
}
