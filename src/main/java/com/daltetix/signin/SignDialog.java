/*
 * Shows the daily check-in dialog, built from two server beans that the caller must pass through
 * the setters before showing it. If either bean is missing, onCreateView dismisses the dialog;
 * otherwise it binds the views, checks each bean and draws the content. Claiming the cumulative
 * reward calls the server and then reloads both beans, and each reload runs the same
 * check-and-draw step again. A rewarded-video entry appears only after an ad preloads, and
 * watching it posts a reward and clears the stored video config. show() stores today's date in
 * preferences for isToDayShow(), and onDismiss() lets the pending toast task, the outer listener
 * and SignManager's shown flag react.
 */
package com.daltetix.signin;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.ads.HXAdUtlis;
import com.daltetix.bizdialog.LoginFundToast;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.sign.SignDetailBean;
import com.daltetix.http.model.home.sign.SignRewardBean;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.CalendarReminderUtils;
import com.daltetix.util.DateTimeUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.SPUtil;
import com.daltetix.view.support.QDFontTextView;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoShowListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;

import java.io.IOException;
import java.util.Date;

public class SignDialog extends DialogFragment implements DialogInterface.OnDismissListener {

    private View rootView;

    private RelativeLayout cancel;

    private ImageView mBoy;

    private TextView mBoyText;

    private LinearLayout mBoyTextLayout;

    private SignWelfareView mSignWelfareView;

    private RelativeLayout mMiddle;

    private SignInItemMoneyView mSignInItemMoneyView;

    private SignRewardContainerView mSignRewardContainerView;

    private TextView mVideoReward;

    private QDFontTextView mTotalSignDays;

    /**
     * Check-in detail bean. It comes from setSignDetail before showing and is replaced by each
     * successful loadData response; afterLoadData and every click handler read it.
     */
    private SignDetailBean mSignDetail;

    /**
     * Cumulative-reward bean. It comes from setSignReward before showing and is replaced by
     * receiveReward and loadRewardData responses.
     */
    private SignRewardBean mSignReward;

    /**
     * Outer listener, forwarded to from onDismiss after this class's own dismiss work.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    // 签到类型，影响奖励展示及激励视频入口
    public static boolean sSignInType;

    // 用户点击打开的为1，否则为自动弹出
    public static int sClickType;

    /**
     * Holds the date string of the last show, read back by isToDayShow.
     */
    public static final String KEY_SHOW_DAILY_SIGN_DIALOG = "com.welvitec.app.isShowDailySignDialog";

    /**
     * Lets the reward container start a claim through receiveReward without holding a reference to
     * this dialog.
     */
    private SignRewardContainerView.SignRewardCallBack mSignRewardCallBack = () -> receiveReward();

    /**
     * Applies only the night backgrounds, and only when the setting equals 1; in other cases the
     * layout's own drawables stay. It runs once from onCreateView, so a mode change while the
     * dialog is open has no effect here.
     */
    public void checkNightMode() {
        if(QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            mMiddle.setBackground(getResources().getDrawable(R.drawable.shape_sign_circular_bg_night));
            mBoyTextLayout.setBackground(getResources().getDrawable(R.drawable.sign_bf_pop_bg_night));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CosXLog.i("HXLogTag_Sign", "SignDialog onStart");

        // The activity is needed to read display metrics, so the whole block is skipped when the
        // fragment is detached or has no window.
        if (null != getDialog() && null != getDialog().getWindow() && getActivity() != null) {
            //设置dialog的布局属性
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Light 0.2 dimming behind a full-size window pinned to the top; the visible card's
            // position comes from the root padding set in onCreateView.
            lp.dimAmount = 0.2f;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;//高度
            lp.gravity = Gravity.TOP;//顶部
            dialogWindow.setAttributes(lp);

            //获取屏幕宽
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Replaces the MATCH_PARENT width with the screen width in pixels and keeps the height
            // just set.
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);

            //背景透明
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CosXLog.i("HXLogTag_Sign", "SignDialog onCreate");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CosXLog.i("HXLogTag_Sign", "SignDialog onCreateView");

        if (getDialog() != null && getDialog().getWindow() != null) {
            // The title feature must be requested before the dialog's content is set, which
            // DialogFragment does after this method returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Both beans are required to draw anything, so a dialog shown without calling both setters
        // closes at once and creates no view.
        if (mSignDetail == null || mSignReward == null) {
            dismiss();
            return null;
        }

        rootView = inflater.inflate(R.layout.dialog_signin, null);

        cancel = rootView.findViewById(R.id.cancel_ll);
        mBoy = rootView.findViewById(R.id.iv_sign_boy);
        mBoyText = rootView.findViewById(R.id.tx_bf_content);
        mBoyTextLayout = rootView.findViewById(R.id.ll_bf_content);
        mSignWelfareView = rootView.findViewById(R.id.sign_welfare_layout);
        mSignWelfareView.setDialog(this);
        mMiddle = rootView.findViewById(R.id.middle_bg);
        mSignInItemMoneyView = rootView.findViewById(R.id.item_money_view);
        mVideoReward = rootView.findViewById(R.id.video_reward);
        mSignRewardContainerView = rootView.findViewById(R.id.reward_container);
        mSignRewardContainerView.setSignRewardCallback(mSignRewardCallBack);
        mTotalSignDays = rootView.findViewById(R.id.tv_total_sign_days);
        cancel.setOnClickListener(mOnClickListener);

        // Top padding centers a 551dp-tall content block vertically. For example, on a 2000px
        // screen where 551dp converts to 1653px, the padding is (2000 - 1653) / 2 = 173px.
        int pt = (DeviceUtil.getScreenHeight() - DpUtil.dp2px(551f)) / 2;
        rootView.setPadding(DpUtil.dp2px(8f), pt, DpUtil.dp2px(25f), 0);
        checkNightMode();
        // Starts an asynchronous request, so initVideoReward, which runs inside afterLoadData
        // below, reads whatever config was already stored and not necessarily this response.
        loadAdConfig();

        // Runs both validators; each one dismisses on bad data, so an invalid response from the
        // server closes the dialog instead of drawing a partial view.
        afterLoadData();
        afterLoadRewardData();

        return rootView;
    }

    /**
     * Refetches the check-in detail after a claim. Only a non-null success replaces mSignDetail
     * and redraws; errors are just logged, so the previous content stays on screen.
     */
    private void loadData() {
        RetrofitManager.getInstance()
                .getService(HomeService.class)
                .getUserCheckInDetail()
                .subscribe(new ReadxSubscriber<SignDetailBean>() {
                    @Override
                    protected void onSuccess(SignDetailBean result) {
                        CosXLog.i("HXLogTag_Sign", "SignDialog loadData getUserCheckInDetail " +
                                "onSuccess: " + (result != null));
                        if (result != null) {
                            mSignDetail = result;
                            afterLoadData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CosXLog.e("HXLogTag_Sign", "SignDialog loadData getUserCheckInDetail " +
                                "onError: " + Log.getStackTraceString(e));
                    }

                    @Override
                    protected void onBizError(HttpResult<SignDetailBean> errorResult) {
                        super.onBizError(errorResult);
                        CosXLog.e("HXLogTag_Sign", "SignDialog loadData getUserCheckInDetail " +
                                "onBizError code: " + errorResult.code + " message: " + errorResult.msg);
                    }
                });
    }

    /**
     * Shared by the first draw and every reload. Text, image, listeners and the reward container
     * are all rebuilt from mSignDetail each time.
     */
    private void afterLoadData() {
        boolean isValidate = validateData();
        if (!isValidate) {
            dismiss();
            return;
        }
        initMainContent();

        mSignRewardContainerView.setAllTimeReward(mSignDetail.checkInfo.allTimesReward);
        mSignRewardContainerView.initRewardStatus();
    }

    /**
     * 验证后台返回数据的合法性
     * @return true为合法，false为不合法
     */
    private boolean validateData() {
        if (mSignDetail.userInfo == null) {
            return false;
        }
        if (mSignDetail.boyInfo == null) {
            return false;
        }
        SignDetailBean.SignInfo checkInfo = mSignDetail.checkInfo;
        if (checkInfo == null) {
            return false;
        }
        if (checkInfo.checkInLogList == null || checkInfo.checkInLogList.size() == 0) {
            return false;
        }
        if (checkInfo.rewardInfoList == null || checkInfo.rewardInfoList.size() == 0) {
            return false;
        }

        return true;
    }

    private void loadAdConfig() {
        boolean isExistExcitationVideo = HXADManager.getInstance().isExistExcitationVideo();
        CosXLog.i("HXLogTag_Sign", "SignDialog loadAdConfig isExistExcitationVideo: " + isExistExcitationVideo);
        // Without a rewarded-video capability no config is fetched, and initVideoReward then finds
        // none and hides the entry.
        if (!isExistExcitationVideo) {
            return;
        }
        HXAdUtlis hxAdUtlis = new HXAdUtlis();
        hxAdUtlis.getSignExcitationInfo(new HXAdUtlis.HXADRequestCallback() {
            @Override
            public void onFailure(IOException e) {
                CosXLog.e("HXLogTag_Sign", "SignDialog loadAdConfig getSignExcitationInfo " +
                        "onFailure: " + Log.getStackTraceString(e));
            }

            @Override
            public void onSuccess(String result) {
                CosXLog.i("HXLogTag_Sign", "SignDialog loadAdConfig getSignExcitationInfo onSuccess");
                // Persists the raw response for getSignVideoConfig to read back in
                // initVideoReward.
                HXADManager.getInstance().saveSignVideoConfig(result);
            }
        });
    }

    /**
     * Same pattern as loadData: only a non-null success replaces mSignReward and redraws the
     * reward container.
     */
    private void loadRewardData() {
        RetrofitManager.getInstance()
                .getService(HomeService.class)
                .getAllTimesReward()
                .subscribe(new ReadxSubscriber<SignRewardBean>() {
                    @Override
                    protected void onSuccess(SignRewardBean result) {
                        CosXLog.i("HXLogTag_Sign", "SignDialog loadRewardData getAllTimesReward " +
                                "onSuccess: " + (result != null));
                        if (result != null) {
                            mSignReward = result;
                            afterLoadRewardData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CosXLog.e("HXLogTag_Sign", "SignDialog loadRewardData getAllTimesReward " +
                                "onError: " + Log.getStackTraceString(e));
                    }

                    @Override
                    protected void onBizError(HttpResult<SignRewardBean> errorResult) {
                        super.onBizError(errorResult);
                        CosXLog.e("HXLogTag_Sign", "SignDialog loadRewardData getAllTimesReward " +
                                "onBizError code: " + errorResult.code + " message: " + errorResult.msg);
                    }
                });
    }

    /**
     * Pushes the reward bean into the container and rebuilds its popup; a failed check closes the
     * whole dialog.
     */
    private void afterLoadRewardData() {
        boolean isValidate = validateRewardData();
        if (!isValidate) {
            dismiss();
            return;
        }

        mSignRewardContainerView.setSignReward(mSignReward);
        mSignRewardContainerView.initRewardPopwin();
    }

    /**
     * 验证后台返回奖励数据的合法性
     * @return true为合法，false为不合法
     */
    private boolean validateRewardData() {
        if (mSignReward.userInfo == null) {
            return false;
        }
        if (mSignReward.rewardList == null || mSignReward.rewardList.size() == 0) {
            return false;
        }
        return true;
    }

    public void receiveReward() {

        // The statistic is reported only when the next reward is claimable, but the claim request
        // below is sent in every case.
        if (mSignDetail != null && mSignDetail.checkInfo.allTimesReward.canReceiveNextReward == 1) {
            // 累签奖励点击领取
            TogetherStatistic.statisticReceiveSignReward(mSignDetail.checkInfo.allTimes, sClickType == 1 ? "user" : "auto");
        }
        RetrofitManager.getInstance()
                .getService(HomeService.class)
                .receiveAllTimesReward()
                .subscribe(new ReadxSubscriber<SignRewardBean>() {

                    @Override
                    protected void onSuccess(SignRewardBean result) {
                        CosXLog.i("HXLogTag_Sign", "SignDialog receiveReward receiveAllTimesReward " +
                                "onSuccess: " + (result != null));
                        if (result != null) {
                            // After a successful claim the container shows the returned bean right
                            // away. Both beans are then refetched in parallel, and the two
                            // responses may arrive in either order, each redrawing only its own
                            // part.
                            mSignReward = result;
                            mSignRewardContainerView.setSignReward(mSignReward);
                            mSignRewardContainerView.share(false);
                            loadData();
                            loadRewardData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CosXLog.e("HXLogTag_Sign", "SignDialog receiveReward receiveAllTimesReward " +
                                "onError: " + Log.getStackTraceString(e));
                    }

                    @Override
                    protected void onBizError(HttpResult<SignRewardBean> errorResult) {
                        super.onBizError(errorResult);
                        CosXLog.e("HXLogTag_Sign", "SignDialog receiveReward receiveAllTimesReward " +
                                "onBizError code: " + errorResult.code + " message: " + errorResult.msg);
                    }
                });
    }

    /**
     * Starts true and is read by initMainContent and initBoyWords; while true, the words text is
     * rewritten and its click opens the words link.
     */
    private boolean isRefreshBoyWords = true; // 是否刷新宝典文字

    private void initMainContent() {
        CosXLog.i("HXLogTag_Sign", "SignDialog initMainContent start");

        mTotalSignDays.setText(String.valueOf(mSignDetail.checkInfo.allTimes));

        ImageUtils.displayImage(mSignDetail.boyInfo.boyImg, mBoy);

        mBoyTextLayout.setVisibility(View.VISIBLE);
        initBoyWords();
        mBoy.setOnClickListener(mOnClickListener);
        if (isRefreshBoyWords) {
            mBoyTextLayout.setOnClickListener(mOnClickListener);
        }

        // 是否已签到 0未签到 1已签到
        // 1已签到并且当前不是青少年模式显示福利
        if (mSignDetail.checkInfo.isTodayCheckIn == 1 && !TeenagerManager.getInstance().isOpenTeenagerMode()) {
            mSignWelfareView.show();
        }


        initItemMoneyView(); // item奖励

        initVideoReward();

        CosXLog.i("HXLogTag_Sign", "SignDialog initMainContent end");
    }

    /**
     * Before today's check-in (flag 0), prefixes the server words with a greeting chosen from the
     * time of day in GMT+8, and with the nickname when logged in. After check-in, the words are
     * used as-is. Either way, #-marked parts are colored.
     */
    private void initBoyWords() {
        if(mBoyText == null || mSignDetail == null){
            return;
        }
        String mWords =mSignDetail.boyInfo.words;
        // 是否签到 0未签到 1已签到
        if(mSignDetail.checkInfo.isTodayCheckIn == 0){
            Date now = new Date();
            // Milliseconds since the start of today in GMT+8. For example, 10:30 gives 10.5 hours,
            // which falls in the 9-to-11 band below.
            long time = System.currentTimeMillis() - CalendarReminderUtils.getStartTimeOfDay(now.getTime(), "GMT+8");
            String timex = "";

            //5点到9点
            if(time >= DateUtils.HOUR_IN_MILLIS * 5 && time < DateUtils.HOUR_IN_MILLIS * 9){
                timex = "早上好";
            }else if (time >= DateUtils.HOUR_IN_MILLIS * 9 && time < DateUtils.HOUR_IN_MILLIS * 11){
                timex = "上午好";
            }else if (time >= DateUtils.HOUR_IN_MILLIS * 11 && time < DateUtils.HOUR_IN_MILLIS * 13){
                timex = "中午好";
            }else if (time >= DateUtils.HOUR_IN_MILLIS * 13 && time < DateUtils.HOUR_IN_MILLIS * 17){
                timex = "下午好";
            }else if (time >= DateUtils.HOUR_IN_MILLIS * 17 && time < DateUtils.HOUR_IN_MILLIS * 23){
                timex = "晚上好";
            }else {
                timex = "夜深了";
            }

            //截取字符：如果超过6个中文，宝典那里就后面用这个：...
            if(QDUserManager.getInstance().isLogin()) {
                String nickName = mSignDetail.userInfo.nickName;
                // Keeps the first 6 characters and adds an ellipsis. An 8-character name becomes 6
                // characters plus "…", while a name of 6 or fewer stays whole.
                if (nickName.length() > 6) {
                    nickName = nickName.substring(0, 6) + "…";
                }
                timex = timex + "，" + nickName + "！";
            }else{
                timex = timex + "！";
            }

            mWords = timex + mWords;
        }


        SpannableStringBuilder style = serializeWords(mWords);//设置去掉##的文字以及颜色
        if (isRefreshBoyWords) {
            mBoyText.setText(style);
        }
    }

    /**
     * 将两个#号之间的字符染色，并去掉#号
     */
    private SpannableStringBuilder serializeWords(String text) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        int firstPoint = -1;
        for (int i = 0; i < spannableStringBuilder.length() ; i++) {
            if(spannableStringBuilder.charAt(i)=='#'){
                if(firstPoint == -1){
                    firstPoint = i;
                }else {
                    //截取第一次到两次#出现之间的字符串
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff6188"));
                    // The exclusive end index excludes the closing '#', while the opening '#' at
                    // the start is later deleted from inside the span, so the span ends up
                    // covering exactly the inner text.
                    spannableStringBuilder.setSpan(colorSpan,firstPoint,i,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //恢复循环
                    firstPoint = -1;
                }
            }
        }
        for (int i = 0; i < spannableStringBuilder.length() ; i++) {
            if(spannableStringBuilder.charAt(i)=='#'){
                spannableStringBuilder.delete(i,i+1);
                // Steps back so the character that moved into the deleted slot is checked as well;
                // without this, "##" would keep its second '#'.
                i--;
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Finds today's position in the check-in log and reads the reward at that same position,
     * treating the two lists as parallel. For example, if currentDay is 3 and matches the log
     * entry at index 2, rewardInfoList.get(2) is used.
     */
    private void initItemMoneyView() {
        int btnType = 0;
        int eb = 0;
        int qt = 0;

        long currentDay = mSignDetail.checkInfo.currentDay;
        try {
            // Stays 0 when no log entry matches currentDay, so the first day's reward is shown in
            // that case.
            int iPos = 0;
            for (int i = 0; i < mSignDetail.checkInfo.checkInLogList.size(); i++) {
                SignDetailBean.SignInfo.CheckInLog checkInLog = mSignDetail.checkInfo.checkInLogList.get(i);
                if (checkInLog.checkInDay == currentDay) {
                    iPos = i;
                    break;
                }
            }

            SignDetailBean.SignInfo.RewardInfo rewardInfo = mSignDetail.checkInfo.rewardInfoList.get(iPos);

            for (SignDetailBean.SignInfo.RewardInfo.DayReward dayReward : rewardInfo.dayRewardList) {
                // Type 1 fills eb, 3 fills btnType and 4 fills qt; other types are ignored, and a
                // repeated type keeps the last count.
                switch (dayReward.type) {
                    case 1:
                        eb = dayReward.count;
                        break;
                    case 3:
                        btnType = dayReward.count;
                        break;
                    case 4:
                        qt = dayReward.count;
                        break;
                }
            }
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Sign", "SignDialog initItemMoneyView Exception: " + Log.getStackTraceString(e));
        }

        mSignInItemMoneyView.setData(qt, eb, btnType, sSignInType);
    }

    private void initVideoReward() {
        HXADManager.HXMotivationalVideoADConfigModel config = HXADManager.getInstance().getSignVideoConfig();
        // 满足条件时预加载激励视频，成功后显示入口，否则隐藏入口
        if (sSignInType && config != null && config.signVideoRewardState == 0) {
            // 预加载
            HXADManager.getInstance().preloadingIncentiveAd(MainApplication.getInstance().getActivity(), new IRewardVideoDownloadListener() {
                @Override
                public void onSuccess(AdContextInfo adContextInfo) {
                    // The click listener is attached only once an ad has preloaded, so a hidden or
                    // failed entry can't start gotoLookVideo.
                    mVideoReward.setVisibility(View.VISIBLE);
                    mVideoReward.setOnClickListener(mOnClickListener);
                    CosXLog.i("HXLogTag_Sign", "SignDialog initVideoReward getSignVideoConfig onSuccess");
                }

                @Override
                public void onFail(ErrorBean errorBean) {
                    mVideoReward.setVisibility(View.GONE);
                    CosXLog.e("HXLogTag_Sign", "SignDialog initVideoReward getSignVideoConfig " +
                            "onFail code: " + errorBean.getErrorCode() + " message: " + errorBean.getErrorMsg());
                }
            });
        } else {
            mVideoReward.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the rewarded ad on the application's current activity and gives up quietly if there is
     * none or it is finishing.
     */
    private void gotoLookVideo() {
        Activity activity = MainApplication.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 加载激励视频广告
        HXADManager.getInstance().loadIncentiveAd(activity, new IRewardVideoShowListener() {
            @Override
            public void onShow(AdContextInfo adContextInfo) {
                CosXLog.i("HXLogTag_Sign", "SignDialog gotoLookVideo loadIncentiveAd onShow");
            }

            @Override
            public void onPlayToReward(AdContextInfo adContextInfo) {
                // Reaching the reward point posts the claim to the server; the user's reward
                // depends on that call and not on onPlayComplete or onClose.
                HXAdUtlis hxAdUtlis = new HXAdUtlis();
                hxAdUtlis.postReward(new HXAdUtlis.HXADRequestCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        CosXLog.e("HXLogTag_Sign", "SignDialog gotoLookVideo loadIncentiveAd " +
                                "onPlayToReward -> postReward onFailure: " + Log.getStackTraceString(e));
                        // The request callback's UI work is posted to the UI thread before the
                        // toast is shown.
                        UiThreadUtil.runOnUiThread(() -> HXToast.showShortToast("出错啦，请稍后重试"));
                    }

                    @Override
                    public void onSuccess(String result) {
                        CosXLog.i("HXLogTag_Sign", "SignDialog gotoLookVideo loadIncentiveAd " +
                                "onPlayToReward -> postReward onSuccess");
                        // Clearing the stored config affects the entry check in initVideoReward on
                        // the next draw; the entry is also hidden now.
                        HXADManager.getInstance().clearSignVideoConfig();
                        UiThreadUtil.runOnUiThread(() -> mVideoReward.setVisibility(View.GONE));
                    }
                });
            }

            @Override
            public void onPlayComplete(AdContextInfo adContextInfo) {
                CosXLog.i("HXLogTag_Sign", "SignDialog gotoLookVideo loadIncentiveAd onPlayComplete");
            }

            @Override
            public void onClose(boolean b, AdContextInfo adContextInfo) {
                CosXLog.i("HXLogTag_Sign", "SignDialog gotoLookVideo loadIncentiveAd onClose");
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                CosXLog.e("HXLogTag_Sign", "SignDialog gotoLookVideo loadIncentiveAd " +
                        "onFail code: " + errorBean.getErrorCode() + " message: " + errorBean.getErrorMsg());
                // Unlike the postReward callbacks, this toast is shown directly from the ad SDK's
                // callback.
                HXToast.showShortToast("出错啦，请稍后重试");
            }
        });
    }

    /**
     * Shared by the cancel area, video entry, boy image and words layout. The two boy targets
     * report a statistic tagged "user" when sClickType is 1 and "auto" otherwise, then open the
     * link from boyInfo.
     */
    View.OnClickListener mOnClickListener = v -> {
        switch(v.getId()) {
            case R.id.cancel_ll:
                // Allowing state loss keeps a close tap from failing after the activity has saved
                // its state.
                dismissAllowingStateLoss();
                break;
            case R.id.video_reward:
                if (mVideoReward != null) {
                    gotoLookVideo();
                }
                break;
            case R.id.iv_sign_boy:
                if (mSignDetail != null) {
                    TogetherStatistic.statisticSignBoyClick(mSignDetail.boyInfo.boyUrl, sClickType == 1 ? "user" : "auto");
                    // 点击宝典宝典图片跳里面的链接
                    Navigator.to(this.getContext(), mSignDetail.boyInfo.boyUrl);
                }
                break;
            case R.id.ll_bf_content:
                if (mSignDetail != null) {
                    TogetherStatistic.statisticSignBoyWordsClick(mSignDetail.boyInfo.wordsUrl, sClickType == 1 ? "user" : "auto");
                    // 点击宝典文字跳里面的链接
                    Navigator.to(this.getContext(), mSignDetail.boyInfo.wordsUrl);
                }
                break;
            default:
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LoginFundToast.getInstance().executeTask();
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
        SignManager.getInstance().setShow(false);
    }

    public void setSignDetail(SignDetailBean mSignDetail) {
        this.mSignDetail = mSignDetail;
    }

    public void setSignReward(SignRewardBean mSignReward) {
        this.mSignReward = mSignReward;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.add(this, tag);
        mFragmentTransaction.commitAllowingStateLoss();
        TogetherStatistic.statisticCheckInDialogShow(sClickType == 1 ? "user" : "auto");
        // Records today so isToDayShow can keep the dialog from popping up again on the same day.
        SPUtil.getInstance().put(KEY_SHOW_DAILY_SIGN_DIALOG, DateTimeUtil.getCurrentDate());
    }

    /**
     * True only if the dialog was already shown on the current date.
     */
    public static boolean isToDayShow() {
        // Compares today's date string with the stored one; if nothing was stored, equals receives
        // null and the result is false.
        return DateTimeUtil.getCurrentDate().equals(SPUtil.getInstance().getString(KEY_SHOW_DAILY_SIGN_DIALOG));
    }

    public interface SignDialogCallback {
        void onLoadDataSuccess();

        void onLoadDataError();

        void onSignComplete();

        void onCancel();
    }

    public interface ImageLoadCallback {
        void loadSuccess();

        void loadWithError();
    }

}
