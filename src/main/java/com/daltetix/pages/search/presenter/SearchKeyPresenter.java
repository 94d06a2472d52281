/*
 * Loads the hot and recommended search words for the search-word view through
 * SearchApi.getSearchTops and parses the reply into SearchKeyItems.
 */
package com.daltetix.pages.search.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.api.SearchApi;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.pages.search.bean.SearchKeyItems;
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
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (qdHttpResp != null) {
                    // Only a non-null 200 response is parsed, and other codes produce no view
                    // call. The parse uses a TypeToken so Gson keeps the
                    // ServerResponse<SearchKeyItems> generic type.
                    if (qdHttpResp.getCode() == 200) {
                        //拿到整体数据
                        ServerResponse<SearchKeyItems> focusToDayResp = GsonWrap.buildGson().fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<SearchKeyItems>>() {
                        }.getType());
                        // getView() is checked because it can return null when no view is
                        // attached.
                        if (getView() != null) {
                            getView().onLoadSuccess(focusToDayResp.data);
                        }
                    }
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                // Any HTTP error reaches the view as the fixed string "error".
                if (getView() != null) {
                    getView().onLoadFailed("error");
                }
            }
        });


    }

    @Override
    public void loadMore(int pageIndex) {

    }

    @Override
    public void loadOperationData() {

    }
}
