package com.jaltelio.QDReader.view;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.core.network.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of a BookItemView's books (the data's items): a first page replaces the books shown, a
 * further one is added; an empty page ends the loading of more.
 */
class BookItemHttpCallback extends QDHttpCallback {
    private final BookItemView view;

    BookItemHttpCallback(BookItemView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        view.setLoading(false);
        JSONObject json = resp.toJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONArray items = data == null ? null : data.optJSONArray("items");
        List<BookItem> page = view.parseBooks(items);
        if (!view.appendingPage) {
            view.books.clear();
        }
        view.books.addAll(page);
        view.setLoadMoreComplete(page.isEmpty());
        view.bindAdapter();
        if (view.loadListener != null) {
            view.loadListener.onBookItemLoaded(view.books.size());
        }
    }

    @Override
    public void onError(QDHttpResp resp) {
        view.setLoading(false);
        view.setLoadMoreComplete(true);
        view.bindAdapter();
    }
}
