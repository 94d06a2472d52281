/*
 * Lists the shelf books that have updates, reusing the add-from-shelf screen layout and the search
 * result row. In onCreate, the books are copied once from QDBookManager into a list that the inner
 * adapter reads for both its count and its rows. The list is not reloaded afterwards, so later
 * changes appear only when the screen is opened again.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.daltetix.util.Navigator;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** The books of the shelf that have new chapters, each with its latest one; a tap opens the book to read. */
public class UpDateActivity extends BaseActivity {
    private final List<BookItem> books = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_recom_book_list_add_book_from_shelf_layout);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.gengxin_tixing);
        findViewById(R.id.tvBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        books.addAll(QDBookManager.getInstance().getBookUpdateBooks());
        QDRefreshRecyclerView list = (QDRefreshRecyclerView) findViewById(R.id.qdRefreshRecycleView);
        // Pull-to-refresh is turned off and load-more is marked complete, because the whole list
        // is loaded at once.
        list.setRefreshEnable(false);
        list.setAdapter(new UpdateAdapter());
        list.setLoadMoreComplete(true);
        // With no updated books, an empty message replaces the rows.
        if (books.isEmpty()) {
            list.setEmptyText(getString(R.string.gengxin_tixing_empty), 0, false);
            list.setEmptyData();
        }
    }

    private class UpdateAdapter extends QDRecyclerViewAdapter {
        UpdateAdapter() {
            super(UpDateActivity.this);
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
            // Rows use an anonymous holder, so binding looks up each view by id every time.
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.search_result_book_item, parent, false)) {
            };
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BookItem book = books.get(position);
            // In the reused search row, the name field shows the book name and the author field
            // shows the latest chapter name.
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tvBookName)).setText(book.BookName);
            ((TextView) row.findViewById(R.id.tvBookAuthor)).setText(book.LastChapterName);
            // The row's add-to-list button has no role on this screen, so it is hidden.
            row.findViewById(R.id.tvAddToList).setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reader for this row's book by its QDBookId.
                    Navigator.openReadingActivity(UpDateActivity.this, book.QDBookId);
                }
            });
        }
    }
}
