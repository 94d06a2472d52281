/*
 * Binds chapters into directory rows, in stored order or reversed through getReverseIndex when
 * descending is set. Callers push state in through setters (the chapter list, unbought and
 * downloaded ids, current chapter, sort order and membership flags), and the adapter reads it only
 * while binding, so a change shows once rows are bound again. Each row gets a lock icon and a
 * different text color when the chapter cannot be read, the theme color for the current chapter in
 * reader mode, a 7-day label for member serial books, and no divider where the volume changes. All
 * rows share one click listener and carry their chapter id as the view tag.
 */
package com.daltetix.pages.directory;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.daltetix.R;
import com.daltetix.view.QDRefreshLayout;

import java.util.ArrayList;
import java.util.Vector;

import skin.support.content.res.SkinCompatResources;

public class ReaderDirectoryViewAdapter extends QDRecyclerViewAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean mIsDesc;
    private ArrayList<ChapterItem> mChapters = new ArrayList<>();
    private long mCurrentChapterId;
    /**
     * Chooses the row layout and enables highlighting of the current chapter; fixed at
     * construction.
     */
    private boolean isReaderDirectory = false;
    private View.OnClickListener onClickListener;
    /**
     * Downloaded chapter ids, searched linearly on every bind by checkDownLoadChapters.
     */
    private Vector<Long> mDownLoadChapters = new Vector<Long>();
    /**
     * Keyed by chapter id; a non-EPUB chapter present here is shown locked.
     */
    private LongSparseArray<ChapterItem> mUnBuyChapters = new LongSparseArray<>();
    private boolean mIsWholeSaleAuthorized;
    private boolean isMemberSerialBook;
    private boolean isSuperMember;
    private QDRefreshLayout mQDRefreshView;

    public ReaderDirectoryViewAdapter(Context context, boolean isReaderDirectory, QDRefreshLayout root) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.isReaderDirectory = isReaderDirectory;
        this.mQDRefreshView = root;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        onClickListener = mOnClickListener;
    }

    public void setChapters(ArrayList<ChapterItem> chapters) {
        // The list is stored by reference, not copied, so the caller's later edits change what
        // rows show.
        mChapters = chapters;
    }

    public void setUnBuyList(LongSparseArray<ChapterItem> unBuyList) {
        if (unBuyList != null && unBuyList.size() >= 0) {
            // Stores a clone, so later structural changes to the caller's array do not reach this
            // adapter; a null argument keeps the previous set.
            mUnBuyChapters = unBuyList.clone();
        }
    }

    public void setDownLoadChapterset(Vector<Long> downloadChapters) {
        mDownLoadChapters = downloadChapters;
    }

    @Override
    protected int getContentItemCount() {
        return mChapters.size();
    }

    public void setCurrentChapterId(long currentChapterId) {
        mCurrentChapterId = currentChapterId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (!isReaderDirectory) {
            view = mLayoutInflater.inflate(R.layout.item_book_directory, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_read_directory, null);
        }
        return new ReaderDirectoryViewHolder(view);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterItem chapter;
        if (mIsDesc) {
            // Descending maps the position to the mirrored index; with 10 chapters, position 0
            // binds index 9 and position 9 binds index 0.
            chapter = mChapters.get(getReverseIndex(position));
        } else {
            chapter = mChapters.get(position);
        }
        ReaderDirectoryViewHolder directoryViewHolder = (ReaderDirectoryViewHolder) holder;
        directoryViewHolder.mTvChapterName.setText(chapter.ChapterName);
        if (TextUtils.isEmpty(chapter.getUpdateTimeStr())) {
            directoryViewHolder.mTvUpdateTime.setVisibility(View.GONE);
        } else {
            directoryViewHolder.mTvUpdateTime.setVisibility(View.VISIBLE);
            directoryViewHolder.mTvUpdateTime.setText(chapter.getUpdateTimeStr());
        }
        directoryViewHolder.mIvLock.setVisibility(View.GONE);
        boolean bCanRead = true;
        // EPUB chapters are readable when downloaded or when whole-book purchase is authorized;
        // other chapters are readable unless listed as unbought.
        if (chapter instanceof EpubChapterItem)
        {
            if (chapter.isDownLoad || mIsWholeSaleAuthorized)
                bCanRead = true;
            else
                bCanRead = false;
        }else
            bCanRead = checkBuyChapters(chapter.ChapterId);
        if (!bCanRead) {
            directoryViewHolder.mIvLock.setVisibility(View.VISIBLE);
        }
        boolean isDownload = checkDownLoadChapters(chapter.ChapterId);
        // Colors are applied in order and the last one wins: color1 by default, color4 when
        // locked, color1 again when downloaded, so a downloaded locked chapter keeps its lock icon
        // but gets color1 text.
        directoryViewHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color1));
        if (!bCanRead) {
            directoryViewHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color4));
        }
        if (isDownload) {
            directoryViewHolder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color1));
        }
        // Highlighting the current chapter overrides every color above, and happens only in the
        // reader layout.
        if (chapter.ChapterId == this.mCurrentChapterId && this.isReaderDirectory) {
            String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
            // Color.parseColor throws IllegalArgumentException if primary1 is not a color string
            // it can parse.
            directoryViewHolder.mTvChapterName.setTextColor(Color.parseColor(primary1));
        }
        // The divider is shown by default and hidden only when this row's volume differs from the
        // next row's.
        directoryViewHolder.mLine.setVisibility(View.VISIBLE);
        if (mIsDesc) {
            // Descending order uses the separate Desc label view; the label needs all three
            // conditions, otherwise both label views are hidden.
            if(chapter.isFirstChapterPublishIn7Days && isSuperMember && isMemberSerialBook) {
                directoryViewHolder.mTvNewestChapterIn7Day.setVisibility(View.GONE);
                directoryViewHolder.mTvNewestChapterIn7DayDesc.setVisibility(View.VISIBLE);
            }
            else {
                directoryViewHolder.mTvNewestChapterIn7DayDesc.setVisibility(View.GONE);
                directoryViewHolder.mTvNewestChapterIn7Day.setVisibility(View.GONE);
            }
            int p = position+1;
            // Compares this row with the row below it in display order; with 10 chapters
            // descending, position 2 reads index 7 and p = 3 reads index 6. The last row has no
            // row below, so its divider stays.
            if(p < mChapters.size()) {
                String volumeCode = mChapters.get(getReverseIndex(position)).VolumeCode;
                String NextVolumeCode = mChapters.get(getReverseIndex(p)).VolumeCode;
                // A null or empty volume code never hides the divider.
                if(!TextUtils.isEmpty(volumeCode) && !volumeCode.equals(NextVolumeCode)) {
                    directoryViewHolder.mLine.setVisibility(View.GONE);
                }
            }
        } else {
            if(chapter.isFirstChapterPublishIn7Days && isSuperMember && isMemberSerialBook) {
                directoryViewHolder.mTvNewestChapterIn7Day.setVisibility(View.VISIBLE);
                directoryViewHolder.mTvNewestChapterIn7DayDesc.setVisibility(View.GONE);
            }
            else {
                directoryViewHolder.mTvNewestChapterIn7DayDesc.setVisibility(View.GONE);
                directoryViewHolder.mTvNewestChapterIn7Day.setVisibility(View.GONE);
            }
            int p = position+1;
            if(p < mChapters.size()) {
                String volumeCode = mChapters.get(position).VolumeCode;
                String NextVolumeCode = mChapters.get(p).VolumeCode;
                if(!TextUtils.isEmpty(volumeCode) && !volumeCode.equals(NextVolumeCode)) {
                    directoryViewHolder.mLine.setVisibility(View.GONE);
                }
            }
        }

        directoryViewHolder.mTvShowAll.setVisibility(View.GONE);
        directoryViewHolder.mRlBookdirectory.setOnClickListener(onClickListener);
        // The chapter id is stored as a boxed Long, so the shared listener can read it from the
        // clicked view.
        directoryViewHolder.mRlBookdirectory.setTag(chapter.ChapterId);
    }

    public int getReverseIndex(int index) {
        // Returns 0 when no list is set; otherwise mirrors the index, so for size 5 index 1 maps
        // to 3.
        if (mChapters == null) {
            return 0;
        }
        return mChapters.size() - 1 - index;
    }

    /**
     * 收费的时候 判断是否订阅
     */
    private boolean checkBuyChapters(long id) {
        // With no unbought set, every chapter counts as readable; otherwise a chapter is readable
        // only when its id is absent from the set.
        if (mUnBuyChapters == null)
            return true;

        boolean bCanBuy = mUnBuyChapters.get(id) == null;
        return bCanBuy;
    }

    class ReaderDirectoryViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRlBookdirectory;
        public TextView mTvChapterName;
        public TextView mTvUpdateTime;
        public TextView mTvNewestChapterIn7Day;
        public TextView mTvNewestChapterIn7DayDesc;
        public ImageView mIvLock;
        public View mLine;
        public TextView mTvShowAll;

        public ReaderDirectoryViewHolder(View view) {
            super(view);

            mRlBookdirectory = (RelativeLayout) view.findViewById(R.id.rl_bookdirectory);
            mTvChapterName = (TextView) view.findViewById(R.id.tv_chapterName);
            mTvUpdateTime = (TextView) view.findViewById(R.id.tv_updateTime);
            mTvNewestChapterIn7Day = (TextView) view.findViewById(R.id.tv_newestchapter_in_7_day);
            mTvNewestChapterIn7DayDesc = (TextView) view.findViewById(R.id.tv_newestchapter_in_7_day_Desc);
            mIvLock = (ImageView) view.findViewById(R.id.iv_Lock);
            mLine = (View) view.findViewById(R.id.line);
            mTvShowAll = (TextView) view.findViewById(R.id.tv_showall);
        }
    }

    public void setIsDesc(boolean isDesc) {
        mIsDesc = isDesc;
    }

    private boolean checkDownLoadChapters(long id) {
        // A null or empty set means no chapter is marked downloaded.
        if (mDownLoadChapters == null || mDownLoadChapters.size() < 1) {
            return false;
        }
        for (int i = 0; i < mDownLoadChapters.size(); i++) {
            // The stored Long is unboxed, so ids compare by value, not by reference.
            if (id == mDownLoadChapters.get(i)) {
                return true;
            }
        }
        return false;
    }

    public void setWholeSaleAuthorized(boolean isWholeSaleAuthorized) {
        this.mIsWholeSaleAuthorized = isWholeSaleAuthorized;
    }

    public void setMemberSerialBook(boolean memberSerialBook) {
        isMemberSerialBook = memberSerialBook;
    }

    public void setSuperMember(boolean superMember) {
        isSuperMember = superMember;
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; chapters are reached through the adapter's own list, not through
        // this method.
        return null;
    }
}
