package com.daltetix.dev;

import com.daltetix.util.Navigator;

/**
 * Opens the typed route, for the pages Flutter registers.
 */
public class TestFlutterActivity extends DevInputActivity {
    @Override
    protected String defaultInput() {
        return "/store";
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
