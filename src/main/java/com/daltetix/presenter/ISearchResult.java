/*
 * Pairs a presenter that runs a search with a view that shows its results:
 * SearchResultPresenter.loadData sends the query values to the server and answers through
 * onLoadSuccess with parsed SearchItems or through onLoadFailed.
 */
package com.daltetix.presenter;

import android.content.ContentValues;

import com.daltetix.gsonobject.SearchItems;
import com.daltetix.ui.contract.IBaseView;
import com.daltetix.ui.presenter.IBasePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ISearchResult {

    interface Presenter extends IBasePresenter {
        /**
         * The values carry the query parameters, and the implementation adds the keyword under
         * "keyword" only when that key is absent.
         */
        void loadData(String str, ContentValues values, int pageIndex);

        void loadMore(String str, int type, int pageIndex);

        void resolveData(JSONObject jsonObject, String str, int pageIndex);
    }


    interface View extends IBaseView<ISearchResult.Presenter> {
        void onLoadResultCommonData();

        void bindView();

        void onLoadFailed(String text);

        void onLoadResultHitData();

        void onLoadCurrentOrder(int tag);

        void onLoadSuccess(SearchItems item);

        void onFilterOptions(JSONArray firstOptions, JSONArray secondOptions);

        void onFixResultData(JSONObject jsonObject);

    }
}
