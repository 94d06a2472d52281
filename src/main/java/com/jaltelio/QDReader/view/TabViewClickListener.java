package com.jaltelio.QDReader.view;

/** Told which chapter of a ChapterListView was tapped. */
public interface TabViewClickListener {
    void onChapterClick(int position);
}
