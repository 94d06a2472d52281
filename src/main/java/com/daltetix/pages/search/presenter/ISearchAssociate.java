/*
 * Contract for the associate-search screen. The presenter fetches keyword suggestions and local
 * bookshelf matches. The view receives them through success, failure and bookshelf callbacks.
 */
package com.daltetix.pages.search.presenter;

import com.daltetix.pages.search.bean.SearchAssociateItems;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.ui.contract.IBaseView;
import com.daltetix.ui.presenter.IBasePresenter;

import java.util.List;

public interface ISearchAssociate {
    interface View extends IBaseView<ISearchAssociate.Presenter> {

        void bindView();

        void onEmptyView();

        void onLoadAssociateSuccess(SearchAssociateItems items);

        void onLoadAssociateFailed(String msg);

        /**
         * Receives bookshelf matches as SearchItem rows, separately from the server suggestions
         * given to onLoadAssociateSuccess.
         */
        void onLoadBookShelf(List<SearchItem> items);
    }

    interface Presenter extends IBasePresenter {

        void loadData(String key, String categoryUrl, int keyType);

        void loadAssociateData(String keyword,int pageIndex,int pageSize);

        void loadMore(String keyword, int pageIndex, int pageSize);


        //联想独有
        void loadBookShelf(String keyWords);


    }
}
