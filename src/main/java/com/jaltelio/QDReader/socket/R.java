package com.jaltelio.QDReader.socket;

/**
 * Wrapper class for R.
 */
public final class R {

    private R() {
        // Prevents instantiation
    }
}
