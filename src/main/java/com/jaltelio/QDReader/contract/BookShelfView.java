package com.jaltelio.QDReader.contract;

import com.jaltelio.QDReader.component.entity.BookItem;

import java.util.ArrayList;

/** The shelf page as its presenter sees it: it shows the books it is given. */
public interface BookShelfView {
    /** The first list: the page builds its list view around it. */
    void onBookListLoaded(ArrayList<BookItem> books);

    /** A later list: the page's list view shows it. */
    void onBookListUpdated(ArrayList<BookItem> books);

    void setListener(BookShelfListener listener);
}
