/*
 * Pairs a presenter that fetches search keys with a view that receives them:
 * SearchKeyPresenter.loadData answers through onLoadSuccess with SearchKeyItems or through
 * onLoadFailed with a text.
 */
package com.daltetix.presenter;

import com.daltetix.gsonobject.SearchKeyItems;
import com.daltetix.ui.contract.IBaseView;
import com.daltetix.ui.presenter.IBasePresenter;

import java.util.ArrayList;

public interface ISearchKey {

    interface Presenter extends IBasePresenter {

        void loadData(int pageIndex);

        void loadMore(int pageIndex);

        void loadOperationData();
    }


    interface View extends IBaseView<Presenter> {

        void bindView(ArrayList<String> keys);

        void onLoadSuccess(SearchKeyItems text);

        void onLoadFailed(String text);
    }
}
