package com.jaltelio.QDReader;

import com.daltetix.api.ShareApi;
import com.jaltelio.QDReader.components.entity.BookListItem;
import com.jaltelio.QDReader.other.ShareHelper;

/**
 * Shares one book of the list: the book's cover and web link are looked up off the main thread,
 * then the share dialog opens on it with the owner's words as its text.
 */
class ShareTask implements Runnable {
    private final RecomBookListDetailActivity activity;
    private final BookListItem item;

    ShareTask(RecomBookListDetailActivity activity, BookListItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        final String cover = item.getCoverUrl();
        final String url = ShareApi.getReadXShareLink(item.bookId, "0");
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                ShareHelper.share(activity, item.bookName, item.recomWord == null ? "" : item.recomWord, cover, url, 1);
            }
        });
    }
}
