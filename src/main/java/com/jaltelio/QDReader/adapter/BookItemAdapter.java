/*
 * Binds a list of BookItem rows through the framework adapter's hooks. setData stores the caller's
 * list by reference and does not redraw, so refresh must follow setData, or any change to that
 * list, before rows update. Each bind fills the name and author, applies the sub-tag flag to the
 * author line, hides the add-to-list button, and installs a tap listener that opens the book's
 * page with the addfrom tag fixed at construction.
 */
package com.jaltelio.QDReader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ShowBookDetailItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;

import java.util.List;

/**
 * Books, one a row: name, and under it (when the sub-tag shows) the author. A tap opens the book's
 * page, telling it where the reader came from (addfrom).
 */
public class BookItemAdapter extends QDRecyclerViewAdapter {
    private final BaseActivity activity;
    private final String addfrom;
    /**
     * Defaults to true, so authors show until setShowSubTag(false) is called. The flag is read
     * only at bind time, so a change shows after the next refresh.
     */
    private boolean showSubTag = true;
    private List<BookItem> books;

    public BookItemAdapter(BaseActivity activity, String addfrom) {
        super(activity);
        this.activity = activity;
        this.addfrom = addfrom;
    }

    public void setShowSubTag(boolean showSubTag) {
        this.showSubTag = showSubTag;
    }

    public void setData(List<BookItem> books) {
        this.books = books;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public BookItem getItem(int position) {
        // Expects setData to have been given a list that holds this position. With a null list
        // this call fails, while getContentItemCount reports 0.
        return books.get(position);
    }

    @Override
    protected int getContentItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.search_result_book_item, parent, false)) {
        };
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the anonymous click listener captures this row's book. A recycled holder gets a
        // new listener on each bind, which replaces the one for the book it showed before.
        final BookItem book = books.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvBookName)).setText(book.BookName);
        TextView author = (TextView) row.findViewById(R.id.tvBookAuthor);
        author.setText(book.Author);
        author.setVisibility(showSubTag ? View.VISIBLE : View.GONE);
        // Hidden on every bind, so no row of this list shows the add-to-list button, recycled or
        // not.
        row.findViewById(R.id.tvAddToList).setVisibility(View.GONE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showBookDetail(new ShowBookDetailItem(book.QDBookId), addfrom);
            }
        });
    }
}
