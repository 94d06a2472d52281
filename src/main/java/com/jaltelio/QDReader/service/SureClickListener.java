package com.jaltelio.QDReader.service;

import android.content.Intent;
import android.view.View;

/**
 * The WeChat panel's confirm button opens WeChat and closes the panel; without WeChat on the
 * device the panel stays and shows its "not installed" line.
 */
class SureClickListener implements View.OnClickListener {
    private final FloatViewService service;
    private final View noWeixinView;

    SureClickListener(FloatViewService service, View noWeixinView) {
        this.service = service;
        this.noWeixinView = noWeixinView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = service.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            noWeixinView.setVisibility(View.VISIBLE);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
        service.stopSelf();
    }
}
