/*
 * Shows one book-list entry as three overlapped covers, a title and a one-line description. The
 * holder finds its views once in init, and bindView later fills them from a
 * QDRecomBookListMineTabItem. The type passed with the item picks between two description formats.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.QDRecomBookListMineTabItem;
import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.belveren.bookshelf.view.QDTripleOverloppedImageView;

public class QDRecomMineCollectItemViewHolder extends BaseRecyclerViewHolder {
    private QDTripleOverloppedImageView mCoverImgs;
    private TextView mTitle;
    private TextView mDesc;

    private QDRecomBookListMineTabItem mItem;
    /**
     * Starts at 101 and is replaced on each bind with a non-null item; it is only read to choose
     * the description format.
     */
    private int mType = 101;

    public QDRecomMineCollectItemViewHolder(View itemView) {
        super(itemView);
        init();
    }
    /**
     * Called from the constructor after super, so the view lookups run once per holder, not on
     * every bind.
     */
    private void init(){
        mCoverImgs = mView.findViewById(R.id.tivCoverImg);
        mTitle = mView.findViewById(R.id.title);
        mDesc = mView.findViewById(R.id.desc);
    }
    public void bindView(QDRecomBookListMineTabItem item,int type){
        // A null item leaves the previous item, type, covers and texts in place, so a recycled
        // holder keeps showing its last binding.
        if (item != null){
            mItem = item;
            mType = type;
            mCoverImgs.setMiddleBookCover(mItem.getMiddleImgId());
            mCoverImgs.setLeftBookCover(mItem.getLeftImgId());
            mCoverImgs.setRightBookCover(mItem.getRightImgId());
            mTitle.setText(mItem.mListName);
            // A collected list shows its book count and creator name; any other type shows its
            // book count and how many times it was collected.
            mDesc.setText(mType == QDRecomBookListMineTabItem.TYPE_COLLECTED
                    ? mView.getContext().getString(R.string.booklist_item_desc_collected, mItem.mBookCount, mItem.mCreatorName)
                    : mView.getContext().getString(R.string.booklist_item_desc, mItem.mBookCount, mItem.mBeCollectedCount));
        }
    }
}
