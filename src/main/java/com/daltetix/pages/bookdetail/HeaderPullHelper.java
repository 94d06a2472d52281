/*
 * Implements a pull-down-to-read gesture on a book detail header. setRefreshLayout must run first:
 * it captures the cover and hint views with their margin params and registers a SmartRefreshLayout
 * listener. While the header is pulled, that listener shows the hint past 35dp and, past 55dp,
 * moves both views by the drag delta. Past 60dp it sets mCanGoRead, which the host reads on
 * finger-up through interceptActionUp() to fire the released listener. A spring back to offset 0
 * restores the margins. The first releasing callback after a pull sends one statistic event, but
 * only if a book id was set.
 */
package com.daltetix.pages.bookdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class HeaderPullHelper {
    private final Context mContext;
    private View mBookCover;
    private TextView mTvPullRemind;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Extra drag beyond mMaxOffsetValue needed to arm reading, so arming starts above 55dp + 5dp =
     * 60dp.
     */
    public static final int DISTANCE_FOR_READ = DpUtil.dp2px(5);
    private ViewGroup.MarginLayoutParams mIvLayoutParams;// 要修改的封面布局参数
    private ViewGroup.MarginLayoutParams mTvLayoutParams;// 要修改的"下拉马上阅读"布局参数
    private int mTvOriginTopMargin;// "下拉马上阅读"布局原始上边距
    private int mMaxOffsetValue = DpUtil.dp2px(55);// 顶部偏移到多少时，下拉立即阅读层更加随着手指拖动, 55dp
    private int mShowTextOffsetValue = DpUtil.dp2px(35);// 顶部偏移到多少时，显示下拉立即阅读，35dp
    private int mLastOffset = 0;// 记录拖动中上一次的offset
    private boolean mCanGoRead = false;
    private OnPullReleasedListener mOnPullReleasedListener;
    private long mQdBookId = -1;
    private boolean mNeedExposurePull;// 本次下拉需要曝光一下 是否pull过

    public HeaderPullHelper(Context context) {
        mContext = context;
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout, View bookCover, TextView tvPullRemind) {
        mSmartRefreshLayout = refreshLayout;
        mBookCover = bookCover;
        mTvPullRemind = tvPullRemind;
        // The params are captured once and then mutated in place; each change is applied with
        // requestLayout.
        mIvLayoutParams = (ViewGroup.MarginLayoutParams) mBookCover.getLayoutParams();
        mTvLayoutParams = (ViewGroup.MarginLayoutParams) mTvPullRemind.getLayoutParams();
        // Saved so resetMarginParams can restore the hint's position.
        mTvOriginTopMargin = mTvLayoutParams.topMargin;
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                mTvPullRemind.setVisibility(offset >= mShowTextOffsetValue ? View.VISIBLE : View.INVISIBLE);
                if (offset > mMaxOffsetValue) {
                    // Beyond 55dp the cover moves by 85% of the change since the last callback and
                    // the hint by 100%. For example, 60 to 70 moves the cover by (int) 8.5 = 8 and
                    // the hint by 10. The first step past 55dp uses the full delta from
                    // mLastOffset, even if part of it lay below 55dp.
                    mIvLayoutParams.topMargin += (int) ((offset - mLastOffset) * 0.85F);
                    mTvLayoutParams.topMargin += (int) ((offset - mLastOffset) * 1.0F);
                    mBookCover.requestLayout();
                    mTvPullRemind.requestLayout();
                    // Armed only when offset exceeds 55dp + 5dp; between 55dp and 60dp the text
                    // says to keep pulling.
                    if (offset - mMaxOffsetValue > DISTANCE_FOR_READ) {
                        mTvPullRemind.setText(R.string.release_for_read_now);
                        mCanGoRead = true;
                    } else {
                        mTvPullRemind.setText(R.string.pull_down_for_read);
                        mCanGoRead = false;
                    }
                } else if (offset > mShowTextOffsetValue) {
                    mCanGoRead = false;
                    mTvPullRemind.setText(R.string.pull_down_for_read);
                } else {
                    resetPullRemindText();
                }
                // Offset 0 puts the views back in place even when no releasing callback follows.
                if (offset == 0) {
                    resetMarginParams();
                    resetPullRemindText();
                }
                // Stored so the next callback can compute its delta.
                mLastOffset = offset;

                // Marks this pull so the next releasing callback reports it once.
                mNeedExposurePull = true;
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                // Springing back to 0 disarms and restores the layout, so a later finger-up cannot
                // trigger reading.
                if (offset == 0) {
                    mCanGoRead = false;
                    resetMarginParams();
                    resetPullRemindText();
                }
                if (mNeedExposurePull) {
                    if (mQdBookId != -1) {
                        // Sent on the first releasing callback after a pull; the flag is then
                        // cleared so later releasing callbacks do not repeat it.
                        TogetherStatistic.statisticBookDetailPullReadAction(mQdBookId+"");
                    }
                    mNeedExposurePull = false;
                }
            }
        });

    }

    private void resetMarginParams() {
        // The cover goes back to a top margin of 0, not to a captured value; only the hint's
        // original margin was saved.
        mIvLayoutParams.topMargin = 0;
        mTvLayoutParams.topMargin = mTvOriginTopMargin;
        mBookCover.requestLayout();
        mTvPullRemind.requestLayout();
    }

    private void resetPullRemindText() {
        mTvPullRemind.setVisibility(View.INVISIBLE);
        mTvPullRemind.setText(R.string.pull_down_for_read);
        mCanGoRead = false;
    }

    /**
     * Call on finger-up. If armed, it disarms, invokes the released listener and returns true so
     * the caller can consume the event; otherwise it returns false.
     */
    public boolean interceptActionUp() {
        if (mCanGoRead) {
            mCanGoRead = false;
            mOnPullReleasedListener.onPullReleased();
            return true;
        } else {
            return false;
        }
    }

    public boolean canGoRead() {
        return mCanGoRead;
    }

    /**
     * Hides the hint and disarms without touching the margins.
     */
    public void release() {
        mTvPullRemind.setVisibility(View.INVISIBLE);
        mCanGoRead = false;
    }

    /**
     * The default -1 turns off the pull statistic.
     */
    public void setBookId(long bookId) {
        this.mQdBookId = bookId;
    }

    public void setOnPullReleasedListener(OnPullReleasedListener onPullReleasedListener) {
        mOnPullReleasedListener = onPullReleasedListener;
    }


    public interface OnPullReleasedListener {
        void onPullReleased();
    }
}
