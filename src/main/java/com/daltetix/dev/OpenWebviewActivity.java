package com.daltetix.dev;

import com.daltetix.util.Navigator;

/**
 * Opens the typed web address in the app's browser.
 */
public class OpenWebviewActivity extends DevInputActivity {
    @Override
    protected String defaultInput() {
        return "https://";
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
