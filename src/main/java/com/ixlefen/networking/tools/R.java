package com.ixlefen.networking.tools;

public final class R {

    private R() {}
}
