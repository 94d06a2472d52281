/*
 * A lazily created singleton that fetches the user's check-in detail and the cumulative-times
 * reward from HomeService, then opens a SignDialog once both have arrived. Each success callback
 * stores its result in a shared field and posts show to the UI thread. show acts only when both
 * fields are set; it then hands them to the dialog, clears them and sets isShow. Callers read and
 * reset that flag through isShow and setShow.
 */
package com.daltetix.signin;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.sign.SignDetailBean;
import com.daltetix.http.model.home.sign.SignRewardBean;

public class SignManager {

  /**
   * Fragment tag that show passes to the FragmentManager when it adds the dialog.
   */
  public static final String SIGN_TAG = "com.welvitec.sign_dialog";
  public static final String SIGN_LOG_TAG = "HXLogTag_Sign";
  /**
   * Set true by show once the dialog is opened. In this class only setShow sets it back.
   */
  private boolean isShow = false;
  /**
   * Written by the network callbacks and read and cleared by show. A non-null value means the
   * result was received but not yet shown.
   */
  private SignDetailBean detail;
  private SignRewardBean reward;

  /**
   * Held statically, so a half-complete pair of results stays cached between showSigninDialog
   * calls.
   */
  private static SignManager instance;

  private SignManager() {
  }

  public static SignManager getInstance() {
    if (instance == null) {
      instance = new SignManager();
    }
    return instance;
  }

  /**
   * Fires both requests at once. show() waits until both results are stored, so whichever response
   * arrives second opens the dialog. A failed or null response leaves the dialog unshown, and the
   * other result stays cached for a later call. Returns the dialog that will be shown, so the caller
   * can listen for its dismissal.
   */
  public SignDialog showSigninDialog(final FragmentManager fm, final int sClickType, final boolean sSignInType) {
    // Created before either request completes and returned at once. Both callbacks capture it, so
    // the same instance is the one that gets shown.
    final SignDialog dialog = new SignDialog();
    RetrofitManager.getInstance().getService(HomeService.class).getUserCheckInDetail()
        .subscribe(new ReadxSubscriber<SignDetailBean>() {

          @Override
          protected void onSuccess(SignDetailBean result) {
            CosXLog.i(SIGN_LOG_TAG, "SignManager getUserCheckInDetail onSuccess SignDetailBean: " + (result != null));
            if (result != null) {
              detail = result;
              // Posted to the UI thread because show calls into the FragmentManager and also reads
              // and clears fields that the other callback writes.
              UiThreadUtil.runOnUiThread(() -> show(dialog, fm, sClickType, sSignInType));
            }
          }

          @Override
          public void onError(Throwable ex) {
            super.onError(ex);
            CosXLog.e(SIGN_LOG_TAG, "SignManager getUserCheckInDetail onError Throwable: " + Log.getStackTraceString(ex));
          }

          @Override
          protected void onBizError(HttpResult<SignDetailBean> result) {
            super.onBizError(result);
            CosXLog.e(SIGN_LOG_TAG, "SignManager getUserCheckInDetail onBizError code: " + result.code + " message: " + result.msg);
          }
        });

    RetrofitManager.getInstance().getService(HomeService.class).getAllTimesReward()
        .subscribe(new ReadxSubscriber<SignRewardBean>() {

          @Override
          protected void onSuccess(SignRewardBean result) {
            CosXLog.i(SIGN_LOG_TAG, "SignManager getAllTimesReward onSuccess SignRewardBean: " + (result != null));
            if (result != null) {
              reward = result;
              UiThreadUtil.runOnUiThread(() -> show(dialog, fm, sClickType, sSignInType));
            }
          }

          @Override
          public void onError(Throwable ex) {
            super.onError(ex);
            CosXLog.e(SIGN_LOG_TAG, "SignManager getAllTimesReward onError Throwable: " + Log.getStackTraceString(ex));
          }

          @Override
          protected void onBizError(HttpResult<SignRewardBean> result) {
            super.onBizError(result);
            CosXLog.e(SIGN_LOG_TAG, "SignManager getAllTimesReward onBizError code: " + result.code + " message: " + result.msg);
          }
        });
    return dialog;
  }

  private void show(SignDialog dialog, FragmentManager fm, int sClickType, boolean sSignInType) {
    if (detail != null && reward != null) {
      // These static values are set before the dialog is shown so that views such as
      // SignRewardContainerView can read them. A click type of 1 is reported to statistics as
      // "user" and any other value as "auto".
      SignDialog.sClickType = sClickType;
      SignDialog.sSignInType = sSignInType;
      dialog.setSignDetail(detail);
      dialog.setSignReward(reward);
      dialog.show(fm, SIGN_TAG);
      CosXLog.i(SIGN_LOG_TAG, "SignManager show");
      // Clearing both fields means a later showSigninDialog needs a fresh pair, instead of
      // reopening with this pair's data.
      detail = null;
      reward = null;
      isShow = true;
    }
  }

  public boolean isShow() {
    return isShow;
  }

  public void setShow(boolean show) {
    isShow = show;
  }
}
