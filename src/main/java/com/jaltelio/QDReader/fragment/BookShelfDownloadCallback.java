/*
 * Connects the shelf to book download events. Only a finished download or a finished chapter list
 * update makes the fragment redraw that book's item. Start, progress and error leave the shelf
 * unchanged.
 */
package com.jaltelio.QDReader.fragment;

import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;

/** A book whose chapters finished downloading or updating is shown anew on the shelf. */
class BookShelfDownloadCallback extends QDBookDownloadCallback {
    /**
     * The shelf that redraws the item; it is held for as long as this callback lives.
     */
    private final BookShelfFragment fragment;

    BookShelfDownloadCallback(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void beginDownLoad(long qdBookId) {
    }

    @Override
    protected void downLoadChapterList(long qdBookId, int progress) {
    }

    @Override
    protected void downLoadFinish(long qdBookId) {
        fragment.refreshBookItem(qdBookId);
    }

    @Override
    protected void downloadError(long qdBookId, int code, String message) {
    }

    @Override
    protected void updateListFinish(long qdBookId, int updateChapterReturn) {
        fragment.refreshBookItem(qdBookId);
    }
}
