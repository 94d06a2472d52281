package com.jaltelio.QDReader.widget.loadbutton;

/** Hears a loading button start its work and finish it. */
public interface LoadButtonListener {
    void onLoading(QDLoadingButton button);

    void onDone(QDLoadingButton button);
}
