package com.jaltelio.QDReader.view;

/** Told by AdView.loadAd whether its slot has a promotion to show. */
public interface AdViewCallback {
    void onLoaded(boolean loaded);
}
