/*
 * Reports an operation's outcome through separate success and failure methods.
 */
package com.daltetix.permissions.callback;

public interface OperationCallBack {
    void success();

    void fail();
}
