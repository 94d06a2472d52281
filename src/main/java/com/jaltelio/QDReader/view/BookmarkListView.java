/*
 * Keeps the book's bookmark records side by side with the adapter's rows of their excerpts.
 * loadBookmarks must be called to fill them. A tap maps its row back to the record and passes that
 * record's two positions to the listener.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;

import java.util.ArrayList;

/** The bookmarks that the reader keeps for a local book, by their excerpt; a tap tells the listener where one points. */
public class BookmarkListView extends ListView implements AdapterView.OnItemClickListener {
    private final long bookId;
    /**
     * Row i of the adapter is always element i of this list, because loadBookmarks refills both
     * together in the same order; onItemClick depends on this.
     */
    private final ArrayList<QDLocalBookMarkItem> bookmarks = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private BookmarkItemClickListener listener;

    public BookmarkListView(Context context, long bookId) {
        super(context);
        this.bookId = bookId;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setBookMarkItemClickListener(BookmarkItemClickListener listener) {
        this.listener = listener;
    }

    /** Reads the book's bookmarks again from the store. */
    public void loadBookmarks() {
        bookmarks.clear();
        // A null answer from the store leaves the list empty rather than failing.
        ArrayList<QDLocalBookMarkItem> stored = QDBookMarkManager.getLocalBookMarks(bookId);
        if (stored != null) {
            bookmarks.addAll(stored);
        }
        adapter.clear();
        for (QDLocalBookMarkItem item : bookmarks) {
            adapter.add(item.Description);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            QDLocalBookMarkItem item = bookmarks.get(position);
            listener.onPositionClick(item.Position, item.Position2);
        }
    }
}
