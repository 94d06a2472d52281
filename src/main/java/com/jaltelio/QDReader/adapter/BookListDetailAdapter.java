/*
 * Shows one BookListInfo as a single header row followed by one row per book. With no list set,
 * both counts are 0 and nothing is drawn. Ownership is checked against the signed-in user's id on
 * every bind, so owner controls follow the current user after a redraw. Every clickable view gets
 * the same listener, which has to tell them apart by view id and read the BookListItem from a
 * row's or edit button's tag. setBookList and setOpenFrom only store their values, so the caller
 * starts the redraw.
 */
package com.jaltelio.QDReader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.components.entity.BookListInfo;
import com.jaltelio.QDReader.components.entity.BookListItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.widget.QDImageView;

/**
 * A book list's page: a header with its name, owner and brief, then its books. Taps go to the
 * screen's click listener; a book's row and its edit button carry the BookListItem as their tag.
 * The list's owner gets the edit buttons and the header's button to add books by search.
 */
public class BookListDetailAdapter extends QDRecyclerViewAdapter {
    private final BaseActivity activity;
    private View.OnClickListener clickListener;
    private BookListInfo bookList;
    /** Where the page was opened from (101 a book's page, 102 elsewhere). */
    private int openFrom;

    public BookListDetailAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBookList(BookListInfo bookList) {
        this.bookList = bookList;
    }

    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }

    private boolean isOwner() {
        // False when no list is set. Otherwise it is true only when the list's userId equals the
        // current user's id, and that decides whether the add and edit buttons are shown.
        return bookList != null && bookList.userId == QDUserManager.getInstance().getQDUserId();
    }

    @Override
    public BookListItem getItem(int position) {
        // Returns null before a list is set. Otherwise it indexes bookList.books directly with the
        // position that onBindContentItemViewHolder passes in, and no header offset is applied
        // here.
        return bookList == null ? null : bookList.books.get(position);
    }

    @Override
    protected int getHeaderItemCount() {
        // One header when a list is set and none otherwise, so onBindHeaderItemViewHolder can read
        // bookList without a null check.
        return bookList == null ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return bookList == null ? 0 : bookList.books.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.booklist_detail_header, parent, false)) {
        };
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        View header = holder.itemView;
        ((TextView) header.findViewById(R.id.tvListName)).setText(bookList.title);
        ((TextView) header.findViewById(R.id.tvListOwner)).setText(bookList.userName);
        ((TextView) header.findViewById(R.id.tvListBrief)).setText(bookList.description);
        ((TextView) header.findViewById(R.id.tvListBookCount)).setText(
                activity.getString(R.string.booklist_book_count, bookList.books.size()));
        // The add-by-search button carries no tag, so the shared listener must recognise it by its
        // view id.
        View add = header.findViewById(R.id.btnAddBookSearch);
        add.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        add.setOnClickListener(clickListener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.booklist_detail_book_item, parent, false)) {
        };
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookListItem book = getItem(position);
        View row = holder.itemView;
        ((QDImageView) row.findViewById(R.id.ivBookCover)).loadImage(book.getCoverUrl(),
                R.drawable.defaultcover, R.drawable.defaultcover);
        ((TextView) row.findViewById(R.id.tvBookName)).setText(book.bookName);
        ((TextView) row.findViewById(R.id.tvBookAuthor)).setText(book.authorName);
        TextView word = (TextView) row.findViewById(R.id.tvRecomWord);
        word.setText(book.recomWord);
        // Hidden when the recommendation is null or empty, so a blank line takes no space. It is
        // set on every bind because rows are recycled.
        word.setVisibility(book.recomWord == null || book.recomWord.length() == 0 ? View.GONE : View.VISIBLE);
        View edit = row.findViewById(R.id.btnEditRecomWord);
        edit.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        // The edit button and the row both carry this book as their tag, so the shared listener
        // finds the tapped book whichever of the two views fired.
        edit.setTag(book);
        edit.setOnClickListener(clickListener);
        row.setTag(book);
        row.setOnClickListener(clickListener);
    }
}
