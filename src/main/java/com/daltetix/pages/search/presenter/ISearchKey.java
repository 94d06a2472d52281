/*
 * Contract between the search-word screen and its presenter: the presenter loads hot and
 * recommended words, and the view gets a SearchKeyItems or an error message.
 */
package com.daltetix.pages.search.presenter;

import com.daltetix.pages.search.bean.SearchKeyItems;
import com.daltetix.ui.contract.IBaseView;
import com.daltetix.ui.presenter.IBasePresenter;

import java.util.ArrayList;

/**
 * 搜索词获取中间件
 */
public interface ISearchKey {
    interface View extends IBaseView<ISearchKey.Presenter> {

        void bindView(ArrayList<String> histories);

        void onLoadSuccess(SearchKeyItems data);

        void onLoadFailed(String msg);

    }

    interface Presenter extends IBasePresenter {

        void loadData(int keyType);

        void loadMore(int pageIndex);

        void loadOperationData();
    }
}
