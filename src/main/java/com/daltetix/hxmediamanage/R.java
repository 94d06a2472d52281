package com.daltetix.hxmediamanage;

public final class R {
    private R() {
        // empty
    }
}
