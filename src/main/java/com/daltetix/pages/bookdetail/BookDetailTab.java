/*
 * A tab strip for the book detail page, built from the tab_book_detail layout. The direct children
 * of tab_root act as tabs, addressed by their child index. A click finds the tab's index and calls
 * check(). check() recolors the old and new tab and stores the index, but tells the listener only
 * when the change came from a click, so the public check(int) selects a tab without any callback.
 * A separate count label on the comment tab is shown or hidden by setCommentNum.
 */
package com.daltetix.pages.bookdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.util.InteractionUtil;

public class BookDetailTab extends LinearLayout implements View.OnClickListener{
    /**
     * -1 means nothing is selected yet; check() then skips uncoloring a previous tab.
     */
    private int mCheckedIndex = -1;
    private ViewGroup mTabRoot;
    private TextView mTvCommentNum;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private int mSelectedColor;
    private int mDefaultColor;

    public BookDetailTab(Context context) {
        this(context, null);
    }

    public BookDetailTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDetailTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        // Both colors are read once at construction, so a later theme or night-mode change does
        // not recolor this strip.
        mSelectedColor = Color.parseColor(ThemeManager.getInstance().getCurrentTheme(
                MainApplication.getInstance().getApplicationContext()).primary1);
        mDefaultColor = ContextCompat.getColor(context, isNight ? R.color.color1_night : R.color.color1);
        // The layout is inflated into this view, so tab_root and its children become part of this
        // strip.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_book_detail, this);
        mTabRoot = (ViewGroup) view.findViewById(R.id.tab_root);
        TextView tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        RelativeLayout rlComment = (RelativeLayout) view.findViewById(R.id.rl_comment);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
        mTvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
        TextView tvRecommend = (TextView) view.findViewById(R.id.tv_recommend);
        // onClick maps the clicked view through indexOfChild. These three views therefore act as
        // tabs only while each one is a direct child of tab_root; any other view gives -1, which
        // check() ignores.
        tvDetail.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        tvRecommend.setOnClickListener(this);
        // Selects the first tab silently, with fromUser false, since no listener can be set during
        // construction.
        check(0, false);
    }

    private void check(int index, boolean fromUser) {
        // Rejects indexes outside 0..childCount-1 and the current tab, so a repeated click on the
        // selected tab fires no callback.
        if (index <= mTabRoot.getChildCount() - 1 && index >= 0 && index != mCheckedIndex) {
            if (mCheckedIndex != -1) {
                setCheckedStateForView(mCheckedIndex, false);
            }
            setCheckedStateForView(index, true);
            setCheckedIndex(index, fromUser);
        }
    }

    /**
     * viewId is a child index of tab_root. For a container tab, such as the comment
     * RelativeLayout, only its direct TextView children are recolored.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = mTabRoot.getChildAt(viewId);
        if (checkedView instanceof TextView) {
            ((TextView) checkedView).setTextColor(checked ? mSelectedColor : mDefaultColor);
        } else if (checkedView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) checkedView;
            int subCount = viewGroup.getChildCount();
            for (int i = 0; i < subCount; i++) {
                View subView = viewGroup.getChildAt(i);
                if (subView instanceof TextView) {
                    ((TextView) subView).setTextColor(checked ? mSelectedColor : mDefaultColor);
                }
            }
        }
    }

    private void setCheckedIndex(int index, boolean fromUser) {
        this.mCheckedIndex = index;
        if (fromUser && mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this.mCheckedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int index = mTabRoot.indexOfChild(v);
        check(index, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * A programmatic selection that never notifies the listener.
     */
    public void check(int index) {
        check(index, false);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }

    public void setCommentNum(int num) {
        // A count of 0 hides the label entirely; any other value is formatted by
        // InteractionUtil.numberString and shown.
        if (num == 0) {
            mTvCommentNum.setVisibility(GONE);
        } else {
            mTvCommentNum.setVisibility(VISIBLE);
            mTvCommentNum.setText(InteractionUtil.numberString(getContext(), num, ""));
        }
    }
}
