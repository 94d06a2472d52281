/*
 * Sends the view the manager's full book list when built and again on each state change whose
 * state is 0; after release the view is dropped and later changes are ignored.
 */
package com.jaltelio.QDReader.presenter;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.contract.BookShelfListener;
import com.jaltelio.QDReader.contract.BookShelfView;

import java.util.ArrayList;

/** Gives the shelf page the books on the shelf: at once, and again after each refresh. */
public class BookShelfPresenter implements BookShelfListener {
    private BookShelfView view;

    public BookShelfPresenter(BookShelfView view) {
        this.view = view;
        view.setListener(this);
        view.onBookListLoaded(books());
    }

    @Override
    public void onStateChanged(int state, int type) {
        // Non-zero states and the type argument are ignored.
        if (view != null && state == 0) {
            view.onBookListUpdated(books());
        }
    }

    @Override
    public void release() {
        view = null;
    }

    private static ArrayList<BookItem> books() {
        ArrayList<BookItem> books = QDBookManager.getInstance().getAllBooks();
        // A null list from the manager becomes an empty one, so the view never receives null.
        return books == null ? new ArrayList<BookItem>() : books;
    }
}
