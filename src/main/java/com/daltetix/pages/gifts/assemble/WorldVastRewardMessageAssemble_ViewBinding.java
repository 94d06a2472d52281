/*
 * Binds the ten views of a reward message onto a WorldVastRewardMessageAssemble and clears those
 * references on unbind. The background image is not bound here; the target looks it up itself.
 */
package com.daltetix.pages.gifts.assemble;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.R;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.widget.HXPAGView;

public class WorldVastRewardMessageAssemble_ViewBinding implements Unbinder {
  private WorldVastRewardMessageAssemble target;

  public WorldVastRewardMessageAssemble_ViewBinding(WorldVastRewardMessageAssemble target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so every one of these
    // ids must exist in the layout passed as source.
    target.mFlBg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'mFlBg'", RelativeLayout.class);
    target.mIvUserAvatar = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'mIvUserAvatar'", QDAppCompatImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvGiftName = Utils.findRequiredViewAsType(source, R.id.tv_gift_name, "field 'mTvGiftName'", TextView.class);
    target.mTvGiftMessage = Utils.findRequiredViewAsType(source, R.id.tv_gift_message, "field 'mTvGiftMessage'", TextView.class);
    target.mTvGrabRedPackage = Utils.findRequiredViewAsType(source, R.id.tv_grab_red_package, "field 'mTvGrabRedPackage'", TextView.class);
    target.mRlBookCoverContainer = Utils.findRequiredViewAsType(source, R.id.rl_book_cover_container, "field 'mRlBookCoverContainer'", RelativeLayout.class);
    target.mIvBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mIvBookCover'", QDAppCompatImageView.class);
    target.mFlCoverNightMask = Utils.findRequiredViewAsType(source, R.id.fl_cover_night_mask, "field 'mFlCoverNightMask'", FrameLayout.class);
    target.mIvGiftItem = Utils.findRequiredViewAsType(source, R.id.iv_gift_item, "field 'mIvGiftItem'", HXPAGView.class);
  }

  @Override
  public void unbind() {
    WorldVastRewardMessageAssemble target = this.target;
    // Unbind works once; a second call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to the views, letting the view tree be
    // released while the target object lives on.
    target.mFlBg = null;
    target.mIvUserAvatar = null;
    target.mTvUserName = null;
    target.mTvGiftName = null;
    target.mTvGiftMessage = null;
    target.mTvGrabRedPackage = null;
    target.mRlBookCoverContainer = null;
    target.mIvBookCover = null;
    target.mFlCoverNightMask = null;
    target.mIvGiftItem = null;
  }
}
