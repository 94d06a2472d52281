/*
 * A RecyclerView adapter for the milestone popup in SignRewardContainerView, with one row per
 * SignRewardItem in a horizontal list. Each holder binds one row: it hides the left connector on
 * the first item and the right connector on the last. It then shows either a small received badge
 * or the milestone's remote icon, and sets the reward name and time text. Item ids are the
 * positions.
 */
package com.daltetix.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.daltetix.R;
import com.daltetix.http.model.home.sign.SignRewardBean;
import com.daltetix.view.support.QDFontTextView;

import java.util.List;

public class SignRewardListAdapter extends RecyclerView.Adapter<SignRewardListAdapter.RewardViewHolder> {
  /**
   * Used by reference for the item count, for binding and for the last-position check in bindView.
   */
  private List<SignRewardBean.SignRewardItem> item;

  public SignRewardListAdapter(List<SignRewardBean.SignRewardItem> item) {
    this.item = item;
  }

  @Override
  public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_reward_list_item, parent, false);
    RewardViewHolder holder = new RewardViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(RewardViewHolder holder, int position) {
    holder.bindView(position, item.get(position));
  }

  @Override
  public int getItemCount() {
    return item.size();
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids follow list order rather than item identity.
    return position;
  }

  public class RewardViewHolder extends RecyclerView.ViewHolder {
    private QDFontTextView mAccountDays;
    private LinearLayout mLeftPart;
    private LinearLayout mRightPart;
    private QDFontTextView mRewardDesc;
    private ImageView mRewardImg;

    public RewardViewHolder(View itemView) {
      super(itemView);
      mAccountDays = itemView.findViewById(R.id.tv_account_days);
      mLeftPart = itemView.findViewById(R.id.ll_left_part);
      mRightPart = itemView.findViewById(R.id.ll_right_part);
      mRewardDesc = itemView.findViewById(R.id.tv_reward_desc);
      mRewardImg = itemView.findViewById(R.id.iv_reward_img);
    }

    /**
     * With three items, position 0 hides the left part, position 2 hides the right part and
     * position 1 shows both. A single item hides both.
     */
    public void bindView(int position, SignRewardBean.SignRewardItem item) {
      if (position == 0) {
        mLeftPart.setVisibility(View.GONE);
      } else {
        mLeftPart.setVisibility(View.VISIBLE);
      }
      if (position == SignRewardListAdapter.this.item.size() - 1) {
        mRightPart.setVisibility(View.GONE);
      } else {
        mRightPart.setVisibility(View.VISIBLE);
      }
      // Received items get a fixed 16dp badge drawable, and the others a 32dp remote icon. Both
      // branches set the size because holders are recycled, and a reused holder would otherwise
      // keep the previous row's size.
      if (item.hasReceive == 1) {
        ViewGroup.LayoutParams params = mRewardImg.getLayoutParams();
        params.width = DPUtil.dip2px(16f);
        params.height = DPUtil.dip2px(16f);
        mRewardImg.setLayoutParams(params);
        mRewardImg.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_sign_reward_has_receive));
      } else {
        ViewGroup.LayoutParams params = mRewardImg.getLayoutParams();
        params.width = DPUtil.dip2px(32f);
        params.height = DPUtil.dip2px(32f);
        mRewardImg.setLayoutParams(params);
        ImageUtils.displayImage(item.rewardMilestoneIcon, mRewardImg);
      }
      mRewardDesc.setText(item.rewardName);
      mAccountDays.setText(item.rewardTimeStr);

      checkNightMode();
    }

    /**
     * 夜间模式检查
     */
    public void checkNightMode() {
      // Night backgrounds apply only when the setting equals 1. Otherwise the inflated backgrounds
      // stay.
      if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
        mLeftPart.setBackground(itemView.getResources().getDrawable(R.drawable.shape_rect_round_ff6188));
        mRightPart.setBackground(itemView.getResources().getDrawable(R.drawable.shape_rect_round_ff6188));
      }
    }
  }
}
