package com.jaltelio.QDReader.contract;

/** The shelf page's presenter, as the page tells it what happened. */
public interface BookShelfListener {
    /** state 0 is done; type 1 a refresh (the shelf was synced), 0 a load of more. */
    void onStateChanged(int state, int type);

    /** The page is gone: nothing more goes to it. */
    void release();
}
