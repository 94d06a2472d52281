/*
 * Bottom-aligned, full-screen translucent dialog fragment that shows the mood picker for one
 * paragraph. The overridden hooks give BaseDialogFragment a transparent background, the theme,
 * bottom gravity and the layout. initArgument reads the book, chapter and paragraph ids and the
 * paragraph text from the arguments, and initView builds a MoodDialogView from those fields, so
 * the arguments must be read before the view is built. Tapping the outer layout dismisses the
 * fragment, while taps on the mood container do not.
 */
package com.daltetix.pages.paragraph;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.allinterface.EmotionInterface;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.readerengine.view.MoodDialogView;
import com.daltetix.R;
import com.daltetix.base.BaseDialogFragment;

public class MoodDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String ARG_MOODDIALOG_BOOKID = "arg_mooddialog_bookid";
    public static final String ARG_MOODDIALOG_CHAPTERID = "arg_mooddialog_chapterid";
    public static final String ARG_MOODDIALOG_PARAGRAPHID = "arg_mooddialog_paragraphid";
    public static final String ARG_MOODDIALOG_PARAGRAPHCONTENT = "arg_mooddialog_paragraphcontent";
    private long mQDBookId;
    private long mChapterId;
    private int mParagraphId;
    private String mParagraphContent;
    private LinearLayout mAllLayout;
    private FrameLayout moodContainer;

    @Override
    protected Drawable getBackgroundDrawable() {
        // Color 0 is fully transparent, so only the layout's own drawing shows.
        return new ColorDrawable(0);
    }

    @Override
    protected int getDialogTheme() {
        return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mood_dialog_layout;
    }

    @Override
    protected void initArgument() {
        super.initArgument();
        // getArguments must be non-null here. Missing keys fall back to 0 and an empty string.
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
        // Because the container has its own click listener, taps inside it are handled there and
        // never reach allLayout's dismiss.
        moodContainer.setOnClickListener(this);
    }

    private void showMoodDialogView() {
        // The view is built only when the hosting context implements EmotionInterface, and that
        // context is passed as the emotion callback. Otherwise the container stays empty.
        if (mContext instanceof EmotionInterface) {
            MoodDialogView moodDialogView = new MoodDialogView(mContext, (EmotionInterface) mContext, mQDBookId, mChapterId, mParagraphId, mParagraphContent, CommonUtil.getScreenHeightInPixels(getContext()));
            if (moodContainer != null) {
                moodContainer.addView(moodDialogView);
                moodDialogView.showAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.moodContainer) {
            // 点击内容区域不关闭
        } else if (id == R.id.allLayout) {
            dismiss();
        }
    }

}
