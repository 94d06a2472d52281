/*
 * Shows one row per DownloadComicEntity in mAllCoimcItems, drawing each row's download state from
 * the entry in mManagerInfodMap under the same book id. Callers fill both collections through
 * getCoimcItems and getMap, which hand out the live objects. Binding puts the book id as a tag on
 * the row, its action button and its checkbox. The shared click listener and the checkbox listener
 * read that tag back to find the map entry. In edit mode a click flips the row's checkbox, and a
 * checkbox change writes isChecked into the entry and reports it through SomeThingClickedCallBack;
 * outside edit mode a click either acts on the download by status or opens a per-book screen
 * through Navigator.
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
import com.daltetix.ui.ReadXCheckBox;
import com.daltetix.util.DownLoadManagerUtil;
import com.daltetix.util.Navigator;
import com.daltetix.viewholder.DownLoadMangerViewHolder;
import com.belveren.download2.ComicDownloader2;
import com.belveren.download2.DownloadUtil;
import com.belveren.entity.db.DownloadComicEntity;

import java.util.ArrayList;
import java.util.List;

public class DownLoadManagerAdapter extends QDRecyclerViewAdapter {
    /**
     * Row source: the content item count is its size, and positions index it directly.
     */
    private List<DownloadComicEntity> mAllCoimcItems = new ArrayList<>();
    /**
     * Keyed by book id. A row whose book has no entry is skipped entirely by bindView, and
     * clicking it outside edit mode does nothing.
     */
    private LongSparseArray<ComicDownLoadAndManagerInfoItem> mManagerInfodMap = new LongSparseArray<>();
    protected SomeThingClickedCallBack mSomeThingClickedCallBack;
    /**
     * Read at bind and click time only; setIsEdit does not refresh rows, so the caller has to
     * notify the adapter for visible rows to switch layout.
     */
    public boolean mIsEdit;

    /**
     * Returns the live list, so callers that change it must notify the adapter themselves.
     */
    public List<DownloadComicEntity> getCoimcItems() {
        return mAllCoimcItems;
    }

    /**
     * Returns the live map that bindView and both listeners read from.
     */
    public LongSparseArray<ComicDownLoadAndManagerInfoItem> getMap() {
        return mManagerInfodMap;
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }


    public void setSomeThingClickedCallBack(SomeThingClickedCallBack s) {
        mSomeThingClickedCallBack = s;
    }

    /**
     * Invoked after a checkbox change has been stored in the map entry, with that row's book id.
     */
    public interface SomeThingClickedCallBack {
        public void onCheckBoxClicked(long bookId);
    }

    public DownLoadManagerAdapter(Context context) {
        super(context);
    }

    /**
     * Always null; rows are found by position in mAllCoimcItems instead.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * With no header rows, content positions start at 0 and match list indexes one to one.
     */
    protected int getHeaderItemCount() {
        return 0;
    }

    protected int getContentItemCount() {
        return mAllCoimcItems.size();
    }

    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {

        // Inflated without a parent, so the layout root's params are not applied at inflate time.
        View view = mInflater.inflate(R.layout.down_load_manager_item, null);
        DownLoadMangerViewHolder viewHolder = new DownLoadMangerViewHolder(view);
        // One listener serves both the button and the whole row; onClick tells them apart by view
        // id.
        viewHolder.allCanDoBtnLayout.setOnClickListener(onClickListener);
        view.setOnClickListener(onClickListener);
        view.setOnLongClickListener(onLongClickListener);
        return viewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.d("DownLoadManagerActivity", "onBindContentItemViewHolder" + String.valueOf(position));
        DownLoadMangerViewHolder viewHolder = (DownLoadMangerViewHolder) holder;
        DownloadComicEntity coimcItem = mAllCoimcItems.get(position);
        // Tags are reset on every bind because holders are recycled, and both listeners cast them
        // back to long.
        viewHolder.allCanDoBtnLayout.setTag(coimcItem.getBookId());
        viewHolder.getView().setTag(coimcItem.getBookId());
        viewHolder.checkBox.setTag(coimcItem.getBookId());
        bindView(viewHolder, coimcItem, position);
    }


    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            // Unboxes the tag set in onBindContentItemViewHolder, so only views that have been
            // bound can be clicked safely.
            long bookid = (long) v.getTag();

            // In edit mode a click only sets the checkbox found under v to the opposite of the
            // stored isChecked. If there is no checkbox or no map entry, the click does nothing.
            if (mIsEdit) {
                ReadXCheckBox checkBox = (ReadXCheckBox) v.findViewById(R.id.checkBox);
                if (checkBox != null && mManagerInfodMap.get(bookid) != null) {
                    checkBox.setCheckAnimation(!mManagerInfodMap.get(bookid).isChecked());
                }
                return;
            }

            ComicDownLoadAndManagerInfoItem item = mManagerInfodMap.get(bookid);
            if (item == null)
                return;

            // On the action button: status 1, 3 and 4 call retry, 2 calls pause, and 5 calls
            // ComicHelper.startComic; any other status does nothing. For example, status 2 leads
            // to pause(bookId).
            if (v.getId() == R.id.allCanDoBtnLayout) {

                switch (item.status) {
                    case 1:
                        Logger.d("DownLoadManagerActivity", "等待中, 请求开始");
                        ComicDownloader2.getInstance().retry(item.bookId);
                        break;
                    case 2:
                        Logger.d("DownLoadManagerActivity", "下载中，请求暂停");
                        ComicDownloader2.getInstance().pause(item.bookId);
                        break;
                    case 3:
                        Logger.d("DownLoadManagerActivity", "暂停中，请求重下");
                        ComicDownloader2.getInstance().retry(item.bookId);
                        break;
                    case 4:
                        Logger.d("DownLoadManagerActivity", "下载错误,请求重试");
                        ComicDownloader2.getInstance().retry(item.bookId);
                        break;
                    case 5:
                        Logger.d("DownLoadManagerActivity", "下载完成，请求阅读");
                        ComicHelper.getInstance().startComic(ctx, item.bookId);
                        break;
                    default:
                        break;
                }

            } else {
                // Any other click on the row opens the per-book screen for this book id.
                Logger.d("DownLoadManagerActivity", "进入话管理页" + Long.toString(item.bookId));
                Navigator.openDownLoadHuaManagerActivity(ctx, item.bookId);

            }
        }
    };


    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    };


    /**
     * Everything here depends on a map entry existing. Without one, the recycled holder keeps
     * whatever an earlier bind put in it.
     */
    private void bindView(DownLoadMangerViewHolder viewHolder, DownloadComicEntity item, int pos) {

        if (mManagerInfodMap.get(item.getBookId()) != null) {
            Logger.d("DownLoadManagerActivity", "bindView" + String.valueOf(pos));
            // Stores this row's current adapter position in the entry.
            mManagerInfodMap.get(item.getBookId()).setPosition(pos);


            // Status 5 fills download_yixiazai_f with the status text, total and a size from
            // byte2FitMemorySize, and adds an icon. Other statuses fill download_other_status_f
            // with status, succ and total, for example status 2 with succ 3 and total 10.
            if (mManagerInfodMap.get(item.getBookId()).status == 5) {
                //下载完成特殊样式
                viewHolder.downloadStatusTxt.setText(String.format(ctx.getString(R.string.download_yixiazai_f),
                        DownLoadManagerUtil.getDownStatuStr(ctx, mManagerInfodMap.get(item.getBookId()).status),
                        mManagerInfodMap.get(item.getBookId()).total,
                        DownloadUtil.byte2FitMemorySize(mManagerInfodMap.get(item.getBookId()).size)));
                viewHolder.downloadStatusTxt.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.ic_12x12downloaded), null, null, null);
                viewHolder.downloadStatusTxt.setCompoundDrawablePadding(DpUtil.dp2px(3.0f));
            } else {
                //不同状态相同样式
                viewHolder.downloadStatusTxt.setText(String.format(ctx.getString(R.string.download_other_status_f),
                        DownLoadManagerUtil.getDownStatuStr(ctx, mManagerInfodMap.get(item.getBookId()).status),
                        mManagerInfodMap.get(item.getBookId()).succ, mManagerInfodMap.get(item.getBookId()).total));
                // Clearing the drawable is needed because a holder last bound at status 5 would
                // otherwise keep its icon.
                viewHolder.downloadStatusTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Status 2 and status 4 each get their own text colour; every other status shares a
            // third.
            if (mManagerInfodMap.get(item.getBookId()).status == 2) {
                viewHolder.downloadStatusTxt.setTextColor(ctx.getResources().getColor(R.color.color_1A1B1C));
            } else if (mManagerInfodMap.get(item.getBookId()).status == 4) {
                viewHolder.downloadStatusTxt.setTextColor(ctx.getResources().getColor(R.color.color_F45B33));
            } else {
                viewHolder.downloadStatusTxt.setTextColor(ctx.getResources().getColor(R.color.color_581A1B1C));
            }

            refreshAllCanDoBtnLayout(viewHolder, mManagerInfodMap.get(item.getBookId()).status);
            viewHolder.bookNameTxt.setText(item.getBookName());


            if (mIsEdit) {
                viewHolder.mBottomLongLineView.setVisibility(View.GONE);
                viewHolder.mBottomShortLineView.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (mManagerInfodMap.get(item.getBookId()) != null) {
                    viewHolder.checkBox.setCheckAnimation(mManagerInfodMap.get(item.getBookId()).isChecked());
                } else {
                    viewHolder.checkBox.setCheckAnimation(false);
                }
            } else {
                viewHolder.mBottomLongLineView.setVisibility(View.VISIBLE);
                viewHolder.mBottomShortLineView.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            // A new listener is set on each bind. It reads the book id from the checkbox tag
            // rather than from item, so it follows the holder's current row.
            viewHolder.checkBox.setOnCheckedChangeListener(new ReadXCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ReadXCheckBox buttonView, boolean isChecked) {
                    long bookid = (long) buttonView.getTag();
                    if (mManagerInfodMap.get(bookid) != null) {
                        mManagerInfodMap.get(bookid).setChecked(isChecked);
                        if (mSomeThingClickedCallBack != null) {
                            mSomeThingClickedCallBack.onCheckBoxClicked(bookid);
                        }
                    }
                }
            });
        }
    }


    /**
     * Status 5 shows the text view and hides the image button. Status 1 and 3 share the go-on
     * icon, 2 shows pause and 4 shows retry. Any other status keeps whatever image the recycled
     * view had.
     */
    private void refreshAllCanDoBtnLayout(DownLoadMangerViewHolder viewHolder, int status) {
        Logger.d("DownLoadManagerActivity","refreshAllCanDoBtnLayout"+String.valueOf(status));
        if(status==5){
            viewHolder.yueduTxv.setVisibility(View.VISIBLE);
            viewHolder.allCanDoImgBtn.setVisibility(View.GONE);
        }else{
            viewHolder.yueduTxv.setVisibility(View.GONE);
            viewHolder.allCanDoImgBtn.setVisibility(View.VISIBLE);
            switch (status) {
                case 1:
                    viewHolder.allCanDoImgBtn.setImageResource(R.drawable.ic_16x16download_go_on);
                    break;
                case 2:
                    viewHolder.allCanDoImgBtn.setImageResource(R.drawable.ic_16x16download_pause);
                    break;
                case 3:
                    viewHolder.allCanDoImgBtn.setImageResource(R.drawable.ic_16x16download_go_on);
                    break;
                case 4:
                    viewHolder.allCanDoImgBtn.setImageResource(R.drawable.ic_16x16download_retry);
                    break;
                default:
                    break;
            }
        }
    }

}
