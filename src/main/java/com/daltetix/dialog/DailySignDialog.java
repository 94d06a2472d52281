/*
 * Runs a daily check-in dialog. showDialog starts a request for the week's sign detail, and
 * mDailySignInfoCallback shows the dialog and fills parallel lists that drive the SignAdapter
 * grid, the day counters, the optional ad and the bottom button. A sign click, or a LoginEvent
 * with code 1, goes through doSignIn: it either asks for a check-in through mDailySignCallback or
 * sends a logged-out user to quick login and closes. A grid item can open the supplement panel,
 * whose confirm button asks for a back-dated check-in through mSignSupplementCallback. Both
 * success paths post a SignEvent, update the bottom button, fetch the detail again and lay a
 * fading reward strip over the grid. EventBus registration happens in showDialog and is undone in
 * dismiss.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.adapter.SignAdapter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daltetix.api.DailySignInfoApi;
import com.daltetix.gsonobject.UserSignDetail;
import com.daltetix.gsonobject.UserSignResponse;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.share.ShareDialog;
import com.daltetix.api.url.HelpAPI;
import com.daltetix.util.DateTimeUtil;
import com.daltetix.util.Navigator;
import com.daltetix.bizdialog.LoginFundToast;
import com.belveren.event.SignEvent;
import com.daltetix.util.SPUtil;
import com.ixlefen.library.widgets.dialog.YCustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DailySignDialog extends YCustomDialog implements View.OnClickListener
{

    // 自动签到
    public static final int TYPE_AUTO = 1;
    // 手动签到
    public static final int TYPE_USER = 2;
    // 快捷签到
    public static final int TYPE_SHORTCUT = 3;

    /**
     * Request codes that doSignIn passes to Navigator.quickLogin for auto and user-started
     * dialogs. The shortcut type passes -1 instead.
     */
    public static final int SIGN_AFTER_LOGIN = 580;
    public static final int SIGN_AFTER_LOGIN_USER = 581;
    /**
     * SPUtil key under which showDialog stores the current date string. isToDayShow compares
     * today's date with it.
     */
    public static final String KEY_SHOW_DAILY_SIGN_DIALOG = "com.welvitec.app.isShowDailySignDialog";
    /**
     * Parent of the grid. showRewardView adds its overlay here, placed over the grid by copying
     * the grid's position and measured size.
     */
    private RelativeLayout mGridViewLayout;
    private Context mContext;
    private GridView mSignGridView;
    private SignAdapter mSignAdapter;
    private TextView mTvSignDays;
    private TextView mTvSignAlldays;
    private RelativeLayout mLLAd;
    private ImageView mIvRecommand;
    private View mView;
    private TextView mBtnSign;
    private LinearLayout mLLCancel;
    private LinearLayout mLLSignRule;
    private ImageView mCancelButton;
    /**
     * Set by setCheckInCallback and cleared in dismiss. It is told only about a successful normal
     * check-in, never about a supplement.
     */
    private CheckInCallback mCheckInCallback;

    /**
     * Supplement panel. mItemClickCallback shows it; btn_sign_no or a confirmed supplement hides
     * it.
     */
    private LinearLayout mSupplementLayout;
    private TextView mTvSupplement;
    private ImageView mIvRedMoney;
    TextView mBtnDialiySignSumpplement;
    private View mRlShareGift;
    private TextView mTvShareGift;
    private ImageView mShareGiftIcon;
    private String mAdActionUrl, mAdId;
    private int mType;
    /**
     * Handed to SignAdapter. When an item's supplement action is clicked, it shows the supplement
     * panel and stores that item's date for the confirm button to send.
     */
    DailySignInfoApi.ItemClickCallback mItemClickCallback = new DailySignInfoApi.ItemClickCallback() {
        @Override
        public void onSignSupplementClick(Long date) {
            mSupplementLayout.setVisibility(View.VISIBLE);
            mSupplementCheckInDate = date;
        }
    };
    /**
     * Date from the last supplement click, sent by getSignSupplement. It stays 0 until an item is
     * clicked.
     */
    long mSupplementCheckInDate;
    DailySignGiftDialog mDailySignGiftDialog;

    public DailySignDialog(Context context)
    {
        // Defaults to a user-started dialog.
        this(context , TYPE_USER);
    }

    public DailySignDialog(Context context, int type)
    {
        // getView inflates and binds every view before mType is set. Nothing in getView reads
        // mType; only click and callback code reads it later.
        super(context);
        this.mContext = context;
        getView();
        mType = type;
    }


    private UserSignDetail mUserSignDetail;
    /**
     * Receives the week's sign detail. A non-null result shows the dialog if it is hidden and
     * rebuilds the list state, counters and buttons. A null result shows a toast only for error
     * -1, and removes the EventBus registration from showDialog if the dialog never opened.
     */
    private DailySignInfoApi.DailySignInfoCallback<UserSignDetail> mDailySignInfoCallback = new DailySignInfoApi.DailySignInfoCallback<UserSignDetail>() {
        @Override
        public void notice(UserSignDetail userSignDetail, int errorCode) {
            mUserSignDetail = userSignDetail;
            if(mUserSignDetail != null && mContext != null) {
                if(!isShowing()) {
                    show();
                }

                // The sign_dec format takes reCheckInCost, the price shown in the supplement
                // panel.
                mTvSupplement.setText(String.format(mContext.getString(R.string.sign_dec), mUserSignDetail.reCheckInCost));

                int size = mUserSignDetail.mRewardsItemInfoList.size();
                // This callback runs again after every check-in, so the lists are cleared first;
                // otherwise each fetch would append a second week.
                mTitles.clear();
                mItemTypes.clear();
                mSignStatus.clear();
                mCheckInDate.clear();
                mIconImgUrls.clear();
                // If either the reward list or the check-in log is empty, nothing is added and the
                // adapter gets empty lists.
                if(size > 0 && mUserSignDetail.mCheckInLogList.size()>0) {
                    for (int i = 0; i < size; i++) {
                        UserSignDetail.RewardsItemInfoList rewardsItemInfoList = mUserSignDetail.mRewardsItemInfoList.get(i);

                        // Rewards past the end of the check-in log get no date and use dayOfWeek
                        // as their status. For example, 7 rewards and 5 log entries give 5 dated
                        // items and 2 undated ones, so mCheckInDate can be shorter than mTitles.
                        if (i < mUserSignDetail.mCheckInLogList.size()) {
                            UserSignDetail.CheckInLogList checkInLogList = mUserSignDetail.mCheckInLogList.get(i);
                            mTitles.add(rewardsItemInfoList.count + rewardsItemInfoList.itemName);
                            mCheckInDate.add(checkInLogList.checkInDay);
                            // A log entry with an empty status falls back to the reward's
                            // dayOfWeek, so every index gets a status string.
                            if (TextUtils.isEmpty(checkInLogList.status)) {
                                mSignStatus.add(rewardsItemInfoList.dayOfWeek);
                            } else {
                                mSignStatus.add(checkInLogList.status);
                            }
                        } else {
                            mTitles.add(rewardsItemInfoList.count + rewardsItemInfoList.itemName);
                            mSignStatus.add(rewardsItemInfoList.dayOfWeek);
                        }

                        mIconImgUrls.add(rewardsItemInfoList.iconImgUrl);
                        mItemTypes.add(rewardsItemInfoList.itemType);

                        // mSignStatus.get(i) is the status just added for this index. When the
                        // Sunday item's status equals the text_tody string and currentTimes is 6,
                        // the button text becomes sign_gift.
                        if (rewardsItemInfoList.dayOfWeek.equals(mContext.getString(R.string.sunday))
                                && mSignStatus.get(i).equals(mContext.getString(R.string.text_tody))
                                && mUserSignDetail.currentTimes == 6) {
                            mBtnSign.setText(mContext.getString(R.string.sign_gift));
                        }

                    }
                }
                boolean bIsTodaySign = mUserSignDetail.isTodayCheckIn;
                final UserSignDetail.ad ad = mUserSignDetail.ad;
                // The ad appears only when it has a bookId, which refreshAdvertisement loads as
                // the image address. The action URL and id are kept for the ll_ad click and the
                // statistics calls.
                if(ad != null && ad.bookId != null){
                    mAdActionUrl = ad.mAdUrl;
                    mAdId = ad.adId;
                    refreshAdvertisement(ad.bookId);
                }

                //今日已经签过到 且有分享奖励
                if(bIsTodaySign){
                    // A value of 1 swaps the sign button for the shaking share-gift row. Any other
                    // value keeps the button, shows sign_finished and lowers the background alpha
                    // to 76 of 255. If today is not signed, the button is left as it is.
                    if(mUserSignDetail.mIsTodayRedPacket == 1){
                        mBtnSign.setVisibility(View.GONE);
                        mRlShareGift.setVisibility(View.VISIBLE);
                        iconShake();
                        mTvShareGift.setText(mUserSignDetail.mRedPacketTip);
                        TogetherStatistic.statisticShowRedEnvelops(mType == TYPE_AUTO);
                    }
                    else {
                        mRlShareGift.setVisibility(View.GONE);
                        mBtnSign.setVisibility(View.VISIBLE);
                        mBtnSign.setText(mContext.getString(R.string.sign_finished));
                        mBtnSign.getBackground().setAlpha(76);
                    }
                }

                // Logged-out users see 0 total days whatever allTimes holds.
                if (QDUserManager.getInstance().isLogin()) {
                    mTvSignAlldays.setText(String.format(mContext.getString(R.string.account_sign_days), "" + mUserSignDetail.allTimes));
                } else {
                    mTvSignAlldays.setText(String.format(mContext.getString(R.string.account_sign_days), "0"));
                }

                mTvSignDays.setText("" + mUserSignDetail.currentTimes);
                // The adapter gets all five lists, plus the supplement callback, dates, balance
                // and cost. It can start supplement requests itself through
                // mSignSupplementCallback, then it redraws.
                mSignAdapter.setData(mIconImgUrls, mItemTypes, mTitles, mSignStatus, mUserSignDetail.currentTimes);
                mSignAdapter.setSignSupplementInfo(mSignSupplementCallback
                        , mCheckInDate, mUserSignDetail.amount, mUserSignDetail.reCheckInCost, mUserSignDetail.reCheckInIcon);
                mSignAdapter.setItemClickCallback(mItemClickCallback);
                mSignAdapter.notifyDataSetChanged();
            }
            else{
                if(errorCode == -1)
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.text_nonet), Toast.LENGTH_SHORT);
                if(!isShowing() && EventBus.getDefault().isRegistered(DailySignDialog.this))
                    EventBus.getDefault().unregister(DailySignDialog.this);
            }
         }

    };

    /**
     * Result of a normal check-in. Success notifies mCheckInCallback, then the shared success
     * steps run. Failure posts SignEvent(false) and picks a toast by code: -1 text_nonet, -20001
     * sign_repeat, -20005 text_nosign. Other codes show nothing.
     */
    private DailySignInfoApi.DailySignInfoCallback<UserSignResponse> mDailySignCallback = new DailySignInfoApi.DailySignInfoCallback<UserSignResponse>()
    {
        @Override
        public void notice(UserSignResponse userSignResponse, int errorCode)
        {
            if (userSignResponse != null)
            {
                if (mCheckInCallback != null)
                {
                    mCheckInCallback.onCheckInSuccess();
                }
                BusProvider.getInstance().post(new SignEvent(true));
                refreshBottomBtn(userSignResponse);
                // The new fetch goes through mDailySignInfoCallback. It rebuilds the grid and may
                // set the bottom button again from the fresh detail, after refreshBottomBtn
                // already did.
                DailySignInfoApi.getUserSignDetail(mDailySignInfoCallback);

                // 显示奖励结果界面
                showRewardView(userSignResponse);
            }
            else
            {
                BusProvider.getInstance().post(new SignEvent(false));
                if (errorCode == -1)
                {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.text_nonet), Toast.LENGTH_SHORT);
                }
                else if (errorCode == -20001)
                {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.sign_repeat), Toast.LENGTH_SHORT);
                }
                else if (errorCode == -20005)
                {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.text_nosign), Toast.LENGTH_SHORT);
                }
            }

        }
    };

    /**
     * Result of a back-dated check-in, started from the confirm button or from the adapter.
     * Success matches the normal path except that mCheckInCallback is not told. On failure, -1 and
     * -20003 show a toast, -50000 closes the dialog and other codes do nothing.
     */
    private DailySignInfoApi.DailySignInfoCallback<UserSignResponse> mSignSupplementCallback = new DailySignInfoApi.DailySignInfoCallback<UserSignResponse>() {
        @Override
        public void notice(UserSignResponse userSignResponse, int errorCode) {

            if (userSignResponse != null)
            {
                BusProvider.getInstance().post(new SignEvent(true));
                refreshBottomBtn(userSignResponse);
                DailySignInfoApi.getUserSignDetail(mDailySignInfoCallback);
                // 显示奖励结果界面
                showRewardView(userSignResponse);

            }
            else
            {
                BusProvider.getInstance().post(new SignEvent(false));
                if (errorCode == -1)
                {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.text_nonet), Toast.LENGTH_SHORT);
                }
                else if (errorCode == -20003)
                {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.text_nosign), Toast.LENGTH_SHORT);
                } else if (errorCode == -50000) {
                    dismiss();
                }

            }

        }
    };
    /**
     * Given to every ShareDialog opened here; its notice does nothing.
     */
    private ShareDialog.ShareDialogCallback mShareDialogCallback = new ShareDialog.ShareDialogCallback() {
        @Override
        public void notice() {
        }
    };

    /**
     * Lets iconShake start the shake loop only once per dialog. The flag is set before the
     * isShowing check, so a call made while hidden also makes later calls return early.
     */
    private boolean mIsIconShaking = false;
    private void iconShake(){
        if(mIsIconShaking){
            return;
        }
        mIsIconShaking = true;
        if(!isShowing()){
            return;
        }
        // One 700 ms shake now; after 300 ms the repeating loop in iconLongShake takes over.
        YoYo.with(Techniques.Shake)
                .duration(700)
                .repeat(0)
                .playOn(mShareGiftIcon);
        mShareGiftIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconLongShake();
            }
        }, 300);
    }

    /**
     * Shakes the gift icon and posts itself again every 3000 ms. The first run after the dialog
     * stops showing returns without posting, which ends the chain.
     */
    private void iconLongShake(){
        if(!isShowing()){
            return;
        }
        YoYo.with(Techniques.Shake)
                .duration(700)
                .repeat(0)
                .playOn(mShareGiftIcon);
        mShareGiftIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconLongShake();
            }
        }, 3000);
    }
    /**
     * Copies the red-packet fields from the check-in response into the cached detail. It then
     * draws the bottom button the same way the detail callback does. If no detail is cached,
     * nothing changes.
     */
    private void refreshBottomBtn(UserSignResponse userSignResponse){
        if(userSignResponse == null){
            return;
        }
        if(mUserSignDetail != null){
            mUserSignDetail.mIsTodayRedPacket = userSignResponse.mIsTodayRedPacket;
            mUserSignDetail.mRedPacketShare = userSignResponse.mRedPacketShare;
            mUserSignDetail.mRedPacketTip = userSignResponse.mRedPacketTip;
            if(mUserSignDetail.mIsTodayRedPacket == 1){
                mBtnSign.setVisibility(View.GONE);
                mRlShareGift.setVisibility(View.VISIBLE);
                iconShake();
                mTvShareGift.setText(mUserSignDetail.mRedPacketTip);
                TogetherStatistic.statisticShowRedEnvelops(mType == TYPE_AUTO);
            }
            else {
                mRlShareGift.setVisibility(View.GONE);
                mBtnSign.setVisibility(View.VISIBLE);
                mBtnSign.setText(mContext.getString(R.string.sign_finished));
                mBtnSign.getBackground().setAlpha(76);
            }
        }
    }

    /**
     * Builds a grid-sized overlay with a night or day background and a centered row of reward
     * tiles plus one experience tile. It starts fading 2000 ms later, and each call adds a new
     * overlay.
     */
    private void showRewardView(UserSignResponse userSignResponse)  {
        if(userSignResponse == null || userSignResponse.items == null) return;
        final FrameLayout rewardContainer = new FrameLayout(mContext);
        // The grid's measured size and x/y are read at call time, so the overlay matches the grid
        // as it was last laid out.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(mSignGridView.getMeasuredWidth(), mSignGridView.getMeasuredHeight());
        rewardContainer.setLayoutParams(params1);
        rewardContainer.setX(mSignGridView.getX());
        rewardContainer.setY(mSignGridView.getY());

        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (isNight) {
            rewardContainer.setBackgroundResource(R.color.color_bg5_night);
        } else {
            rewardContainer.setBackgroundResource(R.color.color_bg5);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout rewardLayout = new LinearLayout(mContext);
        rewardLayout.setLayoutParams(params);
        rewardLayout.setOrientation(LinearLayout.HORIZONTAL);
        int index = 0;
        for(UserSignResponse.item item : userSignResponse.items) {
            // Only the first three items get tiles. Every tile after the first, and the experience
            // tile, gets a 6 dp left margin. With 4 items the row holds items 0, 1 and 2, then the
            // experience tile, with margins on item 1, item 2 and the experience tile.
            if(index >= 3) {
                break;
            } else {
                View rewards = getRewardItemView(item);
                rewardLayout.addView(rewards);
                if(index > 0) {
                    // The inflated view had no parent and so no params. addView on a LinearLayout
                    // gives it default LinearLayout.LayoutParams, which makes this cast hold.
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rewards.getLayoutParams();
                    linearParams.setMargins(DPUtil.dip2px(6.0f), 0, 0, 0);
                    rewards.setLayoutParams(linearParams);
                }
            }
            index ++;
        }
        View mExpView = getExpItemView(userSignResponse);
        rewardLayout.addView(mExpView);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mExpView.getLayoutParams();
        linearParams.setMargins(DPUtil.dip2px(6.0f), 0, 0, 0);
        mExpView.setLayoutParams(linearParams);


        rewardContainer.addView(rewardLayout);
        // addView on the FrameLayout turns the LinearLayout params into FrameLayout.LayoutParams,
        // so the cast holds and gravity can center the row.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) rewardLayout.getLayoutParams();
        params2.gravity = Gravity.CENTER;
        rewardLayout.setLayoutParams(params2);
        mGridViewLayout.addView(rewardContainer);

        //奖励2S后消失
        rewardContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardContainer.startAnimation(getExitAnimation(rewardContainer));
            }
        }, 2000);
    }

    /**
     * Experience tile: loads expIcon with red_lv as placeholder and error image, labels it exp_new
     * and formats exp into num_new.
     */
    private View getExpItemView(UserSignResponse userSignResponse) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.reward_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_sign_item);
        TextView tvSignItem = (TextView) view.findViewById(R.id.tv_sign_item);
        TextView tvSingNum = (TextView) view.findViewById(R.id.tv_sign);

         GlideLoaderUtil.load(image, userSignResponse.expIcon, R.drawable.red_lv, R.drawable.red_lv);
        tvSignItem.setText(mContext.getString(R.string.exp_new));
        tvSingNum.setText(String.format(mContext.getString(R.string.num_new), userSignResponse.exp));
        return view;
    }

    /**
     * 隐藏动画
     */
    private Animation getExitAnimation(final FrameLayout rewardContainer) {
        // Passing true makes the set's interpolator apply to the child alpha. The duration is set
        // on the set, and fillAfter keeps the faded state until the listener hides the view.
        AnimationSet animationSet = new AnimationSet(true);
        // Alpha goes from 1 to 0, so the overlay fades out over the 300 ms. With the 2000
        // ms delay it vanishes about 2300 ms after the reward arrives. It ends GONE and stays in
        // mGridViewLayout.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(rewardContainer != null) {
                    // Clearing the animation first drops the fill-after state, so from then on
                    // only the GONE visibility hides the overlay.
                    rewardContainer.clearAnimation();
                    rewardContainer.setVisibility(View.GONE);
                }
            }
        });
        return animationSet;
    }


    /**
     * Reward tile. rewardType 1, 2 and 3 pick the placeholder and error drawable; any other type
     * loads no image, leaving what the layout holds. The label is set to rewardFullName, but only
     * when rewardName is non-empty.
     */
    private View getRewardItemView(UserSignResponse.item item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.reward_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_sign_item);
        TextView tvSignItem = (TextView) view.findViewById(R.id.tv_sign_item);
        TextView tvSingNum = (TextView) view.findViewById(R.id.tv_sign);

        if (item.rewardType == 1) {
            GlideLoaderUtil.load(image, item.rewardIcon,  R.drawable.red_money2,  R.drawable.red_money2);
        } else if (item.rewardType == 2) {
            GlideLoaderUtil.load(image, item.rewardIcon, R.drawable.red_ticket2, R.drawable.red_ticket2);
        } else if (item.rewardType == 3) {
            GlideLoaderUtil.load(image, item.rewardIcon, R.drawable.red_bean2, R.drawable.red_bean2);
        }

        if (!TextUtils.isEmpty(item.rewardName)) {
            tvSignItem.setText(item.rewardFullName);
        }

        tvSingNum.setText(String.format(mContext.getString(R.string
                .num_new), item.rewardCount));
        return view;
    }

    /**
     * Parallel lists filled by mDailySignInfoCallback and handed to SignAdapter. Index i in each
     * list refers to the same reward, except that mCheckInDate can stop early.
     */
    List<String> mTitles = new ArrayList<>();
    List<Integer> mItemTypes = new ArrayList<>();
    List<String> mSignStatus = new ArrayList<>();
    List<Long> mCheckInDate = new ArrayList<>();
    List<String> mIconImgUrls = new ArrayList<>();
    /**
     * Called once from the constructor. It inflates dialog_sign, keeps every view used later,
     * sends every clickable view to onClick and gives the layout to the base dialog through
     * setView.
     */
    protected void getView()
    {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign, null);

        mSignGridView = (GridView) mView.findViewById(R.id.gridView_sign);

        mGridViewLayout = (RelativeLayout) mView.findViewById(R.id.girdView_layout);
        mShareGiftIcon = (ImageView) mView.findViewById(R.id.share_for_gift_icon);

        mTvSupplement = (TextView) mView.findViewById(R.id.tv_supplement);
        mSupplementLayout = (LinearLayout) mView.findViewById(R.id.supplement_layout);
        mIvRedMoney = (ImageView) mView.findViewById(R.id.iv_sign_coin);
        mBtnDialiySignSumpplement = (TextView) mView.findViewById(R.id.btn_sign_supplement);
        mSignAdapter = new SignAdapter(mContext);
        mSignGridView.setAdapter(mSignAdapter);
        mTvSignAlldays = (TextView) mView.findViewById(R.id.tv_sign_alldays);
        mTvSignDays = (TextView) mView.findViewById(R.id.tv_signdays);
        mBtnSign = (TextView) mView.findViewById(R.id.btn_sign);
        mBtnSign.setOnClickListener(this);
        mRlShareGift = mView.findViewById(R.id.rl_share_gift);
        mRlShareGift.setOnClickListener(this);
        mTvShareGift = (TextView) mView.findViewById(R.id.tv_special_gift);
        mLLSignRule = (LinearLayout) mView.findViewById(R.id.ll_signrule);
        mLLSignRule.setOnClickListener(this);
        mCancelButton = (ImageView) mView.findViewById(R.id.iv_cancel);
        mCancelButton.setOnClickListener(this);
        mLLCancel = (LinearLayout) mView.findViewById(R.id.ll_cancel);
        mLLCancel.setOnClickListener(this);
        mLLAd = (RelativeLayout) mView.findViewById(R.id.ll_ad);
        mLLAd.setOnClickListener(this);
        mIvRecommand = (ImageView) mView.findViewById(R.id.iv_recommand);
        mBtnDialiySignSumpplement.setOnClickListener(this);

        mView.findViewById(R.id.btn_sign_no).setOnClickListener(this);

        // Night mode hides the iv_bg image.
        boolean bIsNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mView.findViewById(R.id.iv_bg).setVisibility(bIsNight ? View.GONE : View.VISIBLE);

        setView(mView);
    }


    public void setCheckInCallback(CheckInCallback checkInCallback)
    {
        mCheckInCallback = checkInCallback;
    }

    /**
     * Shows the sign button and the ad row, loads the ad image and records an ad impression when
     * both the action URL and the id are set. A bookId that doesn't start with "http" gets "http:"
     * in front; one starting with "https" stays as it is.
     */
    public void refreshAdvertisement(String bookId)
    {
        mBtnSign.setVisibility(View.VISIBLE);
        mLLAd.setVisibility(View.VISIBLE);

        if (!bookId.startsWith("http"))
        {
            bookId = "http:" + bookId;
        }
        GlideLoaderUtil.load(mIvRecommand, bookId);

        if(!TextUtils.isEmpty(mAdActionUrl) && !TextUtils.isEmpty(mAdId)) {
            TogetherStatistic.statisticShowSignAD(mAdActionUrl, mAdId);
        }
    }

    /**
     * Dims the window and clears its background, starts the detail request, registers for EventBus
     * so handleEvent gets LoginEvent, and stores today's date. The dialog appears only when the
     * detail callback calls show().
     */
    public void showDialog()
    {
        Window window = getWindow();
        QDDialogUtil.setDimAmount(window);
        window.setBackgroundDrawableResource(R.color.color_00000000);

        DailySignInfoApi.getUserSignDetail(mDailySignInfoCallback);
        EventBus.getDefault().register(this);
        SPUtil.getInstance().put(KEY_SHOW_DAILY_SIGN_DIALOG , DateTimeUtil.getCurrentDate());
    }

    /**
     * True when the date stored by showDialog equals DateTimeUtil.getCurrentDate(), compared as
     * plain strings.
     */
    public static boolean isToDayShow() {
        String currentDate = DateTimeUtil.getCurrentDate();
        String lotterySignDate = SPUtil.getInstance().getString(KEY_SHOW_DAILY_SIGN_DIALOG) ;
        return currentDate.equals(lotterySignDate);
    }

    /**
     * Besides closing, runs LoginFundToast's task, drops the check-in callback and removes the
     * EventBus registration from showDialog.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();

        LoginFundToast.getInstance().executeTask();

        if(mCheckInCallback != null)
        {
            mCheckInCallback = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * A LoginEvent with code 1, arriving while registered, retries the check-in. doSignIn then
     * sends the request if the user is now logged in.
     */
    @Subscribe
    public void handleEvent(LoginEvent event){
        if(event.code == 1){
            doSignIn();
        }
    }

    @Instrumented
    @Override
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.btn_sign)
        {
            doSignIn();
        }
        else if(id == R.id.rl_share_gift){
            TogetherStatistic.statisticClickRedEnvelops(mType == TYPE_AUTO);
            doShareAction();
        }
        else if (id == R.id.iv_cancel || id == R.id.ll_cancel)
        {
            dismiss();
        }
        else if (id == R.id.ll_signrule)
        {
            Navigator.to(mContext, HelpAPI.getSignRuleUrl());

        }
        else if (id == R.id.ll_ad)
        {
            if (!TextUtils.isEmpty(mAdActionUrl))
            {
                Navigator.to(mContext, mAdActionUrl);
                dismiss();
                if(!TextUtils.isEmpty(mAdId)) {
                    TogetherStatistic.statisticClickSignAD(mAdActionUrl, mAdId);
                }
            }
        } else if (id == R.id.btn_sign_no) {
            mSupplementLayout.setVisibility(View.GONE);
        } else if (id == R.id.btn_sign_supplement) {

            // Supplement confirm. A logged-in user whose amount is at least reCheckInCost gets the
            // panel hidden and a request for mSupplementCheckInDate; with cost 10, an amount of 10
            // goes ahead and 9 opens the charge page. Logged-out users go to login with request
            // code 99.
            if (QDUserManager.getInstance().isLogin()) {
                if (mUserSignDetail.amount >= mUserSignDetail.reCheckInCost) {


                    //1.隐藏补签页
                    mSupplementLayout.setVisibility(View.GONE);

                    //2.请求服务器接口
                    DailySignInfoApi.getSignSupplement(mSignSupplementCallback, mSupplementCheckInDate);
                } else {
                    Navigator.openCharge();//充值
                }
            } else {
                Navigator.openLogin(mContext, 99);
            }

        }
    }
    /**
     * Records a click statistic for the auto and user types, but not for the shortcut type. Logged
     * in, it requests the check-in. Logged out, it starts quick login with that type's request
     * code and dismisses; any other type value does nothing.
     */
    public void doSignIn() {
        if (mType == TYPE_AUTO) {
            TogetherStatistic.statisticAutoSignClick();
        } else if (mType == TYPE_USER) {
            TogetherStatistic.statisticUserSignClick();
        }

        if (QDUserManager.getInstance().isLogin()) {
            DailySignInfoApi.getSignResponse(mDailySignCallback);
        } else {
            if (mType == TYPE_AUTO) {
                Navigator.quickLogin(mContext, SIGN_AFTER_LOGIN);
                dismiss();
            }
            if (mType == TYPE_USER) {
                Navigator.quickLogin(mContext, SIGN_AFTER_LOGIN_USER);
                dismiss();
            }
            if (mType == TYPE_SHORTCUT) {
                Navigator.quickLogin(mContext, -1);
                dismiss();
            }

        }
    }
    /**
     * Opens a ShareDialog of ShareType 4 using the red-packet share option from the latest detail
     * or check-in response. It returns before any detail has arrived.
     */
    public void doShareAction(){
        if(mUserSignDetail == null ){
            return;
        }
        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = 4;
        shareItem.shareOption = mUserSignDetail.mRedPacketShare;
        ShareDialog shareDialog = new ShareDialog(mContext , shareItem , false);
        shareDialog.setShareDialogCallback(mShareDialogCallback);
        shareDialog.show();
    }

    /**
     * Set through setCheckInCallback and called after a successful normal check-in.
     */
    public interface CheckInCallback
    {
        void onCheckInSuccess();
    }
}
