package com.jaltelio.QDReader;

import java.util.TimerTask;

/** The exit hint has timed out: the next back press shows it again instead of leaving. */
class ExitTask extends TimerTask {
    private final MainGroupActivity activity;

    ExitTask(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitHintShown = false;
    }
}
