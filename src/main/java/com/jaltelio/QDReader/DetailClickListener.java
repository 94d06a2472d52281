package com.jaltelio.QDReader;

import android.view.View;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.BookListItem;

/**
 * Taps on a book list's page: back, the more menu, the share panel's buttons, the owner's add and
 * edit buttons, and a book, which opens the book's page.
 */
class DetailClickListener implements View.OnClickListener {
    private final RecomBookListDetailActivity activity;

    DetailClickListener(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBackBtn) {
            activity.finish();
        } else if (id == R.id.tvMoreBtn) {
            activity.showMoreMenu();
        } else if (id == R.id.btnShareGo) {
            activity.dismissSharePanel();
            activity.shareBookList();
        } else if (id == R.id.btnShareCancel) {
            activity.dismissSharePanel();
        } else if (id == R.id.btnAddBookSearch) {
            activity.openSearch();
        } else if (id == R.id.btnEditRecomWord) {
            BookListItem book = (BookListItem) v.getTag();
            activity.showBooklistEditBook(book.bookId, activity.bookListId, book.recomWord);
        } else if (v.getTag() instanceof BookListItem) {
            activity.openBookDetail(((BookListItem) v.getTag()).bookId);
        }
    }
}
