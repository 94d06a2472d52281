/*
 * Runs one book search at a time from a URL and lists the results in a refresh list whose adapter
 * reads the shared books list. search clears the list, numbers the request and starts an HTTP GET;
 * the response callback drops any answer that is not for the latest number, fills books from the
 * JSON and calls show, which stops the spinner and redraws. Each tapped row calls onBookClick,
 * which opens the book or, when searchForWhat is 1, adds it to the book list set by setBooklistId.
 * setType controls whether an empty result shows the "no result" text.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's results page: the books the search URL answers with (the exact match
 * first). A tap opens the book; when the search is for a book list (searchForWhat 1) the tap adds
 * the book to that list instead.
 */
public class SearchResultView extends FrameLayout {
    private final BaseActivity activity;
    private final QDRefreshRecyclerView listView;
    private final ResultAdapter adapter;
    private final List<JSONObject> books = new ArrayList<>();
    /**
     * Only the value 1 changes behaviour: the add-to-list label is shown on each row and a tap
     * adds the book to booklistId instead of opening it.
     */
    private int searchForWhat = 0;
    /**
     * Read only when searchForWhat is 1.
     */
    private long booklistId = 0;
    /** 1 when the reader asked for this search (button, history); only then is "nothing found" shown. */
    private int type = 0;
    /** Counts searches so that only the latest request's response is used. */
    private int searchSeq = 0;

    public SearchResultView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        listView = new QDRefreshRecyclerView(context);
        listView.setRefreshEnable(false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new ResultAdapter(context);
        listView.setAdapter(adapter);
    }

    public void setSearchForWhat(int searchForWhat) {
        this.searchForWhat = searchForWhat;
    }

    public void setBooklistId(long booklistId) {
        this.booklistId = booklistId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void search(String url) {
        // The old results are cleared and redrawn at once, so the list is empty while the new
        // request is running.
        books.clear();
        adapter.notifyDataSetChanged();
        listView.setRefreshing(true);
        // Each call takes the next number and the callbacks compare it with the current one.
        // Example: searches 1 and 2 run at the same time; if the answer to 1 comes in last, its
        // seq is 1 while searchSeq is 2, so it is dropped.
        final int seq = ++searchSeq;
        new QDHttpClient.Builder().build().get(activity.toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (seq != searchSeq) {
                    return;
                }
                JSONObject json = resp.getJson();
                // A missing JSON body, a missing code or any code other than 0 counts as no data,
                // and show then runs with an empty list.
                JSONObject data = json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data");
                if (data != null) {
                    // The exact match goes in first, then the fuzzy matches in the order the
                    // server sent them.
                    JSONObject accurate = data.optJSONObject("accurateItem");
                    if (accurate != null && accurate.optJSONObject("content") != null) {
                        books.add(accurate.optJSONObject("content"));
                    }
                    JSONArray items = data.optJSONArray("blurItems");
                    // Entries that are not JSON objects are skipped, so every item in books is a
                    // JSONObject.
                    for (int i = 0; items != null && i < items.length(); i++) {
                        if (items.optJSONObject(i) != null) {
                            books.add(items.optJSONObject(i));
                        }
                    }
                }
                show();
            }

            @Override
            public void onError(QDHttpResp resp) {
                // An error for the latest request still calls show, which stops the spinner and,
                // for a type 1 search, shows the "no result" text.
                if (seq != searchSeq) {
                    return;
                }
                show();
            }
        });
    }

    /**
     * Called only from the latest request's callbacks; load-more is marked complete because every
     * result arrives in one response.
     */
    private void show() {
        listView.setRefreshing(false);
        listView.setLoadMoreComplete(true);
        // Searches with type other than 1 leave an empty list without the "no result" text.
        if (books.isEmpty() && type == 1) {
            listView.setEmptyText(activity.getString(R.string.search_no_result), 0, false);
            listView.setEmptyData();
        }
        adapter.notifyDataSetChanged();
    }

    private void onBookClick(long bookId) {
        // Example: searchForWhat 1 and booklistId 42 makes a tap on book 7 call
        // showBooklistAddBook(7, 42).
        if (searchForWhat == 1) {
            activity.showBooklistAddBook(bookId, booklistId);
        } else {
            activity.openBookDetail(bookId);
        }
    }

    private class ResultAdapter extends QDRecyclerViewAdapter {
        ResultAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public JSONObject getItem(int position) {
            return books.get(position);
        }

        @Override
        protected int getContentItemCount() {
            return books.size();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous ViewHolder is enough because onBindContentItemViewHolder looks up
            // the row's views each time.
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.search_result_book_item, parent, false)) {
            };
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final JSONObject book = books.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tvBookName)).setText(book.optString("bookName"));
            ((TextView) row.findViewById(R.id.tvBookAuthor)).setText(book.optString("authorName"));
            // The add-to-list label follows the same searchForWhat check as onBookClick, so what
            // the row shows matches what a tap does.
            row.findViewById(R.id.tvAddToList).setVisibility(searchForWhat == 1 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optLong gives 0 when the item has no bookId, and that 0 is passed on as it
                    // is.
                    onBookClick(book.optLong("bookId"));
                }
            });
        }
    }
}
