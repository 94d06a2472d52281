/*
 * Shows one big-reward message inside a given view and runs its lifecycle: assembleData binds and
 * fills the views from a VastRewardListBean and fades the view in, a posted appear animation
 * starts a one-second Timer countdown, and at zero the view fades out and the CallBack's onFinish
 * fires. The countdown text is rebuilt from mCountDown, which the timer thread decrements, and
 * each text change is posted to the label. Without a callback set by then, onFinish is skipped.
 */
package com.daltetix.pages.gifts.assemble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.vastrewards.VastRewardBean;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.widget.HXPAGView;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WorldVastRewardMessageAssemble extends BaseViewAssemble {

    @BindView(R.id.fl_bg)
    public RelativeLayout mFlBg;
    @BindView(R.id.img_user_avatar)
    QDAppCompatImageView mIvUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_gift_name)
    TextView mTvGiftName;
    @BindView(R.id.tv_gift_message)
    TextView mTvGiftMessage;
    @BindView(R.id.tv_grab_red_package)
    TextView mTvGrabRedPackage;
    @BindView(R.id.rl_book_cover_container)
    public RelativeLayout mRlBookCoverContainer;
    @BindView(R.id.iv_book_cover)
    QDAppCompatImageView mIvBookCover;
    @BindView(R.id.fl_cover_night_mask)
    FrameLayout mFlCoverNightMask;
    @BindView(R.id.iv_gift_item)
    HXPAGView mIvGiftItem;
    ImageView mImgFlBg;

    private VastRewardBean.VastRewardListBean mData;
    /**
     * Seconds left: 4 for CruiseShip, 6 for Castle, shown before each decrement.
     */
    private int mCountDown;

    /**
     * Created when the appear animation starts and cancelled once the count hits zero.
     */
    private Timer mTimer;
    private AnimatorSet mAppearSet;
    private View mView;
    public CallBack mCallBack;
    private int mFlBgWidth;

    public interface CallBack {
        void onFinish();
    }

    /**
     * Type codes compared with vastRewardType; any other code hides the view.
     */
    public static class VastRewardType {
        public static int CruiseShip = 1;
        public static int Castle = 2;
    }

    public WorldVastRewardMessageAssemble(Context context) {
        super(context);
    }

    public void assembleData(View view, VastRewardBean.VastRewardListBean data) {
        mView = view;
        this.mData = data;

        ButterKnife.bind(this, mView);

        assembleData();
    }

    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    private void assembleData() {
        // Returns with nothing shown when the context is missing or its activity is already
        // destroyed, so no views are touched and no timers started.
        if (mContext == null || ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }

        if (mData.vastRewardType != VastRewardType.CruiseShip && mData.vastRewardType != VastRewardType.Castle) {
            mView.setVisibility(View.GONE);
            return;
        }

        mView.setVisibility(View.VISIBLE);

        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() != 0 ? true : false;
        mFlCoverNightMask.setVisibility(isNight ? View.VISIBLE : View.GONE);
        // bookId must parse as a long; Long.parseLong throws NumberFormatException otherwise.
        ImageUtils.displayImage(BookApi.getCoverImageUrl(Long.parseLong(mData.bookId)), mIvBookCover);
        GlideLoaderUtil.loadCropCircle(mIvUserAvatar, mData.avatar, R.drawable.default_avatar, R.drawable.default_avatar);

        if (mData.vastRewardType == VastRewardType.CruiseShip) {
            mCountDown = 4;
            mTvGrabRedPackage.setTextColor(mContext.getResources().getColor(R.color.color6));
            // A non-empty day image from the data wins; otherwise a fixed PAG animation address is
            // used, and playback starts at once.
            mIvGiftItem.loadUrl(!TextUtils.isEmpty(mData.vastRewardImgDay) ? mData.vastRewardImgDay : "http://media.example/boss/4350_7xuanmu.pag", -1);
            mIvGiftItem.start();
            mTvGiftMessage.setText("赠送了水晶旋木");
            mTvUserName.setText(mData.nickName);

        } else if (mData.vastRewardType == VastRewardType.Castle) {
            mCountDown = 6;
            mTvGrabRedPackage.setTextColor(mContext.getResources().getColor(R.color.color6));
            // Same fallback rule as the cruise ship, but playback starts 500 ms later.
            mIvGiftItem.loadUrl(!TextUtils.isEmpty(mData.vastRewardImgDay) ? mData.vastRewardImgDay : "http://media.example/boss/7908_chengbaobig.pag", -1);
            mIvGiftItem.postDelayed(() -> mIvGiftItem.start(), 500);
            mTvGiftMessage.setText(mData.vastRewardMsg);
            mTvGiftMessage.getPaint().setFakeBoldText(true);
            String nickName = mData.nickName;
            // Long nick names are cut to six characters
            String finalNickName = nickName.length() > 6 ? nickName.substring(0, 6) : nickName;
            mTvUserName.setText(finalNickName + " 赠送");
        }

        // This image is looked up directly, not bound, and may be absent; when present, a bundled
        // WebP background is loaded 3000 ms later.
        mImgFlBg = mView.findViewById(R.id.img_fl_bg);
        if (mImgFlBg != null) {
            mImgFlBg.postDelayed(() -> ImageUtils.displayWebP("file:///android_asset/world_msg_castle_bg.webp", mImgFlBg, 1), 3000);
        }

        mTvGiftName.setText("《" + mData.bookName + "》");
        assembleCountDown();

        // The fade-in runs over 500 ms; the appear animation is posted so it runs from the view's
        // message queue after this method returns.
        mView.animate().setDuration(500).setStartDelay(0).alpha(1).start();
        mView.post(() -> {
            appearAnimation();
        });
    }

    /**
     * The label fades in while pulsing between 90% and full size; the scale animators repeat
     * forever, so the set keeps running until disappearAnimation cancels it. Starting the set is
     * what starts the countdown timer.
     */
    public void appearAnimation() {
        ValueAnimator animator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator2.addUpdateListener((ValueAnimator aX) -> {
                float a = (float) aX.getAnimatedValue();
                mTvGrabRedPackage.setAlpha(a);
        });

        ObjectAnimator scaleXa = ObjectAnimator.ofFloat(mTvGrabRedPackage, "scaleX", 0.9f, 1f);
        scaleXa.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYa = ObjectAnimator.ofFloat(mTvGrabRedPackage, "scaleY", 0.9f, 1f);
        scaleYa.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.play(animator2).with(scaleXa).with(scaleYa);
        mAppearSet = set;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                beginTimer();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Order: cancel the endless pulse, fade the view out over 500 ms and the label over 300 ms,
     * then call onFinish 500 ms later so the fade has time to finish. The Handler binds to the
     * calling thread's looper, here the main one.
     */
    private void disappearAnimation() {
        if (mAppearSet != null) {
            mAppearSet.cancel();
            mAppearSet = null;
        }
        mView.animate().setDuration(500).setStartDelay(0).alpha(0).start();

        ValueAnimator animator2 = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator2.addUpdateListener((ValueAnimator aX) -> {
            float a = (float) aX.getAnimatedValue();
            mTvGrabRedPackage.setAlpha(a);
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(animator2);
        set.start();

        new Handler().postDelayed(() -> {
            if (mCallBack != null) {
                mCallBack.onFinish();
            }
        }, 500);
    }

    /**
     * Formats mCountDown into the grab text, using one string for CruiseShip and the other for
     * Castle. It also runs on the timer thread, so setText is posted to the label rather than
     * called directly.
     */
    private void assembleCountDown() {
        String alertText = "" + mCountDown;
        String alertText2 = mData.vastRewardType == VastRewardType.CruiseShip ? String.format(mContext.getString(R.string.grab_big_rewards), alertText) : String.format(mContext.getString(R.string.grab_big_rewards1), alertText);
        Spannable spannable = new SpannableStringBuilder(alertText2);

        mTvGrabRedPackage.post(() -> mTvGrabRedPackage.setText(spannable));
    }

    /**
     * First tick after 200 ms, then every 1000 ms; each tick shows the count, then decrements it.
     * For CruiseShip (4): ticks at 0.2, 1.2, 2.2 and 3.2 s show 4, 3, 2, 1; the last leaves 0,
     * stops the timer and schedules the fade-out on the main looper 1 s later, so onFinish follows
     * at about 4.7 s.
     */
    private void beginTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                assembleCountDown();
                mCountDown--;

                if (mCountDown == 0) {
                    stopTimer();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        disappearAnimation();
                    }, 1000);
                }
            }
        }, 200, 1000);
    }

    /**
     * Returns early when no timer exists; clearing the field makes a repeat call do nothing.
     */
    private void stopTimer() {
        if (mTimer == null) {
            return;
        }

        mTimer.cancel();
        mTimer = null;
    }

    public void hideView() {
        mView.setVisibility(View.GONE);
    }
}
