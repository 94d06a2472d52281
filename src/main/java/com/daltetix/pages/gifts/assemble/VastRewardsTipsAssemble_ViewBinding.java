/*
 * Binds the tips panel's title and description views onto the target and clears them again on
 * unbind.
 */
package com.daltetix.pages.gifts.assemble;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.R;
import com.daltetix.view.support.QDFontTextView;

public class VastRewardsTipsAssemble_ViewBinding implements Unbinder {
  private VastRewardsTipsAssemble target;

  public VastRewardsTipsAssemble_ViewBinding(VastRewardsTipsAssemble target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another type, so the layout must
    // contain both views.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", QDFontTextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", QDFontTextView.class);
  }

  @Override
  public void unbind() {
    VastRewardsTipsAssemble target = this.target;
    // A second unbind call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
  }
}
