/*
 * Lists downloaded comic chapters with each chapter's download status. The rows come from a list
 * of chapter entities, and status details come from a LongSparseArray keyed by chapter id. Outside
 * code fills both through the getters, which return the live collections. Binding stores the
 * chapter id as the row view's tag. A click reads that tag to find the chapter's info entry and
 * opens the comic at that chapter.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.ComicDownLoadAndManagerInfoItem;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.daltetix.R;
import com.daltetix.comic2.ComicHelper;
import com.daltetix.util.DownLoadManagerUtil;
import com.daltetix.viewholder.DownLoadHuaMangerViewHolder;
import com.belveren.entity.db.DownloadChapterEntity;

import java.util.ArrayList;
import java.util.List;

public class DownLoadHuaManagerAdapter extends QDRecyclerViewAdapter {

    private static final String TAG = "DownLoadManagerActivityHua";
    private List<DownloadChapterEntity> mAllChapterItems = new ArrayList<>();
    /**
     * Keyed by chapter id. Binding and clicks only use a row's info when this map has an entry for
     * its id.
     */
    private LongSparseArray<ComicDownLoadAndManagerInfoItem> mManagerInfodMap = new LongSparseArray<>();

    public DownLoadHuaManagerAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the live list, so callers add chapters here and then notify the adapter.
     */
    public List<DownloadChapterEntity> getChapterItems() {
        return mAllChapterItems;
    }

    public LongSparseArray<ComicDownLoadAndManagerInfoItem> getMap() {
        return mManagerInfodMap;
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tag is the chapter id set in onBindContentItemViewHolder. The cast assumes the
            // row was bound before it was clicked.
            long cid = (Long) v.getTag();
            ComicDownLoadAndManagerInfoItem info = mManagerInfodMap.get(cid);
            if (info != null) {
                // Opens the chapter only when the map still has info for it; otherwise the click
                // does nothing.
                ComicHelper.getInstance().startComic(ctx, info.bookId, info.chapterId);
            }
        }
    };
    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Always consumes the long press without acting on it, so no default long-press
            // handling follows.
            return true;
        }
    };

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    protected int getHeaderItemCount() {
        // With no header rows, the header create and bind methods below are never used.
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return mAllChapterItems.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // Uses the inflater and context inherited from QDRecyclerViewAdapter. The click listener
        // is set on the holder's view and the inflated view, and the long-click listener on the
        // inflated view.
        View view = mInflater.inflate(R.layout.down_load_hua_manager_item, null);
        DownLoadHuaMangerViewHolder holder = new DownLoadHuaMangerViewHolder(view);
        holder.getView().setOnClickListener(onClickListener);
        view.setOnClickListener(onClickListener);
        view.setOnLongClickListener(onLongClickListener);
        return holder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        Logger.d(TAG, "onBindContentItemViewHolder" + String.valueOf(position));
        DownLoadHuaMangerViewHolder holder = (DownLoadHuaMangerViewHolder) contentViewHolder;
        DownloadChapterEntity info = mAllChapterItems.get(position);
        // Stores the id the click listener needs, on every bind, because recycled rows move
        // between chapters.
        holder.getView().setTag(info.getChapterId());
        bindView(holder, info, position);
    }

    private void bindView(DownLoadHuaMangerViewHolder holder, DownloadChapterEntity info, int position) {
        // When the map has no entry for the chapter, nothing on the row is set here, not even the
        // chapter name.
        if (mManagerInfodMap.get(info.getChapterId()) != null) {
            Logger.d(TAG, "bindView" + String.valueOf(position));
            // Records this row's current adapter position on the info item.
            mManagerInfodMap.get(info.getChapterId()).setPosition(position);
            // status 5: download finished
            if (mManagerInfodMap.get(info.getChapterId()).status == 5) {
                // For a finished download (status 5), shows only the status text, with a
                // downloaded icon on the left and 3dp of padding.
                holder.downloadStatusTxt.setText(DownLoadManagerUtil.getDownStatuStr(ctx, mManagerInfodMap.get(info.getChapterId()).status));
                holder.downloadStatusTxt.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.ic_12x12downloaded),
                        null, null, null);
                holder.downloadStatusTxt.setCompoundDrawablePadding(DpUtil.dp2px(3.0F));
            } else {
                // Any other status is formatted with download_other_status_f from the status text,
                // the succ count and the total count.
                holder.downloadStatusTxt.setText(String.format(ctx.getString(R.string.download_other_status_f),
                        DownLoadManagerUtil.getDownStatuStr(ctx, mManagerInfodMap.get(info.getChapterId()).status),
                        mManagerInfodMap.get(info.getChapterId()).succ, mManagerInfodMap.get(info.getChapterId()).total));
                // Clears the left icon so that a recycled row bound earlier with status 5 does not
                // keep it.
                holder.downloadStatusTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Status 2 and status 4 each get their own text colour; every other status uses
            // color_581A1B1C.
            if (mManagerInfodMap.get(info.getChapterId()).status == 2) {
                holder.downloadStatusTxt.setTextColor(ctx.getResources().getColor(R.color.color_1A1B1C));
            } else if (mManagerInfodMap.get(info.getChapterId()).status == 4) {
                holder.downloadStatusTxt.setTextColor(ctx.getResources().getColor(R.color.color_F45B33));
            } else {
                holder.downloadStatusTxt.setTextColor(ctx.getResources().getColor(R.color.color_581A1B1C));
            }
            holder.chapterNameTxt.setText(info.getChapterName());
        }
    }
}
