/*
 * Shows bookmarks as a flat list grouped by chapter. handleData flags the first bookmark of each
 * run of equal chapter ids as a header, so the input must already be ordered by chapter. convert
 * then shows the chapter name only on header rows.
 */
package com.daltetix.pages.reader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltetix.R;

import java.util.List;

public class BookmarkAdapter extends BaseQuickAdapter<BookmarkBean, BaseViewHolder> {
    
    public BookmarkAdapter(List<BookmarkBean> data) {
        super(R.layout.item_book_mark_content, data);
        
        handleData(data);
    }
    
    public void handleData(List<BookmarkBean> data) {
        if (data == null)
            return;
        // The sentinel -1 makes the first bookmark a header unless its chapter id is itself -1.
        // For chapters 7, 7, 9, the first and third items become headers. Flags are only ever set
        // to true here, never cleared.
        long prevChapterId = -1;
        for (BookmarkBean bookmarkBean : data) {
            final long curChapterId = bookmarkBean.getChapterId();
            if (prevChapterId != curChapterId) {
                bookmarkBean.setHeader(true);
            }
            prevChapterId = curChapterId;
        }
    }
    
    @Override
    protected void convert(BaseViewHolder helper, BookmarkBean item) {
        boolean isHeader = item.isHeader();
        // Header rows show the chapter name and spacer and hide the split line. Other rows do the
        // reverse.
        helper.setGone(R.id.view_space, isHeader)
                .setGone(R.id.view_split, !isHeader)
                .setGone(R.id.tv_chapter_name, isHeader);
        
        helper.setText(R.id.tv_chapter_name, item.getChapterName());
        helper.setText(R.id.tv_chapter_content, item.getFirstLineString());
    }
    
}
