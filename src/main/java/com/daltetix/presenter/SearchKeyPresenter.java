/*
 * Fetches search keys from the server for a view. loadData calls SearchApi.getSearchTops, and the
 * HTTP callback either hands the parsed SearchKeyItems to the view or reports failure with the
 * text "error". The view is attached in the constructor and checked for null before each callback,
 * because it may be gone when the reply arrives.
 */
package com.daltetix.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.api.SearchApi;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.SearchKeyItems;
import com.daltetix.ui.presenter.BasePresenter;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

public class SearchKeyPresenter extends BasePresenter<ISearchKey.View> implements ISearchKey.Presenter {
    private Context mContext;

    public SearchKeyPresenter(Context context, ISearchKey.View view) {
        mContext = context;
        attachView(view);
    }

    @Override
    public void loadData(int pageIndex) {
        SearchApi.getSearchTops(mContext, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // Only a non-null 200 reply counts as a success; other codes produce no callback
                // at all.
                if (resp != null && resp.getCode() == 200) {
                    // The TypeToken makes Gson build data as SearchKeyItems, so the cast below
                    // holds.
                    ServerResponse response = GsonWrap.buildGson().fromJson(resp.getData(), new TypeToken<ServerResponse<SearchKeyItems>>() {
                    }.getType());
                    if (getView() != null) {
                        getView().onLoadSuccess((SearchKeyItems) response.data);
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
    public void loadOperationData() {
    }

    @Override
    public void loadMore(int pageIndex) {
    }
}
