/*
 * Asks the host for the add-to-shelf dialog of a book, by id.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface IReaderEngineRedirectListener {
    boolean showAddShelfDialog(long bookId);
}
