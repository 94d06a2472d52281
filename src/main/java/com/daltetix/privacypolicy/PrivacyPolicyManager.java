/*
 * Runs the privacy-consent flow. showPrivacyPolicyDialog shows the first dialog, and a negative
 * answer replaces it with one of two follow-up dialogs, chosen by
 * ProbationManager.getNativeSwitch(). Each branch that records a choice goes through
 * savePrivacyPolicyStatus, which stores the boolean, runs FastBootUtil init and notifies the
 * single listener; the same branches clear the first-launch flag. The shared singleton keeps one
 * mDialog, and each show method dismisses the stored dialog before storing its own. Description
 * texts get clickable ranges from getContent, which open the policy or agreement page.
 */
package com.daltetix.privacypolicy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.SPUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.probation.ProbationManager;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterRoundDialogWithCartoon;
import com.daltetix.widget.dialog.PrivacySecondyDialog;
import com.daltetix.widget.dialog.PrivacySecondyNewDialog;
import com.ixlefen.readx.floatwindow.ActivityManager;

public class PrivacyPolicyManager {
    /**
     * Holds the dialog last shown by this manager. Each show method dismisses whatever is here
     * before replacing it, and releaseDialog clears it.
     */
    private Dialog mDialog;
    /**
     * Created lazily by getInstance with no synchronization. The clickable spans reach the manager
     * through getInstance rather than a captured reference.
     */
    public static PrivacyPolicyManager mPrivacyPolicyManager;
    /**
     * Holds whether the user agreed. It is read with a default of false, so a missing value counts
     * as not agreed.
     */
    public static final String KEY_PRIVACYPOLICY_STATUS = "com.daltetix.privacy.policy.status_865";
    /**
     * isFirst reads this with a default of true. The agree branches and the probation branch write
     * false.
     */
    public static final String KEY_PRIVACYPOLICY_FIRST = "com.daltetix.privacy.policy.first";
    /**
     * Only one listener is kept. A new call replaces the old one, and null turns notification off.
     */
    private PrivacyPolicyStateChangeListener mListener;
    /**
     * Relative page paths that the two landing-page methods pass to Navigator.startFlutterPage,
     * with the same "push2" argument.
     */
    public static final String PRIVACY_POLICY_URL = "/privacyPolicy?isOffline=1";
    public static final String USER_AGREEMENT_URL = "/userAgreement";

    public static PrivacyPolicyManager getInstance() {
        if (null == mPrivacyPolicyManager) {
            mPrivacyPolicyManager = new PrivacyPolicyManager();
        }
        return mPrivacyPolicyManager;
    }

    public void setPrivacyPolicyStateChangeListener(PrivacyPolicyStateChangeListener pListener) {
        mListener = pListener;
    }

    /**
     * Follow-up dialog used when the native switch is on; it offers agree, leave or probation. It
     * returns without showing anything for a null context or a finishing activity, so no window is
     * attached to an activity that is going away.
     */
    private void showSecondaryNewDialog(final Context pContext) {
        if (pContext == null) {
            return;
        }
        if ((pContext instanceof Activity) && ((Activity) pContext).isFinishing()) {
            return;
        }
        if(this.mDialog != null && this.mDialog.isShowing()){
            this.mDialog.dismiss();
        }
        final PrivacySecondyNewDialog dg = new PrivacySecondyNewDialog(pContext)
                .setTitle(pContext.getResources().getString(R.string.privacypolicy_secondary_title))
                .setNegative(pContext.getResources().getString(R.string.privacypolicy_secondary_cancel))
                .setPositive(pContext.getResources().getString(R.string.privacypolicy_agree))
                .setNeutral(pContext.getResources().getString(R.string.privacypolicy_secondary_probation));
        TextView descView = dg.getDescView();
        setDescStyle(descView);
        descView.setVisibility(View.VISIBLE);
        dg.setCancelable(false);
        // Positive turns probation off and saves agreement. Negative finishes every activity from
        // ActivityManager and saves nothing. Neutral turns probation on and saves false, so the
        // listener gets false, but it still clears the first-launch flag.
        dg.setOnClickListener((dialog, which) -> {
            if(which == DialogInterface.BUTTON_POSITIVE){
                ProbationManager.getInstance().saveProbationMode(false);
                savePrivacyPolicyStatus(true);
                SPUtil.getInstance().put(KEY_PRIVACYPOLICY_FIRST, false);
                // The device report is sent only in the agree branch, after the status has been
                // saved.
                StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(), null, null);
                TogetherStatistic.statisticTryPolicyAllow();
            }else if(which == DialogInterface.BUTTON_NEGATIVE){
                TogetherStatistic.statisticTryPolicyBack();
                Activity[] activities = ActivityManager.getAllActivities();
                for (Activity activity : activities) {
                    activity.finish();
                }
            }else if(which == DialogInterface.BUTTON_NEUTRAL){
                ProbationManager.getInstance().saveProbationMode(true);
                savePrivacyPolicyStatus(false);
                SPUtil.getInstance().put(KEY_PRIVACYPOLICY_FIRST, false);
                TogetherStatistic.statisticTryPolicyTry();
            }
        });
        // Installs the linked description after setDescStyle has already given the view a
        // LinkMovementMethod.
        configSecondaryTextView(pContext, dg);
        dg.show();
        dg.setCancelable(false);
        TogetherStatistic.statisticTryPolicy();
        mDialog = dg;
    }

    /**
     * Older follow-up dialog used when the native switch is off. It has the same guards as the new
     * one, but only agree or leave, and its description is plain text without links.
     */
    private void showSecondaryDialog(final Context pContext) {
        if (pContext == null) {
            return;
        }
        if ((pContext instanceof Activity) && ((Activity) pContext).isFinishing()) {
            return;
        }
        if(this.mDialog != null && this.mDialog.isShowing()){
            this.mDialog.dismiss();
        }
        final PrivacySecondyDialog dg = new PrivacySecondyDialog(pContext)
                .setTitle(pContext.getResources().getString(R.string.privacypolicy_secondary_title))
                .setNegative(pContext.getResources().getString(R.string.privacypolicy_secondary_cancel))
                .setPositive(pContext.getResources().getString(R.string.privacypolicy_agree))
                .setDesc(pContext.getResources().getString(R.string.privacypolicy_secondary_desc));
        TextView descView = dg.getDescView();
        setDescStyle(descView);
        descView.setVisibility(View.VISIBLE);
        dg.setCancelable(false);
        // Negative finishes every tracked activity without writing status or the first flag, so
        // both keep their earlier values.
        dg.setOnClickListener((dialog, which) -> {
            if(which == DialogInterface.BUTTON_POSITIVE){
                savePrivacyPolicyStatus(true);
                SPUtil.getInstance().put(KEY_PRIVACYPOLICY_FIRST, false);
                StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(), null, null);
                TogetherStatistic.statisticPolicyTipAllow();
            }else if(which == DialogInterface.BUTTON_NEGATIVE){
                TogetherStatistic.statisticPolicyTipLogout();
                Activity[] activities = ActivityManager.getAllActivities();
                for (Activity activity : activities) {
                    activity.finish();
                }
            }
        });
        dg.show();
        dg.setCancelable(false);
        TogetherStatistic.statisticPrivacytip();
        mDialog = dg;
    }

    /**
     * Entry point. It returns the shown dialog, or null when the context is null or is a finishing
     * activity. Unlike the follow-up methods, it dismisses the stored dialog whether or not it is
     * showing.
     */
    public CenterRoundDialogWithCartoon showPrivacyPolicyDialog(final Context pContext) {
        if (pContext == null) {
            return null;
        }
        if ((pContext instanceof Activity) && ((Activity) pContext).isFinishing()) {
            return null;
        }
        if(null != mDialog) {
            mDialog.dismiss();
        }
        final CenterRoundDialogWithCartoon dg = new CenterRoundDialogWithCartoon(pContext)
                .setTitle(pContext.getResources().getString(R.string.privacypolicy_dialog_title))
                .setNegative(pContext.getResources().getString(R.string.privacypolicy_disagree))
                .setPositive(pContext.getResources().getString(R.string.privacypolicy_agree));
        dg.setOnClickListener((dialog, which) -> {
            if(which == DialogInterface.BUTTON_POSITIVE){
                savePrivacyPolicyStatus(true);
                SPUtil.getInstance().put(KEY_PRIVACYPOLICY_FIRST, false);
                StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(), null, null);
                TogetherStatistic.statisticPolicyAllow();
            }else if(which == DialogInterface.BUTTON_NEGATIVE){
                // Disagreeing saves nothing here; the choice is left to the follow-up dialog. That
                // dialog dismisses this one, because by then this one is the stored mDialog.
                if(ProbationManager.getNativeSwitch()){
                    showSecondaryNewDialog(pContext);
                }else{
                    showSecondaryDialog(pContext);
                }
                TogetherStatistic.statisticPolicyCancel();
            }
        });
        dg.show();
        // Both description sections are filled after show(). Part 1 gets plain text, and part 2
        // gets the two links.
        configTextView(pContext, dg, true);
        configTextView(pContext, dg, false);
        dg.setCancelable(false);
        TogetherStatistic.statisticPolicy();
        mDialog = dg;
        return dg;
    }

    /**
     * Fills one description section. It then lines up that section's bullet view with the middle
     * of the first text line by setting the bullet's top margin.
     */
    private void configTextView(Context pContext, CenterRoundDialogWithCartoon pDg, boolean pIsPart1) {
        if (pIsPart1) {
            TextView part1DescView = pDg.getDescView();
            setDescStyle(part1DescView);
            part1DescView.setHighlightColor(pContext.getResources().getColor(android.R.color.transparent));
            part1DescView.setText(new SpannableString(pContext.getResources().getString(R.string.privacypolicy_dialog_desc_part1)));
            part1DescView.setVisibility(View.VISIBLE);
            View imgDot = pDg.getContentView().findViewById(R.id.imgv_dot);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Undoes the spacing that setDescStyle added. With extra 0 and multiplier 1.5, a 24 px
            // line height gives 16 px for one bare line.
            float realSingleLineHeight = (part1DescView.getLineHeight() - part1DescView.getLineSpacingExtra()) / part1DescView.getLineSpacingMultiplier();
            // The cast binds before the division, so this is integer halving: 16.9 px becomes 16,
            // then 8. With getTop 0 and 30 px of top padding, the margin is 0 + 30 + 8 = 38 px.
            params.topMargin = part1DescView.getTop() + part1DescView.getPaddingTop() + (int) realSingleLineHeight / 2;
            imgDot.setLayoutParams(params);
        } else {
            TextView part2DescView = pDg.getContentView().findViewById(R.id.desc_section2);
            setDescStyle(part2DescView);
            part2DescView.setHighlightColor(pContext.getResources().getColor(android.R.color.transparent));
            // Offsets 4–25 and 26–41 are character positions in this string resource, with the end
            // exclusive. So 4..25 covers characters 4 to 24. They must be kept in step with the
            // resource text.
            part2DescView.setText(getContent(pContext, R.string.privacypolicy_dialog_desc_part2, 4, 25, 26, 41));
            part2DescView.setVisibility(View.VISIBLE);
            View imgDot2 = pDg.getContentView().findViewById(R.id.imgv_dot_section2);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            float realSingleLineHeight = (part2DescView.getLineHeight() - part2DescView.getLineSpacingExtra()) / part2DescView.getLineSpacingMultiplier();
            params.topMargin = part2DescView.getTop() + part2DescView.getPaddingTop() + (int) realSingleLineHeight / 2;
            imgDot2.setLayoutParams(params);
        }
    }

    /**
     * Uses the same linking for the new follow-up dialog, with offsets 131–152 and 153–168 tied to
     * its own resource text.
     */
    private void configSecondaryTextView(Context pContext, PrivacySecondyNewDialog pDg) {
        TextView part1DescView = pDg.getDescView();
        setDescStyle(part1DescView);
        part1DescView.setHighlightColor(pContext.getResources().getColor(android.R.color.transparent));
        part1DescView.setText(getContent(pContext, R.string.privacypolicy_secondary_new_desc, 131, 152, 153,168));
        part1DescView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the resource text with two clickable ranges: the first opens the privacy policy page
     * and the second the user agreement. SpannableString.setSpan throws when an offset falls
     * outside the string, so every offset must fit the resource.
     */
    public SpannableString getContent(final Context pContext, int pResId, int startPrivacyPolicyIndex, int endPrivacyPolicyIndex, int startUserProtocolIndex, int endUserProtocolIndex) {

        SpannableString ss = new SpannableString(pContext.getResources().getString(pResId));
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Does not call super, so the default underline is not applied; the range is only
                // coloured with primary1.
                ds.setColor(pContext.getResources().getColor(R.color.primary1));
            }

            @Override
            public void onClick(View widget) {
                // A transparent highlight stops the tapped range from showing a pressed
                // background.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(pContext.getResources().getColor(android.R.color.transparent));
                }
                PrivacyPolicyManager.getInstance().showPrivacyPolicyLandingPage(pContext);
            }
        }, startPrivacyPolicyIndex, endPrivacyPolicyIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(pContext.getResources().getColor(R.color.primary1));
            }

            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(pContext.getResources().getColor(android.R.color.transparent));
                }
                PrivacyPolicyManager.getInstance().showUserProtocolPage(pContext);
            }
        }, startUserProtocolIndex, endUserProtocolIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Shared style for every description view. The 1.5x line spacing is what configTextView later
     * divides back out. LinkMovementMethod is what lets the ClickableSpans receive taps.
     */
    private void setDescStyle(TextView pDescView) {
        pDescView.setLineSpacing(0f, 1.5f);
        pDescView.setGravity(Gravity.LEFT);
        pDescView.setIncludeFontPadding(false);
        pDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(12));
        pDescView.setPadding(DpUtil.dp2px(5), DpUtil.dp2px(10), DpUtil.dp2px(5), DpUtil.dp2px(10));
        pDescView.setMaxLines(100);
        pDescView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The value is written before FastBootUtil init and before the listener runs, so both see the
     * new status through getPrivacyPolicyStatus.
     */
    public void savePrivacyPolicyStatus(boolean pIsAgree) {
        SPUtil.getInstance().put(KEY_PRIVACYPOLICY_STATUS, pIsAgree);
        FastBootUtil.getInstance(MainApplication.getInstance().getApplicationContext()).init();
        if (null != mListener) {
            mListener.onStateChange(pIsAgree);
        }
    }

    /**
     * Returns false until savePrivacyPolicyStatus(true) has run.
     */
    public boolean getPrivacyPolicyStatus() {
        return SPUtil.getInstance().getBoolean(KEY_PRIVACYPOLICY_STATUS, false);
    }

    /**
     * Returns true until a choice branch writes false. The leave branches never write it.
     */
    public boolean isFirst() {
        return SPUtil.getInstance().getBoolean(KEY_PRIVACYPOLICY_FIRST, true);
    }

    public void showPrivacyPolicyLandingPage(Context pContext) {
        if (null == pContext) return;
        Navigator.startFlutterPage(pContext, PRIVACY_POLICY_URL, "push2");
    }

    public void showUserProtocolPage(Context pContext) {
        if (null == pContext) return;
        Navigator.startFlutterPage(pContext, USER_AGREEMENT_URL, "push2");
    }

    /**
     * The context argument is not used; the toast shows a fixed string resource.
     */
    public void showDisagreeToast(Context pContext) {
        HXToast.showShortToast(R.string.privacypolicy_tips_toast);
    }

    /**
     * Does nothing when no dialog is stored. Otherwise it dismisses a visible dialog and drops the
     * reference, so the manager holds no dialog afterwards.
     */
    public void releaseDialog(){
        if(null == mDialog) return;
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog=null;
    }

    /**
     * Called on every savePrivacyPolicyStatus, including with false from the probation choice.
     */
    public interface PrivacyPolicyStateChangeListener {
        void onStateChange(boolean pIsAgree);
    }
}
