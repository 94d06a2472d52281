/*
 * Runs a search for a view. loadData merges the keyword into the caller's query values and sends
 * them through SearchApi.getSearchResult. The reply is parsed into SearchItems for onLoadSuccess,
 * or onLoadFailed is reported with "error". The view is attached in the constructor, and every
 * callback checks that it is still there.
 */
package com.daltetix.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.api.SearchApi;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.SearchItems;
import com.daltetix.ui.presenter.BasePresenter;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class SearchResultPresenter extends BasePresenter<ISearchResult.View> implements ISearchResult.Presenter, Handler.Callback {
    /**
     * Key under which the search keyword is stored in the query values.
     */
    private final String COMMON_KEY_WORD = "keyword";
    public static final int SEARCH_CONTENT_TYPE_COMMON = 1;
    private Context mContext;

    public SearchResultPresenter(Context context, ISearchResult.View view) {
        mContext = context;
        attachView(view);
    }

    @Override
    public void loadData(String keyword, ContentValues type, int pageIndex) {
        // An existing keyword entry wins: values {keyword=a} with keyword b still send a, while
        // {order=1} becomes {order=1, keyword=b}. A null values object is passed on unchanged and
        // gets no keyword.
        if (type != null && !type.containsKey(COMMON_KEY_WORD)) {
            type.put(COMMON_KEY_WORD, keyword);
        }
        SearchApi.getSearchResult(mContext, type, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // Only a non-null 200 response reaches the view as a success. Other codes give no
                // callback; an error reaches it as a failure.
                if (resp != null && resp.getCode() == 200) {
                    ServerResponse<SearchItems> response = GsonWrap.buildGson().fromJson(resp.getData(), new TypeToken<ServerResponse<SearchItems>>() {
                    }.getType());
                    if (getView() != null) {
                        getView().onLoadSuccess( response.data);
                    }
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                if (getView() != null) {
                    getView().onLoadFailed("error");
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message to the Handler's own handleMessage.
        return false;
    }

    @Override
    public void loadMore(String str, int type, int pageIndex) {
    }

    @Override
    public void resolveData(JSONObject jsonObject, String tag, int type) {
    }

}
