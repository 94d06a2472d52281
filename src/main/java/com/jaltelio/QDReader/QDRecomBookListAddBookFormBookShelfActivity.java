/*
 * Lists the reader's bookshelf books whose Type equals BookItem.BOOK_TYPE_QD so one can be picked
 * for a book list. The list is built once in onCreate, and the inner adapter reads its rows from
 * that same list. A tap on a row passes the book's id and the list id to showBooklistAddBook. An
 * OK result for request 213 is then passed back to this screen's caller, and this screen closes.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a book of the bookshelf to add to the book list given by BooklistId (local files can't be
 * added). The pick opens the add screen (request 213); when that adds the book, this screen closes
 * with RESULT_OK too.
 */
public class QDRecomBookListAddBookFormBookShelfActivity extends BaseActivity {
    /**
     * Defaults to 0 when the intent has no BooklistId; each row tap passes it on unchanged.
     */
    private long bookListId;
    /**
     * Filled only in onCreate. The adapter takes its row count and every row from this list, so
     * its size is the number of rows shown.
     */
    private final List<BookItem> books = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_recom_book_list_add_book_from_shelf_layout);
        bookListId = getIntent().getLongExtra("BooklistId", 0);

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.booklist_add_from_shelf_title);
        findViewById(R.id.tvBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // equals is called on the constant, so a book whose Type is null is skipped rather than
        // throwing. Every other type, such as a local file, is left out.
        for (BookItem book : QDBookManager.getInstance().getBookShelf(-1)) {
            if (BookItem.BOOK_TYPE_QD.equals(book.Type)) {
                books.add(book);
            }
        }
        QDRefreshRecyclerView list = (QDRefreshRecyclerView) findViewById(R.id.qdRefreshRecycleView);
        // The rows come from the shelf in memory and are loaded all at once, so pull-to-refresh is
        // turned off. Load-more is marked complete straight away.
        list.setRefreshEnable(false);
        list.setAdapter(new ShelfAdapter());
        list.setLoadMoreComplete(true);
        // Checked after the adapter is set, so an empty shelf shows the empty text in place of a
        // blank list.
        if (books.isEmpty()) {
            list.setEmptyText(getString(R.string.booklist_shelf_empty), 0, false);
            list.setEmptyData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add leaves this screen open, so another book can be picked.
        if (requestCode == 213 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class ShelfAdapter extends QDRecyclerViewAdapter {
        ShelfAdapter() {
            super(QDRecomBookListAddBookFormBookShelfActivity.this);
        }

        @Override
        public BookItem getItem(int position) {
            return books.get(position);
        }

        @Override
        protected int getContentItemCount() {
            return books.size();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.search_result_book_item, parent, false)) {
            };
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Held as final so the click listener keeps the book of this bind even after the row
            // is recycled.
            final BookItem book = books.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tvBookName)).setText(book.BookName);
            ((TextView) row.findViewById(R.id.tvBookAuthor)).setText(book.Author);
            // Set on every bind because a recycled row keeps whatever visibility its view had
            // before.
            row.findViewById(R.id.tvAddToList).setVisibility(View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBooklistAddBook(book.QDBookId, bookListId);
                }
            });
        }
    }
}
