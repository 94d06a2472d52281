/*
 * Pairs the bookshelf view with its presenter. The presenter loads shelf items and book-shortage
 * data, then pushes them back through the view's three update methods.
 */
package com.daltetix.ui.contract;

import com.jaltelio.QDReader.component.bll.manager.QDBookShelfManagerWithFilter;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.daltetix.ui.presenter.IBasePresenter;

import java.util.ArrayList;

public interface IBookShelfContract {
    interface View extends IBaseView<IBookShelfContract.Presenter> {

        /**
         * In BookShelfPresenter, updateType 0 from loadData leads here with both lists, and 1
         * leads to notifyDataSetChanged.
         */
        void updateListUI(ArrayList<BookShelfItem> result, BookShortageItemList bookShortageItems2);

        void updateBookShortage(BookShortageItemList bookShortageItems2);

        void notifyDataSetChanged(ArrayList<BookShelfItem> result);
    }


    interface Presenter extends IBasePresenter {
        /**
         * excludedBookType may be empty; BookShelfPresenter then uses the unfiltered shelf query.
         */
        void loadData(int filterType, int updateType, boolean isFromBooklist, QDBookShelfManagerWithFilter.QDBookType... excludedBookType);

        void detachView();
    }
}
