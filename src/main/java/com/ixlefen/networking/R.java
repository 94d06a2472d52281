package com.ixlefen.networking;

/**
 * The resource class placeholder
 */
public final class R {

    private R() {
    }
}
