/*
 * Connects the dialog's annotated view fields to views inside a source layout and later clears
 * them. Each field is looked up by its resource id and cast to the field's declared type. The
 * quoted field name is used in the error raised when a required view is absent. unbind detaches
 * the target before nulling the fields, so a second call throws.
 */
package com.daltetix.pages.gifts.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.daltetix.R;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.view.support.QDFontTextView;

public class VastRewardsResultDialog_ViewBinding implements Unbinder {
  private VastRewardsResultDialog target;

  /**
   * Without an explicit source, the views are looked up under the dialog window's decor view.
   */
  public VastRewardsResultDialog_ViewBinding(VastRewardsResultDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The dialog binds through this constructor, passing its inflated root as the source.
   */
  public VastRewardsResultDialog_ViewBinding(VastRewardsResultDialog target, View source) {
    this.target = target;

    target.mRewardsContainer = Utils.findRequiredViewAsType(source, R.id.fl_rewards_container, "field 'mRewardsContainer'", FlexboxLayout.class);
    target.mIvUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mIvUserAvatar'", QDAppCompatImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mIvBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mIvBookCover'", QDAppCompatImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'mTvBookName'", QDFontTextView.class);
    target.mTvReadNow = Utils.findRequiredViewAsType(source, R.id.tv_read_now, "field 'mTvReadNow'", QDFontTextView.class);
    target.mTvAddToBookShelf = Utils.findRequiredViewAsType(source, R.id.tv_add_to_bookshelf, "field 'mTvAddToBookShelf'", QDFontTextView.class);
    target.mFlActivityHelpContainer = Utils.findRequiredViewAsType(source, R.id.fl_activity_help_container, "field 'mFlActivityHelpContainer'", FlexboxLayout.class);
    target.mLlClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'mLlClose'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VastRewardsResultDialog target = this.target;
    // Because the target reference is cleared before the fields are, a repeated unbind fails here
    // rather than touching the dialog again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any handler or method that reads these fields sees null.
    target.mRewardsContainer = null;
    target.mIvUserAvatar = null;
    target.mTvUserName = null;
    target.mIvBookCover = null;
    target.mTvBookName = null;
    target.mTvReadNow = null;
    target.mTvAddToBookShelf = null;
    target.mFlActivityHelpContainer = null;
    target.mLlClose = null;
  }
}
