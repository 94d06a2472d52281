/*
 * Runs a search request for the result view. loadData makes sure the request parameters carry the
 * keyword and sends them through SearchApi.getSearchResult. It then passes the parsed SearchItems
 * page or an error string to the view.
 */
package com.daltetix.pages.search.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.api.SearchApi;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.pages.search.bean.SearchItems;
import com.daltetix.ui.presenter.BasePresenter;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class SearchResultPresenter extends BasePresenter<ISearchResult.View> implements Handler.Callback ,ISearchResult.Presenter  {
    /**
     * Parameter name under which the search word is sent.
     */
    private final String COMMON_KEY_WORD = "keyword";
    private Context mContext;
    public static final int SEARCH_CONTENT_TYPE_COMMON = 1;

    public SearchResultPresenter(Context context, ISearchResult.View view) {
        mContext = context;
        attachView(view);
    }

    @Override
    public void loadData(String key, ContentValues values, int categoryUrl) {

        // 未带关键词时补上搜索词
        if (values != null && !values.containsKey(COMMON_KEY_WORD)) {
            // values is changed in place, so the caller's ContentValues keeps the added key.
            // Example: {"page": 2} with key "cat" becomes {"page": 2, "keyword": "cat"}. An
            // existing keyword is left unchanged, and a null values gets nothing added.
            values.put(COMMON_KEY_WORD, key);
        }


        SearchApi.getSearchResult(mContext, values, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (qdHttpResp != null) {
                    // Only a non-null response with code 200 is parsed. The TypeToken subclass
                    // keeps ServerResponse<SearchItems> generic, so data comes back as
                    // SearchItems.
                    if (qdHttpResp.getCode() == 200) {
                        //拿到整体数据
                        ServerResponse<SearchItems> searchResultRepon = GsonWrap.buildGson().fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<SearchItems>>() {
                        }.getType());
                        if (getView() != null) {
                            getView().onLoadSuccess(searchResultRepon.data);
                        }
                    }
                }
            }

            // An error reaches the view as a failure, which stops its spinner and dialog.
            @Override
            public void onError(QDHttpResp qdHttpResp) {
                if (getView() != null) {
                    getView().onLoadFailed("error");
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void loadMore(String key, int pageSize, int pageIndex) {

    }

    @Override
    public void resolveData(JSONObject dataObject, String fromSearchKey, int categoryId) {
    }

}
