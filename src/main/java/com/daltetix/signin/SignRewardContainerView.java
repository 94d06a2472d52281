/*
 * A compound view in the sign-in dialog that shows progress toward the next cumulative-times
 * reward, with a receive button when that reward can be claimed, a popup listing each milestone,
 * and a share flow. The owner supplies data through setAllTimeReward, setSignReward and
 * setSignRewardCallback, then calls initRewardStatus. initRewardStatus makes the view visible (it
 * starts INVISIBLE) and chooses which sub-layouts to show. Every click goes through one shared
 * listener that sends logged-out users to quick login. The popup is built on the first
 * openRewardList call, and share opens a ShareDialog whose loading state is ended by an
 * ImageLoadCallback.
 */
package com.daltetix.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.daltetix.R;
import com.daltetix.http.model.home.sign.SignDetailBean;
import com.daltetix.http.model.home.sign.SignRewardBean;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.share.ShareDialog;
import com.daltetix.util.Navigator;
import com.daltetix.view.smartpopwindow.SmartPopwindow;
import com.daltetix.view.support.QDFontTextView;

import java.util.ArrayList;

public class SignRewardContainerView extends RelativeLayout {

  /**
   * While logged out, every click goes to quick login instead of its action. A container click
   * opens the list only when the next reward can't be received yet. The receive button calls
   * mCallBack with no null check, so the callback must be set before that click.
   */
  View.OnClickListener mOnClickListener = v -> {
    if (QDUserManager.getInstance().isLogin()) {
      switch (v.getId()) {
        case R.id.fl_reward_container:
          if (!canReceiveNextReward()) {
            TogetherStatistic.statisticSignRewardClick(SignDialog.sClickType == 1 ? "user" : "auto");
            openRewardList();
          }
          break;
        case R.id.ll_receive_reward_btn:
          this.mCallBack.receive();
          break;
        case R.id.iv_no_next_reward_share:
          TogetherStatistic.statisticNoMoreRewardSignShareClick(SignDialog.sClickType == 1 ? "user" : "auto");
          share(true);
          break;
      }
    } else {
      Navigator.quickLogin(getContext(), 99);
    }
  };
  private FlexboxLayout mRewardContainer;
  private LinearLayout mRewardDaysLayout;
  private LinearLayout mRewardImgLayout;
  private LinearLayout mReceiveRewardLayout;
  private QDFontTextView mRewardDays;
  private ImageView mRewardImg;
  private ImageView mVector;
  private LinearLayout mReceiveRewardBtn;
  /**
   * Non-null selects the progress or receive layout in initRewardStatus. Null hides the container
   * and shows only the share icon.
   */
  private SignDetailBean.SignInfo.TimesReward mAllTimesReward;
  private ImageView mNoNextrewardShare;
  /**
   * Source for the popup list, its scroll position and the share data. While it is null, share
   * does nothing and getCurrentRewardPosition returns 0.
   */
  private SignRewardBean mSignReward;
  private View mRewardListPopwinView;
  private SmartPopwindow mRewardPopwin;
  private SignRewardListAdapter mRewardAdapter;
  private RecyclerView mRecyclerView;
  /**
   * Kept in a field so the image-load callback created in share can end the loading state of the
   * dialog it opened.
   */
  ShareDialog mShareDialog;
  public SignRewardCallBack mCallBack;

  public SignRewardContainerView(Context context) {
    super(context);
    initView();
  }

  public SignRewardContainerView(Context context, AttributeSet attr) {
    super(context, attr);
    initView();
  }

  /**
   * 夜间模式检查
   */
  public void checkNightMode() {
    // Night drawables apply only when the setting equals 1. Otherwise the inflated layout's
    // backgrounds are left as they are.
    if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
      mRewardContainer.setBackground(getResources().getDrawable(R.drawable.shape_signin_reward_bg_night));
      mReceiveRewardBtn.setBackground(getResources().getDrawable(R.drawable.round_bg_18_ff98c2_to_ff6188));
    }
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.sign_reward_container, this, true);
    // Starts invisible so nothing is shown until initRewardStatus has the data to choose a layout.
    setVisibility(INVISIBLE);
    mRewardContainer = findViewById(R.id.fl_reward_container);
    mRewardDaysLayout = findViewById(R.id.ll_reward_days);
    mRewardImgLayout = findViewById(R.id.ll_reward_img);
    mReceiveRewardLayout = findViewById(R.id.ll_receive_reward);
    mRewardDays = findViewById(R.id.tv_reward_days);
    mRewardImg = findViewById(R.id.iv_reward_img);
    mVector = findViewById(R.id.iv_vector);
    mReceiveRewardBtn = findViewById(R.id.ll_receive_reward_btn);
    mNoNextrewardShare = findViewById(R.id.iv_no_next_reward_share);

    mRewardContainer.setOnClickListener(mOnClickListener);
    mReceiveRewardBtn.setOnClickListener(mOnClickListener);
    mNoNextrewardShare.setOnClickListener(mOnClickListener);
    checkNightMode();
  }

  public void setSignRewardCallback(SignRewardCallBack callback) {
    mCallBack = callback;
  }

  public void initRewardPopwin() {
    mRewardListPopwinView = LayoutInflater.from(getContext()).inflate(R.layout.popupwin_sign_reward, null);
    mRecyclerView = mRewardListPopwinView.findViewById(R.id.reward_container);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRecyclerView.setLayoutManager(layoutManager);
    // The adapter is attached only if mSignReward was set before this build. The popup is built
    // once, so a reward set afterwards is not given to the list here.
    if (mSignReward != null) {
      mRewardAdapter = new SignRewardListAdapter(mSignReward.rewardList);
      mRecyclerView.setAdapter(mRewardAdapter);
    }
    OnClickListener listener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        TogetherStatistic.statisticSignPopWindowShareClick();
        share(true);
      }
    };
    // Both share views run the same listener, which shares with only the received rewards.
    mRewardListPopwinView.findViewById(R.id.share_icon).setOnClickListener(listener);
    mRewardListPopwinView.findViewById(R.id.iv_share_icon).setOnClickListener(listener);
    mRewardPopwin = SmartPopwindow.Builder.build(getContext(), mRewardListPopwinView)
        .setOutsideTouchDismiss(true)
        .createPopupWindow();
    checkPopNightMode();
  }

  /**
   * 夜间模式检查 popwindow
   */
  public void checkPopNightMode() {
    if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
      mRewardListPopwinView.findViewById(R.id.popup_bg).setBackground(getResources().getDrawable(R.drawable.bg_popupwin_sign_reward_night));
    }
  }

  public void openRewardList() {
    if (mRewardListPopwinView == null) {
      initRewardPopwin();
    }
    View anchor = mRewardContainer;
    try {
      // The scroll target is two past the first unreceived milestone, so an unreceived index of 3
      // scrolls to position 5. If showing or scrolling throws, the popup is dismissed so it is not
      // left half open.
      mRewardPopwin.showAtAnchorView(anchor, 2, 4, DPUtil.dip2px(0), DPUtil.dip2px(4));
      mRecyclerView.smoothScrollToPosition(getCurrentRewardPosition() + 2);
    } catch (Exception e) {
      e.printStackTrace();
      try {
        mRewardPopwin.dismiss();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Returns the index of the first item whose hasReceive is 0, or 0 when there is none or no
   * reward bean is set. For example, flags 1, 1, 0, 0 give 2.
   */
  private int getCurrentRewardPosition() {
    if (mSignReward != null) {
      for (int i = 0; i < mSignReward.rewardList.size(); i++) {
        if (mSignReward.rewardList.get(i).hasReceive == 0) {
          return i;
        }
      }
    }
    return 0;
  }

  /**
   * Copies mSignReward's fields into a new bean so the share list can be filtered without touching
   * the cached one. With removeNextReward false, the copy shares the same list object. With true,
   * a new list keeps only items whose hasReceive is 1, so flags 1, 1, 0 keep two items.
   */
  public void share(boolean removeNextReward) {
    if (mSignReward != null) {
      ShareItem item = new ShareItem();
      item.ShareType = 15;
      item.ShareShowType = 101;
      item.Url = "https://share.example";
      item.Description = " ";

      // Both outcomes end the loading dialog and show the reward image. The error path first shows
      // a toast.
      SignDialog.ImageLoadCallback callback = new SignDialog.ImageLoadCallback() {
        @Override
        public void loadSuccess() {
          if (mShareDialog != null) {
            mShareDialog.dismissLoadingDialog();
            mShareDialog.showShareRewardImg();
          }
        }

        @Override
        public void loadWithError() {
          HXToast.showShortToast(R.string.img_load_error);
          if (mShareDialog != null) {
            mShareDialog.dismissLoadingDialog();
            mShareDialog.showShareRewardImg();
          }
        }
      };

      SignRewardBean rewardBean = new SignRewardBean();
      rewardBean.allTimes = mSignReward.allTimes;
      rewardBean.defeatStr = mSignReward.defeatStr;
      rewardBean.tips = mSignReward.tips;
      rewardBean.userInfo = mSignReward.userInfo;
      rewardBean.rewardList = mSignReward.rewardList;
      if (removeNextReward) {
        rewardBean.rewardList = new ArrayList<>();
        for (int i = 0; i < mSignReward.rewardList.size(); i++) {
          if (mSignReward.rewardList.get(i).hasReceive == 1) {
            rewardBean.rewardList.add(mSignReward.rewardList.get(i));
          }
        }
      }

      mShareDialog = new ShareDialog(getContext(), item, rewardBean, callback);
      mShareDialog.show();
      mShareDialog.showLoadingDialog();
      // With no rewards to render, loadSuccess is called directly to dismiss the loading dialog
      // and show the reward image.
      if (rewardBean.rewardList.size() == 0) {
        callback.loadSuccess();
      }
    }
  }

  /**
   * When the next reward can be received, the receive layout is shown with an 8dp left inset and
   * the day count and arrow are hidden. Otherwise the day count shows nextRewardTime next to the
   * arrow, and the padding is reset to zero.
   */
  public void initRewardStatus() {
    setVisibility(VISIBLE);
    if (mAllTimesReward != null) {
      if (canReceiveNextReward()) {
        mRewardImgLayout.setPadding(DPUtil.dip2px(8f), 0, 0, 0);
        mRewardDaysLayout.setVisibility(GONE);
        mReceiveRewardLayout.setVisibility(VISIBLE);
        mVector.setVisibility(GONE);
      } else {
        mRewardImgLayout.setPadding(0, 0, 0, 0);
        mRewardDaysLayout.setVisibility(VISIBLE);
        mReceiveRewardLayout.setVisibility(GONE);
        mVector.setVisibility(VISIBLE);
        mRewardDays.setText(mAllTimesReward.nextRewardTime + "");
      }
      // The next reward's icon is loaded in both branches.
      ImageUtils.displayImage(mAllTimesReward.nextRewardIcon, mRewardImg);
    } else {
      mRewardContainer.setVisibility(GONE);
      mNoNextrewardShare.setVisibility(VISIBLE);
    }
  }

  private boolean canReceiveNextReward() {
    // True only when a reward is set and its canReceiveNextReward flag equals 1.
    return mAllTimesReward != null && mAllTimesReward.canReceiveNextReward == 1;
  }

  public void setAllTimeReward(SignDetailBean.SignInfo.TimesReward allTime) {
    mAllTimesReward = allTime;
  }

  public void setSignReward(SignRewardBean signReward) {
    mSignReward = signReward;
  }

  /**
   * Implemented by the owner. receive is called when the receive button is tapped by a logged-in
   * user.
   */
  public interface SignRewardCallBack {
    void receive();
  }


}
