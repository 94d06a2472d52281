package com.jaltelio.QDReader;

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
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of the shelf that buy their next chapter by themselves; each can be turned back to
 * asking first.
 */
public class AutoBuyActivity extends BaseActivity {
    private final List<BookItem> books = new ArrayList<>();
    private QDRefreshRecyclerView list;
    private BookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_recom_book_list_add_book_from_shelf_layout);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.zidong_dingyue);
        findViewById(R.id.tvBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (QDRefreshRecyclerView) findViewById(R.id.qdRefreshRecycleView);
        list.setRefreshEnable(false);
        adapter = new BookAdapter();
        list.setAdapter(adapter);
        list.setLoadMoreComplete(true);
        load();
    }

    private void load() {
        books.clear();
        books.addAll(QDBookManager.getInstance().getAutoBuyBooks());
        if (books.isEmpty()) {
            list.setEmptyText(getString(R.string.zidong_dingyue_empty), 0, false);
            list.setEmptyData();
        }
        adapter.notifyDataSetChanged();
    }

    private void cancelAutoBuy(BookItem book) {
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(book.QDBookId);
        if (!QDBookManager.getInstance().updateAutoBuyBooks(ids, false).isEmpty()) {
            QDToast.show(this, R.string.zidong_dingyue_cancel_failed, false);
        }
        load();
    }

    private class BookAdapter extends QDRecyclerViewAdapter {
        BookAdapter() {
            super(AutoBuyActivity.this);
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
            final BookItem book = books.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tvBookName)).setText(book.BookName);
            ((TextView) row.findViewById(R.id.tvBookAuthor)).setText(book.Author);
            TextView cancel = (TextView) row.findViewById(R.id.tvAddToList);
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(R.string.zidong_dingyue_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAutoBuy(book);
                }
            });
        }
    }
}
