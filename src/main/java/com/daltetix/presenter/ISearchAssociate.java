/*
 * Defines the contract between a presenter that matches a search key against the bookshelf and
 * fetches associated keys from the server, and the view that receives those results through
 * onLoadBookShelf, onLoadAssociateSuccess or onLoadAssociateFailed.
 */
package com.daltetix.presenter;

import com.daltetix.gsonobject.SearchAssociateItems;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.ui.contract.IBaseView;
import com.daltetix.ui.presenter.IBasePresenter;

import java.util.List;

public interface ISearchAssociate {

    interface Presenter extends IBasePresenter {

        void loadBookShelf(String key);

        void loadAssociateData(String key, int tag, int adapter);

        void loadData(String type, String adId, int returnHw);

        void loadMore(String arrowType, int returnHw, int pageSize);
    }


    interface View extends IBaseView<Presenter> {


        void onLoadBookShelf(List<SearchItem> items);

        void onLoadAssociateSuccess(SearchAssociateItems text);

        void onLoadAssociateFailed(String text);

        void onEmptyView();

        void bindView();
    }
}
