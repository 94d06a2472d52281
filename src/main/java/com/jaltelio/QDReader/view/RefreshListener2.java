package com.jaltelio.QDReader.view;

/** Told when the profile page is pulled to load again. */
public interface RefreshListener2 {
    void onRefresh();
}
