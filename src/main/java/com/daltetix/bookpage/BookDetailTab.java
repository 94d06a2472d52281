/*
 * Three-tab selector with detail, comment and recommend entries that marks the selected tab by
 * text colour. A click goes through onClick, then check(index, true), which recolours the old and
 * new tabs and finally notifies OnCheckedChangeListener. The public check(int) selects a tab
 * without notifying. Selected and default colours are picked once from the night-mode setting at
 * construction, so a later mode switch is not reflected in an existing instance. setCommentNum
 * drives the count badge inside the comment tab.
 */
package com.daltetix.bookpage;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.R;
import com.daltetix.util.InteractionUtil;

public class BookDetailTab extends LinearLayout implements View.OnClickListener {
    private ViewGroup mTabRoot;
    private int mSelectedColor;
    private int mDefaultColor;
    /**
     * -1 means nothing is selected yet, so the first check skips un-colouring a previous tab.
     */
    private int mCheckedIndex = -1;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private TextView mTvCommentNum;

    public BookDetailTab(Context context) {
        this(context, null);
    }

    public BookDetailTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDetailTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mSelectedColor = ContextCompat.getColor(context, isNight ? R.color.primary1_night : R.color.primary1);
        mDefaultColor = ContextCompat.getColor(context, isNight ? R.color.color_text1_night : R.color.color_text1);

        View view = LayoutInflater.from(context).inflate(R.layout.tab_book_detail, this);
        mTabRoot = view.findViewById(R.id.tab_root);
        TextView tvDetail = view.findViewById(R.id.tv_detail);
        RelativeLayout rlComment = view.findViewById(R.id.rl_comment);
        TextView tvComment = view.findViewById(R.id.tv_comment);
        mTvCommentNum = view.findViewById(R.id.tv_comment_num);
        TextView tvRecommend = view.findViewById(R.id.tv_recommend);
        tvDetail.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        tvRecommend.setOnClickListener(this);
        // Starts on the first tab without a callback; no listener can be attached this early
        // anyway.
        check(0, false);
    }

    private void check(int index, boolean triggerListener) {
        // Out-of-range indexes are ignored, including -1 from a view that isn't a direct child.
        // Re-selecting the current tab is ignored too, so tapping the active tab never fires the
        // listener again.
        if (index > mTabRoot.getChildCount() - 1 || index < 0 || index == mCheckedIndex) {
            return;
        }
        if (mCheckedIndex != -1) {
            setCheckedStateForView(mCheckedIndex, false);
        }
        setCheckedStateForView(index, true);
        setCheckedIndex(index, triggerListener);
    }

    /**
     * Recolours either a TextView child directly or the TextViews one level inside a ViewGroup
     * child. For example, a comment group holding the label and the count both gets recoloured;
     * deeper descendants are left as they are.
     */
    private void setCheckedStateForView(int viewIndex, boolean checked) {
        View view = mTabRoot.getChildAt(viewIndex);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(checked ? mSelectedColor : mDefaultColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = group.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTextColor(checked ? mSelectedColor : mDefaultColor);
                }
            }
        }
    }

    /**
     * The index is stored before the listener runs, so a listener reading state sees the new
     * selection.
     */
    private void setCheckedIndex(int checkedIndex, boolean callBackImmediately) {
        mCheckedIndex = checkedIndex;
        if (null != mOnCheckedChangeListener && callBackImmediately) {
            mOnCheckedChangeListener.onCheckedChanged(mCheckedIndex);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tab's position among mTabRoot's children is its index, so the order of views in the
        // layout decides the index the listener receives.
        int index = mTabRoot.indexOfChild(v);
        check(index, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Programmatic selection that never calls the listener, even when the tab changes.
     */
    public void check(int index) {
        check(index, false);
    }

    public void setCommentNum(int commentNum) {
        // A count of exactly zero hides the badge; any other value, negative included, is shown as
        // formatted by InteractionUtil.numberString.
        if (commentNum == 0) {
            mTvCommentNum.setVisibility(GONE);
        } else {
            mTvCommentNum.setVisibility(VISIBLE);
            mTvCommentNum.setText(InteractionUtil.numberString(getContext(), commentNum, ""));
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedIndex);
    }
}
