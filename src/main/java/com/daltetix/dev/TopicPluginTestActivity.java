/*
 * Dev screen whose button passes the typed route, /decorate unless edited, to Navigator.to.
 */
package com.daltetix.dev;

import com.daltetix.util.Navigator;

/**
 * Opens the theme and decoration route.
 */
public class TopicPluginTestActivity extends DevInputActivity {
    @Override
    protected String defaultInput() {
        return "/decorate";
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
