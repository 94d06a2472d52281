/*
 * Builds the user centre screen and keeps its account data, daily check-in, avatar and promotion
 * row in step with the server. The views are inflated in onCreateView, and every clickable one
 * routes through a single onClick. Coin, ticket and check-in state load again on each onResume
 * through HttpInterfaceTask listeners, which write back into the shared view fields and the cached
 * dates array. The avatar change passes through three activity requests (pick or capture, then
 * crop, then read) before a Base64 upload. Login and check-in results go to the host through
 * fragmentCallBack, which onAttach takes from the activity.
 */
package cn.xs8.app.activity.news.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.comment.R;

import cn.xs8.app.api.service.OkHttpUtil;
import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.Iinterface.FragmentCallBack;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_Corver_Balloy_Explain;
import cn.xs8.app.activity.news.Xs8_News_More;
import cn.xs8.app.activity.news.Xs8_News_More_Download_Manager;
import cn.xs8.app.activity.news.Xs8_News_More_FeedBack;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_BindMobile;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_ChangePW;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Cost_Log;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay_Log;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Reward_Log;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Ticket_Log;
import cn.xs8.app.activity.news.Xs8_News_userinfo_MyCommentBook;
import cn.xs8.app.activity.news.Xs8_News_userinfo_MyComments;
import cn.xs8.app.activity.news.ui.CalendarDialog;
import cn.xs8.app.activity.news.ui.HeadImageDialog;
import cn.xs8.app.activity.news.ui.RoundImageView;
import cn.xs8.app.activity.news.ui.ShareDialog;
import cn.xs8.app.activity.news.ui.UserInfo_Setting_PreloadView;
import cn.xs8.app.activity.news.ui.UserInfo_Setting_View;
import cn.xs8.app.api.GsonConverterFactory;
import cn.xs8.app.api.model.Spread;
import cn.xs8.app.api.service.SpreadServices;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.content.UserPunch;
import cn.xs8.app.content.UserPunchList;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.Base64Coder;
import cn.xs8.app.utils.DialogUtil;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.Tools;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.xs8.app.listener.IHeadImageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 个人中心页面
 */
public class Xs8_News_UserinfoFragment extends Fragment implements IHeadImageListener, View.OnClickListener {
    /**
     * Package name that isFromAliPay looks for among the installed packages.
     */
    public String ALIPAYGPHONE = "com.eg.android.AlipayGphone";
    /**
     * Locally stored record for mUid, read again on each setUpdateCoin; its username fills the
     * name label.
     */
    private User mUserInfo;
    TextView mUserTextView;// 用户名/vip用户
    TextView mCoinTextView;// 书币
    TextView mTicketTextView;
    View mCharge, mShare, mVipStatus;
    ProgressBar mCoinProgressBar;
    String mUid = null;
    private UserInfo_Setting_View mUserinfoMore; // 更多设置
    private UserInfo_Setting_PreloadView mPreLoadView; // 预加载
    RelativeLayout mHintSafey;
    /**
     * The name label's original compound drawables, captured in setUpView before any VIP branch
     * clears them, so the VIP handlers can put them back later.
     */
    Drawable[] mUserTextDrawable;
    ImageView img_checkbtn;
    TextView tv_mPunchCoin, tv_mPunchMsg;
    /**
     * Request codes that tell the gallery, camera and crop results apart in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private ImageView head;
    Drawable drawable;
    /**
     * Static, so every instance of this fragment in the process shares it; startPhotoZoom sets it,
     * and getImageToView and the upload listener read it.
     */
    static Uri photouri = null;
    /**
     * Set in onAttach and used without a null check by notLoging and the check-in listeners, so
     * those must only run while attached.
     */
    FragmentCallBack fragmentCallBack = null;
    /**
     * File name under PathUtils.getDownloadPath() that the camera writes to and the crop then
     * overwrites.
     */
    private static String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Signed days of the month from the last check-in list reply; punch_list clicks reuse it to
     * skip a request, and a new check-in sets it back to null so the next click fetches it again.
     */
    private String[] dates;
    /**
     * 确认退出登录时的操作
     */
    DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
        // Clears the stored uid and user name, the WebView cookies and the stored login data, then
        // tells the host the user is logged out without showing a toast.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            GeneralUtil.saveUid(getActivity(), null);
            GeneralUtil.saveUserName(getActivity(), null);
            // Creating the sync manager first keeps CookieManager usable on older platform
            // versions that need it before any cookie call.
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().removeAllCookie();
            GlobeSet.getInstance(getActivity()).clearLogingAlipay();// 清除登录状态
            GlobeSet.getInstance(getActivity()).clear_Alipay_UserInfo();
            notLoging(false);
        }
    };
    android.content.DialogInterface.OnClickListener negListener = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The image loader is set up before setUpView and initSpreadViews run, because both call
        // displayImage on the imageLoader field.
        View mUserCenterView = inflater.inflate(R.layout.xs8_news_userinfo, null);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(Xs8_Application.getImageDownloadConfig());
        getActivity().getSharedPreferences("share", Activity.MODE_PRIVATE);

        initMyView(mUserCenterView);
        setUpView(mUserCenterView);
        initSpreadViews(mUserCenterView, inflater);
        return mUserCenterView;
    }

    /**
     * Looks up the setting rows, hides the VIP badge and safety hint until data arrives, and wires
     * the auto-renew toggle to the stored preference.
     */
    private void initMyView(View view) {
        mVipStatus = view.findViewById(R.id.xs8_news_userinfo_vip_status);
        mVipStatus.setVisibility(View.GONE);
        mUserinfoMore = (UserInfo_Setting_View) view.findViewById(R.id.xs8_news_user_more);
        mPreLoadView = (UserInfo_Setting_PreloadView) view.findViewById(R.id.xs8_news_user_preload);
        mHintSafey = (RelativeLayout) view.findViewById(R.id.xs8_news_hint_safey);
        mHintSafey.setVisibility(View.GONE);
        ToggleButton preloadBtn = (ToggleButton) view.findViewById(R.id.xs8_news_userinfo_preloadview_btn);
        // The stored preference sets the toggle before the listener is attached, so restoring the
        // state neither writes it back nor shows the dialog.
        if (GeneralUtil.getPreload(getContext()))
            preloadBtn.setChecked(true);
        else
            preloadBtn.setChecked(false);

        preloadBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is saved at once; only turning it on shows the explanatory dialog.
                if (isChecked) {
                    GeneralUtil.setPreload(getContext(), true);
                    new AlertDialog.Builder(getContext()).setTitle("开启会自动续订下一章vip章节").setNegativeButton("确定", null).create().show();
                } else {
                    GeneralUtil.setPreload(getContext(), false);
                }
            }
        });
        mUserinfoMore.setTextTitle("更多设置");
        mPreLoadView.setTextTitle("自动续订下一章");
        mUserinfoMore.setTextAccount("");
        mPreLoadView.setTextAccount("");
        mUserinfoMore.setIcon(R.drawable.usercenter_settingmore);
        mPreLoadView.setIcon(R.drawable.more_preload);
        mPreLoadView.setOnClickListener(this);
    }

    ImageLoader imageLoader;

    /**
     * Fetches the promotion list with Retrofit, using a Gson converter that decodes the body as
     * GB18030, and fills the row with one tile per item.
     */
    private void initSpreadViews(View view, final LayoutInflater inflater) {
        final LinearLayout spreadContainaer = (LinearLayout) view.findViewById(R.id.user_info_spread);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://spread.example/").client(OkHttpUtil.setCache())
                .addConverterFactory(GsonConverterFactory.create(
                        new Gson(),
                        Charset.forName("GB18030")
                ))
                .build();
        SpreadServices ss = retrofit.create(SpreadServices.class);
        Call<List<Spread>> call = ss.getSpreadsInfo();
        call.enqueue(new Callback<List<Spread>>() {
            @Override
            public void onResponse(Call<List<Spread>> call, Response<List<Spread>> response) {
                // A null or empty body returns early and leaves the container as the layout set
                // it.
                final List<Spread> spreadList = response.body();
                if (spreadList == null || spreadList.size() <= 0) {
                    return;
                }
                spreadContainaer.setVisibility(View.VISIBLE);
                // Clears old tiles so that a repeat response does not add duplicates.
                spreadContainaer.removeAllViews();
                for (final Spread spread : spreadList) {
                    View view = inflater.inflate(R.layout.item_layout_spread, null);
                    // Zero width with weight 1 splits the row evenly, so three items each take a
                    // third.
                    view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                    RoundImageView image = (RoundImageView) view.findViewById(R.id.layout_spread_icon);
                    TextView name = (TextView) view.findViewById(R.id.layout_spread_name);
                    imageLoader.displayImage(spread.icon, image, GlobalValues.blankOptions);
                    name.setText(spread.gamename);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the item's link in any app that handles a browsable VIEW
                            // intent.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(spread.link));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            startActivity(intent);
                        }
                    });
                    spreadContainaer.addView(view);
                }
            }

            @Override
            public void onFailure(Call<List<Spread>> call, Throwable t) {
                t.printStackTrace();
                // On a network or conversion failure the whole promotion row is hidden.
                spreadContainaer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets this fragment as the click handler on each action row, caches the views the listeners
     * update, then starts the first data load and the avatar load.
     */
    public void setUpView(View v) {
        regThis(v, R.id.xs8_news_user_chongzhijilu);
        regThis(v, R.id.xs8_news_user_mytoupiao);
        regThis(v, R.id.xs8_news_user_xiaofei);
        regThis(v, R.id.xs8_news_user_mydashang);
        regThis(v, R.id.xs8_news_user_mycomment);
        regThis(v, R.id.xs8_news_user_mycomment_book);
        regThis(v, R.id.xs8_news_user_binder_phone);
        regThis(v, R.id.xs8_news_user_changepass);
        regThis(v, R.id.xs8_news_user_mycomment_download);
        regThis(v, R.id.xs8_news_user_feedback);
        regThis(v, R.id.xs8_news_user_share);
        regThis(v, R.id.xs8_news_user_username);
        regThis(v, R.id.xs8_news_user_cobie);
        regThis(v, R.id.xs8_news_user_lijicongzhi);
        regThis(v, R.id.xs8_news_getticket);
        regThis(v, R.id.check_btn);
        regThis(v, R.id.punch_list);
        regThis(v, R.id.xs8_news_user_more);
        regThis(v, R.id.xs8_news_user_quit);
        // The exchange row is registered unless the app's data authority equals this value; in
        // that case its container is hidden.
        if (!AppConfig.getDbAuthority().equals("cn.xs8.zonghe.authority.datacenter"))
            regThis(v, R.id.xs8_news_user_exchange);
        else v.findViewById(R.id.xs8_news_user_exchange_ll).setVisibility(View.GONE);
        mUserTextView = (TextView) v.findViewById(R.id.xs8_news_user_username);
        mCoinTextView = (TextView) v.findViewById(R.id.xs8_news_user_cobie);
        mTicketTextView = (TextView) v.findViewById(R.id.ticketnum);
        img_checkbtn = (ImageView) v.findViewById(R.id.check_btn);
        tv_mPunchCoin = (TextView) v.findViewById(R.id.punch_coin);
        tv_mPunchMsg = (TextView) v.findViewById(R.id.punch_msg);
        mCoinProgressBar = (ProgressBar) v.findViewById(R.id.xs8_news_user_cobie_progressbar);
        // The progress bar shows until setUpdateCoin or mUserCoinListener puts the coin count in
        // its place.
        mCoinProgressBar.setVisibility(View.VISIBLE);
        // Must be read before setUserInfo, which can clear these drawables.
        mUserTextDrawable = mUserTextView.getCompoundDrawables();
        head = (ImageView) v.findViewById(R.id.inner_xs8_news_more_softupdata);
        mCharge = v.findViewById(R.id.xs8_news_user_lijicongzhi);
        mShare = v.findViewById(R.id.xs8_news_user_share);
        mUid = GeneralUtil.getUid(getActivity());

        setUserInfo();
        shownTime = System.currentTimeMillis();
        // The random query string makes each avatar URL different, so the loader fetches a fresh
        // image rather than a copy cached under the same URL.
        String iconUrl = AppConfig.getUserAvatar(mUid) + "?" + Math.random();

        if (iconUrl != null) {
            imageLoader.displayImage(iconUrl, head, GlobalValues.avatar);
        }
        head.setOnClickListener(this);
    }

    /**
     * avatarSaveTime holds the time of the last successful upload, which is also saved through
     * GeneralUtil.savetime.
     */
    long avatarSaveTime, shownTime;

    /**
     * Sets Rid as the left drawable of btn, with its bounds 30 px smaller than the drawable's
     * natural size in each dimension.
     */
    public void setDrawbleLeft(int Rid, TextView btn) {
        int dp = 30;
        Drawable drawable = getResources().getDrawable(Rid);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - dp, drawable.getIntrinsicHeight() - dp);

        btn.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Starts the check-in, ticket and coin loads; the first two send nothing when there is no uid
     * or no network.
     */
    private void setUserInfo() {
        updateCheckInStatus();
        setUpdateTicket();
        setUpdateCoin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the uid again so that a login or logout done on another screen shows when the user
        // comes back.
        mUid = GeneralUtil.getUid(getActivity());
        setUserInfo();
    }

    /**
     * No uid shows the re-login toast; a uid with no local record reports logged out quietly;
     * otherwise the coin is fetched online, or offline it is read from the local record and the
     * VIP drawables are cleared.
     */
    private void setUpdateCoin() {
        if (mUid != null) {
            mUserInfo = DataCenterHelper.getUserInfo(getActivity(), mUid);
            if (mUserInfo != null) {
                if (Network.IsHaveInternet(getActivity())) {
                    HttpInterfaceTask mHttpInterfaceTask = new HttpInterfaceTask(getActivity(), mUserCoinListener);
                    mHttpInterfaceTask.execute(HttpInterface.TASK_USER_COIN_STRING, mUid);
                } else {
                    // Offline path: the coin comes from the local data store, and the progress bar
                    // is swapped for the text at once.
                    User userinfo = DataCenterHelper.getUserInfo(getActivity(), mUid);
                    mCoinProgressBar.setVisibility(View.GONE);
                    mCoinTextView.setVisibility(View.VISIBLE);

                    if (userinfo != null) {
                        mCoinTextView.setText(userinfo.getCoin() + "");
                    } else
                        mCoinTextView.setText("");
                    mUserTextView.setCompoundDrawables(null, null, null, null);
                }
                // The username always comes from the local record, whether or not the coin request
                // is still pending.
                mUserTextView.setText(mUserInfo.getUsername());
            } else {
                notLoging(false);
            }
        } else {
            notLoging(true);
        }
    }

    private void setUpdateTicket() {
        if (mUid != null && Network.IsHaveInternet(getActivity())) {
            HttpInterfaceTask mHttpInterfaceTask = new HttpInterfaceTask(getActivity(), getUserTicketsListener);
            mHttpInterfaceTask.execute(HttpInterface.TASK_USER_MY_TICKETS_STRING, mUid);
        }
    }

    private void updateCheckInStatus() {
        if (mUid != null && Network.IsHaveInternet(getActivity())) {
            HttpInterfaceTask mHttpInterfaceTask = new HttpInterfaceTask(getActivity(), getCheckInStatusListener);
            mHttpInterfaceTask.execute(HttpInterface.TASK_GET_PUNCHLIST, mUid);
        }
    }

    /**
     * Handles the check-in list fetched on each setUserInfo and decides whether today is already
     * signed; AppConfig.TAG picks between two reply formats.
     */
    HttpInterfaceListener getCheckInStatusListener = new HttpInterfaceListener() {
        @Override
        public void onResult(BeanParent bean) {
            if (AppConfig.TAG == 16711682)
                xs8Check(bean);
            else hxCheck(bean);
        }

        private void xs8Check(BeanParent bean) {
            UserPunchList userPunchList = (UserPunchList) bean;
            if (userPunchList.isErr()) {
                int code = userPunchList.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(userPunchList.getErr_msg());
                }
            } else {
                // Example: on the 15th with m_signed "1,3,15", "15" is found, so the label shows
                // m_coin and a three-day total without animation; on the 16th the host is told it
                // is unchecked.
                String date = userPunchList.getM_signed();
                dates = date.split(",");
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                if (Arrays.asList(dates).contains("" + day)) {
                    updateChekMsg(true, userPunchList.getM_coin() + "", dates.length + "", false);
                } else {
                    fragmentCallBack.checkInStatus(false);
                }
            }
        }

        private void hxCheck(BeanParent bean) {
            UserCoin userCoin = (UserCoin) bean;
            if (userCoin.isErr()) {
                int code = userCoin.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(userCoin.getErr_msg());
                }
            } else {
                String message = userCoin.getMessage();
                // This format marks today as checked through a server message equal to this text,
                // not through a list of days; the count is the number of comma-separated entries
                // in signed.
                if (message.equals("今日已签到")) {
                    String date = userCoin.getSigned();
                    dates = date.split(",");
                    updateChekMsg(true, userCoin.getHxb() + "", dates.length + "", false);
                } else {
                    fragmentCallBack.checkInStatus(false);
                }
            }
        }
    };

    /**
     * Handles a check-in list fetched after a punch_list click with no cached dates, and opens the
     * calendar dialog with the days.
     */
    HttpInterfaceListener getPunchlistListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            if (AppConfig.TAG == 16711682) {
                xs8Punch(bean);
            } else {
                hxPunch(bean);
            }
        }

        private void xs8Punch(BeanParent bean) {
            UserPunchList userPunchList = (UserPunchList) bean;
            if (userPunchList.isErr()) {
                int code = userPunchList.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(userPunchList.getErr_msg());
                }
            } else {
                String date = userPunchList.getM_signed();
                dates = date.split(",");
                showCheckinDialog(dates);
            }
        }

        private void hxPunch(BeanParent bean) {
            UserCoin userCoin = (UserCoin) bean;
            if (userCoin.isErr()) {
                int code = userCoin.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(userCoin.getErr_msg());
                }
            } else {
                String date = userCoin.getSigned();
                dates = date.split(",");
                showCheckinDialog(dates);
            }
        }

    };

    /**
     * Handles the reply to the check-in button; on success it shows the server message, updates
     * the label with animation, tells the host, and logs an analytics event.
     */
    HttpInterfaceListener getPunchListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            if (AppConfig.TAG == 16711682) {
                xs8GetPunch(bean);
            } else {
                hxGetPunch(bean);
            }
            // Runs after either format, so the next punch_list click fetches a list that includes
            // today.
            dates = null;
        }

        private void xs8GetPunch(BeanParent bean) {
            UserPunch userPunch = (UserPunch) bean;
            if (userPunch.isErr()) {
                int code = userPunch.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(userPunch.getErr_msg());
                }
            } else {
                String msg = userPunch.getMsg();
                ToastUtil.showToast(msg);
                String coin = userPunch.getCoin();
                String serial_times = userPunch.getSerial_times();
                updateChekMsg(true, coin, serial_times, true);
                fragmentCallBack.checkInStatus(true);
                try {
                    // The analytics call is wrapped so that a failure in it cannot stop the
                    // check-in flow.
                    MobclickAgent.onEvent(getActivity(), "xs8_check_in");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void hxGetPunch(BeanParent bean) {
            UserCoin userCoin = (UserCoin) bean;
            if (userCoin.isErr()) {
                int code = userCoin.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(userCoin.getErr_msg());
                }
            } else {
                String msg = userCoin.getMessage();
                ToastUtil.showToast(msg);
                String date = userCoin.getSigned();
                // A local array that hides the dates field; only its length is used, as the day
                // count.
                String[] dates = date.split(",");
                String coin = userCoin.getHxb();
                updateChekMsg(true, coin, dates.length + "", true);
                fragmentCallBack.checkInStatus(true);
                try {
                    MobclickAgent.onEvent(getActivity(), "hx_check_in");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 弹窗 并 给回调
     *
     * @param show 是否显示
     */
    public void notLoging(boolean show) {
        // Only the toast depends on show; the host always gets islogin set to false.
        if (show)
            Toast.makeText(getActivity(), "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
        Bundle bundle = new Bundle();
        bundle.putBoolean("islogin", false);
        fragmentCallBack.callbackFun(bundle);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Most branches open a screen for one row; check_btn and punch_list send requests, and the
        // avatar view opens the picker dialog.
        int id = v.getId();
        if (id == R.id.xs8_news_user_xiaofei) {// 消费记录
            intent.setClass(getActivity(), Xs8_News_UserInfo_Cost_Log.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_binder_phone) {// 绑定手机
            intent.setClass(getActivity(), Xs8_News_UserInfo_BindMobile.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_chongzhijilu) {// 充值记录
            intent.setClass(getActivity(), Xs8_News_UserInfo_Pay_Log.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_changepass) {// 密码修改
            intent.setClass(getActivity(), Xs8_News_UserInfo_ChangePW.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_getticket) {// 获取点券
            intent.setClass(getActivity(), Xs8_News_Corver_Balloy_Explain.class);
            startActivity(intent);
        } else if (id == R.id.check_btn) {//点击签到
            // Without a uid the online case does nothing, because the request needs it.
            if (Network.IsHaveInternet(getActivity())) {
                if (mUid != null) {
                    HttpInterfaceTask mAsyncTask = new HttpInterfaceTask(getActivity(), getPunchListener);
                    mAsyncTask.execute(HttpInterface.TASK_USER_PUNCH_STRING, mUid);
                }
            } else {
                ToastUtil.showToast("请联网重试");
            }
        } else if (id == R.id.punch_list) {
            // Drops fast repeat taps so that one tap cannot open several calendar dialogs or send
            // several requests.
            if (Tools.isFastClick())
                return;
            if (dates != null && dates.length > 0) {
                showCheckinDialog(dates);
            } else if (Network.IsHaveInternet(getActivity())) {
                if (mUid != null) {
                    HttpInterfaceTask mAsyncTask = new HttpInterfaceTask(getActivity(), getPunchlistListener);
                    mAsyncTask.execute(HttpInterface.TASK_GET_PUNCHLIST, mUid);
                }
            } else {
                ToastUtil.showToast("请联网重试");
            }
        } else if (id == R.id.xs8_news_user_mycomment) {// 我的评论
            intent.setClass(getActivity(), Xs8_News_userinfo_MyComments.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_mycomment_book) {
            intent.setClass(getActivity(), Xs8_News_userinfo_MyCommentBook.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_mydashang) {// 打赏
            intent.setClass(getActivity(), Xs8_News_UserInfo_Reward_Log.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_mytoupiao) {// 投票
            intent.setClass(getActivity(), Xs8_News_UserInfo_Ticket_Log.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_share) {// 分享应用
            ShareDialog dialog = new ShareDialog(getActivity(), null);
            dialog.show();
        } else if (id == R.id.xs8_news_user_quit) {
            showQuit();
        } else if (id == R.id.xs8_news_user_lijicongzhi) {// 点击立即充值按钮
            intent.setClass(getActivity(), Xs8_News_UserInfo_Pay.class);
            startActivity(intent);
        } else if (id == R.id.xs8_news_user_more) { // 更多菜单
            Intent us = new Intent(getActivity(), Xs8_News_More.class);
            startActivity(us);
            us.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            ActivityAnimation.defaultAnimation(getActivity());
        } else if (id == R.id.xs8_news_user_mycomment_download) {// 离线缓存管理
            Intent mo = new Intent(getActivity(), Xs8_News_More_Download_Manager.class);
            startActivity(mo);
        } else if (id == R.id.xs8_news_user_feedback) {// 意见反馈
            Intent ho = new Intent(getActivity(), Xs8_News_More_FeedBack.class);
            startActivity(ho);
        } else if (id == R.id.inner_xs8_news_more_softupdata) {// 头像图片选择
            HeadImageDialog headdialog = new HeadImageDialog(getActivity());
            headdialog.setPhotoListener(this);
            // Shows the dialog only while the activity is alive, since showing it on a finishing
            // activity can throw.
            if (getActivity() != null && !getActivity().isFinishing())
                headdialog.show();
        }

    }

    /**
     * from picture
     */
    @Override
    public void onfromNative() {
        // IHeadImageListener callback: lets the user pick any image with ACTION_GET_CONTENT;
        // onActivityResult gets it under IMAGE_REQUEST_CODE.
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    /**
     * from photo
     */
    @Override
    public void onfromPhto() {
        // Without external storage no output file is given, and the CAMERA_REQUEST_CODE result
        // then shows the no-storage toast.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (FileUtil.hasSdcard()) {

            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PathUtils.getDownloadPath() + IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * logout
     */

    void showQuit() {
        DialogUtil.showDialog(getActivity(), "提示", getString(R.string.xs8_news_dialog_hint_quitlogin), "确定", posListener, getString(R.string.cancel), negListener, true);

    }

    /**
     * 判断支付宝是否安装
     */
    public boolean isFromAliPay() {
        // Walks every installed package and returns true if any name equals ALIPAYGPHONE.
        boolean isTrue = false;
        List<PackageInfo> packageInfos = getActivity().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {

            PackageInfo packageInfo = packageInfos.get(i);
            if (packageInfo.packageName.equals(ALIPAYGPHONE)) {
                isTrue = true;
            }
        }
        return isTrue;
    }

    /**
     * 回调结果，然后启动裁剪程序，最终保存文件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop stops the chain here; any other result moves to the
        // next step for its request code.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    if (data != null)
                        startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // Reads the same file that onfromPhto asked the camera to write, not the
                    // returned intent.
                    if (FileUtil.hasSdcard()) {
                        File tempFile = new File(PathUtils.getDownloadPath() + IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        ToastUtil.showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case RESULT_REQUEST_CODE:// 有了图片
                    try {
                        // The crop has written its output to photouri, which getImageToView now
                        // decodes and uploads.
                        getImageToView();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动系统裁剪，输出 100x100 的图片
     *
     * @param uri 待裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a square 1:1 image of 100x100 px saved as JPEG to the temp
        // file; any exception is only logged, so no crop starts.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            Bitmap bitmap = intent.getParcelableExtra("data");
            if (bitmap != null) {
                intent.setType("image/*");
                intent.putExtra("data", bitmap);
            } else
                intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);

            // The crop result is written to the app's own temp file. getImageToView later reads it
            // from this static field, so the field must be set before the crop activity starts.
            photouri = Uri.fromFile(new File(PathUtils.getDownloadPath() + IMAGE_FILE_NAME));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, RESULT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getImageToView() throws FileNotFoundException {
        // photouri must be non-null here; startPhotoZoom sets it before the crop that leads to
        // this call.
        InputStream in = getActivity().getContentResolver().openInputStream(photouri);
        Bitmap photo;
        try {
            photo = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Kept so that the upload listener can show the decoded image when photouri is null.
        drawable = new BitmapDrawable(photo);
        // 压缩图片，转为 Base64 后上传服务器
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 60 keeps the upload small; the bytes are then Base64 encoded with line
        // breaks and sent as text.
        photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        byte[] b = stream.toByteArray();
        String tp = new String(Base64Coder.encodeLines(b));

        // Upload needs both network and a uid; with network but no uid nothing is sent and no
        // message is shown.
        if (Network.IsHaveInternet(getActivity())) {
            if (mUid != null) {
                HttpInterfaceTask mAsyncTask = new HttpInterfaceTask(getActivity(), getUserUploadAvatarlistener);
                mAsyncTask.setMessage("上传头像中...");
                mAsyncTask.execute(HttpInterface.TASK_USER_UPLOAD_AVATAR, mUid, tp);
            }
        } else {
            ToastUtil.showToast("上传头像失败，请联网重试！");
        }

    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * On success shows the new avatar from the temp file and saves the upload time; on error shows
     * a timeout or the server message.
     */
    HttpInterfaceListener getUserUploadAvatarlistener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            if (!bean.isErr()) {
                ToastUtil.showToast("头像更新成功！");
                if (photouri != null)
                    ImageLoader.getInstance().displayImage(photouri.toString(), head, GlobalValues.avatar);
                else
                    head.setImageDrawable(drawable);
                avatarSaveTime = System.currentTimeMillis();
                GeneralUtil.savetime(getActivity(), avatarSaveTime);
            } else {
                int code = bean.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(bean.getErr_msg());
                }
            }

        }

    };

    HttpInterfaceListener getUserTicketsListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            User user = (User) bean;
            if (user.isErr()) {
                int code = user.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(user.getErr_msg());
                }
            } else {
                // A null or empty ticket count leaves the ticket view unchanged.
                String tiketNum = user.getTicket();
                if (tiketNum != null && !tiketNum.equals("")) {
                    mTicketTextView.setVisibility(View.VISIBLE);
                    // On API 15 and lower the ticket text is drawn at size 12.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        mTicketTextView.setTextSize(12);
                    }
                    mTicketTextView.setText(tiketNum + "");
                }
            }
        }
    };

    /**
     * Shows the live coin count and sets the VIP badge and the name drawables for the reported
     * level; AppConfig.TAG picks which level table applies.
     */
    HttpInterfaceListener mUserCoinListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            User user = (User) bean;
            if (user.isErr()) {
                int code = user.getErr_code();
                if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(user.getErr_msg());
                }
            } else {
                // Expects a numeric VIP level string, since Integer.valueOf throws on any other
                // text.
                int vip_level = Integer.valueOf(user.getVip_level());
                if (mCoinProgressBar != null)
                    mCoinProgressBar.setVisibility(View.GONE);
                mCoinTextView.setVisibility(View.VISIBLE);
                mCoinTextView.setText(user.getCoin() + "");
                if (AppConfig.TAG == 16711682) {
                    Xs8_Log.log_v(this, "[小说吧VIP用户]:" + vip_level);
                    xs8Vip(vip_level);
                } else {
                    zsVip(vip_level);
                }
            }
        }

        // Levels 1 and 2 show the badge and put back the captured drawables; every other level
        // clears both.
        private void xs8Vip(int vip_level) {
            switch (vip_level) {
                case 1:
                case 2:
                    mVipStatus.setVisibility(View.VISIBLE);
                    mUserTextView.setCompoundDrawables(mUserTextDrawable[0], mUserTextDrawable[1], mUserTextDrawable[2], mUserTextDrawable[3]);
                    break;
                case 0:
                case 10:
                default:
                    mUserTextView.setCompoundDrawables(null, null, null, null);
                    mVipStatus.setVisibility(View.GONE);
                    break;

            }
        }

        // The reverse mapping: 0 and 9 hide the badge but keep the drawables, 1 to 3 show the
        // badge and clear them, and other levels leave the views as they are.
        private void zsVip(int vip_level) {
            switch (vip_level) {
                case 0:
                case 9:
                    mVipStatus.setVisibility(View.GONE);
                    mUserTextView.setCompoundDrawables(mUserTextDrawable[0], mUserTextDrawable[1], mUserTextDrawable[2], mUserTextDrawable[3]);
                    break;
                case 1:
                case 2:
                case 3:
                    mVipStatus.setVisibility(View.VISIBLE);
                    mUserTextView.setCompoundDrawables(null, null, null, null);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Ids not in this layout give null and are skipped, so optional rows need no check at the call
     * site.
     */
    public void regThis(View v, int id) {
        try {
            View View = v.findViewById(id);
            if (View != null)
                View.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs the host to be MainTabActivity; any other activity throws
        // ClassCastException here.
        fragmentCallBack = (MainTabActivity) activity;
    }

    /**
     * 签到后更新界面
     */
    private void updateChekMsg(boolean checkinStatus, String coin, String serial_times, boolean isAnim) {
        // Skips updates once detached, because getResources and getActivity need an attached
        // fragment.
        if (isAdded()) {
            if (checkinStatus) {
                img_checkbtn.setImageResource(R.drawable.userinfo_checkinbtn_select);
                // Disables the button so that a day already checked in cannot be submitted again.
                img_checkbtn.setClickable(false);
                if (!TextUtils.isEmpty(coin)) {
                    tv_mPunchMsg.setText("今日已领取" + coin + getResources().getString(R.string.user_cobin) + ",本月累计签到" + serial_times + "天");
                    if (isAnim) {
                        tv_mPunchCoin.setText("+" + coin);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.add_punch_anim);
                        tv_mPunchCoin.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tv_mPunchCoin.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    // The prefix "今日已领取" is five characters, so the span covers only the coin
                    // digits: with coin "10" it colours characters 5 to 7.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(tv_mPunchMsg.getText().toString());
                    ForegroundColorSpan fcs = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.hint_safey));
                    ssb.setSpan(fcs, 5, coin.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_mPunchMsg.setText(ssb);
                    // Reloads the coin balance so that it includes the coins just granted.
                    setUpdateCoin();
                    fragmentCallBack.checkInStatus(true);
                }

            }
        }
    }

    /**
     * Opens the calendar dialog with the given day strings.
     */
    private void showCheckinDialog(final String[] dates) {
        CalendarDialog dialog = new CalendarDialog(getActivity(), dates);
        dialog.show();
    }
}
