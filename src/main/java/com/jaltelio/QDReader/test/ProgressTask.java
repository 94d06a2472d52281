package com.jaltelio.QDReader.test;

/** Step {@code step} (0 to 9) of the progress demo: the ring with text shows (step + 1) tenths. */
class ProgressTask implements Runnable {
    private final LoadingViewTestActivity activity;
    private final int step;

    ProgressTask(LoadingViewTestActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        activity.count = step + 1;
        activity.progressWithText.setProgress(activity.count * 10);
        activity.progress1.setProgress(activity.count * 10);
    }
}
