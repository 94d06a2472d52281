/*
 * Static helpers that decide whether to build the welfare, preference, recommended-book and
 * push-reminder dialogs. The push-reminder path keeps its state in one stored setting: it reads
 * the setting, updates counters and months, and writes it back before any dialog is shown. Dialogs
 * built here are shown before they are returned, and null means none was shown.
 */
package com.daltetix.pages.welfare;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.pages.welfare.dialog.PushRemindBean;
import com.daltetix.pages.welfare.dialog.PushRemindDialog;
import com.daltetix.pages.welfare.dialog.WelfareDialogTips;
import com.daltetix.preference.PreferenceDialog;
import com.daltetix.preference.PreferenceManager;
import com.daltetix.preference.PreferenceRecommendBookDialog;
import com.daltetix.util.NotificationHelper;

import java.util.Calendar;

public class ReadXDialogManager {

    public static WelfareDialogTips createWelfareDialog(Context context, WelfareDialogTips.WelfareCallback callback, WelfareDialogTips.Type type) {
        // 创建福利弹窗，用户已忽略福利时不展示
        if (WelfareState.getUserIgnoreWelfare()) {
            return null;
        }
        // Second gate: the dialog is built only when redirectWelfare returns true, so callers must
        // handle null.
        if(!WelfareState.getInstance().redirectWelfare()) {
            return null;
        }
        WelfareDialogTips welfareDialogTips = new WelfareDialogTips(context, callback,type);
        welfareDialogTips.show();
        return welfareDialogTips;
    }

    /**
     * 偏好弹框
     * @param activity Activity对象
     */
    public static void createPreferenceDialogTask(FragmentActivity activity, PreferenceManager.PreferenceDialogCallback callback) {
        // Whether and how to show is left to PreferenceManager's task, using the activity's
        // fragment manager.
        PreferenceManager.getInstance().executePreferenceTask(activity.getSupportFragmentManager(), callback);
    }

    /**
     * 偏好弹框, opened on request: the dialog loads the tag list itself and shows its back button.
     */
    public static PreferenceDialog createPreferenceDialog(FragmentActivity activity) {
        PreferenceDialog dialog = PreferenceDialog.createInstance(null, false);
        // Shown under PreferenceManager.SIGN_TAG in the activity's fragment manager.
        dialog.show(activity.getSupportFragmentManager(), PreferenceManager.SIGN_TAG);
        return dialog;
    }

    /**
     * 推荐书单弹窗
     */
    public static PreferenceRecommendBookDialog createPreferenceBookDialog(FragmentActivity activity) {
        // Creation and showing are handled by PreferenceManager, and its result is returned as is.
        PreferenceRecommendBookDialog dialog = PreferenceManager.getInstance().showPreferenceRecommendBookDialog(activity.getSupportFragmentManager());
        return dialog;
    }

    /**
     * 开启推送提醒
     */
    public static PushRemindDialog createPushRemindDialog(Context context, boolean isRectChange) {
        try {
            boolean isOpen;
            // All reminder state is one serialized PushRemindBean under this key; an empty value
            // starts from a new bean.
            String osPush = QDConfig.getInstance().GetSetting("push_remind_info", "");
            PushRemindBean pushRemindBean = new PushRemindBean();
            if (!TextUtils.isEmpty(osPush)){
                pushRemindBean = PushRemindBean.convertUserExpMessageBean(osPush);
            }
            // A value that yields no bean is overwritten with a fresh one, and no dialog is shown
            // this time.
            if (pushRemindBean == null){
                pushRemindBean = new PushRemindBean();
                QDConfig.getInstance().SetSetting("push_remind_info",pushRemindBean.toString());
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, so month runs 1..12. The checks below compare months
            // only.
            int month = calendar.get(Calendar.MONTH) + 1;
            isOpen = NotificationHelper.areNotificationsEnabled(context);
            // Once notifications are on, closeMonth and currentNum reset, so a later call with
            // notifications off starts the sequence again; totalNum is kept.
            if (isOpen) {
                pushRemindBean.closeMonth = 0;
                pushRemindBean.currentNum = 0;
                QDConfig.getInstance().SetSetting("push_remind_info",pushRemindBean.toString());
                return null;
            }

            // totalNum caps dialogs at three across all sequences.
            if (pushRemindBean.totalNum >= 3) {
                return null; //总弹窗次数已到
            }

            if (month == pushRemindBean.closeMonth) {
                return null; // 本月已被关闭
            }

            // closeMonth 0 marks a fresh sequence. The first call only records the month, so the
            // earliest dialog comes in a different month.
            if (pushRemindBean.closeMonth == 0) {
                pushRemindBean.closeMonth = month; //首次进入不弹窗
                pushRemindBean.currentNum = 0;
                QDConfig.getInstance().SetSetting("push_remind_info",pushRemindBean.toString());
                return null;
            }


            if (pushRemindBean.lastMonth == month) {
                return null; // 当月已弹窗
            }

            // isRectChange suppresses the dialog without touching the stored state.
            if (isRectChange) {
                return null;
            }

            int previousDiff = 0;
            // Months since the last dialog, wrapping over the year end: last 11 and now 2 gives 2
            // + 12 - 11 = 3.
            if (pushRemindBean.lastMonth > month) {
                previousDiff = month + 12 - pushRemindBean.lastMonth;
            }else {
                previousDiff = month - pushRemindBean.lastMonth;
            }


            // Three steps: the first dialog in any month other than closeMonth, the second at
            // least one month later, the third at least three months after the second. With
            // closeMonth 3, April shows, May shows, and then nothing until August. Each step saves
            // the updated bean before showing.
            if(pushRemindBean.currentNum == 0 && month != pushRemindBean.closeMonth) { //首次进入且本月未关闭
                pushRemindBean.lastMonth = month;
                pushRemindBean.currentNum ++;
                pushRemindBean.totalNum ++;
                QDConfig.getInstance().SetSetting("push_remind_info",pushRemindBean.toString());
                PushRemindDialog pushRemindDialog = new PushRemindDialog(context);
                pushRemindDialog.show();
                return pushRemindDialog;
            } else if (pushRemindBean.currentNum == 1 && previousDiff >= 1) { //第二次与上次相差一月
                pushRemindBean.lastMonth = month;
                pushRemindBean.currentNum ++;
                pushRemindBean.totalNum ++;
                QDConfig.getInstance().SetSetting("push_remind_info",pushRemindBean.toString());
                PushRemindDialog pushRemindDialog = new PushRemindDialog(context);
                pushRemindDialog.show();
                return pushRemindDialog;
            } else if(pushRemindBean.currentNum == 2 && previousDiff >= 3) { //第三次与上次相差三月
                pushRemindBean.lastMonth = month;
                pushRemindBean.currentNum ++;
                pushRemindBean.totalNum ++;
                QDConfig.getInstance().SetSetting("push_remind_info",pushRemindBean.toString());
                PushRemindDialog pushRemindDialog = new PushRemindDialog(context);
                pushRemindDialog.show();
                return pushRemindDialog;
            }
        } catch (Exception e) {
        }
        // Reached on any exception, including parsing or saving, or when no step applies.
        return null;
    }
}
