package com.jaltelio.QDReader.readerengine.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jaltelio.QDReader.readerengine.R;

/** The font size slider of the reader menu: a StepLineProgressBar dragged in whole steps. */
public class StepLineProgressBarWrap extends StepProgressBarWrap {

    public StepLineProgressBarWrap(Context context) {
        super(context);
    }

    public StepLineProgressBarWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ProgressBar createProgressBar(Context context) {
        return new StepLineProgressBar(context);
    }

    public void setLineColor(int colorRes) {
        ((StepLineProgressBar) mProgressBar).setLineColor(getResources().getColor(colorRes));
    }

    /**
     * Sets the saved step and applies it as a finished drag marked as initialisation
     * (tag_progress_init), so the menu posts the font size without reporting a user change.
     */
    public void initProgress(int progress) {
        mProgressBar.setProgress(progress);
        OnProgressBarChangeListener listener = getListener();
        if (listener != null) {
            mProgressBar.setTag(R.id.tag_progress_init, Boolean.TRUE);
            listener.onStopTrackingTouch(mProgressBar, progress);
        }
    }
}
