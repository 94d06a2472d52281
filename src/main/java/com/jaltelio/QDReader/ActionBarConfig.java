package com.jaltelio.QDReader;

import android.view.View;

/**
 * What a BaseNetworkActivity screen puts in its title bar: the title, a right text or image
 * (-1 for none) and the listener of the bar's buttons.
 */
public class ActionBarConfig {
    private final String title;
    private final String rightText;
    private final int rightImageRes;
    private final View.OnClickListener childClickListener;

    public ActionBarConfig(String title, String rightText, int rightImageRes, View.OnClickListener childClickListener) {
        this.title = title;
        this.rightText = rightText;
        this.rightImageRes = rightImageRes;
        this.childClickListener = childClickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getRightText() {
        return rightText;
    }

    public int getRightImageRes() {
        return rightImageRes;
    }

    public View.OnClickListener getChildClickListener() {
        return childClickListener;
    }
}
