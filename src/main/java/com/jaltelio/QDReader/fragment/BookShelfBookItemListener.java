package com.jaltelio.QDReader.fragment;

import android.content.Intent;
import com.jaltelio.QDReader.adapter.BookItemListener;
import com.jaltelio.QDReader.component.entity.BookItem;

/** A tap on a book opens it in the reader; a long press opens its details. */
class BookShelfBookItemListener implements BookItemListener {
    private final BookShelfFragment fragment;

    BookShelfBookItemListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBookClick(BookItem book) {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", book.QDBookId);
        fragment.activity.openReadingActivity(intent);
    }

    @Override
    public void onBookLongClick(BookItem book) {
        fragment.activity.openBookDetail(book.QDBookId);
    }
}
