package com.jaltelio.QDReader.fragment;

/** Told that the shelf switched between covers and rows. */
interface ListTypeChangeCallback {
    void onChanged();
}
