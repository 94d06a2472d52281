/*
 * An adapter for the reward list rendered for sharing. Each bound row requests its icon bitmap
 * asynchronously. mLoadImgCount and mHasLoadFail are shared by all holders, and when the number of
 * finished requests reaches the item count, the adapter reports once through ImageLoadCallback.
 * Any single failure turns that report into loadWithError.
 */
package com.daltetix.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.R;
import com.daltetix.http.model.home.sign.SignRewardBean;
import com.daltetix.view.support.QDFontTextView;

import java.util.List;

public class SignRewardShareAdapter extends RecyclerView.Adapter<SignRewardShareAdapter.RewardShareViewHolder> {
  private List<SignRewardBean.SignRewardItem> item;
  /**
   * Read at the moment the count is reached. If it is null then, no report is made.
   */
  private SignDialog.ImageLoadCallback mLoadCallback;
  /**
   * Counts finished bitmap requests, whether they succeeded or failed, across all holders.
   * checkCallback compares it with getItemCount for exact equality.
   */
  private int mLoadImgCount;
  private boolean mHasLoadFail;

  public SignRewardShareAdapter(List<SignRewardBean.SignRewardItem> item) {
    this.item = item;
    mLoadImgCount = 0;
    mHasLoadFail = false;
  }

  public void setLoadCallback(SignDialog.ImageLoadCallback callback) {
    mLoadCallback = callback;
  }

  @Override
  public RewardShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_reward_share_item, parent, false);
    RewardShareViewHolder holder = new RewardShareViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(final RewardShareViewHolder holder, int position) {
    holder.bindView(item.get(position));
  }

  @Override
  public int getItemCount() {
    return item.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public class RewardShareViewHolder extends RecyclerView.ViewHolder {
    private QDFontTextView mAccountDays;
    private QDFontTextView mRewardDesc;
    private ImageView mRewardImg;

    public RewardShareViewHolder(View itemView) {
      super(itemView);
      mAccountDays = itemView.findViewById(R.id.tv_account_days);
      mRewardDesc = itemView.findViewById(R.id.tv_reward_desc);
      mRewardImg = itemView.findViewById(R.id.iv_reward_img);
    }

    public void bindView(SignRewardBean.SignRewardItem item) {
      // state 1 means the bitmap was loaded
      ImageUtils.requestBitmap(itemView.getContext(), item.rewardIcon, (state, bitmap) -> {
        // Any other state marks a failure but still counts, so the callback fires even when icons
        // fail. State 1 with a null bitmap counts as a success and leaves the image unset.
        if (state == 1) {
          if (bitmap != null) {
            mRewardImg.setImageBitmap(bitmap);
          }
          checkCallback();
        } else {
          mHasLoadFail = true;
          checkCallback();
        }
      });
      mRewardDesc.setText(item.rewardName);
      mAccountDays.setText(item.rewardTimeStr);

      checkNightMode();
    }

    /**
     * 夜间模式检查
     */
    public void checkNightMode() {
      if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
        // In night mode the image and both texts get full opacity. Otherwise the layout's alpha
        // values stay.
        mRewardImg.setAlpha(1f);
        mAccountDays.setAlpha(1f);
        mRewardDesc.setAlpha(1f);
      }
    }

    /**
     * For example, with three items and one failed load, the third completion brings the count to
     * 3 and loadWithError is called. Because the check is for equality, the report fires when the
     * count reaches exactly getItemCount.
     */
    private void checkCallback() {
      ++mLoadImgCount;
      if (mLoadCallback != null && mLoadImgCount == getItemCount()) {
        if (mHasLoadFail) {
          mLoadCallback.loadWithError();
        } else {
          mLoadCallback.loadSuccess();
        }
      }
    }
  }

}
