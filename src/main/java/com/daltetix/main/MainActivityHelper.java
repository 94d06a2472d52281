/*
 * Shows a position's must-popup dialog when its item is current and not yet shown, and falls back
 * to a vast-reward message otherwise. showPopupDialog builds an Observable that compares the
 * item's md5 with four stored popup-time settings and checks its time window. It then saves the
 * md5 under the position's key, shows the dialog on the UI thread and emits true. Each rejection
 * emits false, which showALargeReward turns into the reward message.
 */
package com.daltetix.main;

import android.app.Activity;

import com.daltetix.common.UiThreadUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.readerengine.gsonobject.MustPopupInfo;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.bizdialog.MustPopupDialog;
import com.daltetix.pages.gifts.manager.VastRewardsManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MainActivityHelper {


    /**
     * Kept across calls so a second popup isn't shown while one is still up.
     */
    MustPopupDialog mMustPopupDialog;

    /**
     * Returns early if the activity is finishing; otherwise a false emission, meaning no popup was
     * shown, triggers the reward message.
     */
    public void showALargeReward(final Activity activity, final String positionName) {
        if (activity.isFinishing()) {
            return;
        }
        showPopupDialog(activity, positionName)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (!(Boolean) aBoolean) {
                        VastRewardsManager.getInstance()
                                .showVastRewardMessage(activity, positionName);
                    }
                });
    }

    private Observable showPopupDialog(final Activity activity, final String positionName) {
        return Observable.create(emitter -> {
            String bookShelfTime = QDConfig.getInstance().GetSetting("/bookshelf_popup_time", "");
            String selectTime = QDConfig.getInstance().GetSetting("/store_popup_time", "");
            String welfareTime = QDConfig.getInstance().GetSetting("/welfare_popup_time", "");
            String myTime = QDConfig.getInstance().GetSetting("/my_popup_time", "");
            final MustPopupInfo.Item mustPopItem = WelfareState.getInstance().getMustPopItem(positionName);
            if (mustPopItem == null || !positionName.equals(mustPopItem.mPositionName)) {
                emitter.onNext(false);
                return;
            }
            String md5 = mustPopItem.md5;
            long startTime = mustPopItem.mStartTime;
            long endTime = mustPopItem.mEndTime;
            // Any of the four stored popup times equal to this item's md5 means the item was
            // already shown.
            if (bookShelfTime.equals(md5) || selectTime.equals(md5) || welfareTime.equals(md5) || myTime.equals(md5)) {
                emitter.onNext(false);
                return;
            }
            long now = System.currentTimeMillis();
            // Accepts only times within mStartTime to mEndTime in epoch milliseconds, both bounds
            // inclusive.
            if (now < startTime || now > endTime) {
                emitter.onNext(false);
                return;
            }
            if (md5 == null) {
                emitter.onNext(false);
                return;
            }
            // Stored before the UI step, so the md5 is recorded even if the check below emits
            // false.
            QDConfig.getInstance().SetSetting(positionName + "_popup_time", md5);
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A dialog already showing takes precedence, and the new item emits false.
                    if (null != mMustPopupDialog && mMustPopupDialog.isShowing()) {
                        emitter.onNext(false);
                        return;
                    }
                    mMustPopupDialog = new MustPopupDialog(activity, mustPopItem);
                    mMustPopupDialog.showDialog();
                    emitter.onNext(true);
                }
            });
        });
    }

}
