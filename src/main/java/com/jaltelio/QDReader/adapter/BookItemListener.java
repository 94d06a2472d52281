package com.jaltelio.QDReader.adapter;

import com.jaltelio.QDReader.component.entity.BookItem;

/** Hears taps on the shelf's books. */
public interface BookItemListener {
    void onBookClick(BookItem book);

    void onBookLongClick(BookItem book);
}
