package com.jaltelio.QDReader.view;

import com.welvitec.app.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/** The new avatar was uploaded: the profile page loads the reader again to show it; a refusal says why. */
class UploadCallback extends QDHttpCallBack {
    private final UserCenterView view;

    UploadCallback(UserCenterView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        if (json != null && json.optInt("code", -1) == 0) {
            QDToast.show(view.baseActivity, R.string.touxiang_shangchuan_chenggong, true);
            view.setRefreshingSuper(false);
        } else {
            onError(resp);
        }
    }

    @Override
    public void onError(QDHttpResp resp) {
        QDToast.show(view.baseActivity, resp.getErrorMessage(), false);
    }
}
