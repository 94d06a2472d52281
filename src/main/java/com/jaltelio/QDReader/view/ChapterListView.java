package com.jaltelio.QDReader.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.component.entity.BookItem;

import java.util.ArrayList;

/** The chapters of a local book, by name, the one being read checked; a tap tells the listener the chapter's index. */
public class ChapterListView extends ListView implements AdapterView.OnItemClickListener {
    private final ArrayList<String> chapters = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private TabViewClickListener listener;
    private BookItem book;
    private int chapterIndex;
    private boolean isTxt;

    public ChapterListView(Context context, ArrayList<String> directoryList) {
        super(context);
        if (directoryList != null) {
            chapters.addAll(directoryList);
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, chapters);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setBookItem(BookItem book) {
        this.book = book;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterItemClickListener(TabViewClickListener listener) {
        this.listener = listener;
    }

    public void setIsTxt(boolean isTxt) {
        this.isTxt = isTxt;
    }

    /** Shows the list again with the chapter being read checked and in view. */
    public void refresh() {
        adapter.notifyDataSetChanged();
        if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
            setItemChecked(chapterIndex, true);
            setSelection(chapterIndex);
        }
    }

    /** Lets go of the chapters and the book. */
    public void recycle() {
        chapters.clear();
        adapter.notifyDataSetChanged();
        book = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onChapterClick(position);
        }
    }
}
