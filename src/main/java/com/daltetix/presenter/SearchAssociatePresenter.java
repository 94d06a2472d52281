/*
 * Gathers matches for a search key from two sources. loadBookShelf matches the key against all
 * locally stored books on a pool thread, then posts the list through the handler so that
 * handleMessage passes it to the view. loadAssociateData asks the server for associated keys and
 * passes the parsed reply to the view from the HTTP callback. Both paths check that a view is
 * still attached before calling it, because a result can arrive after the view is gone. The
 * constructor attaches the view, which every callback reads through getView.
 */
package com.daltetix.presenter;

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
import com.daltetix.gsonobject.SearchAssociateItems;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.ui.presenter.BasePresenter;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociatePresenter extends BasePresenter<ISearchAssociate.View> implements ISearchAssociate.Presenter, Handler.Callback {
    private Context mContext;
    /**
     * Built with this presenter as its Handler.Callback, so the messages it receives end up in
     * handleMessage.
     */
    private WeakReferenceHandler handler;
    /**
     * Message code for a finished bookshelf match; the message's obj holds the List<SearchItem>.
     */
    private static final int LOAD_BOOKSHELF_FINISH = 0;


    public SearchAssociatePresenter(Context context, ISearchAssociate.View view) {
        mContext = context;
        handler = new WeakReferenceHandler(this);
        attachView(view);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case LOAD_BOOKSHELF_FINISH:

                if (getView() != null) {
                    // The cast holds because loadBookShelf is the only sender of this code and
                    // always puts a List<SearchItem> in obj.
                    getView().onLoadBookShelf((List<SearchItem>) message.obj);
                }

                break;
        }
        // Returning false tells the Handler that the message was not fully handled, so
        // Handler.handleMessage also runs.
        return false;
    }


    @Override
    public void loadBookShelf(final String key) {
        ThreadPool.getInstance(0).execute(new Runnable() {
            public void run() {
                ArrayList<BookItem> bookItems = QDBookManager.getInstance().getAllBooks();
                List<SearchItem> searchItems = SearchApi.getSearchBookShelf(key, bookItems);
                Message msg = new Message();
                msg.what = LOAD_BOOKSHELF_FINISH;
                msg.obj = searchItems;
                // deliver the result on the handler's thread instead of the worker thread
                SearchAssociatePresenter.this.handler.sendMessage(msg);
            }
        });

    }

    @Override
    public void loadAssociateData(String key, int tag, int adapter) {
        SearchApi.getSearchAssociateKeys(mContext, key, tag, adapter, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // Only a non-null 200 reply reaches the view. Any other code produces no callback,
                // and an error reports the fixed text "no".
                if (resp != null && resp.getCode() == 200) {
                    // The TypeToken makes Gson build data as SearchAssociateItems, which keeps the
                    // cast below valid.
                    ServerResponse response = GsonWrap.buildGson().fromJson(resp.getData(), new TypeToken<ServerResponse<SearchAssociateItems>>() {
                    }.getType());
                    if (getView() != null) {
                        getView().onLoadAssociateSuccess((SearchAssociateItems) response.data);
                    }
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                if (getView() != null) {
                    getView().onLoadAssociateFailed("no");
                }
            }
        });
    }

    @Override
    public void loadData(String type, String adId, int returnHw) {

    }

    @Override
    public void loadMore(String arrowType, int returnHw, int pageSize) {

    }

}
