/*
 * Binds a book's chapter list to directory rows in a RecyclerView, using the base adapter's split
 * between content rows and one trailing footer row. Callers push state in through setters
 * (chapters, downloaded ids, bought ids, current chapter, sort order and mode flags), and each
 * bind reads that state afresh. Each row's look is chosen by one of three modes, checked in order:
 * epub, then local, then online. Row clicks and long clicks go to listeners that are set from
 * outside. Those listeners get the display position, which differs from the list index when the
 * order is descending.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.SectionTitleProvider;
import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Vector;

public class QDReaderDirectoryViewAdapter extends QDRecyclerViewAdapter implements SectionTitleProvider {
    private LayoutInflater layoutInflater;

    /**
     * Starts empty, so counts work before setChapters is called. The setter only replaces this
     * with a non-empty list.
     */
    private ArrayList<ChapterItem> mChapters = new ArrayList<>();
    private Vector<Long> mDownLoadChapters = new Vector<>();
    /**
     * Null until a non-empty list is set; checkBuyChapters then treats every chapter as not
     * bought.
     */
    private long[] mBuyChapters;
    private long mCurrentChapterId;
    /**
     * Compared against the display position in local mode. The default of -1 matches no row.
     */
    private int mChapterIndex = -1;
    private boolean mIsDesc;
    private boolean mIsLocal;
    private boolean mIsEpub;
    private boolean mIsEpubAllBook;

    /**
     * Resolved once in the constructor. color_type0 marks the current chapter, color_type3 is the
     * normal name color, and color_type1 and color_type2 dim the name and update time.
     */
    private int color_type0;

    private int color_type1;

    private int color_type2;

    private int color_type3;

    private OnItemLongClickListener onItemLongClickListener;

    private OnItemClickListener onItemClickListener;

    public QDReaderDirectoryViewAdapter(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        this.color_type1 = context.getResources().getColor(R.color.directory_type1);
        this.color_type2 = context.getResources().getColor(R.color.directory_type2);
        this.color_type3 = context.getResources().getColor(R.color.directory_type3);
        this.color_type0 = context.getResources().getColor(R.color.color_FFD814);
    }

    @Override
    protected int getContentItemCount() {
        return mChapters.size();
    }

    @Override
    protected int getFooterItemCount() {
        // One footer row follows the chapters, but only when there is at least one chapter, so an
        // empty list shows nothing at all.
        return mChapters.size() > 0 ? 1 : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View v;

        v = layoutInflater.inflate(R.layout.item_bookdirectory_qd, null);
        LinearLayout linearLayout = (LinearLayout) v;
        // Content rows draw dividers between and after their children. The footer uses the same
        // layout with dividers turned off.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);

        return new QDReaderDirectoryViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {

        View v;
        v = layoutInflater.inflate(R.layout.item_bookdirectory_qd, null);
        LinearLayout linearLayout = (LinearLayout) v;
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        return new QDReaderDirectoryViewHolder(v);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterItem chapterItem;
        if (this.mIsDesc) {
            // Descending order maps display positions onto the list from the end. With 10
            // chapters, position 0 reads index 9.
            chapterItem = mChapters.get(getReverseIndex(position));
        } else {
            chapterItem = mChapters.get(position);
        }
        QDReaderDirectoryViewHolder itemHolder = (QDReaderDirectoryViewHolder) holder;
        // The listeners are attached again on every bind, so each captures the position this
        // holder now shows.
        this.setItemClickListener(itemHolder.getView(), position);
        if (chapterItem != null) {
            String mChapterName = chapterItem.ChapterName;
            if (!TextUtils.isEmpty(mChapterName)) {
                itemHolder.mTxvChapterName.setText(mChapterName);
                itemHolder.mTxvChapterName.setTextColor(this.color_type3);
            }
            if (mIsEpub) {
                itemHolder.mTxvUpdateTime.setVisibility(View.GONE);
                boolean mIsLocked;
                if (chapterItem instanceof EpubChapterItem) {
                    long mStartPoint = ((EpubChapterItem) chapterItem).getStartPoint();
                    long mEndPoint = ((EpubChapterItem) chapterItem).getEndPoint();
                    // An epub chapter counts as locked when the whole book is not owned and its
                    // range is empty. For example, start 500 and end 500 gives a locked chapter.
                    mIsLocked = !mIsEpubAllBook && mStartPoint >= mEndPoint;
                    if (mIsLocked) {
                        itemHolder.mImgLock.setVisibility(View.VISIBLE);
                        itemHolder.mImgLock.setImageResource(R.drawable.ic_viplock_24);
                    } else {
                        itemHolder.mImgLock.setVisibility(View.INVISIBLE);
                    }
                } else {
                    itemHolder.mImgLock.setVisibility(View.INVISIBLE);
                    mIsLocked = false;
                }
                // The current chapter wins over the lock state. After that, unlocked names take
                // color_type3 and locked names take color_type1.
                if (chapterItem.ChapterId == mCurrentChapterId) {
                    itemHolder.mTxvChapterName.setTextColor(this.color_type0);
                } else if (!mIsLocked) {
                    itemHolder.mTxvChapterName.setTextColor(this.color_type3);
                } else {
                    itemHolder.mTxvChapterName.setTextColor(this.color_type1);
                }
            } else if (mIsLocal) {
                itemHolder.mTxvUpdateTime.setVisibility(View.GONE);
                // Compares the display position, not the reversed list index, with the index set
                // by setChapterIndex.
                if (position == this.mChapterIndex) {
                    itemHolder.mTxvChapterName.setTextColor(this.color_type0);
                }
            } else {
                boolean mIsDownLoad = this.checkDownLoadChapters(chapterItem.ChapterId);
                if (chapterItem.IsVip == 1) {
                    // A bought VIP chapter hides the lock icon. It is dimmed only when it has not
                    // been downloaded.
                    if (this.checkBuyChapters(chapterItem.ChapterId)) {
                        itemHolder.mImgLock.setImageResource(R.drawable.transparent);
                        itemHolder.mImgLock.setVisibility(View.INVISIBLE);
                        if (!mIsDownLoad) {
                            itemHolder.mTxvChapterName.setTextColor(this.color_type1);
                            itemHolder.mTxvUpdateTime.setTextColor(this.color_type2);
                        }
                    } else {
                        itemHolder.mImgLock.setImageResource(R.drawable.ic_viplock_24);
                        // An unbought VIP chapter that is already downloaded still hides the lock.
                        // Otherwise the lock shows and the text is dimmed.
                        if (mIsDownLoad) {
                            itemHolder.mImgLock.setVisibility(View.INVISIBLE);
                        } else {
                            itemHolder.mImgLock.setVisibility(View.VISIBLE);
                            itemHolder.mTxvChapterName.setTextColor(this.color_type1);
                            itemHolder.mTxvUpdateTime.setTextColor(this.color_type2);
                        }
                    }
                } else {
                    // Free chapters remove the lock from the layout entirely (GONE), rather than
                    // just hiding it.
                    itemHolder.mImgLock.setVisibility(View.GONE);
                    if (!mIsDownLoad) {
                        itemHolder.mTxvChapterName.setTextColor(this.color_type1);
                        itemHolder.mTxvUpdateTime.setTextColor(this.color_type2);
                    }
                }
                // The update-time text is shown only when there is a positive timestamp. Otherwise
                // it stays invisible but keeps its space.
                if (chapterItem.UpdateTime > 0) {
                    itemHolder.mTxvUpdateTime.setText(chapterItem.UpdateTimeStr);
                    itemHolder.mTxvUpdateTime.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mTxvUpdateTime.setVisibility(View.INVISIBLE);
                }
                // Applied last so the current chapter's highlight overrides any dimming set above.
                if (chapterItem.ChapterId == this.mCurrentChapterId) {
                    itemHolder.mTxvChapterName.setTextColor(this.color_type0);
                }
            }
        }
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows get no chapter data; only the base class binding runs.
        super.onBindFooterItemViewHolder(holder, position);
    }

    @Override
    public String getSectionTitle(int position) {
        return "";
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Looks up the three row views once per holder, so binds avoid repeated view searches.
     */
    class QDReaderDirectoryViewHolder extends BaseRecyclerViewHolder {
        public TextView mTxvChapterName;
        public TextView mTxvUpdateTime;
        public ImageView mImgLock;

        public QDReaderDirectoryViewHolder(View itemView) {
            super(itemView);

            mTxvChapterName = (TextView) itemView.findViewById(R.id.txvChapterName);
            mTxvUpdateTime = (TextView) itemView.findViewById(R.id.txvUpdateTime);
            mImgLock = (ImageView) itemView.findViewById(R.id.imgLock);
        }
    }

    /**
     * Scans the downloaded ids one by one, unboxing each Long, so the cost grows with the list on
     * every bind. A null or empty list means nothing is downloaded.
     */
    private boolean checkDownLoadChapters(long chapterId) {
        if (mDownLoadChapters == null || mDownLoadChapters.size() < 1) {
            return false;
        }
        boolean isSelected = false;
        for (int cnt = 0; cnt < mDownLoadChapters.size(); cnt++) {
            if (chapterId == mDownLoadChapters.get(cnt)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Scans the cloned array of bought ids in order and stops at the first match.
     */
    private boolean checkBuyChapters(long chapterId) {
        if (mBuyChapters == null) return false;
        boolean isSelected = false;
        for (long selectedChapterId : mBuyChapters) {
            if (chapterId == selectedChapterId) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Mirrors a display position. With size 10, position 3 becomes index 6.
     */
    private int getReverseIndex(int position) {
        if (mChapters == null) return 0;
        return mChapters.size() - 1 - position;
    }

    public void setChapters(ArrayList<ChapterItem> mChapters) {
        // Null or empty input is ignored and the previous list stays. The given list is kept by
        // reference, not copied.
        if (mChapters != null && mChapters.size() > 0) this.mChapters = mChapters;
    }

    public void setDownLoadList(Vector<Long> downLoadList) {
        // Null or empty input is ignored. The Vector is shared with the caller, so later changes
        // to it show up on the next bind.
        if (downLoadList != null && downLoadList.size() > 0) this.mDownLoadChapters = downLoadList;
    }

    public void setBuyList(long[] buyList) {
        // Copies the array, so later changes by the caller do not affect lock state until this is
        // called again.
        if (buyList != null && buyList.length > 0) this.mBuyChapters = buyList.clone();
    }

    public void setChapterIndex(int index) {
        this.mChapterIndex = index;
    }

    public void setCurrentChapterId(long currentChapterId) {
        this.mCurrentChapterId = currentChapterId;
    }

    private void setItemClickListener(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to VdsAgent before forwarding it to the item listener.
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                    // Consumes the long click only when a listener is set. Otherwise it returns
                    // false and default handling continues.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemLongClickListener {

        /**
         * position is the display position, which is reversed against the list index when
         * descending order is on.
         */
        void onItemLongClick(View v, int position);
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }

    public void setIsDesc(boolean mIsDesc) {
        this.mIsDesc = mIsDesc;
    }

    public void setIsLocal(boolean mIsLocal) {
        this.mIsLocal = mIsLocal;
    }

    public void setIsEpub(boolean mIsEpub) {
        this.mIsEpub = mIsEpub;
    }

    public void setIsEpubAllBook(boolean mIsEpubAllBook) {
        this.mIsEpubAllBook = mIsEpubAllBook;
    }
}
