package com.ixlefen.library.http;

/**
 * A request whose caller callback can be dropped before it finishes.
 */
public interface ICallBackRelease {
    void setNull();
}
