package com.jaltelio.QDReader.view;

/** Told where the bookmark that was tapped in a BookmarkListView points: its position and the position within it. */
public interface BookmarkItemClickListener {
    void onPositionClick(long position, long endPos);
}
