/*
 * Callbacks from a ReaderProtocolTask: result text and code when data arrives, or the exception on
 * failure.
 */
package com.ixlefen.component.businesstask.ordinal;

public interface ReaderJSONNetTaskListener {

    public void onConnectionRecieveData(ReaderProtocolTask task, String result, long resultCode);

    public void onConnectionError(ReaderProtocolTask task, Exception exception);

}
