/*
 * Lists a book's chapters in a RecyclerView, using either the book-directory row or the
 * reading-directory row. Each bind maps the position to a chapter, ascending or reversed through
 * getReverseIndex, then shows its name and update time. A lock and a grey colour mark unbought
 * chapters, the current chapter is highlighted in the reading directory, and the divider is hidden
 * where the volume changes. Every row hands clicks to one shared listener and tags the row with
 * its chapter id. Data arrives through setters, and the caller must refresh the adapter after
 * changing it.
 */
package com.daltetix.view;

import android.content.Context;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Vector;

import skin.support.content.res.SkinCompatResources;

public class ReaderDirectoryViewAdapter extends QDRecyclerViewAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;


    /**
     * setChapters replaces this with the caller's list reference.
     */
    private ArrayList<ChapterItem> mChapters = new ArrayList<ChapterItem>();

    /**
     * Ids of chapters saved for offline reading; they are searched linearly.
     */
    private Vector<Long> mDownLoadChapters = new Vector<Long>();

    /**
     * Ids of unbought chapters; a chapter missing from this map counts as bought.
     */
    private LongSparseArray<ChapterItem> mUnBuyChapters = new LongSparseArray<ChapterItem>();


    private boolean mIsDesc;
    private View.OnClickListener onClickListener;
    private long mCurrentChapterId;
    private boolean isReaderDirectory = false;
    private QDRefreshLayout mQDRefreshView;


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public ReaderDirectoryViewAdapter(Context context, boolean mIsReaderDirectory, QDRefreshLayout mRefreshView) {
        super(context);
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.isReaderDirectory = mIsReaderDirectory;
        this.mQDRefreshView = mRefreshView;
    }

    public void setChapters(ArrayList<ChapterItem> mChapters) {
        this.mChapters = mChapters;
    }


    public void setUnBuyList(LongSparseArray<ChapterItem> unBuyList) {
        // A null or empty argument keeps the previous unbought set. Otherwise a copy is kept, so
        // later edits to the caller's map do not change the rows.
        if (unBuyList != null && unBuyList.size() > 0)
            mUnBuyChapters = unBuyList.clone();
    }

    /**
     * 设置已下载的缓存章节
     */
    public void setDownLoadChapterset(Vector<Long> downLoadChapterset) {
        mDownLoadChapters = downLoadChapterset;
    }


    @Override
    protected int getContentItemCount() {
        return mChapters.size();
    }


    public void setCurrentChapterId(long mCurrentChapterId) {
        this.mCurrentChapterId = mCurrentChapterId;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both row layouts must contain every id that the view holder looks up.
        if (!isReaderDirectory) {
            view = mLayoutInflater.inflate(R.layout.item_book_directory, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_read_directory, null);
        }
        ReaderDirectoryViewHolder holder = new ReaderDirectoryViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        //1.章节名字跟更新时间 2卷
        ChapterItem mChapter;
        // Descending order is mapped rather than sorted; with 10 chapters, position 0 reads index
        // 9.
        if (mIsDesc) {
            mChapter = mChapters.get(getReverseIndex(position));
        } else {
            mChapter = mChapters.get(position);
        }

        ReaderDirectoryViewHolder mViewHolder = (ReaderDirectoryViewHolder) holder;

        mViewHolder.mTvChapterName.setText(mChapter.ChapterName);
        mViewHolder.mTvUpdateTime.setText(mChapter.UpdateTimeStr);

        // Lock and colour are reset on every bind, because recycled holders keep the state of
        // their last chapter.
        mViewHolder.mIvLock.setVisibility(View.GONE);
        boolean isBuy = checkBuyChapters(mChapter.ChapterId);
        if (!isBuy) {
            mViewHolder.mIvLock.setVisibility(View.VISIBLE);
        }

        checkDownLoadChapters(mChapter.ChapterId);
        // Colour priority: normal text, then grey for unbought, then primary for the current
        // chapter in the reading directory, which overrides grey.
        mViewHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_text1));
        if (!isBuy) {
            mViewHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_text4));
        }
        if (mChapter.ChapterId == mCurrentChapterId && isReaderDirectory) {
            mViewHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.primary1));
        }

        mViewHolder.mLine.setVisibility(View.VISIBLE);
        // The divider is hidden when the next row is in another volume. In descending order,
        // position 3 of 10 compares indexes 6 and 5. The last row always keeps its divider.
        if (mIsDesc) {
            if (position + 1 < mChapters.size() && !mChapters.get(getReverseIndex(position)).VolumeCode.equals(mChapters.get(getReverseIndex(position + 1)).VolumeCode)) {
                mViewHolder.mLine.setVisibility(View.GONE);
            }
        } else {
            if (position + 1 < mChapters.size() && !mChapters.get(position).VolumeCode.equals(mChapters.get(position + 1).VolumeCode)) {
                mViewHolder.mLine.setVisibility(View.GONE);
            }
        }
        mViewHolder.mTvShowAll.setVisibility(View.GONE);

        mViewHolder.mRlBookdirectory.setOnClickListener(onClickListener);
        // The tag is the boxed chapter id, for the click listener to read.
        mViewHolder.mRlBookdirectory.setTag(mChapter.ChapterId);

    }

    public int getReverseIndex(int actualIndex) {
        // Returns 0 for a null list; otherwise position p maps to size−1−p.
        return mChapters == null ? 0 : mChapters.size() - 1 - actualIndex;
    }

    /**
     * 章节是否已购买
     */
    private boolean checkBuyChapters(long chapterId) {
        // A null map means every chapter counts as bought.
        if (mUnBuyChapters == null) {
            return true;
        }
        if (mUnBuyChapters.get(chapterId) != null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置顺序状态
     */
    public void setIsDesc(boolean isdesc) {
        mIsDesc = isdesc;
    }

    /**
     * 章节是否被下载
     */
    private boolean checkDownLoadChapters(long chapterId) {
        // A null or empty set means no chapter counts as downloaded.
        if (mDownLoadChapters == null || mDownLoadChapters.size() < 1) {
            return false;
        }
        boolean isContain = false;
        for (int i = 0; i < mDownLoadChapters.size(); i++) {
            if (chapterId == mDownLoadChapters.get(i).longValue()) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }


    /**
     * Looks up each row's views once, for reuse on every bind.
     */
    class ReaderDirectoryViewHolder extends BaseRecyclerViewHolder {

        public RelativeLayout mRlBookdirectory;
        public TextView mTvChapterName, mTvUpdateTime;
        public ImageView mIvLock;
        public View mLine;
        public TextView mTvShowAll;


        public ReaderDirectoryViewHolder(View view) {
            super(view);
            mRlBookdirectory = view.findViewById(R.id.rl_bookdirectory);
            mTvChapterName = view.findViewById(R.id.tv_chapterName);
            mTvUpdateTime = view.findViewById(R.id.tv_updateTime);
            mIvLock = view.findViewById(R.id.iv_Lock);
            mLine = view.findViewById(R.id.line);
            mTvShowAll = view.findViewById(R.id.tv_showall);
        }

    }
}
