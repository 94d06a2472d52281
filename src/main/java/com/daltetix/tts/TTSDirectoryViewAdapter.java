/*
 * Binds a chapter list to the rows of the read-aloud chapter directory, in natural or reversed
 * order depending on the descending flag. Callers push state through setters: the chapters, the
 * unbought-chapter map, the downloaded ids, the current chapter id and two membership flags. Each
 * bind reads all of these to choose the lock icon, the playing GIF, the title colour, the
 * seven-day badge and the volume divider. Row clicks go to one shared listener, with the chapter
 * id as the row's tag. None of the setters notify the list of changes, so the caller must trigger
 * a refresh before new state shows.
 */
package com.daltetix.tts;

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

import com.cunoraz.gifview.library.GifView;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.daltetix.R;
import com.daltetix.view.QDRefreshLayout;

import java.util.ArrayList;
import java.util.Vector;

import skin.support.content.res.SkinCompatResources;

public class TTSDirectoryViewAdapter extends QDRecyclerViewAdapter {
    /**
     * Indexes here are in natural order; getReverseIndex maps display positions onto them when the
     * list is descending.
     */
    private ArrayList<ChapterItem> mChapters = new ArrayList();//章节
    /**
     * Ids of downloaded chapters, searched one by one on each bind; null or empty means no chapter
     * counts as downloaded.
     */
    private Vector<Long> mDownLoadChapters = new Vector();
    /**
     * Keys are ids of chapters not yet bought; a key with a non-null value marks that chapter as
     * locked.
     */
    private LongSparseArray<ChapterItem> mUnBuyChapters = new LongSparseArray();
    private LayoutInflater mLayoutInflater;
    private boolean mIsDesc;
    private Context mContext;
    private QDRefreshLayout mQDRefreshView;
    private View.OnClickListener onClickListener;
    /**
     * Compared with each row's chapter id to mark the chapter being read aloud; it is 0 until set.
     */
    private long mCurrentChapterId;
    /**
     * Both membership flags must be true, together with the chapter's own seven-day flag, for
     * either badge to show.
     */
    private boolean isSuperMember;
    private boolean isMemberSerialBook;

    public TTSDirectoryViewAdapter(Context context,QDRefreshLayout refreshLayout)
    {
        super(context);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mQDRefreshView = refreshLayout;
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear on
     * the next bind.
     */
    public void setChapters(ArrayList<ChapterItem> chapters){
        this.mChapters = chapters;
    }

    /**
     * 未购买列表
     *
     * @param list
     */
    public void setUnBuyList(LongSparseArray<ChapterItem> list)
    {
        // A null list is ignored and the previous map stays; otherwise a clone is kept, so later
        // adds or removes on the caller's map do not change lock state.
        if ((list != null) && (list.size() >= 0)) {
            mUnBuyChapters = list.clone();
        }
    }

    public void setDownLoadChapterset(Vector<Long> list)
    {
        // Unlike setUnBuyList, this keeps the caller's vector as is, and null is accepted and read
        // as no downloads.
        mDownLoadChapters = list;
    }

    @Override
    protected int getContentItemCount() {
        return mChapters.size();
    }

    public void setCurrentChapterId(long chapterId){
        this.mCurrentChapterId = chapterId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup viewGroup, int viewType) {
        View item = this.mLayoutInflater.inflate(R.layout.item_tts_directory,null);
        return new TTSDirectoryViewHolder(item);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // When descending, display position p reads chapter size - 1 - p; with 10 chapters,
        // position 0 shows index 9.
        ChapterItem chapterItem = mIsDesc ? mChapters.get(getReverseIndex(position)): this.mChapters.get(position);

        TTSDirectoryViewHolder holder = (TTSDirectoryViewHolder)viewHolder;
        holder.mTvChapterName.setText(chapterItem.ChapterName);
        if (TextUtils.isEmpty(chapterItem.getUpdateTimeStr()))
            holder.mTvUpdateTime.setVisibility(View.GONE);
        else {
            holder.mTvUpdateTime.setVisibility(View.VISIBLE);
            holder.mTvUpdateTime.setText(chapterItem.getUpdateTimeStr());
        }

        // Both icons are reset first because a recycled holder keeps the visibility from its
        // previous row.
        holder.mIvLock.setVisibility(View.GONE);
        holder.mGifView.setVisibility(View.GONE);

        boolean isChapterBought= checkBuyChapters(chapterItem.ChapterId);
        if (!isChapterBought){
            holder.mIvLock.setVisibility(View.VISIBLE);
            holder.mGifView.setVisibility(View.INVISIBLE);
        }
        boolean isChapterDownLoaded = checkDownLoadChapters(chapterItem.ChapterId);
        // The title colour is settled by later overrides: color1 by default, color4 if unbought,
        // color1 again if downloaded, and the theme's primary colour for the current chapter,
        // which wins over all.
        holder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color1));

        if (!isChapterBought){
            holder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color4));
        }
        // A downloaded chapter keeps color1 even when it is also unbought.
        if (isChapterDownLoaded){
            holder.mTvChapterName.setTextColor(SkinCompatResources.getColor(mContext, R.color.color1));
        }

        // Hides the GIF on every row; only the current-chapter branch below shows it again.
        holder.mGifView.setVisibility(View.GONE);
        // The current chapter shows the lock if unbought and the GIF otherwise; the GIF animates
        // only while getIsSpeaking returns 1 and is paused in any other state.
        if (chapterItem.ChapterId == mCurrentChapterId){//当前章节
            if (!isChapterBought){
                holder.mIvLock.setVisibility(View.VISIBLE);
                holder.mGifView.setVisibility(View.GONE);
            }else {
                holder.mIvLock.setVisibility(View.GONE);
                holder.mGifView.setVisibility(View.VISIBLE);
            }
            if (TTSController.getIsSpeaking()==1){
                holder.mGifView.play();
            }else {
                holder.mGifView.pause();
            }
            String textColor = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
            // Color.parseColor throws on a string it cannot parse, so the theme's primary1 must be
            // a colour string it accepts, such as a hex colour.
            holder.mTvChapterName.setTextColor(Color.parseColor(textColor));
        }

        // The divider is shown by default and hidden only when the next row on screen belongs to
        // another volume.
        holder.mLine.setVisibility(View.VISIBLE);
        // The descending and natural orders use different badge views, so each branch shows at
        // most one of the two and hides the other.
        if (mIsDesc){
            if (chapterItem.isFirstChapterPublishIn7Days && isMemberSerialBook && isSuperMember) {
                holder.mTvNewestChapterIn7Day.setVisibility(View.GONE);
                holder.mTvNewestChapterIn7DayDesc.setVisibility(View.VISIBLE);
            } else {
                holder.mTvNewestChapterIn7DayDesc.setVisibility(View.GONE);
                holder.mTvNewestChapterIn7Day.setVisibility(View.GONE);
            }

            // Compares the chapters shown at position and position + 1 through their reversed
            // indexes; with 10 chapters, position 2 compares indexes 7 and 6, and the last row,
            // position 9, fails the bound check and keeps its divider.
            if (position + 1 < mChapters.size() && (!mChapters.get(getReverseIndex(position)).VolumeCode.equals(mChapters.get(getReverseIndex(position + 1)).VolumeCode))) {
                holder.mLine.setVisibility(View.GONE);
            }
        }else {
            if (chapterItem.isFirstChapterPublishIn7Days && isMemberSerialBook && isSuperMember) {
                holder.mTvNewestChapterIn7Day.setVisibility(View.VISIBLE);
                holder.mTvNewestChapterIn7DayDesc.setVisibility(View.GONE);
            } else {
                holder.mTvNewestChapterIn7DayDesc.setVisibility(View.GONE);
                holder.mTvNewestChapterIn7Day.setVisibility(View.GONE);
            }

            // Same divider rule in natural order, comparing indexes position and position + 1.
            if (position + 1 < mChapters.size() && (!mChapters.get(position).VolumeCode.equals(mChapters.get(position + 1).VolumeCode))) {
                holder.mLine.setVisibility(View.GONE);
            }
        }

        // The show-all label is always hidden in this list.
        holder.mTvShowAll.setVisibility(View.GONE);
        holder.mRlBookdirectory.setOnClickListener(onClickListener);
        // The tag carries the chapter id as a Long, which the shared click listener reads back
        // from the clicked view.
        holder.mRlBookdirectory.setTag(Long.valueOf(chapterItem.ChapterId));

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 倒序index
     * @param position
     * @return
     */
    public int getReverseIndex(int position) {
        // A null list gives 0; otherwise, with 5 chapters, position 1 maps to index 3 and position
        // 4 maps to index 0.
        if (this.mChapters == null)
            return 0;
        return mChapters.size() - 1 - position;
    }

    /**
     * 判断是否购买
     * @param chapterId
     * @return
     */
    private boolean checkBuyChapters(long chapterId){
        // A null map counts every chapter as bought.
        boolean isBuy = true;
        if (this.mUnBuyChapters == null)
            return isBuy;
        // LongSparseArray.get returns null for a missing key, so a chapter counts as bought when
        // its id is absent from the unbought map.
        return mUnBuyChapters.get(chapterId)==null;//不为null, 就是没买
    }

    public void setIsDesc(boolean bIsDesc)
    {
        this.mIsDesc = bIsDesc;
    }

    /**
     * Inner holder caching one row's views, looked up by id once when the row is inflated.
     */
    class TTSDirectoryViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout mRlBookdirectory;
        public TextView mTvChapterName;
        public TextView mTvUpdateTime;
        public TextView mTvNewestChapterIn7Day;
        public TextView mTvNewestChapterIn7DayDesc;
        public ImageView mIvLock;
        public GifView mGifView;
        public View mLine;
        public TextView mTvShowAll;

        public TTSDirectoryViewHolder(View v) {
            super(v);
            this.mRlBookdirectory = (RelativeLayout)v.findViewById(R.id.rl_bookdirectory);
            this.mTvChapterName = (TextView)v.findViewById(R.id.tv_chapterName);
            this.mTvUpdateTime = (TextView)v.findViewById(R.id.tv_updateTime);
            this.mTvNewestChapterIn7Day = (TextView)v.findViewById(R.id.tv_newestchapter_in_7_day);
            this.mTvNewestChapterIn7DayDesc = (TextView)v.findViewById(R.id.tv_newestchapter_in_7_day_Desc);
            this.mIvLock = (ImageView)v.findViewById(R.id.iv_Lock);
            this.mGifView = (GifView)v.findViewById(R.id.iv_gif);
            this.mLine = v.findViewById(R.id.line);
            this.mTvShowAll = (TextView)v.findViewById(R.id.tv_showall);
            
        }
    }

    /**
     * 判断是否下载
     * @param chapterId
     * @return
     */
    private boolean checkDownLoadChapters(long chapterId){
        boolean isDown = false;
        // Null or empty gives false; otherwise a linear scan stops at the first match, so the cost
        // per bind grows with the number of downloaded chapters.
        if (this.mDownLoadChapters == null || mDownLoadChapters.size() < 1){
            return isDown;
        }
        for (int i = 0; i< mDownLoadChapters.size(); i++){
            // Each Long element is unboxed for this comparison, so ids match by value and not by
            // object identity.
            if (chapterId == mDownLoadChapters.get(i)){
                isDown = true;
                break;
            }
        }
        return isDown;
    }

    public void setSuperMember(boolean superMember) {
        isSuperMember = superMember;
    }

    public void setMemberSerialBook(boolean memberSerialBook) {
        isMemberSerialBook = memberSerialBook;
    }
}
