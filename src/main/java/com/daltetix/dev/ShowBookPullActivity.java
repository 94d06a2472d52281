package com.daltetix.dev;

import com.daltetix.util.Navigator;

/**
 * Opens the book detail page of the typed route, to try its pull-down.
 */
public class ShowBookPullActivity extends DevInputActivity {
    @Override
    protected String defaultInput() {
        return "/book/1";
    }

    @Override
    protected String buttonText() {
        return "打开";
    }

    @Override
    protected void onAction(String input) {
        Navigator.to(this, input);
    }
}
