/*
 * Renders a chapter list either as a book directory or as the in-reader directory. A constructor
 * flag picks the row layout and turns on the highlight for the current chapter. For a non-epub
 * chapter, lock state comes from whether its id is in a sparse map of unbought chapters. For epub
 * chapters it comes from the chapter's download flag or a whole-book authorization flag. Every row
 * shares one click listener and carries its chapter id as the view tag. The divider under a row is
 * hidden where the volume changes, in either sort order.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Vector;

import skin.support.content.res.SkinCompatResources;

public class ReaderDirectoryViewAdapter extends QDRecyclerViewAdapter {
    private View.OnClickListener onClickListener;
    private ArrayList<ChapterItem> mChapters = new ArrayList<>();
    private Vector<Long> mDownLoadChapters = new Vector<>();
    /**
     * Keyed by chapter id. A chapter is unbought when its id is present here.
     */
    private LongSparseArray<ChapterItem> mUnBuyChapters = new LongSparseArray<>();
    private long mCurrentChapterId;
    private boolean mIsDesc;
    private boolean mIsWholeSaleAuthorized;
    private boolean isReaderDirectory = false;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private QDRefreshLayout mQDRefreshView;

    public ReaderDirectoryViewAdapter(Context context, boolean isReaderDirectory, QDRefreshLayout qdRefreshLayout) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.isReaderDirectory = isReaderDirectory;
        this.mQDRefreshView = qdRefreshLayout;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setChapters(ArrayList<ChapterItem> mChapters) {
        this.mChapters = mChapters;
    }

    public void setUnBuyList(LongSparseArray<ChapterItem> unBuyList) {
        if (unBuyList == null || unBuyList.size() < 0) return;
        // Stores a clone, so later edits by the caller do not change lock state. Null input is
        // ignored and the previous map stays.
        this.mUnBuyChapters = unBuyList.clone();
    }

    public void setDownLoadChapterset(Vector<Long> downLoadChapters) {
        // Stored by reference. Null is tolerated because checkDownLoadChapters treats it as empty.
        this.mDownLoadChapters = downLoadChapters;
    }

    @Override
    protected int getContentItemCount() {
        return mChapters.size();
    }

    public void setCurrentChapterId(long currentChapterId) {
        this.mCurrentChapterId = currentChapterId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (!isReaderDirectory) {
            // The book directory and the reader directory use different row layouts. The holder
            // expects the same view ids in both.
            v = mLayoutInflater.inflate(R.layout.item_book_directory, null);
        } else {
            v = mLayoutInflater.inflate(R.layout.item_read_directory, null);
        }
        return new ReaderDirectoryViewHolder(v);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ChapterItem currChapterItem;
        if (this.mIsDesc) {
            currChapterItem = mChapters.get(getReverseIndex(position));
        } else {
            currChapterItem = mChapters.get(position);
        }
        ReaderDirectoryViewHolder itemHolder = (ReaderDirectoryViewHolder) holder;
        itemHolder.mTvChapterName.setText(currChapterItem.ChapterName);
        itemHolder.mTvUpdateTime.setText(currChapterItem.UpdateTimeStr);
        // The lock starts hidden on every bind because holders are reused. It is shown only when
        // the check below comes out false.
        itemHolder.mIvLock.setVisibility(View.GONE);
        boolean mIsLocked;
        if (currChapterItem instanceof EpubChapterItem) {
            // For epub items, the flag is true when the chapter is downloaded or the whole book is
            // authorized. Otherwise it is true when the id is absent from the unbought map. The
            // lock icon and the dimmer color_text4 appear only when the flag is false.
            mIsLocked = currChapterItem.isDownLoad || mIsWholeSaleAuthorized;
        } else {
            mIsLocked = checkBuyChapters(currChapterItem.ChapterId);
        }
        if (!mIsLocked) {
            itemHolder.mIvLock.setVisibility(View.VISIBLE);
        }

        boolean isDownLoad = checkDownLoadChapters(currChapterItem.ChapterId);
        // The colors are applied in order, each overriding the one before. The base is
        // color_text1, then color_text4 for lock-icon rows, back to color_text1 if downloaded, and
        // last primary1 for the current chapter in the reader directory.
        itemHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_text1));
        if (!mIsLocked) {
            itemHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_text4));
        }
        if (isDownLoad) {
            itemHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color_text1));
        }
        if ((currChapterItem.ChapterId == mCurrentChapterId) && isReaderDirectory) {
            itemHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.primary1));

        }
        // hide the divider after the last chapter of a volume
        itemHolder.mLine.setVisibility(View.VISIBLE);
        if (this.mIsDesc) {
            // In descending order, the row at the reversed index is compared with the next
            // displayed row. With 5 chapters at position 1, that is index 3 against index 2. The
            // last displayed row always keeps its divider.
            if (position + 1 < mChapters.size()) {
                String VolumeCode = mChapters.get(getReverseIndex(position)).VolumeCode;
                // The divider is hidden only when this row has a volume code and it differs from
                // the next row's code.
                if (!TextUtils.isEmpty(VolumeCode) && !VolumeCode.equals(mChapters.get(getReverseIndex(position + 1)).VolumeCode)) {
                    itemHolder.mLine.setVisibility(View.GONE);
                }
            }
        } else {
            if (position + 1 < mChapters.size()) {
                String VolumeCode = mChapters.get(position).VolumeCode;
                String NextVolumeCode = mChapters.get(position + 1).VolumeCode;
                if (!TextUtils.isEmpty(VolumeCode) && !VolumeCode.equals(NextVolumeCode)) {
                    itemHolder.mLine.setVisibility(View.GONE);
                }
            }
        }
        itemHolder.mTvShowAll.setVisibility(View.GONE);
        itemHolder.mRlBookdirectory.setOnClickListener(onClickListener);
        // The chapter id goes into the tag as a boxed Long, so the shared click listener can tell
        // which chapter was tapped.
        itemHolder.mRlBookdirectory.setTag(currChapterItem.ChapterId);
    }

    class ReaderDirectoryViewHolder extends BaseRecyclerViewHolder {
        public RelativeLayout mRlBookdirectory;
        public TextView mTvChapterName;
        public TextView mTvUpdateTime;
        public ImageView mIvLock;
        public View mLine;
        public TextView mTvShowAll;

        public ReaderDirectoryViewHolder(View itemView) {
            super(itemView);

            // Resolves all row views once. mTvShowAll is always hidden on bind.
            mRlBookdirectory = (RelativeLayout) itemView.findViewById(R.id.rl_bookdirectory);
            mTvChapterName = (TextView) itemView.findViewById(R.id.tv_chapterName);
            mTvUpdateTime = (TextView) itemView.findViewById(R.id.tv_updateTime);
            mIvLock = (ImageView) itemView.findViewById(R.id.iv_Lock);
            mLine = itemView.findViewById(R.id.line);
            mTvShowAll = (TextView) itemView.findViewById(R.id.tv_showall);
        }
    }

    /**
     * Scans the downloaded ids linearly on each bind and stops at the first match.
     */
    private boolean checkDownLoadChapters(long chapterId) {
        if (mDownLoadChapters == null || mDownLoadChapters.size() < 1) return false;
        boolean isDownLoadChapter = false;
        for (int j = 0; j < mDownLoadChapters.size(); j++) {
            if (chapterId == mDownLoadChapters.get(j)) {
                isDownLoadChapter = true;
                break;
            }
        }
        return isDownLoadChapter;
    }

    private boolean checkBuyChapters(long chapterId) {
        // With no unbought map, every chapter counts as bought. Otherwise the lookup is a binary
        // search on the sparse array's keys.
        if (mUnBuyChapters == null) return true;
        return mUnBuyChapters.get(chapterId) == null;
    }

    /**
     * Public so callers can turn a display position back into a list index. For example, with size
     * 5, position 0 maps to index 4.
     */
    public int getReverseIndex(int position) {
        if (mChapters == null) return 0;
        return mChapters.size() - 1 - position;
    }

    public void setIsDesc(boolean isDesc) {
        this.mIsDesc = isDesc;
    }

    public void setWholeSaleAuthorized(boolean wholeSaleAuthorized) {
        // Marks every epub chapter as unlocked on the next bind, regardless of its download flag.
        this.mIsWholeSaleAuthorized = wholeSaleAuthorized;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }
}
