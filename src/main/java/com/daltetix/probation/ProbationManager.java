/*
 * Keeps a persisted probation-mode flag in Hawk storage and shows dialogs that let the user leave
 * that mode by agreeing to the privacy policy. The singleton from getInstance holds an optional
 * choice listener, and saving the flag also sends a TryModeUpdate event over HiBridge and then
 * calls that listener. The three dialog methods share one flow. When probation mode is off they
 * pass straight through to the callback. Otherwise they build a non-cancelable
 * ProbationInterceptionDialog and style its description text, and the positive button calls
 * changeToNormalMode, which clears the flag, records the privacy policy as accepted and notifies
 * ProbationObservable observers. The store guide is also limited to once per day by a timestamp
 * kept under a second Hawk key.
 */
package com.daltetix.probation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.widget.dialog.ProbationInterceptionDialog;
import com.ixlefen.hibridge.HiBridge;

public class ProbationManager {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ProbationManager mInstance;
    private static final String KEY_MODE = "probationMode";
    private static final boolean NATIVE_SWITCH = true;

    private static final String PROBATION_EVENT = "TryModeUpdate";
    private static final String TABBAR_GUIDE = "tabbarGuide";

    public static ProbationManager getInstance() {
        if (mInstance == null) {
            synchronized (ProbationManager.class) {
                if (mInstance == null) {
                    mInstance = new ProbationManager();
                }
            }
        }
        return mInstance;
    }

    private ProbationManager() {
    }

    /**
     * Only one listener is held; each call to setProbationChooseListener replaces it, and null
     * removes it.
     */
    private ProbationChooseListener mListener;

    public void setProbationChooseListener(ProbationChooseListener listener) {
        mListener = listener;
    }

    public boolean isProbationMode() {
        // Defaults to false, so with nothing stored the app counts as being in normal mode.
        return Hawk.get(KEY_MODE, false);
    }

    public void saveProbationMode(boolean isProbation) {
        Hawk.put(KEY_MODE, isProbation);
        // The event is sent before the listener runs, and it is sent even when the stored value
        // did not change.
        HiBridge.getInstance().sendEvent(PROBATION_EVENT, null);

        if (mListener != null) {
            mListener.onChoose(isProbation);
        }
    }

    /**
     * 试用模式拦截
     */
    public void probationInterception(Context context, ProbationInterceptionCallBack callBack) {
        // Outside probation mode the guarded action proceeds at once, with no dialog and no
        // statistics.
        if (!isProbationMode()) {
            if (callBack != null) callBack.onAgree();
            return;
        }

        // A null or finishing context returns without calling either callback method, so the
        // caller gets no answer in that case.
        if (context == null) return;

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        // A dialog needs an activity window, so a non-activity context falls back to the
        // application's current activity; string resources still come from the given context.
        ProbationInterceptionDialog dialog = new ProbationInterceptionDialog(context instanceof Activity ? context : MainApplication.getInstance().getActivity());
        dialog.setTitle(context.getResources().getString(R.string.privacypolicy_dialog_title))
                .setNegative(context.getResources().getString(R.string.probation_disagree))
                .setPositive(context.getResources().getString(R.string.privacypolicy_agree));

        TextView descView = dialog.getDescView();
        setDescStyle(descView);
        descView.setVisibility(View.VISIBLE);

        dialog.setCancelable(false);
        // Only the positive button leaves probation mode, and the negative button reports refusal;
        // any other button code does nothing.
        dialog.setOnClickListener((dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The mode is switched before onAgree, so the callback already sees
                // isProbationMode() return false.
                changeToNormalMode();
                if (callBack != null) callBack.onAgree();

                TogetherStatistic.statisticPrivacyWindowsAllow();
            }
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (callBack != null) callBack.onRefuse();
                TogetherStatistic.statisticPrivacyWindowsCancel();
            }
        });

        // true selects the interception text instead of the guide text, and this replaces the
        // description text set up above.
        configInterceptionTextView(context, dialog, true);

        dialog.show();
        dialog.setCancelable(false);

        TogetherStatistic.statisticPrivacyWindows();
    }

    private boolean needShowGuide() {
        // True when the time last stored under TABBAR_GUIDE does not fall on the same day as now,
        // as judged by StringUtil.isToday.
        return !StringUtil.isToday(Hawk.get(TABBAR_GUIDE, 0l), System.currentTimeMillis());
    }

    private void saveShowGuide() {
        // Stores the current time so that needShowGuide returns false for the rest of the day.
        Hawk.put(TABBAR_GUIDE, System.currentTimeMillis());
    }

    /**
     * 引导试用/正式模式Dialog
     */
    public void storeProbationGuide(Context context, ProbationGuideCallBack callBack) {
        // Skips the dialog and continues through afterGuide when probation mode is off or the
        // guide was already shown today.
        if (!isProbationMode() || !needShowGuide()) {
            if (callBack != null) callBack.afterGuide();
            return;
        }

        if (context == null) return;

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        ProbationInterceptionDialog dialog = new ProbationInterceptionDialog(context instanceof Activity ? context : MainApplication.getInstance().getActivity());
        dialog.setTitle(context.getResources().getString(R.string.privacypolicy_dialog_title))
                .setNegative(context.getResources().getString(R.string.probation_disagree))
                .setPositive(context.getResources().getString(R.string.privacypolicy_agree))
                .setDesc(context.getResources().getString(R.string.probation_guide_desc));

        TextView descView = dialog.getDescView();
        setDescStyle(descView);
        descView.setVisibility(View.VISIBLE);

        dialog.setCancelable(false);
        dialog.setOnClickListener((dialogInterface, which) -> {
            // Both buttons end in afterGuide, so the caller continues either way; only the
            // positive button also leaves probation mode.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                changeToNormalMode();
                if (callBack != null) callBack.afterGuide();

                TogetherStatistic.statisticLeadWindowsAllow();
            }

            if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (callBack != null) callBack.afterGuide();
                TogetherStatistic.statisticLeadWindowsCancel();
            }
        });

        configInterceptionTextView(context, dialog, false);

        dialog.show();
        dialog.setCancelable(false);

        // The stamp is saved when the dialog is shown rather than when it is answered, so the
        // guide counts as shown today whatever the user picks.
        saveShowGuide();

        TogetherStatistic.statisticLeadWindows();
    }

    /**
     * Shows the same guide dialog as storeProbationGuide, without the daily limit or statistics,
     * and reports the answer through onAgree or onRefuse.
     */
    public void individualProbationGuide(Context context, ProbationInterceptionCallBack callBack){
        if (!isProbationMode()) {
            if (callBack != null) callBack.onAgree();
            return;
        }

        if (context == null) return;

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        ProbationInterceptionDialog dialog = new ProbationInterceptionDialog(context instanceof Activity ? context : MainApplication.getInstance().getActivity());
        dialog.setTitle(context.getResources().getString(R.string.privacypolicy_dialog_title))
                .setNegative(context.getResources().getString(R.string.probation_disagree))
                .setPositive(context.getResources().getString(R.string.privacypolicy_agree))
                .setDesc(context.getResources().getString(R.string.probation_guide_desc));

        TextView descView = dialog.getDescView();
        setDescStyle(descView);
        descView.setVisibility(View.VISIBLE);

        dialog.setCancelable(false);
        dialog.setOnClickListener((dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                changeToNormalMode();
                if (callBack != null) callBack.onAgree();
            }

            if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (callBack != null) callBack.onRefuse();
            }
        });

        configInterceptionTextView(context, dialog, false);

        dialog.show();
        dialog.setCancelable(false);
    }

    private void changeToNormalMode() {
        // This guard means the flag save, policy status and observer notice run only on the change
        // from probation mode to normal mode.
        if (!isProbationMode()) return;

        saveProbationMode(false);
        // Leaving probation mode also marks the privacy policy as accepted.
        PrivacyPolicyManager.getInstance().savePrivacyPolicyStatus(true);

        ProbationObservable.getInstance().notifyChangeToNormalMode();
    }

    public static boolean getNativeSwitch() {
        return NATIVE_SWITCH;
    }

    /**
     * Gives the text left alignment, 1.5 line spacing and 12dp size; LinkMovementMethod lets
     * clickable spans in the text respond to taps.
     */
    private void setDescStyle(TextView descView) {
        descView.setLineSpacing(0, 1.5f);
        descView.setGravity(Gravity.LEFT);
        descView.setIncludeFontPadding(false);

        // dp2px has already converted to pixels, so the unit must be PX and not SP.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(12));

        descView.setPadding(DpUtil.dp2px(5), DpUtil.dp2px(10), DpUtil.dp2px(5), DpUtil.dp2px(10));

        descView.setMaxLines(100);

        descView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void configInterceptionTextView(Context context, ProbationInterceptionDialog dialog, boolean isProbationMode) {
        TextView descView = dialog.getDescView();
        setDescStyle(descView);

        // A transparent highlight hides the colour that LinkMovementMethod draws behind a pressed
        // link.
        descView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        // Each branch pairs a string resource with its own four integer arguments, which are
        // passed to PrivacyPolicyManager.getContent unchanged.
        CharSequence content = isProbationMode ? PrivacyPolicyManager.getInstance().getContent(context, R.string.probation_interception_desc, 28, 49, 50, 65)
                : PrivacyPolicyManager.getInstance().getContent(context, R.string.probation_guide_desc, 47, 68, 69, 84);
        descView.setText(content);

        descView.setVisibility(View.VISIBLE);
    }

    /**
     * Told the new mode each time saveProbationMode runs.
     */
    public interface ProbationChooseListener {
        void onChoose(boolean isProbationMode);
    }
}
