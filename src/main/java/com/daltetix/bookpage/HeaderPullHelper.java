/*
 * Turns pulling down the header of a SmartRefreshLayout into a release-to-read gesture.
 * setRefreshLayout must be called first: it stores the cover and prompt views, saves the prompt's
 * original top margin and installs a listener. As the pull deepens, that listener shows the
 * prompt, slides the cover and prompt down, and sets mCanGoRead. On finger lift the host calls
 * interceptActionUp, which fires OnPullReleasedListener when the flag is set. A pull statistic is
 * reported once per pull when a book id is known.
 */
package com.daltetix.bookpage;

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

    /**
     * Extra pull beyond mMaxOffsetValue needed before releasing will open reading.
     */
    public static final int DISTANCE_FOR_READ = DpUtil.dp2px(5);
    private final Context mContext;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mTvPullRemind;
    private View mBookCover;
    private ViewGroup.MarginLayoutParams mIvLayoutParams;
    private ViewGroup.MarginLayoutParams mTvLayoutParams;

    /**
     * 超过该下拉距离后，封面和引导文字随下拉一起下移
     */
    private int mMaxOffsetValue = DpUtil.dp2px(55);
    /**
     * Pull offset from which the prompt text becomes visible.
     */
    private int mShowTextOffsetValue = DpUtil.dp2px(35);
    /**
     * Offset from the previous pulling callback; margins move by the difference between callbacks,
     * not by the absolute offset.
     */
    private int mLastOffset = 0;
    /**
     * Saved so resetMarginParams can restore the prompt's layout position; the cover is instead
     * reset to 0.
     */
    private int mTvOriginTopMargin;
    private boolean mCanGoRead = false;
    private OnPullReleasedListener mOnPullReleasedListener;
    private boolean mNeedExposurePull;
    /**
     * -1 means no book id has been set, and the pull statistic is then skipped.
     */
    private long mQdBookId = -1;

    public HeaderPullHelper(Context context) {
        mContext = context;

    }

    public void setRefreshLayout(SmartRefreshLayout smartRefreshLayout,
                                 View bookCover, TextView tvPullRemind) {
        mSmartRefreshLayout = smartRefreshLayout;
        mBookCover = bookCover;
        mTvPullRemind = tvPullRemind;
        mIvLayoutParams = (ViewGroup.MarginLayoutParams) mBookCover.getLayoutParams();
        mTvLayoutParams = (ViewGroup.MarginLayoutParams) mTvPullRemind.getLayoutParams();
        mTvOriginTopMargin = mTvLayoutParams.topMargin;
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset,
                                        int headerHeight, int extendHeight) {
                mTvPullRemind.setVisibility(offset >= mShowTextOffsetValue ? View.VISIBLE
                        : View.INVISIBLE);
                // Example at 1 px per dp: moving from offset 55 to 58 adds (int)(3*0.85)=2 to the
                // cover margin and 3 to the prompt margin, so the prompt moves slightly faster
                // than the cover. Passing offset 60 (55+5) switches to the release text and sets
                // mCanGoRead. Shrinking the pull gives a negative difference that moves both back
                // up.
                if (offset > mMaxOffsetValue) {
                    mIvLayoutParams.topMargin += (int) ((offset - mLastOffset) * 0.85f);
                    mTvLayoutParams.topMargin += (int) ((offset - mLastOffset) * 1f);
                    mBookCover.requestLayout();
                    mTvPullRemind.requestLayout();

                    if (offset - mMaxOffsetValue > DISTANCE_FOR_READ) {
                        mTvPullRemind.setText(R.string.release_for_read_now);
                        mCanGoRead = true;
                    } else {
                        mTvPullRemind.setText(R.string.pull_down_for_read);
                        mCanGoRead = false;
                    }
                } else if (offset > mShowTextOffsetValue) {
                    //文字显示但图片未下移
                    mCanGoRead = false;
                    mTvPullRemind.setText(R.string.pull_down_for_read);
                } else {
                    resetPullRemindText();
                }
                // Back at rest, margins and text are reset so truncation drift from the 0.85
                // factor does not build up across pulls.
                if (offset == 0) {
                    resetMarginParams();
                    resetPullRemindText();
                }
                mLastOffset = offset;
                // Any pull marks the next release for one statistic report.
                mNeedExposurePull = true;
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                // Releasing all the way to 0 disarms reading and restores layout, covering
                // releases that never passed through a pulling callback at 0.
                if (offset == 0) {
                    mCanGoRead = false;
                    resetMarginParams();
                    resetPullRemindText();
                }
                // The release callback can arrive repeatedly during one release; the flag limits
                // reporting to once until the next pull sets it again.
                if (mNeedExposurePull) {
                    if (mQdBookId != -1) {
                        TogetherStatistic.statisticBookDetailPullReadAction(mQdBookId + "");
                    }
                    mNeedExposurePull = false;
                }
            }
        });

    }

    private void resetMarginParams() {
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
     * Returns true only when a pull past the read threshold is armed. In that case it clears the
     * flag first, so a second call for the same lift does nothing, and then notifies the listener.
     */
    public boolean interceptActionUp() {
        if (mCanGoRead) {
            mCanGoRead = false;
            mOnPullReleasedListener.onPullReleased();
            return true;
        }
        return false;
    }

    public boolean canGoRead() {
        return mCanGoRead;
    }

    /**
     * Hides the prompt and disarms reading but leaves the margins; they are reset only when the
     * offset returns to 0.
     */
    public void release() {
        mTvPullRemind.setVisibility(View.INVISIBLE);
        mCanGoRead = false;
    }

    public void setBookId(long qdBookId) {
        mQdBookId = qdBookId;
    }

    public void setOnPullReleasedListener(OnPullReleasedListener onPullReleasedListener) {
        mOnPullReleasedListener = onPullReleasedListener;
    }

    public interface OnPullReleasedListener {
        void onPullReleased();
    }
}
