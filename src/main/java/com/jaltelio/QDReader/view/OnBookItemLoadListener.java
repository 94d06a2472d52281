package com.jaltelio.QDReader.view;

/** Told by BookItemView when a page of its books has loaded, with how many books it now shows. */
public interface OnBookItemLoadListener {
    void onBookItemLoaded(int count);
}
