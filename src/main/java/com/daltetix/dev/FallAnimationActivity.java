/*
 * Dev screen that creates a FallView on the first tap, sized to fill the remaining height. After
 * that, each tap alternates start and pause, and the input text is ignored.
 */
package com.daltetix.dev;

import android.widget.LinearLayout;

import com.daltetix.R;
import com.daltetix.view.topic.FallView;

/**
 * Starts the falling animation of the themes; the button toggles it.
 */
public class FallAnimationActivity extends DevInputActivity {
    private FallView mFallView;
    private boolean mRunning;

    @Override
    protected String defaultInput() {
        return "";
    }

    @Override
    protected String buttonText() {
        return "开始/暂停";
    }

    @Override
    protected void onAction(String input) {
        if (mFallView == null) {
            mFallView = new FallView(this);
            mFallView.setDropDrawable(getResources().getDrawable(R.drawable.ic_launcher));
            mRoot.addView(mFallView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (mRunning) {
            mFallView.pause();
        } else {
            mFallView.start();
        }
        // mRunning records which call came last, so taps go start, pause, start.
        mRunning = !mRunning;
    }
}
