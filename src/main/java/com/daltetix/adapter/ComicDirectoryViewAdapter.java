/*
 * Shows a comic's chapter list as rows in a RecyclerView. Each row has a name, an update time and
 * a lock icon. The host pushes state in through setters: the chapters, the downloaded and bought
 * chapter ids, the current chapter, the reverse-order flag and the local-mode flag.
 * onBindContentItemViewHolder reads that state to choose the row's colours and icon visibility.
 * Local mode marks the current row by adapter position. Online mode marks it by chapter id and
 * also shows the lock and update-time state. Clicks are sent to the optional listeners with the
 * row's adapter position, not the list index.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.SectionTitleProvider;
import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.belveren.entity.net.ComicChapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 类名称: ComicDirectoryViewAdapter<br>
 * Comic Directory View 目录适配器<br>
 */

public class ComicDirectoryViewAdapter extends QDRecyclerViewAdapter implements SectionTitleProvider {
    /**
     * Resolved once in the constructor. color_type3 is the name colour set first on bind, and
     * color_type1 and color_type2 recolour the name and update time of chapters that are not
     * downloaded. color_type0 marks the current chapter.
     */
    private int color_type1;
    private int color_type2;
    private int color_type3;
    private int color_type0;
    private LayoutInflater layoutInflater;
    /**
     * Holds the list passed to setChapters by reference, not a copy. It starts empty, so both the
     * row count and the footer count are 0 until chapters are set.
     */
    private List<ComicChapter> mChapters = new ArrayList<>(); // 目录列表
    /**
     * Searched one element at a time for each bound row, so a bind costs time in proportion to the
     * number of downloaded ids.
     */
    private Vector<Long> mDownLoadChapters = new Vector<>();
    /**
     * Stays null until setBuyList receives a non-empty array, and while null no chapter counts as
     * bought.
     */
    private long[] mBuyChapters; // 已购买章节
    /**
     * Compared with each chapter id in online mode only, and it is 0 until setCurrentChapterId is
     * called.
     */
    private long mCurrentChapterId;
    private OnItemClickListener onItemClickListener; // 条目点击事件监听
    private OnItemLongClickListener onItemLongClickListener; // 条目长按事件监听
    private boolean mIsDesc;// 是否逆序
    /**
     * Holds an adapter position, not a chapter id. The starting value of -1 matches no row,
     * because positions start at 0.
     */
    private int mChapterIndex = -1; // 当前阅读章节
    /**
     * When true, binding skips the download, lock and update-time logic and marks the current row
     * by position.
     */
    private boolean mIsLocal;// 是否是View离线书籍
    private boolean mIsEpub;
    private boolean mIsEpubAllBook;

    /**
     * @param context mContext
     */
    public ComicDirectoryViewAdapter(Context context) {
        super(context);

        // The four colours are looked up here once, so binding a row does not read resources each
        // time.
        layoutInflater = LayoutInflater.from(context);

        color_type1 = context.getResources().getColor(R.color.directory_type1);
        color_type2 = context.getResources().getColor(R.color.directory_type2);
        color_type3 = context.getResources().getColor(R.color.directory_type3);
        color_type0 = context.getResources().getColor(R.color.color_FFD814);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    protected int getContentItemCount() {
        return mChapters.size();
    }

    @Override
    protected int getFooterItemCount() {
        // Adds one footer row only when there are chapters, so an empty directory shows nothing at
        // all.
        return mChapters.size() > 0 ? 1 : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // The cast needs the root of item_bookdirectory_qd to be a LinearLayout, or it throws
        // ClassCastException.
        View convertView = layoutInflater.inflate(R.layout.item_bookdirectory_qd, null);
        ((LinearLayout) convertView).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        QDReaderDirectoryViewHolder holder = new QDReaderDirectoryViewHolder(convertView);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
        View convertView = layoutInflater.inflate(R.layout.item_bookdirectory_qd, null);
        ((LinearLayout) convertView).setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        QDReaderDirectoryViewHolder holder = new QDReaderDirectoryViewHolder(convertView);
        return holder;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        ComicChapter chapter;
        // In reverse order, row 0 shows the last chapter; getReverseIndex maps the position.
        if (mIsDesc) {
            chapter = mChapters.get(getReverseIndex(position));
        } else {
            chapter = mChapters.get(position);
        }

        QDReaderDirectoryViewHolder holder = (QDReaderDirectoryViewHolder) contentViewHolder;
        // Called on every bind, which replaces the earlier listeners, so the position captured is
        // always the row's current one.
        setItemClickListener(holder.getView(), position);
        if (chapter != null) {
            String chapterName = chapter.getChapterName();
            // An empty name leaves whatever text and colour the recycled holder already had.
            if (!TextUtils.isEmpty(chapterName)) {
                holder.mTxvChapterName.setText(chapterName);
                holder.mTxvChapterName.setTextColor(color_type3);
            }

            if (mIsLocal) {
                holder.mTxvUpdateTime.setVisibility(View.GONE);
                // This compares the raw adapter position, so in reverse order mChapterIndex must
                // be given as a position in the reversed order.
                if (position == mChapterIndex) {
                    holder.mTxvChapterName.setTextColor(color_type0);
                }
            } else {
                boolean isDownLoad = checkDownLoadChapters(chapter.getChapterId());
                // Only a vipStatus of 1 takes the lock branches; any other value hides the lock
                // with GONE, which frees its space.
                if (chapter.getVipStatus() == 1) {
                    boolean isBuy = checkBuyChapters(chapter.getChapterId());
                    if (isBuy) {
                        // A bought chapter clears the icon and uses INVISIBLE, so it still takes
                        // up space and rows keep the same width.
                        holder.mImgLock.setImageResource(R.drawable.transparent);
                        holder.mImgLock.setVisibility(View.INVISIBLE);
                        if (!isDownLoad) {
                            holder.mTxvChapterName.setTextColor(color_type1);
                            holder.mTxvUpdateTime.setTextColor(color_type2);
                        }
                    } else {
                        holder.mImgLock.setImageResource(R.drawable.ic_viplock_24);
                        // A downloaded chapter that is not bought still hides the lock, and its
                        // name keeps color_type3.
                        if (isDownLoad) {
                            holder.mImgLock.setVisibility(View.INVISIBLE);
                        } else {
                            holder.mImgLock.setVisibility(View.VISIBLE);
                            holder.mTxvChapterName.setTextColor(color_type1);
                            holder.mTxvUpdateTime.setTextColor(color_type2);
                        }
                    }
                } else {
                    holder.mImgLock.setVisibility(View.GONE);
                    if (!isDownLoad) {
                        holder.mTxvChapterName.setTextColor(color_type1);
                        holder.mTxvUpdateTime.setTextColor(color_type2);
                    }
                }

                // An update time of 0 or less hides the text with INVISIBLE, so the row keeps its
                // height.
                if (chapter.getUpdateTime() > 0) {
                    holder.mTxvUpdateTime.setText(chapter.getUpdateTimeStr());
                    holder.mTxvUpdateTime.setVisibility(View.VISIBLE);
                } else {
                    holder.mTxvUpdateTime.setVisibility(View.INVISIBLE);
                }
                // This runs after all other colour changes, so the current-chapter colour wins
                // over color_type1 and color_type3.
                if (chapter.getChapterId() == mCurrentChapterId) {
                    holder.mTxvChapterName.setTextColor(color_type0);
                }
            }
        }
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
        super.onBindFooterItemViewHolder(footerViewHolder, position);
    }

    /**
     * 判断是否已经下载
     *
     * @param bookChapterId
     * @return
     */
    private boolean checkDownLoadChapters(long bookChapterId) {
        // Returns on the first match. The size check avoids a loop over an empty Vector.
        if (mDownLoadChapters != null && mDownLoadChapters.size() >= 1) {
            boolean boo = false;
            for (int i = 0; i < mDownLoadChapters.size(); i++) {
                if (bookChapterId == mDownLoadChapters.get(i)) {
                    boo = true;
                    return boo;
                }
            }
            return boo;
        }
        return false;
    }

    /**
     * 判断是否已经购买
     *
     * @param bookChapterId
     * @return
     */
    private boolean checkBuyChapters(long bookChapterId) {
        // Returns on the first matching id. A null array means nothing is bought.
        if (mBuyChapters != null) {
            boolean boo = false;
            for (long id : mBuyChapters) {
                if (bookChapterId == id) {
                    boo = true;
                    return boo;
                }
            }
            return boo;
        }
        return false;
    }

    /**
     * 获取反向index
     *
     * @param index
     * @return
     */
    private int getReverseIndex(int index) {

        // Maps a position to the mirrored index: with 10 chapters, position 0 gives 9 and position
        // 9 gives 0.
        return (mChapters == null) ? 0 : mChapters.size() - 1 - index;
    }

    /**
     * 设置目录
     *
     * @param list
     */
    public void setChapters(List<ComicChapter> list) {

        // A null or empty list is ignored, so the previous chapters stay shown. The caller must
        // still call notifyDataSetChanged to redraw.
        if (list != null && list.size() > 0) {
            mChapters = list;
        }
    }

    /**
     * 设置已经下载列表
     *
     * @param list
     */
    public void setDownLoadList(Vector<Long> list) {

        // A null or empty Vector is ignored and the old one is kept. A non-empty Vector is kept by
        // reference, so later changes to it show on the next bind.
        if (list != null && list.size() > 0) {
            mDownLoadChapters = list;
        }
    }

    /**
     * 设置已经购买列表
     *
     * @param list
     */
    public void setBuyList(long[] list) {

        if (list != null && list.length > 0) {
            // The array is cloned, so changes the caller makes to its array later do not affect
            // the lock state.
            mBuyChapters = list.clone();
        }
    }

    /**
     * 设置当前去读章节索引
     *
     * @param chapterId
     */
    public void setChapterIndex(int chapterId) {

        // Despite the parameter name, this value is compared against adapter positions in local
        // mode.
        mChapterIndex = chapterId;
    }

    /**
     * 设置当前阅读章节
     *
     * @param chapterId
     */
    public void setCurrentChapterId(long chapterId) {
        mCurrentChapterId = chapterId;
    }

    /**
     * 设置条目 点击事件
     *
     * @param view
     * @param position
     */
    private void setItemClickListener(View view, final int position) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // The click goes to the GrowingIO VdsAgent hook before the listener, which may be
                // null.
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returns true, consuming the long press, only when a long-click listener is set;
                // otherwise the press is left for other handling.
                boolean isLongClick = false;
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                    isLongClick = true;
                }
                return isLongClick;
            }
        });

    }

    @Override
    public String getSectionTitle(int position) {

        return "";
    }

    /**
     * 长点击事件监听接口
     *
     * @param onItemLongClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {

        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 点击事件监听接口
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 长点击监听接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * 设置是否是逆序展示
     * @param isDesc
     */
    public void setIsDesc(boolean isDesc) {
        this.mIsDesc = isDesc;
    }

    /**
     * 设置是否是离线书籍目录展示
     *
     * @param isLocal
     */
    public void setIsLocal(boolean isLocal) {
        this.mIsLocal = isLocal;
    }

    public void setIsEpub(boolean isEpub) {
        this.mIsEpub = isEpub;
    }

    /**
     * Looks up the name, update-time and lock views once when the holder is created, and binding
     * then reuses them.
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

    public void setIsEpubAllBook(boolean isEpubAllBook) {
        this.mIsEpubAllBook = isEpubAllBook;
    }
}
