package com.jaltelio.QDReader.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.login.user.QDUserManager;

/**
 * Taps on a promotion: its close buttons hide the slot for the rest of the day (the day is kept
 * per position and account), the download button opens its download address, anything else its link.
 */
class AdClickListener implements View.OnClickListener {
    private final AdView view;

    AdClickListener(AdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.close_icon || id == R.id.ad_view_close) {
            QDConfig.getInstance().SetSetting("ad_" + view.position + QDUserManager.getInstance().getQDUserId(),
                    String.valueOf(System.currentTimeMillis()));
            view.setVisibility(View.GONE);
        } else if (id == R.id.download && v.getTag() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(v.getTag())));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.activity.startActivity(intent);
        } else if (view.adEntity != null) {
            view.openAdLink(view.adEntity);
        }
    }
}
