/*
 * Receives the outcome of one processor query as a RequestResult.
 */
package com.daltetix.pages.pay.polling;

public interface RequestCallback {
    void onRequestResult(RequestResult requestResult);
}
