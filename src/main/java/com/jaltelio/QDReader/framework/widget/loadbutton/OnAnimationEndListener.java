package com.jaltelio.QDReader.framework.widget.loadbutton;

/**
 * a listener used to monitor the end of the last animation
 */
interface OnAnimationEndListener {

    /**
     * called when the view complete one animation.
     */
    void onAnimationEnd();
}
