/*
 * Fetches keyword suggestions from the server and matching books from the local shelf for the
 * associate view. Suggestions go from the HTTP callback straight to the view. Shelf matches are
 * built in a Runnable on ThreadPool and sent as a Message to handler, whose callback is this
 * class, so handleMessage delivers them. Each delivery checks getView() for null first.
 */
package com.daltetix.pages.search.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.api.SearchApi;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.pages.search.bean.SearchAssociateItems;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.ui.presenter.BasePresenter;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociatePresenter extends BasePresenter<ISearchAssociate.View> implements Handler.Callback ,ISearchAssociate.Presenter  {

    /**
     * The what code for a bookshelf result in handler's messages; its obj is the List<SearchItem>.
     */
    private final static int LOAD_BOOKSHELF_FINISH = 0;
    private Context mContext;
    private WeakReferenceHandler handler;

    public SearchAssociatePresenter(Context context, ISearchAssociate.View view){
        mContext = context;
        handler = new WeakReferenceHandler(this);
        attachView(view);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case LOAD_BOOKSHELF_FINISH:
                if(getView() != null) {
                    getView().onLoadBookShelf((List<SearchItem>)msg.obj);
                }
                break;
            default:break;
        }
        // Returning false tells Android's Handler the message is not fully handled, so the
        // handler's own handleMessage also runs.
        return false;
    }

    @Override
    public void loadData(String key,String categoryUrl, int keyType) {

    }

    @Override
    public void loadAssociateData(String keyword,int pageIndex,int pageSize) {

        SearchApi.getSearchAssociateKeys(mContext, keyword,pageIndex,pageSize,new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                if (qdHttpResp != null) {
                    // Only a non-null response with code 200 is parsed, and any other response
                    // reaches neither view callback. The anonymous TypeToken keeps the generic
                    // ServerResponse<SearchAssociateItems> type, so Gson fills data as
                    // SearchAssociateItems.
                    if (qdHttpResp.getCode() == 200) {
                        //拿到整体数据
                        ServerResponse<SearchAssociateItems> assciateItemsResp = GsonWrap.buildGson().fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<SearchAssociateItems>>() {
                        }.getType());
                        if (getView() != null) {
                            getView().onLoadAssociateSuccess(assciateItemsResp.data);
                        }
                    }
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                if (getView() != null) {
                    // Errors report the fixed string "no" rather than a message from the response.
                    getView().onLoadAssociateFailed("no");
                }
            }
        });

    }

    @Override
    public void loadMore(String key, int pagerIndex, int pageSize) {

    }

    @Override
    public void loadBookShelf(String keyWords) {

        // The shelf scan runs inside a Runnable given to ThreadPool.getInstance(0), and its result
        // comes back only through handler, never directly to the view.
        ThreadPool.getInstance(0).execute(new Runnable() {
            @Override
            public void run() {
                //书架
                ArrayList<BookItem> bookItems = QDBookManager.getInstance().getAllBooks();
                List<SearchItem> items = SearchApi.getSearchBookShelf(keyWords,bookItems);
                // The list travels in message.obj and is cast back to List<SearchItem> in
                // handleMessage, so both sides must agree on that type.
                Message message = new Message();
                message.what = LOAD_BOOKSHELF_FINISH;
                message.obj = items;
                handler.sendMessage(message);

            }
        });

    }
}
