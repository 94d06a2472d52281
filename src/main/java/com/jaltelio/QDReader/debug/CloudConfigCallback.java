/*
 * Writes the result of a cloud configuration refresh into the debug page's result view: the
 * configuration's JSON text on success, or "fail" when the refresh failed or left no JSON.
 */
package com.jaltelio.QDReader.debug;

import com.jaltelio.QDReader.component.setting.CloudConfig;

/** Shows whether the cloud configuration came back, and what it holds. */
class CloudConfigCallback implements CloudConfig.UpdateCallBack {
    private final DebugSettingFragment fragment;

    CloudConfigCallback(DebugSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(boolean success) {
        // With no result view on the fragment, the outcome is dropped and nothing is set.
        if (fragment.cloudResultView == null) {
            return;
        }
        if (success && CloudConfig.getInstance().getCloudJson() != null) {
            fragment.cloudResultView.setText(CloudConfig.getInstance().getCloudJson().toString());
        } else {
            fragment.cloudResultView.setText("fail");
        }
    }
}
