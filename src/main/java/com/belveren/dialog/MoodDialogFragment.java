/*
 * Shows a full-screen translucent dialog at the bottom of the screen that hosts a MoodDialogView
 * for one paragraph of a book chapter. Callers pass the book, chapter and paragraph ids and the
 * paragraph text under the ARG_MOODDIALOG_* argument keys. initArgument reads them, and initView
 * then builds the mood view from them and wires clicks, so a tap outside the mood container
 * dismisses the dialog.
 */
package com.belveren.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.allinterface.EmotionInterface;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.readerengine.view.MoodDialogView;
import com.daltetix.R;

public class MoodDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String ARG_MOODDIALOG_BOOKID = "arg_mooddialog_bookid";
    public static final String ARG_MOODDIALOG_CHAPTERID = "arg_mooddialog_chapterid";
    public static final String ARG_MOODDIALOG_PARAGRAPHID = "arg_mooddialog_paragraphid";
    public static final String ARG_MOODDIALOG_PARAGRAPHCONTENT = "arg_mooddialog_paragraphcontent";
    private long mQDBookId;
    private FrameLayout moodContainer;
    private LinearLayout mAllLayout;
    private int mParagraphId;
    private long mChapterId;
    private String mParagraphContent;

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background is fully transparent, so only the inflated layout is visible over the
        // screen behind it.
        return new ColorDrawable(0x00000000);
    }

    @Override
    protected void initArgument() {
        super.initArgument();
        // Missing keys fall back to 0 or an empty string, but getArguments() itself must be
        // non-null, so the fragment has to be given an arguments bundle.
        mQDBookId = getArguments().getLong(ARG_MOODDIALOG_BOOKID, 0);
        mChapterId = getArguments().getLong(ARG_MOODDIALOG_CHAPTERID, 0);
        mParagraphId = getArguments().getInt(ARG_MOODDIALOG_PARAGRAPHID, 0);
        mParagraphContent = getArguments().getString(ARG_MOODDIALOG_PARAGRAPHCONTENT, "");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected void initView() {
        super.initView();
        mAllLayout = (LinearLayout) view.findViewById(R.id.allLayout);
        moodContainer = (FrameLayout) view.findViewById(R.id.moodContainer);
        showMoodDialogView();
        mAllLayout.setOnClickListener(this);
        moodContainer.setOnClickListener(this);
    }

    private void showMoodDialogView() {
        // The mood view needs the host context as its EmotionInterface; if the host does not
        // implement it, the container stays empty.
        if (mContext instanceof EmotionInterface) {
            MoodDialogView moodDialogView = new MoodDialogView(mContext, (EmotionInterface) mContext, mQDBookId, mChapterId, mParagraphId, mParagraphContent, CommonUtil.getScreenHeightInPixels(getContext()));
            if (moodContainer != null) {
                moodContainer.addView(moodDialogView);
                moodDialogView.showAnimation();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Having a listener makes moodContainer take its own taps, which do nothing here, so only
        // taps on the surrounding allLayout reach the dismiss branch.
        if (id == R.id.moodContainer) {
        } else if (id == R.id.allLayout) {
            dismiss();
            return;
        }
    }

    @Override
    protected int getDialogTheme() {
        // This overrides the base theme lookup, so setDialogTheme has no effect on this dialog.
        return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;   //去掉dialog的标题栏
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mood_dialog_layout;
    }

}
