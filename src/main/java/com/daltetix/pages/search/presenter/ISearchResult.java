/*
 * Contract for the search-result screen. The presenter takes a keyword and request parameters, and
 * the view receives a SearchItems page or an error string. The view also has callbacks for filter
 * and sort options, the current order and an exact-match JSON object.
 */
package com.daltetix.pages.search.presenter;

import android.content.ContentValues;

import com.daltetix.pages.search.bean.SearchItems;
import com.daltetix.ui.contract.IBaseView;
import com.daltetix.ui.presenter.IBasePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ISearchResult {
    interface View extends IBaseView<Presenter>{
        void bindView();
        void onLoadSuccess(SearchItems data);
        void onLoadFailed(String error);
        void onLoadResultCommonData();
        void onLoadResultHitData();
        //筛选
        void onFilterOptions(JSONArray filter, JSONArray sort);

        void onLoadCurrentOrder(int iCurrentOrder);

        void onFixResultData(JSONObject exactMatch);
    }

    interface Presenter extends IBasePresenter{
        void loadData(String key, ContentValues values, int categoryUrl);
        void resolveData(JSONObject object, String op, int categoryUrl);
        void loadMore(String key, int pageIndex, int pageSize);
    }
}
