/*
 * A refresh list that sets its background color from the night-mode setting when it is built, and
 * again whenever the skin library asks it to reapply its skin.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.R;
import com.ixlefen.pay.widget.listview.YWRefreshRecyclerView;

import skin.support.widget.SkinCompatSupportable;

public class ReadXRefreshRecyclerView extends YWRefreshRecyclerView implements SkinCompatSupportable{

  public ReadXRefreshRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initNight();
  }

  public ReadXRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initNight();
  }

  private void initNight() {
    // Only a setting value of 1 selects the night color; any other value gets the day color.
    if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
      setBackgroundResource(R.color.primaryBgColor2_night);
    } else {
      setBackgroundResource(R.color.primaryBgColor2);
    }
  }

  /**
   * Called by the skin library on a skin change, so the night setting is read again each time.
   */
  @Override
  public void applySkin() {
    initNight();
  }
}
