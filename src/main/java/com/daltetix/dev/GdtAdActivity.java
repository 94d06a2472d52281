/*
 * Dev screen that parses the input as a book id and launches ADPlayerActivity for it. The other
 * launch arguments are fixed.
 */
package com.daltetix.dev;

import com.daltetix.pages.ad.ADPlayerActivity;

/**
 * Plays the unlock ad of the typed book id.
 */
public class GdtAdActivity extends DevInputActivity {
    @Override
    protected String defaultInput() {
        return "1";
    }

    @Override
    protected String buttonText() {
        return "播放广告";
    }

    @Override
    protected void onAction(String input) {
        long bookId;
        try {
            bookId = Long.parseLong(input);
        } catch (NumberFormatException e) {
            // Input that is not a whole number is ignored without feedback.
            return;
        }
        ADPlayerActivity.launch(this, bookId, 0, 15, 1);
    }
}
