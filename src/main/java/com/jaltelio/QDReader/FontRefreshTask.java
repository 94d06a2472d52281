package com.jaltelio.QDReader;

/** Shows the font list again, with the font in use ticked. */
class FontRefreshTask implements Runnable {
    private final FontActivity activity;

    FontRefreshTask(FontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.refresh();
    }
}
