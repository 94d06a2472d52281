/*
 * A plain RecyclerView adapter, not the framework base, that binds the shelf's books into one
 * BookHolder layout. getItemLayout and getColumnCount are overridable, so a subclass can change
 * the layout and the column count. setData swaps the list without notifying; reload redraws every
 * row, and refreshBook redraws only rows whose id matches. The paused flag makes pause and resume
 * idempotent, so repeated calls issue a single Glide pause or resume, and both are skipped once
 * the activity is finishing. destroy clears the books and the tap listener but leaves the check-in
 * listeners set.
 */
package com.jaltelio.QDReader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.components.api.CheckInListener;
import com.jaltelio.QDReader.components.api.CheckInStatusListener;
import com.jaltelio.QDReader.components.api.LotteryListener;
import com.welvitec.app.R;

import java.util.ArrayList;

/**
 * The shelf's books as covers, three to a row: a tap opens a book, a long press shows its details.
 * Covers load while the list rests (pause/resume follow the scrolling) and stop with the page. The
 * check-in listeners are kept for the shelf's check-in entry.
 */
public class BookShelfGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Activity activity;
    protected final LayoutInflater inflater;
    /**
     * Starts empty, and setData turns null into an empty list, so getItemCount, refreshBook and
     * binding can use it without null checks.
     */
    private ArrayList<BookItem> books = new ArrayList<BookItem>();
    private BookItemListener bookItemListener;
    protected CheckInStatusListener checkInStatusListener;
    protected LotteryListener lotteryListener;
    protected CheckInListener checkInListener;
    private boolean paused;

    public BookShelfGridAdapter(Activity activity, boolean editMode, boolean showCheckIn) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setBookItemListener(BookItemListener listener) {
        bookItemListener = listener;
    }

    public void setCheckInStatusListener(CheckInStatusListener listener) {
        checkInStatusListener = listener;
    }

    public void setLotteryListener(LotteryListener listener) {
        lotteryListener = listener;
    }

    public void setCheckInListener(CheckInListener listener) {
        checkInListener = listener;
    }

    public void setData(ArrayList<BookItem> books) {
        this.books = books == null ? new ArrayList<BookItem>() : books;
    }

    public int getColumnCount() {
        return 3;
    }

    protected int getItemLayout() {
        return R.layout.bookshelf_fragment_grid_item;
    }

    public void reload() {
        notifyDataSetChanged();
    }

    /**
     * Scans every book and notifies each match, so two entries with the same id both redraw, and
     * an unknown id changes nothing. List indices are adapter positions here because this adapter
     * has no header.
     */
    public void refreshBook(long bookId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).QDBookId == bookId) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The flag changes together with the Glide call, so a second pause does nothing. While the
     * activity is finishing, neither the flag nor Glide is touched.
     */
    public void pause() {
        if (!paused && !activity.isFinishing()) {
            paused = true;
            Glide.with(activity).pauseRequests();
        }
    }

    public void resume() {
        if (paused && !activity.isFinishing()) {
            paused = false;
            Glide.with(activity).resumeRequests();
        }
    }

    /**
     * Stopping only pauses image requests, so resume must be called to start them again.
     */
    public void stop() {
        pause();
    }

    public void destroy() {
        books = new ArrayList<BookItem>();
        bookItemListener = null;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookHolder(inflater.inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BookItem book = books.get(position);
        BookHolder h = (BookHolder) holder;
        h.name.setText(book.BookName);
        // Shows the latest chapter when it is known and the author otherwise. For example, a book
        // whose LastChapterName is null shows its Author.
        h.info.setText(book.LastChapterName != null ? book.LastChapterName : book.Author);
        // No cover load is started for a finishing activity, so a recycled holder keeps whatever
        // image it already had.
        if (!activity.isFinishing()) {
            Glide.with(activity).load(BookApi.getCoverImageUrl(book.QDBookId)).into(h.cover);
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookItemListener != null) {
                    bookItemListener.onBookClick(book);
                }
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (bookItemListener != null) {
                    bookItemListener.onBookLongClick(book);
                }
                // Returning true consumes the long press even when no listener is set, so a click
                // does not also fire after it.
                return true;
            }
        });
    }

    /**
     * Finds the three views once per inflated row, so binding does no view lookups.
     */
    private static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView info;

        BookHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.bookshelf_item_cover);
            name = (TextView) view.findViewById(R.id.bookshelf_item_name);
            info = (TextView) view.findViewById(R.id.bookshelf_item_info);
        }
    }
}
