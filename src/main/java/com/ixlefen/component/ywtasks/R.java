package com.ixlefen.component.ywtasks;

/** @hide */
public final class R {
    private R() { }
}
